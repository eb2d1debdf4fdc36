package server;

/** Tables (area 5). */
final class TablesApi {
    static void register(MerchantServer s, Db db) {
    }
}
