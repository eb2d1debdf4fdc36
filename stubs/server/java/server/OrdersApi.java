package server;

import static server.MerchantServer.*;
import static server.VoucherApi.is;
import static server.VoucherApi.mid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Food orders (area 3): order lists by state, refuse/accept at a table, reviews, demo articles. The order detail (infoForApp) is
 * VoucherApi's, the table calendar and inquire (with presetNum matching) of the accept screen are TablesApi's.
 */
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
            String state = r.str("acceptState");
            return page(db.where("orders", "merchantId", mid(r)).stream()
                    .filter(o -> is(o, "orderType", 1) && (state == null || is(o, "acceptState", state)))
                    .sorted(Comparator.comparing((Map<String, Object> o) -> (String) o.get("createTime")).reversed())
                    .collect(Collectors.toList()), r);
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
            // The public article-list API whose reply shape this copies also puts offset, over,
            // size and total in data and returns full article objects in datas; this stub gives
            // only curPage, pageCount and datas, and its rows carry just a chapterName.
            return Db.row("errorCode", 0, "errorMsg", "", "data", Db.row("curPage", p + 1, "pageCount", (all + size - 1) / size, "datas", datas));
        });
    }

    /** The order awaiting acceptance with this number, or null. */
    private static Map<String, Object> waiting(Db db, String orderNo) {
        Map<String, Object> o = Core.order(db, orderNo);
        return o != null && is(o, "acceptState", 0) ? o : null;
    }
}
