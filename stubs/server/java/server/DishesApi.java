package server;

import static server.MerchantServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Dishes (area 6). Tables: dishCategories {id, merchantId, name, platformStatus (0 审核中, 1 通过, 2 失败), editable ("0" system)},
 * dishes {id, merchantId, name, price, discountPrice (fen, 0 none), category (category id, "0" 未分类), labels (CSV of
 * "1" 招牌, "2" 特价), sort, merchantStatus ("0" off the shelf), platformStatus, picUrl1}, dishCombines {id, merchantId, name,
 * dishIds}. Category ids start at 101: the app takes 0, 1 and 2 for 未分类, 招牌 and 特价. New rows are approved at once.
 */
final class DishesApi {
    static void register(MerchantServer s, Db db) {
        seed(db);
        s.post("/merchant/basDishCategory/page", r -> page(db.where("dishCategories", "merchantId", mid(r)), r));
        s.post("/merchant/basDishCategory", r -> {
            if (blank(r.str("name"))) return fail("请输入分类名称");
            db.insert("dishCategories", Db.row("merchantId", mid(r), "name", r.str("name"), "platformStatus", "1", "editable", "1"));
            return ok(true);
        });
        s.post("/merchant/basDishCategory/edit", r -> {
            Map<String, Object> c = db.find("dishCategories", "id", r.str("id"));
            if (c == null || blank(r.str("name"))) return fail("分类不存在");
            if ("0".equals(c.get("editable"))) return fail("系统分类不允许修改");
            c.put("name", r.str("name"));
            return ok(true);
        });
        s.post("/merchant/basDishCategory/delete", r -> {
            for (String id : ids(r)) {
                db.delete("dishCategories", "id", id);
                for (Map<String, Object> d : db.where("dishes", "category", id)) d.put("category", "0");
            }
            return done("删除成功");
        });

        s.post("/merchant/basDish/page", r -> {
            String label = r.str("labels"), category = r.str("category"), status = r.str("platformStatus"), combine = r.str("combineId");
            Map<String, Object> c = combine == null ? null : db.find("dishCombines", "id", combine);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> d : sorted(db.where("dishes", "merchantId", mid(r)))) {
                if (label != null && !labels(d).contains(label) || category != null && !category.equals(d.get("category"))
                        || status != null && !status.equals(d.get("platformStatus"))) continue;
                Map<String, Object> row = new LinkedHashMap<>(d);
                if (c != null) row.put("combineSelected", dishIds(c).contains(d.get("id")) ? "1" : "0");
                out.add(row);
            }
            return page(out, r);
        });
        s.post("/merchant/basDish/info", r -> {
            Map<String, Object> d = db.find("dishes", "id", r.str("id"));
            return d == null ? fail("菜品不存在") : ok(d);
        });
        s.post("/merchant/basDish", r -> {
            if (blank(r.str("name")) || blank(r.str("price"))) return fail("请填写菜品名称和价格");
            String category = r.str("category") == null ? "0" : r.str("category");
            int sort = 0;
            for (Map<String, Object> d : db.where("dishes", "category", category)) sort = Math.max(sort, (Integer) d.get("sort"));
            Map<String, Object> d = db.insert("dishes", Db.row("merchantId", mid(r), "name", r.str("name"), "price", r.num("price", 0),
                    "discountPrice", r.num("discountPrice", 0), "category", category, "labels", r.str("labels") == null ? "" : r.str("labels"),
                    "sort", sort + 1, "merchantStatus", "1", "platformStatus", "1", "picUrl1", ""));
            return ok(d.get("id"));
        });
        // Edits the fields sent; with sortType the dish moves within its category to where its new sort puts it:
        // "1" (dragged down) before the first dish sorted above the value, "2" (dragged up) after the last one below it.
        s.post("/merchant/basDish/edit", r -> {
            Map<String, Object> d = db.find("dishes", "id", r.str("id"));
            if (d == null) return fail("菜品不存在");
            for (String k : new String[]{"name", "labels", "category"}) if (r.str(k) != null) d.put(k, r.str(k));
            for (String k : new String[]{"price", "discountPrice"}) if (r.str(k) != null) d.put(k, r.num(k, 0));
            if (r.str("sortType") != null) {
                int sort = r.num("sort", 0), at = 0;
                List<Map<String, Object>> rows = sorted(db.where("dishes", "category", d.get("category")));
                rows.remove(d);
                for (Map<String, Object> o : rows) if ("1".equals(r.str("sortType")) ? (Integer) o.get("sort") <= sort : (Integer) o.get("sort") < sort) at++;
                rows.add(at, d);
                for (int i = 0; i < rows.size(); i++) rows.get(i).put("sort", i + 1);
            }
            return ok(true);
        });
        s.post("/merchant/basDish/delete", r -> {
            for (String id : ids(r)) {
                db.delete("dishes", "id", id);
                for (Map<String, Object> c : db.table("dishCombines")) dishIds(c).remove(Integer.valueOf(id));
            }
            return done("删除成功");
        });
        // Puts each dish on the shelf or takes it off, whichever it is not.
        s.post("/merchant/basDish/shelf", r -> {
            String msg = "";
            for (String id : ids(r)) {
                Map<String, Object> d = db.find("dishes", "id", id);
                boolean off = "1".equals(d.get("merchantStatus"));
                d.put("merchantStatus", off ? "0" : "1");
                msg = off ? "下架成功" : "上架成功";
            }
            return done(msg);
        });

