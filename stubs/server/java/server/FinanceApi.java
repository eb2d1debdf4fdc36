package server;

/** Finance (area 10). */
final class FinanceApi {
    static void register(MerchantServer s, Db db) {
    }
}
