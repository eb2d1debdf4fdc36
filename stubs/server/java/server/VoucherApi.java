package server;

import java.util.ArrayList;
import java.util.Arrays;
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
            if ("2".equals(String.valueOf(o.get("orderType")))) o.put("mktVoucher", Db.row("id", 1, "faceValue", "100", "price", "88"));
        }
        db.insert("qrLogins", Db.row("loginKey", "weblogin-1", "status", "0"));

        s.get("/order/voucherOrder/page", r -> page(db.where("orders", "merchantId", mid(r)).stream()
                .filter(o -> "2".equals(String.valueOf(o.get("orderType"))))
                .filter(o -> r.str("acceptState") == null || r.str("acceptState").equals(String.valueOf(o.get("acceptState"))))
                .collect(Collectors.toList()), r));
        // Also served by area 3 (OrdersApi, registered first, wins); kept here so this area runs on its own.
        s.get("/order/ordOrder/infoForApp", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            return o == null ? fail("订单不存在") : ok(o);
        });
        s.get("/order/ordOrder/queryInfo", r -> ok(Arrays.stream(String.valueOf(r.str("orderNoList")).split(","))
                .map(no -> Core.order(db, no.trim())).filter(o -> o != null && String.valueOf(o.get("merchantId")).equals(mid(r)))
                .collect(Collectors.toList())));
        s.get("/order/quickMark/orderInfo", r -> {
            Map<String, Object> o = scanned(db, r, "1");
            return o == null || !"2".equals(String.valueOf(o.get("acceptState"))) ? fail("未查询到可核销的订单") : ok(o);
        });
        s.post("/order/ordOrder/confirm", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            if (o == null || !String.valueOf(o.get("merchantId")).equals(mid(r)) || !"2".equals(String.valueOf(o.get("acceptState"))))
                return fail("订单不可核销");
            o.putAll(Db.row("acceptState", 1, "endTime", Db.now()));
            return ok(true);
        });
        s.get("/market/quickMark/voucherInfo", r -> {
            Map<String, Object> o = scanned(db, r, "2");
            return o == null ? fail("二维码无效") : ok(codes(o, false));
        });
        s.post("/market/mktVoucher/scanRemove", r -> redeem(db, mid(r), Arrays.asList(String.valueOf(r.str("couponCodes")).split(","))));
        s.post("/market/mktVoucher/manuallyRemove", r -> redeem(db, mid(r), Arrays.asList(String.valueOf(r.str("couponCode")).trim())));

        s.post("/merchant/login/complete", r -> {
            Map<String, Object> k = db.find("qrLogins", "loginKey", r.str("loginKey"));
            if (k == null || !"0".equals(k.get("status"))) return fail("二维码已过期");
            k.putAll(Db.row("status", "1", "merchantId", mid(r), "userId", r.user().get("userId")));
            return ok(true);
        });
        s.post("/merchant/login/confirm", r -> {
            Map<String, Object> k = db.find("qrLogins", "loginKey", r.str("loginKey"));
            if (k == null || !"1".equals(k.get("status")) || !"true".equals(r.str("grant")) || !String.valueOf(k.get("userId")).equals(r.str("userId")))
                return fail("授权失败");
            k.put("status", "2");
            return ok(true);
        });
    }

    private static String mid(Req r) {
        return r.str("merchantId") != null ? r.str("merchantId") : r.merchantId();
    }

    /** The merchant's order of this type whose QR payload is encryptedData. */
    private static Map<String, Object> scanned(Db db, Req r, String type) {
        Map<String, Object> o = db.find("orders", "encryptedData", r.str("encryptedData"));
        return o != null && String.valueOf(o.get("orderType")).equals(type) && String.valueOf(o.get("merchantId")).equals(mid(r)) ? o : null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> codes(Map<String, Object> o, boolean used) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> c : (List<Map<String, Object>>) o.get("sellRecordList")) if (Boolean.TRUE.equals(c.get("used")) == used) out.add((String) c.get("couponCode"));
        return out;
    }

    /** Marks the codes used, all or none; an order whose codes are all used is redeemed. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> redeem(Db db, String merchantId, List<String> codes) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> o : db.where("orders", "merchantId", merchantId)) {
            if (!"2".equals(String.valueOf(o.get("acceptState"))) || !"2".equals(String.valueOf(o.get("orderType")))) continue;
            for (Map<String, Object> c : (List<Map<String, Object>>) o.get("sellRecordList"))
                if (codes.contains(c.get("couponCode")) && !Boolean.TRUE.equals(c.get("used"))) found.add(c);
        }
        if (codes.isEmpty() || found.size() != codes.size()) return fail("券码不存在或已核销");
        for (Map<String, Object> c : found) c.put("used", true);
        for (Map<String, Object> o : db.table("orders"))
            if ("2".equals(String.valueOf(o.get("orderType"))) && "2".equals(String.valueOf(o.get("acceptState"))) && codes(o, false).isEmpty())
                o.putAll(Db.row("acceptState", 1, "endTime", Db.now()));
        return ok(true);
    }
}
