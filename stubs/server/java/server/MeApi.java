package server;

import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

/** Me (area 11): status flags, completeness, FAQ, password change, order-taking settings, feedback, sign-out. */
final class MeApi {
    static void register(MerchantServer s, Db db) {
        String[][] faq = {{"如何修改营业时间？", "在“我的-商家设置”中选择营业时间后保存。"},
                {"如何设置退款规则？", "在“我的-退款设置”中选择可退订时间或不可退订。"},
                {"收款账户如何修改？", "在“我的-商家收款信息”中修改后保存。"},
                {"如何联系客服？", "在“我的-联系客服”中拨打客服电话。"}};
        for (String[] q : faq) db.insert("issues", Db.row("question", q[0], "answer", q[1]));
        db.insert("orderTakes", Db.row("merchantId", "1", "orderBegin", "09:00", "orderEnd", "21:00", "duration", "30", "status", "1"));
        for (Map<String, Object> m : db.table("merchants")) m.putIfAbsent("merStatus", "1");

        s.get("/merchant/merMerchant/status", r -> {
            Map<String, Object> u = db.find("users", "userId", r.str("userId"));
            Map<String, Object> m = u == null ? null : Core.merchant(db, u.get("merchantId"));
            return ok(Db.row("aptInfo", m != null && db.find("aptitudes", "merchantId", m.get("id")) != null, "bankInfo", m != null && m.get("bankNo") != null,
                    "merInfo", m != null && filled(m.get("name")), "bankStatus", m == null || m.get("bankNo") == null ? "10" : m.get("bankStatus"),
                    "merStatus", m == null ? "10" : m.get("merStatus")));
        });
        s.get("/merchant/merMerchant/isComplete", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId")), a = db.find("aptitudes", "merchantId", r.str("merchantId"));
            if (m == null) return fail("商户不存在");
            return ok(Db.row("shopSet", filled(m.get("openTime")) && ((Number) m.get("consumeMin")).doubleValue() > 0 && filled(m.get("labels")),
                    "basicInfo", filled(m.get("name")) && filled(m.get("contact")) && filled(m.get("address")) && filled(m.get("logo"))
                            && !((java.util.List<?>) m.get("picturesUrl")).isEmpty(),
                    "aptitude", a != null && filled(a.get("businessLicense")) && filled(a.get("servicePermit"))));
        });
        s.post("/uaa/authentication/removeToken", r -> ok(db.delete("tokens", "refresh", r.str("accesstoken")) > 0));
        s.get("/merchant/merIssue/page", r -> page(db.table("issues"), r));
        s.post("/merchant/merUser/change/pwd", r -> {
            Map<String, Object> u = db.find("users", "userId", r.str("userId"));
            if (u == null || !u.get("phone").equals(r.str("phone"))) return fail("手机号与账号不符");
            if (!LoginApi.checkSms(db, r.str("phone"), "3", r.str("securityCode"))) return fail("验证码错误");
            u.put("password", r.str("password"));
            return ok(true);
        });
        s.get("/merchant/merOrderTake/merchant/{merchantId}", r -> ok(db.find("orderTakes", "merchantId", r.str("merchantId"))));
        s.post("/merchant/merOrderTake", r -> {
            Map<String, Object> t = db.find("orderTakes", "merchantId", r.str("merchantId"));
            if (t == null) t = db.insert("orderTakes", Db.row("merchantId", r.str("merchantId"), "duration", "30", "status", "1"));
            t.putAll(Db.row("orderBegin", r.str("orderBegin"), "orderEnd", r.str("orderEnd")));
            if (filled(r.str("duration"))) t.put("duration", r.str("duration")); // "" when none was picked
            return ok(true);
        });
        s.post("/merchant/merOpinion", r -> {
            if (r.str("content") == null || r.str("content").trim().isEmpty()) return fail("请输入内容");
            db.insert("opinions", Db.row("merchantId", r.str("merchantId"), "userId", r.str("userId"), "content", r.str("content"), "createTime", Db.now()));
            return ok(true);
        });
    }

    static boolean filled(Object v) { return v != null && !String.valueOf(v).isEmpty(); }
}
