package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Shared seed data other areas build on: merchants, orders (food and voucher) and tables of merchant 1. */
public final class Core {
    private static final String[] CONTACTS = {"李先生", "王女士", "赵先生", "陈女士", "刘先生", "周女士"};
    private static final String[] DISHES = {"宫保鸡丁x1,米饭x2", "水煮鱼x1,啤酒x2", "红烧肉x1,青菜x1", "北京烤鸭x1"};

    static void seed(Db db) {
        String d = Db.today(), day = d.replace("-", "");
        db.insert("merchants", Db.row("id", 1, "userId", 1, "name", "测试餐厅", "logo", "upload/logo.png", "contact", "张三",
                "phone1", "13800000000", "phone2", "", "phone3", "", "cuisine", 1, "salesmanNo", 0, "status", 1,
                "openTime", "09:00", "closeTime", "22:00", "consumeMin", 0, "labels", "", "freePeriod", 30, "picturesUrl", new ArrayList<>(),
                "addressName", "测试广场", "address", "人民路1号", "province", "广东省", "provinceCode", "440000", "city", "广州市",
                "cityCode", "440100", "county", "天河区", "countyCode", "440106", "lat", "23.129163", "lng", "113.264435"));
        // type ("1" hall, "0" room), title, seatMin, seatMax
        String[][] tables = {{"1", "1号桌", "2", "4"}, {"1", "2号桌", "2", "4"}, {"1", "3号桌", "4", "6"}, {"1", "4号桌", "6", "8"},
                {"0", "牡丹厅", "6", "10"}, {"0", "荷花厅", "8", "12"}};
        for (String[] t : tables) db.insert("tables", Db.row("merchantId", 1, "type", t[0], "title", t[1], "seatMin", Integer.parseInt(t[2]),
                "seatMax", Integer.parseInt(t[3]), "status", "1", "orderNoList", new ArrayList<String>()));
        // food orders: acceptState, refundStatus, preStatus, location, table id (0 = none)
        int[][] food = {{0, 0, 1, 1, 0}, {0, 0, 1, 0, 0}, {0, 0, 0, 2, 0}, {2, 0, 1, 1, 1}, {2, 0, 1, 0, 5}, {2, 0, 1, 1, 2},
                {1, 0, 1, 1, 3}, {1, 0, 1, 0, 6}, {3, 0, 1, 2, 0}, {4, 2, 1, 1, 0}, {4, 1, 1, 1, 0}, {7, 0, 1, 1, 4}};
        for (int i = 0; i < food.length; i++) {
            int[] f = food[i];
            int amount = 12800 + i * 1000, discount = i % 3 == 0 ? 1000 : 0, payment = f[2] == 0 ? 0 : amount - discount;
            Map<String, Object> o = order(db, String.format("D%s%05d", day, i + 1), 1, i, f[0], f[1], f[2], payment, d);
            Map<String, Object> t = f[4] == 0 ? null : db.find("tables", "id", f[4]);
            o.putAll(Db.row("presetPop", 2 + i % 5, "presetTime", d + " 18:30", "dish", DISHES[i % DISHES.length], "remark", i % 4 == 0 ? "靠窗" : "",
                    "amount", amount, "discount", discount, "merDiscount", 0, "location", f[3], "tableId", t == null ? null : t.get("id"),
                    "tableName", t == null ? "" : ("1".equals(t.get("type")) ? "大厅/" : "包间/") + t.get("title")));
            if (f[0] == 2) {
                t.put("status", "2");
                ((List<String>) t.get("orderNoList")).add((String) o.get("orderNo"));
            }
        }
        // voucher orders: acceptState, refundStatus
        int[][] vouchers = {{2, 0}, {2, 0}, {1, 0}, {4, 2}, {4, 1}};
        for (int i = 0; i < vouchers.length; i++) {
            int num = 1 + i % 2;
            Map<String, Object> o = order(db, String.format("V%s%05d", day, i + 1), 2, i, vouchers[i][0], vouchers[i][1], 1, 8800 * num, d);
            List<Map<String, Object>> codes = new ArrayList<>();
            for (int k = 0; k < num; k++) codes.add(Db.row("couponCode", String.format("66%02d%02d", i + 1, k + 1), "used", vouchers[i][0] == 1));
            o.putAll(Db.row("mktVoucher", Db.row("id", 1, "faceValue", 10000, "price", 8800), "voucherNum", num, "paymentTime", o.get("createTime"),
                    "sellRecordList", codes));
        }
    }

    /** The fields food and voucher orders share; times follow the state. */
    private static Map<String, Object> order(Db db, String no, int type, int i, int state, int refund, int pre, int payment, String d) {
        Map<String, Object> o = db.insert("orders", Db.row("orderNo", no, "orderType", type, "merchantId", 1, "contact", CONTACTS[i % CONTACTS.length],
                "mobile", String.format("13600000%03d", i + type * 100), "createTime", String.format("%s 10:%02d:00", d, i),
                "acceptState", state, "refundStatus", refund, "preStatus", pre, "payment", payment, "refundAmount", state == 4 ? payment : 0));
        if (type == 1 && state != 0 && state != 3) o.put("acceptTime", d + " 11:00:00");
        if (state == 1 || state == 7) o.put("endTime", d + " 19:30:00");
        if (state == 3) o.putAll(Db.row("rejectTime", d + " 11:05:00", "reason", "没有位置了"));
        if (state == 4) o.putAll(Db.row("refundTime", d + " 12:00:00", "reason", "行程有变"));
        if (state == 4 && refund == 1) o.put("refundConfirmTime", d + " 12:30:00");
        return o;
    }

    public static Map<String, Object> merchant(Db db, Object id) { return db.find("merchants", "id", id); }

    public static Map<String, Object> order(Db db, Object orderNo) { return db.find("orders", "orderNo", orderNo); }
}
