package server;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

/**
 * Voucher orders and redemption (area 4), order verification by code, and the back-office QR login.
 * Each order gets an encryptedData (the customer's QR payload); voucher faces and prices are in yuan (text).
 * Table qrLogins {loginKey, status "0" new / "1" scanned / "2" granted, merchantId, userId}: one seeded key.
 */
final class VoucherApi {
    static void register(MerchantServer s, Db db) {
        for (Map<String, Object> o : db.table("orders")) {
            o.put("encryptedData", UUID.randomUUID().toString());
            if (is(o, "orderType", 2)) o.put("mktVoucher", Db.row("id", 1, "faceValue", "100", "price", "88"));
        }
        db.insert("qrLogins", Db.row("loginKey", "weblogin-1", "status", "0"));

        s.get("/order/voucherOrder/page", r -> page(db.where("orders", "merchantId", mid(r)).stream()
                .filter(o -> is(o, "orderType", 2) && (r.str("acceptState") == null || is(o, "acceptState", r.str("acceptState"))))
                .collect(Collectors.toList()), r));
        s.get("/order/ordOrder/infoForApp", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            return o == null ? fail("订单不存在") : ok(o);
        });
        s.get("/order/ordOrder/queryInfo", r -> ok(Arrays.stream(String.valueOf(r.str("orderNoList")).split(","))
                .map(no -> Core.order(db, no.trim())).filter(o -> o != null && is(o, "merchantId", mid(r)))
                .collect(Collectors.toList())));
        s.get("/order/quickMark/orderInfo", r -> {
            Map<String, Object> o = scanned(db, r, 1);
            return o == null || !is(o, "acceptState", 2) ? fail("未查询到可核销的订单") : ok(o);
        });
        s.post("/order/ordOrder/confirm", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            if (o == null || !is(o, "merchantId", mid(r)) || !is(o, "acceptState", 2)) return fail("订单不可核销");
            o.putAll(Db.row("acceptState", 1, "endTime", Db.now()));
            return ok(true);
        });
        s.get("/market/quickMark/voucherInfo", r -> {
            Map<String, Object> o = scanned(db, r, 2);
            return o == null ? fail("二维码无效") : ok(unused(o).stream().map(c -> c.get("couponCode")).collect(Collectors.toList()));
        });
        s.post("/market/mktVoucher/scanRemove", r -> redeem(db, mid(r), Arrays.asList(String.valueOf(r.str("couponCodes")).split(","))));
        s.post("/market/mktVoucher/manuallyRemove", r -> redeem(db, mid(r), Arrays.asList(String.valueOf(r.str("couponCode")).trim())));

        s.post("/merchant/login/complete", r -> {
            Map<String, Object> k = db.find("qrLogins", "loginKey", r.str("loginKey"));
            if (k == null || !is(k, "status", 0)) return fail("二维码已过期");
            k.putAll(Db.row("status", "1", "merchantId", mid(r), "userId", r.user().get("userId")));
            return ok(true);
        });
        s.post("/merchant/login/confirm", r -> {
            Map<String, Object> k = db.find("qrLogins", "loginKey", r.str("loginKey"));
            if (k == null || !is(k, "status", 1) || !"true".equals(r.str("grant")) || !is(k, "userId", r.str("userId"))) return fail("授权失败");
            k.put("status", "2");
            return ok(true);
        });
    }

    /** The merchantId sent, else the logged-in user's. */
    static String mid(Req r) {
        return r.str("merchantId") != null ? r.str("merchantId") : r.merchantId();
    }

    /** Whether the row's field has the text of value. */
    static boolean is(Map<String, Object> row, String key, Object value) {
        return String.valueOf(row.get(key)).equals(String.valueOf(value));
    }

    /** The merchant's order of this type whose QR payload is encryptedData. */
    private static Map<String, Object> scanned(Db db, Req r, int type) {
        Map<String, Object> o = db.find("orders", "encryptedData", r.str("encryptedData"));
        return o != null && is(o, "orderType", type) && is(o, "merchantId", mid(r)) ? o : null;
    }

    /** The sell records of a voucher order whose code is not used yet. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> unused(Map<String, Object> o) {
        return ((List<Map<String, Object>>) o.get("sellRecordList")).stream().filter(c -> !Boolean.TRUE.equals(c.get("used"))).collect(Collectors.toList());
    }

    /** Marks the codes used, all or none; a voucher order whose codes are then all used is redeemed. */
    private static Map<String, Object> redeem(Db db, String merchantId, List<String> codes) {
        Map<Map<String, Object>, Map<String, Object>> found = new IdentityHashMap<>();
        for (Map<String, Object> o : db.where("orders", "merchantId", merchantId))
            if (is(o, "orderType", 2) && is(o, "acceptState", 2)) for (Map<String, Object> c : unused(o)) if (codes.contains(c.get("couponCode"))) found.put(c, o);
        if (found.size() != codes.size()) return fail("券码不存在或已核销");
        for (Map<String, Object> c : found.keySet()) c.put("used", true);
        for (Map<String, Object> o : found.values()) if (unused(o).isEmpty()) o.putAll(Db.row("acceptState", 1, "endTime", Db.now()));
        return ok(true);
    }
}
