package server;

/** Food orders (area 3). */
final class OrdersApi {
    static void register(MerchantServer s, Db db) {
    }
}
