package server;

/** Marketing (area 9). */
final class MarketingApi {
    static void register(MerchantServer s, Db db) {
    }
}
