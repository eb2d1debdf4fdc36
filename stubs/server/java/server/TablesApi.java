package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.VoucherApi.is;

/**
 * Tables (area 5). A table is booked ("2") on a date while an accepted, not yet redeemed order (acceptState 2) sits at it
 * (order tableId, or listed in the table's orderNoList) with presetTime on that date; /all counts any date.
 * calendar and inquire also serve the order-accept table pick of area 3 (inquire with presetNum adds numMatch).
 */
final class TablesApi {
    static void register(MerchantServer s, Db db) {
        s.get("/merchant/merTable/calendar", r -> {
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                LocalDate d = LocalDate.now().plusDays(i);
                days.add(Db.row("show", (i == 0 ? "今天 " : "") + d.getMonthValue() + "月" + d.getDayOfMonth() + "日", "transfer", d.toString()));
            }
            return ok(days);
        });
        s.get("/merchant/merTable/inquire", r -> ok(tables(db, r, r.str("date"))));
        s.get("/merchant/merTable/all", r -> ok(tables(db, r, "")));
        s.get("/merchant/merTable/info", r -> {
            Map<String, Object> t = db.find("tables", "id", r.str("id"));
            return t == null ? fail("桌台不存在") : ok(t);
        });
        s.post("/merchant/merTable", r -> {
            String m = VoucherApi.mid(r);
            if (db.where("tables", "merchantId", m).stream().anyMatch(t -> is(t, "title", r.str("title")))) return fail("桌台名称已存在");
            db.insert("tables", Db.row("merchantId", Integer.parseInt(m), "type", r.str("type"), "title", r.str("title"), "seatMin", r.num("seatMin", 1),
                    "seatMax", r.num("seatMax", 1), "status", "1", "orderNoList", new ArrayList<String>()));
            return ok(true);
        });
        s.post("/merchant/merTable/update", r -> db.update("tables", "id", r.str("id"), Db.row("type", r.str("type"), "title", r.str("title"),
                "seatMin", r.num("seatMin", 1), "seatMax", r.num("seatMax", 1))) == null ? fail("桌台不存在") : ok(true));
        s.post("/merchant/merTable/delete", r -> db.delete("tables", "id", r.str("id")) == 0 ? fail("桌台不存在") : ok(true));
    }

    /** The merchant's tables of the requested type, with status and orderNoList for date ("" = any date). */
    private static List<Map<String, Object>> tables(Db db, Req r, String date) {
        String m = VoucherApi.mid(r);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : db.where("tables", "merchantId", m)) {
            if (!is(t, "type", r.str("type"))) continue;
            List<String> nos = new ArrayList<>();
            for (Map<String, Object> o : db.where("orders", "merchantId", m))
                if (is(o, "acceptState", 2) && String.valueOf(o.get("presetTime")).startsWith(date)
                        && (is(o, "tableId", t.get("id")) || ((List<?>) t.get("orderNoList")).contains(o.get("orderNo"))))
                    nos.add((String) o.get("orderNo"));
            Map<String, Object> row = Db.row("id", t.get("id"), "title", t.get("title"), "type", t.get("type"), "seatMin", t.get("seatMin"),
                    "seatMax", t.get("seatMax"), "status", nos.isEmpty() ? "1" : "2", "orderNoList", nos);
            if (r.str("presetNum") != null) {
                int n = r.num("presetNum", 0);
                row.put("numMatch", ((Number) t.get("seatMin")).intValue() <= n && n <= ((Number) t.get("seatMax")).intValue() ? "1" : "0");
            }
            out.add(row);
        }
        return out;
    }
}
