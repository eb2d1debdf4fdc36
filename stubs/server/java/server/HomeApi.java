package server;

/** Home tab and today's business (area 2). */
final class HomeApi {
    static void register(MerchantServer s, Db db) {
    }
}
