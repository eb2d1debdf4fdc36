package server;

/** Voucher orders and redemption (area 4). */
final class VoucherApi {
    static void register(MerchantServer s, Db db) {
    }
}
