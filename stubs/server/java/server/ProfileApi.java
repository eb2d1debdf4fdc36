package server;

/** Merchant profile (area 11). */
final class ProfileApi {
    static void register(MerchantServer s, Db db) {
    }
}
