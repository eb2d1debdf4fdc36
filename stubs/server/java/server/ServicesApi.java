package server;

import static server.MerchantServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * App services (area 13): WeChat's /sns/ token and userinfo calls (table wxUsers, the account any authorisation code
 * stands for, and wxTokens), and the app update: the latest version (table appVersions, seeded as the installed
 * versionCode 1) and its package, both open.
 */
final class ServicesApi {
    static void register(MerchantServer s, Db db) {
        db.insert("wxUsers", Db.row("openid", "oWx7f3a9c2e1b8d4merchant", "nickname", "微信用户", "sex", 1, "unionid", "uWx7f3a9c2e1b8d4"));
        db.insert("appVersions", Db.row("versionCode", 1, "versionName", "1.0", "url", "https://app.merchant.example/upms/app/apk"));
        s.open("/upms/app/");

        s.get("/sns/oauth2/access_token", r -> {
            if (r.str("code") == null || r.str("code").isEmpty()) return Db.row("errcode", 40029, "errmsg", "invalid code");
            return db.insert("wxTokens", "access_token", Db.row("access_token", UUID.randomUUID().toString(), "expires_in", 7200,
                    "refresh_token", UUID.randomUUID().toString(), "openid", db.table("wxUsers").get(0).get("openid"), "scope", "snsapi_userinfo"));
        });
        s.get("/sns/userinfo", r -> {
            Map<String, Object> t = db.find("wxTokens", "access_token", r.str("access_token"));
            return t == null || !t.get("openid").equals(r.str("openid")) ? Db.row("errcode", 40001, "errmsg", "invalid credential")
                    : db.find("wxUsers", "openid", t.get("openid"));
        });

        s.get("/upms/app/version", r -> ok(db.table("appVersions").get(0)));
        s.get("/upms/app/apk", r -> ("apk " + db.table("appVersions").get(0).get("versionName") + "\n").repeat(2048).getBytes(StandardCharsets.UTF_8));
    }
}
