package server;

import static server.MerchantServer.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Home tab and today's business (area 2): today's orders and income, notices (list + h5 page), messages. */
final class HomeApi {
    private static final String[] NOTICES = {"平台服务升级公告", "春节营业安排通知", "结算周期调整说明", "食品安全检查通知", "新版商家后台上线",
            "会员营销功能介绍", "代金券活动规则更新", "门店信息完善提醒", "节假日订单高峰提示", "支付通道维护公告", "商家培训报名通知", "隐私政策更新说明"};

    static void register(MerchantServer s, Db db) {
        for (int i = 0; i < NOTICES.length; i++) {
            db.insert("notices", Db.row("merchantId", 1, "title", NOTICES[i], "titleLogo", null,
                    "modifyTime", LocalDate.now().minusDays(i) + " 09:00:00", "content", NOTICES[i] + "：请各位商家知悉并做好相应准备。"));
        }
        // order messages (group 2) point at seeded orders; system messages are group 1
        for (Map<String, Object> o : db.table("orders")) {
            int state = ((Number) o.get("acceptState")).intValue();
            if (state == 0) message(db, 2, "新订单提醒", "您有一笔新订单，请及时处理：" + o.get("orderNo"), o.get("orderNo"), o.get("createTime"));
            if (state == 4 && "2".equals(String.valueOf(o.get("refundStatus"))))
                message(db, 2, "退款申请", "顾客申请退款，请及时处理：" + o.get("orderNo"), o.get("orderNo"), o.get("refundTime"));
        }
        message(db, 1, "系统维护通知", "今晚 23:00 至次日 01:00 系统维护，期间暂停接单。", null, Db.today() + " 08:00:00");
        message(db, 1, "新功能上线", "今日订单与今日营业额已在首页上线。", null, Db.today() + " 08:30:00");

        s.get("/order/ordOrder/today/page", r -> page(db.table("orders").stream()
                .filter(o -> String.valueOf(o.get("merchantId")).equals(r.str("merchantId")) && String.valueOf(o.get("presetTime")).startsWith(Db.today())
                        && String.valueOf(o.get("acceptState")).equals(r.str("acceptState"))).collect(Collectors.toList()), r));
        s.get("/order/ordOrder/income/today/page", r -> page(db.table("orders").stream()
                .filter(o -> String.valueOf(o.get("merchantId")).equals(r.str("merchantId")) && String.valueOf(o.get("endTime")).startsWith(Db.today()))
                .collect(Collectors.toList()), r));
        s.get("/merchant/merNotice/page", r -> page(newest(db.where("notices", "merchantId", r.str("merchantId")), "modifyTime"), r));
        s.open("/merchant/merNotice/h5/");
        s.get("/merchant/merNotice/h5/{id}", r -> {
            Map<String, Object> n = db.find("notices", "id", r.str("id"));
            return n == null ? "<html><body>公告不存在</body></html>" : "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h3>"
                    + n.get("title") + "</h3><p>" + n.get("modifyTime") + "</p><p>" + n.get("content") + "</p></body></html>";
        });
        s.get("/upms/sysMessage/page", r -> page(newest(mine(db, r).stream().filter(m -> String.valueOf(m.get("group")).equals(r.str("group")))
                .collect(Collectors.toList()), "sendTime"), r));
        s.post("/upms/sysMessageRead/read/all", r -> {
            for (Map<String, Object> m : mine(db, r)) if (String.valueOf(m.get("group")).equals(r.str("group"))) m.put("status", 1);
            return ok(true);
        });
        s.post("/upms/sysMessageRead/read/one", r -> {
            Map<String, Object> m = mine(db, r).stream().filter(x -> String.valueOf(x.get("id")).equals(r.str("id"))).findFirst().orElse(null);
            if (m == null) return fail("消息不存在");
            m.put("status", 1);
            return ok(true);
        });
    }

    private static void message(Db db, int group, String title, String content, Object orderNo, Object sendTime) {
        db.insert("messages", Db.row("group", group, "pId", 1, "pType", 1, "title", title, "content", content, "orderNo", orderNo,
                "sendTime", sendTime, "action", orderNo == null ? 1 : 0, "status", 0));
    }

    /** The messages of the merchant pId (receiver type pType). */
    private static List<Map<String, Object>> mine(Db db, Req r) {
        return db.where("messages", "pId", r.str("pId")).stream().filter(m -> String.valueOf(m.get("pType")).equals(r.str("pType")))
                .collect(Collectors.toList());
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String time) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get(time))).reversed());
        return out;
    }
}
