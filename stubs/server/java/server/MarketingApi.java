package server;

import static server.MerchantServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Marketing (area 9): cash vouchers, coupon types, activity themes, the range_application dictionary; file upload. */
final class MarketingApi {
    private static final String[][] RANGES = {{"全场通用", "1"}, {"仅限堂食", "2"}, {"仅限外卖", "3"}, {"酒水除外", "4"}};
    private static final String[] INT_FIELDS = {"merchantId", "couCnt", "warnNum", "limitAmt", "limitObtain"};

    static void register(MerchantServer s, Db db) {
        String d = Db.today(), y = d.substring(0, 4);
        for (String[] r : RANGES) db.insert("dicts", Db.row("type", "range_application", "label", r[0], "value", r[1]));
        // vouchers: money in yuan as the app sends it; soltQuantity counts the voucher orders of each
        for (int i = 0; i < 12; i++) {
            int face = 100 + i * 10;
            db.insert("vouchers", Db.row("merchantId", "1", "sellingState", i % 3 == 2 ? 0 : 1, "limited", i % 2 == 0 ? 1 : 0,
                    "totalQuantity", i % 2 == 0 ? 100 : 0, "availableQuantity", i % 4, "faceValue", "" + face, "price", "" + (face - 12),
                    "indateStart", y + "-01-01", "indateStop", y + "-12-31", "restDayUsable", i % 2, "serviceTimeStart", "10:00",
                    "serviceTimeStop", "22:00", "scopeOfApplication", RANGES[i % 4][1], "restrain", i % 2, "deleted", "0"));
        }
        for (int i = 0; i < 12; i++)
            db.insert("couponTypes", "couCode", Db.row("couCode", "C" + (1000 + db.nextId("couponTypes")), "merchantId", 1, "couName", "满减券" + "一二三四五六七八九十甲乙".charAt(i),
                    "couType", "0", "faceValue", "" + (5 + i), "ownerType", "2", "couStartTime", d, "couEndTime", y + "-12-31",
                    "useStartTime", d, "useEndTime", y + "-12-31", "isstock", "1", "tradeCouponsLimit", "0", "isNeedWarn", "0", "warnNum", 0,
                    "status", i % 4 == 3 ? "0" : "1", "couCnt", 100, "useCnt", i, "declare", "每桌限用一张", "limitAmt", 50 + i * 10,
                    "limitObtain", 1, "createTime", Db.now()));
        db.insert("uploads", Db.row("name", "banner.png", "data", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")));
        for (int i = 0; i < 12; i++)
            db.insert("themes", Db.row("merchantId", "1", "name", "店庆活动" + (i + 1), "content", "全场八折", "startTime", d, "endTime", y + "-12-31",
                    "imgUrl", "/upload/banner.png", "declare", "节假日通用", "platformStatus", "" + i % 2, "merchantStatus", "" + (i % 4)));

        s.get("/market/mktVoucher/getVoucher", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : newestFirst(db.where("vouchers", "merchantId", r.merchantId())))
                if (!"1".equals(v.get("deleted"))) list.add(withSold(db, v));
            return page(list, r);
        });
        s.get("/market/mktVoucher/getVoucherDetails", r -> {
            Map<String, Object> v = voucher(db, r);
            if (v == null) return fail("代金券不存在");
            Map<String, Object> out = withSold(db, v);
            Map<String, Object> range = db.find("dicts", "value", v.get("scopeOfApplication"));
            out.put("scopeAapplication", range == null ? "" : range.get("label"));
            return ok(out);
        });
        s.post("/market/mktVoucher/updateSellingState", r -> {
            Map<String, Object> v = voucher(db, r);
            if (v == null) return fail("代金券不存在");
            v.put("sellingState", r.num("sellingState", 0));
            return ok(true);
        });
        s.post("/market/mktVoucher/couponCodeDel", r -> {
            Map<String, Object> v = voucher(db, r);
            if (v == null) return fail("代金券不存在");
            v.put("deleted", r.str("deleted"));
            return ok(true);
        });
        s.post("/market/mktVoucher", r -> {
            if (r.str("price") == null || r.str("faceValue") == null || r.str("indateStart") == null) return fail("参数不完整");
            int limited = r.num("limited", 0);
            db.insert("vouchers", Db.row("merchantId", r.merchantId(), "sellingState", 1, "limited", limited,
                    "totalQuantity", limited == 1 ? r.num("totalQuantity", 0) : 0, "availableQuantity", r.num("availableQuantity", 0),
                    "faceValue", r.str("faceValue"), "price", r.str("price"), "indateStart", r.str("indateStart"), "indateStop", r.str("indateStop"),
                    "restDayUsable", r.num("restDayUsable", 0), "serviceTimeStart", r.str("serviceTimeStart"), "serviceTimeStop", r.str("serviceTimeStop"),
                    "scopeOfApplication", r.str("scopeOfApplication"), "restrain", r.num("restrain", 0), "deleted", "0"));
            return ok(true);
        });
        s.get("/upms/dict/type/range_application", r -> ok(db.where("dicts", "type", "range_application")));

        s.post("/market/mktCouponType/page", r -> page(newestFirst(db.where("couponTypes", "merchantId", r.merchantId())), r));
        s.post("/market/mktCouponType/info", r -> {
            Map<String, Object> c = db.find("couponTypes", "couCode", r.str("couCode"));
            return c == null ? fail("优惠券不存在") : ok(c);
        });
        s.post("/market/mktCouponType/update", r -> {
            Map<String, Object> c = db.find("couponTypes", "couCode", r.str("couCode"));
            if (c == null || !String.valueOf(c.get("merchantId")).equals(r.merchantId())) return fail("优惠券不存在");
            for (String k : new String[]{"couName", "couType", "faceValue", "ownerType", "couStartTime", "couEndTime", "useStartTime", "useEndTime",
                    "isstock", "tradeCouponsLimit", "isNeedWarn", "warnNum", "status", "couCnt", "declare", "limitAmt", "limitObtain"})
                if (r.str(k) != null) c.put(k, value(k, r.str(k)));
            return ok(true);
        });
        // the add form sends snake_case names: stored under the camelCase names the beans read
        s.post("/market/mktCouponType", r -> {
            if (r.str("cou_name") == null || r.str("face_value") == null) return fail("参数不完整");
            Map<String, Object> c = Db.row("couCode", "C" + (1000 + db.nextId("couponTypes")), "merchantId", Integer.parseInt(r.merchantId()),
                    "useCnt", 0, "warnNum", 0, "createTime", Db.now());
            for (String k : new String[]{"cou_name", "cou_type", "face_value", "owner_type", "cou_start_time", "cou_end_time", "use_start_time",
                    "use_end_time", "isstock", "trade_coupons_limit", "is_need_warn", "warn_num", "status", "couCnt", "declare", "limit_amt", "limit_obtain"})
                if (r.str(k) != null) c.put(camel(k), value(camel(k), r.str(k)));
            db.insert("couponTypes", "couCode", c);
            return ok(true);
        });

        s.post("/market/mktActivityTheme/appPage", r -> page(newestFirst(db.where("themes", "merchantId", r.merchantId())), r));
        s.post("/market/mktActivityTheme", r -> {
            if (r.str("name") == null || r.str("img_url") == null) return fail("参数不完整");
            db.insert("themes", Db.row("merchantId", r.merchantId(), "name", r.str("name"), "content", r.str("content"), "startTime", r.str("start_time"),
                    "endTime", r.str("end_time"), "imgUrl", r.str("img_url"), "declare", r.str("declare"), "platformStatus", "0",
                    "merchantStatus", r.str("merchant_status")));
            return ok(true);
        });

        // shared upload: the bytes stay in memory and are served back, without a token, under the returned path
        s.open("/upload/");
        s.post("/upms/common/upload", r -> {
            Req.Upload f = r.files.get("file");
            if (f == null || f.data.length == 0) return fail("请选择文件");
            Map<String, Object> u = db.insert("uploads", Db.row("data", f.data));
            u.put("name", u.get("id") + "_" + f.filename.replaceAll("[^\\w.]", ""));
            return ok(Db.row("filepath", "/upload/" + u.get("name")));
        });
        s.get("/upload/{name}", r -> {
            Map<String, Object> f = db.find("uploads", "name", r.str("name"));
            return f == null ? fail("文件不存在") : f.get("data");
        });
    }

    /** The voucher of the request's id, of the caller's merchant, not deleted. */
    private static Map<String, Object> voucher(Db db, Req r) {
        Map<String, Object> v = db.find("vouchers", "id", r.str("id"));
        return v == null || "1".equals(v.get("deleted")) || !String.valueOf(v.get("merchantId")).equals(r.merchantId()) ? null : v;
    }

    private static Map<String, Object> withSold(Db db, Map<String, Object> v) {
        int sold = 0;
        for (Map<String, Object> o : db.where("orders", "orderType", 2))
            if (o.get("mktVoucher") instanceof Map && String.valueOf(((Map<?, ?>) o.get("mktVoucher")).get("id")).equals(String.valueOf(v.get("id"))))
                sold += ((Number) o.get("voucherNum")).intValue();
        Map<String, Object> out = new LinkedHashMap<>(v);
        out.put("soltQuantity", sold);
        return out;
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static String camel(String snake) {
        StringBuilder b = new StringBuilder();
        for (String p : snake.split("_")) b.append(b.length() == 0 ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1));
        return b.toString();
    }

    private static Object value(String key, String text) {
        return Arrays.asList(INT_FIELDS).contains(key) ? (Object) Integer.parseInt(text.trim()) : text;
    }
}
