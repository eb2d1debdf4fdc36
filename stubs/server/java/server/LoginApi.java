package server;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;

/** Accounts, password/SMS login and SMS codes. Tables: users, tokens {token, refresh, userId}, sms {phone, type, code}. */
public final class LoginApi {
    private static final Random RANDOM = new Random();

    static void register(MerchantServer s, Db db) {
        db.insert("users", "userId", Db.row("userId", 1, "phone", "13800000000", "password", "123456", "userType", "2",
                "nickName", "老板", "permission", "0,1", "status", "9", "merchantId", "1", "userLogo", ""));
        db.insert("users", "userId", Db.row("userId", 2, "phone", "13900000000", "password", "123456", "userType", "1",
                "nickName", "店员", "permission", "0,1", "status", "9", "merchantId", "1", "userLogo", ""));
        db.insert("users", "userId", Db.row("userId", 3, "phone", "13700000000", "password", "123456", "userType", "2",
                "nickName", "新用户", "permission", "0,1", "status", "9", "merchantId", null, "userLogo", ""));
        s.open("/auth/");
        s.post("/auth/login/password", r -> {
            Map<String, Object> u = db.find("users", "phone", r.str("phone"));
            return u != null && u.get("password").equals(r.str("password")) ? login(db, u) : fail("账号或密码错误");
        });
        s.post("/auth/sms/code", r -> {
            String phone = r.str("phone"), type = r.str("type");
            if ("1".equals(type) && db.find("users", "phone", phone) == null) return fail("手机号未注册");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            db.table("sms").removeIf(m -> Objects.equals(m.get("phone"), phone) && Objects.equals(m.get("type"), type));
            db.insert("sms", Db.row("phone", phone, "type", type, "code", code));
            System.out.println("SMS code for " + phone + ": " + code);
            return ok(true);
        });
        s.post("/auth/login/sms", r -> {
            Map<String, Object> u = db.find("users", "phone", r.str("phone"));
            return u != null && checkSms(db, r.str("phone"), "1", r.str("code")) ? login(db, u) : fail("验证码错误");
        });
    }

    private static Map<String, Object> login(Db db, Map<String, Object> u) {
        if ("0".equals(u.get("status"))) return fail("账号已停用");
        String token = "Bearer " + UUID.randomUUID(), refresh = UUID.randomUUID().toString();
        db.insert("tokens", Db.row("token", token, "refresh", refresh, "userId", u.get("userId")));
        Map<String, Object> m = Core.merchant(db, u.get("merchantId"));
        return ok(Db.row("access_token", token, "refresh_token", refresh, "userId", u.get("userId"), "userType", u.get("userType"),
                "phone", u.get("phone"), "userLogo", u.get("userLogo"), "merchantId", u.get("merchantId"), "merchantName", m == null ? null : m.get("name")));
    }

    /** True when code is the last one sent to phone for type (1 login, 3 change password, 4 withdrawal); a match is used up. */
    public static boolean checkSms(Db db, String phone, String type, String code) {
        return db.table("sms").removeIf(m -> Objects.equals(m.get("phone"), phone) && Objects.equals(m.get("type"), type) && Objects.equals(m.get("code"), code));
    }

    /** Test hook: the last code sent to phone, or null. */
    public static String lastSmsCode(Db db, String phone) {
        List<Map<String, Object>> sent = db.where("sms", "phone", phone);
        return sent.isEmpty() ? null : (String) sent.get(sent.size() - 1).get("code");
    }
}
