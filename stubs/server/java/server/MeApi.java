package server;

/** Me (area 11). */
final class MeApi {
    static void register(MerchantServer s, Db db) {
    }
}
