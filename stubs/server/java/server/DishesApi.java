package server;

/** Dishes (area 6). */
final class DishesApi {
    static void register(MerchantServer s, Db db) {
    }
}
