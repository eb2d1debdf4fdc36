package server;

/** Members (area 7). */
final class MembersApi {
    static void register(MerchantServer s, Db db) {
    }
}
