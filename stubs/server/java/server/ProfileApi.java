package server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;

/**
 * Merchant profile (area 11): the merchant record (getOne/edit; unsubscribeRule sets freePeriod alone), cuisines, facilities, labels,
 * qualification images (table aptitudes, keyed by merchantId) and the payout bank account (fields of the merchant row, as FinanceApi
 * keeps them: bankNo, bankName, bankBranch, bankPhone, accountName, bankStatus).
 */
final class ProfileApi {
    private static final String[] TEXT = {"name", "contact", "phone1", "phone2", "phone3", "logo", "addressName", "address", "province",
            "provinceCode", "city", "cityCode", "county", "countyCode", "lat", "lng", "openTime", "closeTime", "labels", "serviceIds"};

    private static final String[] BANK = {"bankNo", "bankName", "bankBranch", "bankPhone", "accountName"};

    static void register(MerchantServer s, Db db) {
        if (db.table("cuisines").isEmpty()) {
            String[] cuisines = {"川菜", "粤菜", "湘菜", "鲁菜", "火锅"};
            for (int i = 0; i < cuisines.length; i++) db.insert("cuisines", Db.row("id", i + 1, "backTitle", cuisines[i], "parentCode", "0"));
        }
        String[] facilities = {"WIFI", "停车位", "包间", "空调", "宝宝椅", "无烟区"};
        for (int i = 0; i < facilities.length; i++) db.insert("facilities", Db.row("id", i + 1, "label", facilities[i],
                "checkedUrl", "upload/facility" + (i + 1) + "_on.png", "uncheckedUrl", "upload/facility" + (i + 1) + "_off.png"));
        String[] labels = {"环境优雅", "商务宴请", "朋友聚餐", "家庭聚会", "情侣约会"};
        for (int i = 0; i < labels.length; i++) db.insert("merchantLabels", Db.row("value", String.valueOf(i + 1), "label", labels[i]));
        String[] banks = {"中国工商银行", "中国建设银行", "中国农业银行", "中国银行", "招商银行"};
        for (String b : banks) db.insert("sysBanks", Db.row("bankName", b));
        for (Map<String, Object> m : db.table("merchants")) m.putIfAbsent("serviceIds", "1,3");
        Map<String, Object> first = Core.merchant(db, 1);
        if (first.get("bankNo") == null) first.putAll(Db.row("bankNo", "6222020000000000001", "bankName", "中国工商银行", "bankBranch", "天河支行",
                "bankPhone", "13800000000", "accountName", "张三"));
        first.putIfAbsent("bankStatus", "1");
        db.insert("aptitudes", Db.row("merchantId", "1", "businessLicense", "upload/license.png", "servicePermit", "upload/permit.png",
                "corporationCardPros", "upload/corp_front.png", "corporationCardCons", "upload/corp_back.png",
                "operatorCardPros", "upload/op_front.png", "operatorCardCons", "upload/op_back.png"));

        s.post("/merchant/merMerchant/getOne", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("id"));
            return m == null ? fail("商户不存在") : ok(m);
        });
        s.get("/merchant/appCuisine/info", r -> ok(db.find("cuisines", "id", r.str("id"))));
        s.post("/merchant/merMerchant/edit", r -> edit(db, r));
        s.post("/merchant/merMerchant/unsubscribeRule", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("id"));
            if (m == null) return fail("商户不存在");
            m.put("freePeriod", r.num("freePeriod", 0));
            return ok(String.valueOf(m.get("id")));
        });
        s.get("/merchant/merFacility/shopFacility", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            List<String> on = m == null ? new ArrayList<>() : List.of(String.valueOf(m.get("serviceIds")).split(","));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> f : db.table("facilities")) {
                Map<String, Object> row = Db.row("checked", on.contains(String.valueOf(f.get("id"))) ? 1 : 2);
                row.putAll(f);
                out.add(row);
            }
            return ok(out);
        });
        s.get("/upms/dict/type/merchantLabel", r -> ok(db.table("merchantLabels")));
        s.post("/merchant/merAptitude/about", r -> {
            Map<String, Object> a = db.find("aptitudes", "merchantId", r.str("merchantId"));
            return a == null ? fail("暂无资质信息") : ok(a);
        });
        s.post("/merchant/merAptitude/update", r -> {
            Map<String, Object> a = db.find("aptitudes", "merchantId", r.str("merchantId"));
            if (a == null) a = db.insert("aptitudes", Db.row("merchantId", r.str("merchantId")));
            a.putAll(Db.row("businessLicense", r.str("businessLicense"), "servicePermit", r.str("servicePermit")));
            return ok(true);
        });
        s.get("/upms/sysBank/list", r -> ok(db.table("sysBanks")));
        s.get("/merchant/merBank/merchant/{merchantId}", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            if (m == null || m.get("bankNo") == null) return fail("未绑定银行卡");
            Map<String, Object> bank = Db.row();
            for (String k : BANK) bank.put(k, m.get(k));
            return ok(bank);
        });
        s.post("/merchant/merBank/update", r -> {
            Map<String, Object> m = Core.merchant(db, r.str("merchantId"));
            if (m == null) return fail("商户不存在");
            for (String k : BANK) m.put(k, r.str(k));
            return ok(true);
        });
    }

    /** Puts every field the body names into merchant id: texts as sent, numbers as numbers, picturesUrl without blanks. */
    private static Map<String, Object> edit(Db db, Req r) {
        Map<String, Object> m = Core.merchant(db, r.str("id"));
        if (m == null) return fail("商户不存在");
        for (String k : TEXT) if (r.str(k) != null) m.put(k, r.str(k));
        for (String k : new String[]{"status", "cuisine", "salesmanNo", "freePeriod"}) if (r.str(k) != null) m.put(k, r.num(k, 0));
        if (r.str("consumeMin") != null) m.put("consumeMin", Double.parseDouble(r.str("consumeMin")));
        if (r.json.has("picturesUrl")) {
            List<String> pictures = new ArrayList<>();
            for (JsonElement e : r.json.getAsJsonArray("picturesUrl")) if (!e.getAsString().isEmpty()) pictures.add(e.getAsString());
            m.put("picturesUrl", pictures);
        }
        return ok(String.valueOf(m.get("id")));
    }
}
