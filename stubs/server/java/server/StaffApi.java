package server;

import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

/** Staff (area 8) on the users table; the list reads delFlag ("0" = on the books), the info status ("9" on / "0" off). */
final class StaffApi {
    static void register(MerchantServer s, Db db) {
        for (Map<String, Object> u : db.table("users")) u.put("delFlag", "0");
        s.get("/merchant/merUser/page", r -> page(db.where("users", "merchantId", r.str("merchantId")), r));
        s.get("/merchant/merUser/{userId}", r -> {
            Map<String, Object> u = db.find("users", "userId", r.str("userId"));
            return u == null ? fail("员工不存在") : ok(Db.row("userId", u.get("userId"), "nickName", u.get("nickName"),
                    "phone", u.get("phone"), "permission", u.get("permission"), "status", u.get("status")));
        });
        s.post("/merchant/merUser", r -> {
            if (r.str("password") == null || r.str("password").isEmpty()) return fail("请输入密码");
            if (db.find("users", "phone", r.str("phone")) != null) return fail("该手机号已注册");
            db.insert("users", "userId", Db.row("phone", r.str("phone"), "password", r.str("password"), "userType", "1",
                    "nickName", r.str("nickName"), "permission", r.str("permission"), "status", "9", "merchantId", r.str("merchantId"),
                    "userLogo", "", "delFlag", "0"));
            return ok(true);
        });
        s.post("/merchant/merUser/editInfo", r -> {
            Map<String, Object> other = db.find("users", "phone", r.str("phone"));
            if (other != null && !String.valueOf(other.get("userId")).equals(r.str("userId"))) return fail("该手机号已注册");
            Map<String, Object> u = db.update("users", "userId", r.str("userId"), Db.row("phone", r.str("phone"),
                    "nickName", r.str("nickName"), "permission", r.str("permission"), "status", r.str("status")));
            return u == null ? fail("员工不存在") : ok(true);
        });
    }
}