        s.post("/merchant/basDishCombine/page", r -> page(db.where("dishCombines", "merchantId", mid(r)), r));
        s.post("/merchant/basDishCombine/info", r -> {
            Map<String, Object> c = db.find("dishCombines", "id", r.str("id"));
            return c == null ? fail("标准分类不存在") : ok(c);
        });
        s.post("/merchant/basDishCombine", r -> {
            if (blank(r.str("name"))) return fail("请输入标准分类名称");
            db.insert("dishCombines", Db.row("merchantId", mid(r), "name", r.str("name"), "dishIds", new ArrayList<Integer>()));
            return ok(true);
        });
        s.post("/merchant/basDishCombine/edit", r -> {
            Map<String, Object> c = db.find("dishCombines", "id", r.str("id"));
            if (c == null || blank(r.str("name"))) return fail("标准分类不存在");
            c.put("name", r.str("name"));
            return ok(true);
        });
        s.post("/merchant/basDishCombine/delete", r -> {
            for (String id : ids(r)) db.delete("dishCombines", "id", id);
            return done("删除成功");
        });
        // The group's dishes in sections, one per dish category (server categories in order, then 未分类).
        s.post("/merchant/basDishCombine/basDishList", r -> {
            Map<String, Object> c = db.find("dishCombines", "id", r.str("id"));
            if (c == null) return fail("标准分类不存在");
            List<Map<String, Object>> sections = new ArrayList<>(), cats = new ArrayList<>(db.where("dishCategories", "merchantId", c.get("merchantId")));
            cats.add(Db.row("id", 0, "name", "未分类"));
            for (Map<String, Object> cat : cats) {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> d : sorted(db.where("dishes", "category", cat.get("id")))) if (dishIds(c).contains(d.get("id"))) list.add(d);
                if (!list.isEmpty()) sections.add(Db.row("name", cat.get("name"), "dishList", list));
            }
            return ok(sections);
        });
        s.post("/merchant/basDishCombine/basDish/save", r -> {
            Map<String, Object> c = db.find("dishCombines", "id", r.str("id"));
            if (c == null) return fail("标准分类不存在");
            for (String id : r.str("dishIds").split(",")) if (!dishIds(c).contains(Integer.valueOf(id.trim()))) dishIds(c).add(Integer.valueOf(id.trim()));
            return ok(true);
        });
        s.post("/merchant/basDishCombine/basDish/delete", r -> {
            Map<String, Object> c = db.find("dishCombines", "id", r.str("id"));
            if (c == null) return fail("标准分类不存在");
            dishIds(c).remove(Integer.valueOf(r.num("dishIds", 0)));
            return ok(true);
        });
    }

    private static void seed(Db db) {
        Object[][] cats = {{101, "热菜", "1", "1"}, {102, "凉菜", "1", "1"}, {103, "主食", "1", "0"}, {104, "饮品", "0", "1"}, {105, "甜品", "2", "1"}};
        for (Object[] c : cats) db.insert("dishCategories", Db.row("id", c[0], "merchantId", "1", "name", c[1], "platformStatus", c[2], "editable", c[3]));
        // name, price, discountPrice, category, labels, merchantStatus, platformStatus
        Object[][] dishes = {{"宫保鸡丁", 3800, 0, "101", "1", "1", "1"}, {"鱼香肉丝", 3200, 2800, "101", "2", "1", "1"},
                {"水煮牛肉", 5800, 0, "101", "1", "1", "1"}, {"回锅肉", 3600, 0, "101", "", "0", "1"}, {"拍黄瓜", 1200, 0, "102", "", "1", "1"},
                {"口水鸡", 2800, 2200, "102", "1,2", "1", "1"}, {"米饭", 200, 0, "103", "", "1", "1"}, {"扬州炒饭", 1800, 0, "103", "", "1", "0"},
                {"酸梅汤", 800, 0, "104", "", "1", "1"}, {"时令蔬菜", 1600, 0, "0", "", "1", "1"}};
        for (Object[] d : dishes) db.insert("dishes", Db.row("merchantId", "1", "name", d[0], "price", d[1], "discountPrice", d[2], "category", d[3],
                "labels", d[4], "sort", db.where("dishes", "category", d[3]).size() + 1, "merchantStatus", d[5], "platformStatus", d[6], "picUrl1", ""));
        db.insert("dishCombines", Db.row("id", 101, "merchantId", "1", "name", "双人套餐", "dishIds", new ArrayList<>(Arrays.asList(1, 5, 7))));
        db.insert("dishCombines", Db.row("id", 102, "merchantId", "1", "name", "四人套餐", "dishIds", new ArrayList<>(Arrays.asList(3, 2, 6))));
    }

    /** The logged-in user's shop, else the merchantId sent. */
    private static String mid(Req r) {
        return r.merchantId() != null ? r.merchantId() : r.str("merchantId");
    }

    private static List<String> ids(Req r) {
        return Arrays.asList((r.str("ids") != null ? r.str("ids") : r.str("id")).split(","));
    }

    private static List<String> labels(Map<String, Object> d) {
        return Arrays.asList(String.valueOf(d.get("labels")).split(","));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> dishIds(Map<String, Object> c) {
        return (List<Integer>) c.get("dishIds");
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> d) -> (Integer) d.get("sort")).thenComparing(d -> (Integer) d.get("id")));
        return rows;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> done(String msg) {
        Map<String, Object> m = ok(true);
        m.put("msg", msg);
        return m;
    }
}
