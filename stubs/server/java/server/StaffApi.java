package server;

/** Staff (area 8). */
final class StaffApi {
    static void register(MerchantServer s, Db db) {
    }
}
