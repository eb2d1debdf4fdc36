package server;

import static server.MerchantServer.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Food orders (area 3): order lists by state, detail, refuse/accept, the table calendar and free tables, reviews, demo articles. */
final class OrdersApi {
    private static final String[] CHAPTERS = {"Android", "Java", "Kotlin", "Gradle", "RecyclerView", "OkHttp", "Glide", "RxJava"};

    static void register(MerchantServer s, Db db) {
        List<Map<String, Object>> food = db.where("orders", "orderType", 1);
        for (int i = 0; i < food.size(); i++) food.get(i).put("acceptAdjust", i % 2 == 0 ? "1" : "0");
        Map<String, Object> redeemed = db.find("orders", "acceptState", 1), reviewed = db.find("orders", "acceptState", 7);
        db.insert("comments", Db.row("orderNo", redeemed.get("orderNo"), "publisherName", "食客小王", "createTime", Db.today() + " 20:10:00",
                "feedbackStar", 4.5, "content", "菜品新鲜，服务周到", "headImgUrl", "upload/head1.png",
                "pictureArray", new ArrayList<>(Arrays.asList("upload/c1.png", "upload/c2.png")),
                "reply", new ArrayList<>(Arrays.asList(Db.row("type", "2", "content", "感谢光临", "createTime", Db.today() + " 21:00:00")))));
        db.insert("comments", Db.row("orderNo", reviewed.get("orderNo"), "publisherName", "美食家", "createTime", Db.today() + " 20:30:00",
                "feedbackStar", 4.0, "content", "环境不错，上菜稍慢", "headImgUrl", "upload/head2.png",
                "pictureArray", new ArrayList<>(Arrays.asList("upload/c3.png")), "reply", new ArrayList<>()));
        for (int i = 0; i < 40; i++) db.insert("articles", Db.row("chapterName", CHAPTERS[i % CHAPTERS.length] + " " + (i + 1)));

        s.get("/order/ordOrder/page", r -> {
            String merchantId = r.str("merchantId") != null ? r.str("merchantId") : r.merchantId(), state = r.str("acceptState");
            return page(db.where("orders", "merchantId", merchantId).stream()
                    .filter(o -> "1".equals(String.valueOf(o.get("orderType"))) && (state == null || state.equals(String.valueOf(o.get("acceptState")))))
                    .sorted(Comparator.comparing((Map<String, Object> o) -> (String) o.get("createTime")).reversed())
                    .collect(Collectors.toList()), r);
        });
        s.get("/order/ordOrder/infoForApp", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            return o == null ? fail("订单不存在") : ok(o);
        });
        s.post("/order/ordOrder/refuse", r -> {
            Map<String, Object> o = waiting(db, r.str("orderNo"));
            if (o == null) return fail("订单不存在或已处理");
            o.putAll(Db.row("acceptState", 3, "reason", r.str("reason"), "rejectTime", Db.now()));
            return ok(true);
        });
        s.post("/order/ordOrder/receive", r -> {
            Map<String, Object> o = waiting(db, r.str("orderNo")), t = db.find("tables", "id", r.str("tableId"));
            if (o == null || t == null) return fail("订单或桌台不存在");
            o.putAll(Db.row("acceptState", 2, "acceptTime", Db.now(), "tableId", t.get("id"), "tableName", r.str("tableName")));
            t.put("status", "2");
            ((List<Object>) t.get("orderNoList")).add(o.get("orderNo"));
            return ok(true);
        });
        s.get("/merchant/merTable/calendar", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                days.add(Db.row("show", i == 0 ? "今天" : i == 1 ? "明天" : String.format("%02d-%02d", d.getMonthValue(), d.getDayOfMonth()),
                        "transfer", d.toString()));
            }
            return ok(days);
        });
        s.get("/merchant/merTable/inquire", r -> {
            String date = r.str("date") == null ? "" : r.str("date");
            int preset = r.num("presetNum", -1);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : db.where("tables", "merchantId", r.str("merchantId"))) {
                if (!String.valueOf(t.get("type")).equals(r.str("type"))) continue;
                List<Object> booked = ((List<?>) t.get("orderNoList")).stream().map(no -> Core.order(db, no))
                        .filter(o -> o != null && "2".equals(String.valueOf(o.get("acceptState"))) && String.valueOf(o.get("presetTime")).startsWith(date))
                        .map(o -> o.get("orderNo")).collect(Collectors.toList());
                Map<String, Object> row = new LinkedHashMap<>(t);
                row.putAll(Db.row("status", booked.isEmpty() ? "1" : "2", "orderNoList", booked,
                        "numMatch", seat(t, "seatMin") <= preset && preset <= seat(t, "seatMax") ? "1" : "0"));
                out.add(row);
            }
            return ok(out);
        });
        s.post("/order/ordComment/view", r -> {
            Map<String, Object> c = db.find("comments", "orderNo", r.str("orderNo"));
            return c == null ? fail("该订单暂无评价") : ok(c);
        });
        s.post("/order/ordComment/businessReply", r -> {
            Map<String, Object> c = db.find("comments", "orderNo", r.str("orderNo"));
            if (c == null) return fail("该订单暂无评价");
            ((List<Object>) c.get("reply")).add(Db.row("type", r.str("type"), "content", r.str("content"), "createTime", Db.now()));
            return ok(true);
        });
        s.get("/article/list/{page}/json", r -> {
            int p = r.num("page", 0), size = 10, all = db.table("articles").size();
            List<Map<String, Object>> datas = db.table("articles").subList(Math.min(all, p * size), Math.min(all, p * size + size));
            return Db.row("errorCode", 0, "errorMsg", "", "data", Db.row("curPage", p + 1, "pageCount", (all + size - 1) / size, "datas", datas));
        });
    }

    private static int seat(Map<String, Object> t, String key) { return (int) Double.parseDouble(String.valueOf(t.get(key))); }

    /** The order awaiting acceptance with this number, or null. */
    private static Map<String, Object> waiting(Db db, String orderNo) {
        Map<String, Object> o = Core.order(db, orderNo);
        return o != null && "0".equals(String.valueOf(o.get("acceptState"))) ? o : null;
    }
}
