package server;

import java.util.ArrayList;
import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

/**
 * Merchant onboarding and certification (area 12): cuisines to pick from (query: 10 a page), creating the shop (the account's merchantId),
 * the qualification (table aptitudes, keyed by merchantId) and the payout bank account (fields of the merchant row).
 */
final class OnboardingApi {
    static void register(MerchantServer s, Db db) {
        if (db.table("cuisines").isEmpty()) {
            String[] cuisines = {"川菜", "粤菜", "湘菜", "鲁菜", "火锅"};
            for (int i = 0; i < cuisines.length; i++) db.insert("cuisines", Db.row("id", i + 1, "backTitle", cuisines[i], "parentCode", "0"));
        }
        db.insert("cuisines", Db.row("id", 21, "backTitle", "广式早茶", "parentCode", "2"));
        db.insert("cuisines", Db.row("id", 22, "backTitle", "潮汕菜", "parentCode", "2"));
        for (Map<String, Object> c : db.table("cuisines")) c.putIfAbsent("code", String.valueOf(c.get("id")));

        s.post("/merchant/appCuisine/all", r -> ok(db.where("cuisines", "parentCode", r.str("parentCode"))));
        s.post("/merchant/appCuisine/query", r -> ok(page(db.where("cuisines", "parentCode", r.str("parentCode")), r).get("records")));
        s.post("/merchant/merMerchant", r -> {
            if (r.str("name") == null || r.str("phone1") == null) return fail("请填写店铺信息");
            Map<String, Object> m = db.insert("merchants", Db.row("userId", r.str("adminId"), "name", r.str("name"), "logo", "", "contact", r.str("contact"),
                    "phone1", r.str("phone1"), "phone2", "", "phone3", "", "cuisine", r.str("cuisine"), "salesmanNo", r.str("salesmanNo"),
                    "status", 0, "openTime", "", "closeTime", "", "consumeMin", 0, "labels", "", "freePeriod", 0, "picturesUrl", new ArrayList<>()));
            db.update("users", "userId", r.str("adminId"), Db.row("merchantId", String.valueOf(m.get("id"))));
            return ok(String.valueOf(m.get("id")));
        });
        s.post("/merchant/merAptitude/toSave", r -> {
            if (Core.merchant(db, r.str("merchantId")) == null) return ok("false");
            db.delete("aptitudes", "merchantId", r.str("merchantId"));
            Map<String, Object> a = db.insert("aptitudes", Db.row("merchantId", r.str("merchantId")));
            for (String k : r.json.keySet()) a.putIfAbsent(k, r.str(k));
            return ok("true");
        });
        s.post("/merchant/merBank", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            if (m == null) return fail("商户不存在");
            for (String k : new String[]{"bankNo", "bankName", "bankBranch", "bankPhone", "accountName"}) m.put(k, r.str(k));
            m.put("bankStatus", "0");
            return ok(true);
        });
    }
}
