package server;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Finance (area 10). A bill is a verified order (acceptState 1 or 7, with endTime); the platform keeps 5% of what was paid
 * less refunds. Reconciliation puts the pending bills in a batch (table verifyRecords; the orders get its batchNo) and
 * credits the merchant's balance. The merchant row keeps balance (fen) and the bound card (bankNo, bankName; ProfileApi
 * serves and edits it); table withdrawals {merchantId, amount, createTime, status "0".."3", bankName, bankNo |
 * openid, name, idCard, phone, auditTime, payTime}. A withdrawal takes its amount off the balance at once; while one
 * is "0" (to review) or "1" (approved, not paid) no other may start.
 */
final class FinanceApi {
    static void register(MerchantServer s, Db db) {
        Core.merchant(db, 1).put("balance", 88800);
        String d = LocalDate.now().minusDays(7).toString(), e = LocalDate.now().minusDays(3).toString();
        db.insert("withdrawals", Db.row("merchantId", 1, "amount", 50000, "createTime", d + " 10:00:00", "status", "3", "bankName", "中国工商银行",
                "bankNo", "6222020000000000001", "auditTime", d + " 14:00:00", "payTime", d + " 18:00:00"));
        db.insert("withdrawals", Db.row("merchantId", 1, "amount", 20000, "createTime", e + " 09:30:00", "status", "2", "bankName", "中国工商银行",
                "bankNo", "6222020000000000001", "auditTime", e + " 15:00:00"));

        s.get("/order/ordVerifyDetail/page", r -> page(bills(db, r.str("merchantId"), false), r));
        s.get("/order/ordVerifyDetail/count", r -> {
            String yesterday = LocalDate.now().minusDays(1).toString();
            List<Map<String, Object>> b = bills(db, r.str("merchantId"), false).stream()
                    .filter(o -> ((String) o.get("endTime")).startsWith(yesterday)).collect(Collectors.toList());
            return ok(Db.row("amount", sum(b), "size", b.size()));
        });
        s.get("/order/ordVerifyDetail/info", r -> {
            Map<String, Object> o = Core.order(db, r.str("orderNo"));
            return o == null || !verified(o) ? fail("账单不存在") : ok(bill(o));
        });
        s.get("/order/ordOrder/verify/page", r -> {
            List<Map<String, Object>> b = bills(db, r.str("merchantId"), true);
            Map<String, Object> p = page(b.stream().map(o -> Db.row("orderNo", o.get("orderNo"), "endTime", o.get("endTime"), "payment", o.get("payment"),
                    "platformCharge", yuan((int) o.get("platformCharge")), "merCharge", yuan((int) o.get("merCharge")))).collect(Collectors.toList()), r);
            p.put("merCountCharge", yuan(sum(b)));
            return p;
        });
        s.post("/order/ordVerifyRecord/take", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            List<Map<String, Object>> b = bills(db, r.str("merchantId"), true);
            if (m == null || b.isEmpty()) return fail("暂无待对账的订单");
            int id = db.nextId("verifyRecords");
            String batchNo = String.format("DZ%s%04d", Db.today().replace("-", ""), id);
            db.insert("verifyRecords", Db.row("id", id, "merchantId", m.get("id"), "batchNo", batchNo, "createTime", Db.now(), "billAmount", yuan(sum(b)),
                    "orderNos", b.stream().map(o -> o.get("orderNo")).collect(Collectors.toList())));
            for (Map<String, Object> o : b) Core.order(db, o.get("orderNo")).put("batchNo", batchNo);
            m.put("balance", balance(m) + sum(b));
            return ok(true);
        });
        s.get("/order/ordVerifyRecord/page", r -> page(newestFirst(db.where("verifyRecords", "merchantId", r.str("merchantId"))), r));

        s.get("/merchant/merAccountRecord/amount", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            return m == null ? fail("商家不存在") : ok(Db.row("balance", balance(m)));
        });
        s.post("/merchant/merWithdrawalRecord/withdrawalStatus", r -> ok(pending(db, r.str("merchantId"))
                ? Db.row("code", 0, "msg", "已经有提现在进行中") : Db.row("code", 1, "msg", "可以提现")));
        s.post("/merchant/merWithdrawalRecord", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            if (m == null) return fail("商家不存在");
            long amount = r.str("amount") == null ? 0 : (long) Double.parseDouble(r.str("amount")); // whole cents, a fraction dropped
            // the card sent, else the bound one
            String openid = r.str("openid"), bankNo = r.str("bankNo") != null ? r.str("bankNo") : (String) m.get("bankNo");
            if (amount < 100) return fail("最低金额1元");
            if (amount > balance(m)) return fail("余额不足");
            if (pending(db, r.str("merchantId"))) return fail("已经有提现在进行中");
            if (openid == null && bankNo == null) return fail("未绑定银行卡");
            if (openid != null && !LoginApi.checkSms(db, r.str("phone"), "4", r.str("code"))) return fail("验证码错误");
            db.insert("withdrawals", openid == null
                    ? Db.row("merchantId", m.get("id"), "amount", amount, "createTime", Db.now(), "status", "0", "bankName", m.get("bankName"), "bankNo", bankNo)
                    : Db.row("merchantId", m.get("id"), "amount", amount, "createTime", Db.now(), "status", "0", "openid", openid,
                    "name", r.str("name"), "idCard", r.str("idCard"), "phone", r.str("phone")));
            m.put("balance", balance(m) - (int) amount);
            return ok(true);
        });
        s.post("/merchant/merWithdrawalRecord/page", r -> page(newestFirst(db.where("withdrawals", "merchantId", r.str("merchantId"))), r));
        s.get("/merchant/merWithdrawalRecord/info", r -> {
            Map<String, Object> w = db.find("withdrawals", "id", r.str("id"));
            return w == null ? fail("提现记录不存在") : ok(w);
        });
    }

    private static boolean verified(Map<String, Object> o) {
        return o.get("endTime") != null && ("1".equals(String.valueOf(o.get("acceptState"))) || "7".equals(String.valueOf(o.get("acceptState"))));
    }

    /** The merchant's bills, latest verified first; pendingOnly leaves out those already reconciled. */
    private static List<Map<String, Object>> bills(Db db, String merchantId, boolean pendingOnly) {
        return db.where("orders", "merchantId", merchantId).stream().filter(o -> verified(o) && !(pendingOnly && o.containsKey("batchNo")))
                .sorted(Comparator.comparing(o -> (String) o.get("endTime"), Comparator.reverseOrder())).map(FinanceApi::bill).collect(Collectors.toList());
    }

    private static Map<String, Object> bill(Map<String, Object> o) {
        int payment = ((Number) o.get("payment")).intValue(), refund = ((Number) o.get("refundAmount")).intValue(), fee = (payment - refund) * 5 / 100;
        return Db.row("orderNo", o.get("orderNo"), "payment", payment, "refundAmount", refund, "platformCharge", fee, "merCharge", payment - refund - fee,
                "endTime", o.get("endTime"), "createTime", o.get("createTime"));
    }

    private static int sum(List<Map<String, Object>> bills) {
        return bills.stream().mapToInt(o -> (int) o.get("merCharge")).sum();
    }

    private static String yuan(int fen) {
        return String.format("%.2f", fen / 100.0);
    }

    private static int balance(Map<String, Object> m) {
        return ((Number) m.get("balance")).intValue();
    }

    private static boolean pending(Db db, String merchantId) {
        return db.where("withdrawals", "merchantId", merchantId).stream().anyMatch(w -> "0".equals(w.get("status")) || "1".equals(w.get("status")));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }
}
