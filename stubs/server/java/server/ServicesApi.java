package server;

/** App services: WeChat /sns/ calls (area 13). */
final class ServicesApi {
    static void register(MerchantServer s, Db db) {
    }
}
