package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static server.MerchantServer.fail;
import static server.MerchantServer.ok;
import static server.MerchantServer.page;

/** Members (area 7). Tables: members {merchantId, surname, phone}, memberTemplates {type 1 phrase / 2 policy, status, content},
 *  memberPictures {status, url}, memberInvites {merchantId, title, content, phones, type, pictureId, createTime, intiveUrl}. */
final class MembersApi {
    static void register(MerchantServer s, Db db) {
        String[] surnames = {"张", "王", "李", "赵", "刘", "陈", "杨", "黄", "周", "吴", "徐", "孙"};
        for (int i = 0; i < surnames.length; i++) db.insert("members", Db.row("merchantId", "1", "surname", surnames[i], "phone", "1360000" + (1000 + i)));
        db.insert("memberTemplates", Db.row("type", "1", "status", "1", "content", "诚邀您成为本店会员，尊享专属优惠"));
        db.insert("memberTemplates", Db.row("type", "1", "status", "1", "content", "加入会员，美食不停"));
        db.insert("memberTemplates", Db.row("type", "2", "status", "1", "content", "会员到店消费享9折\n生日当天赠送长寿面"));
        db.insert("memberTemplates", Db.row("type", "2", "status", "0", "content", "已停用的政策"));
        for (int i = 1; i <= 3; i++) db.insert("memberPictures", Db.row("status", "1", "url", "poster" + i + ".png"));
        db.insert("memberInvites", Db.row("merchantId", "1", "title", "欢迎加入会员", "content", "<p>全场9折</p> <p>免费停车</p> ",
                "phones", "", "type", "1", "pictureId", "1", "createTime", Db.now()));
        s.open("/invite/");
        s.post("/merchant/merMemberUser/page", r -> page(db.where("members", "merchantId", r.str("merchantId")), r));
        s.get("/merchant/merMemberTemplate/page", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : db.where("memberTemplates", "type", r.str("type"))) if (t.get("status").equals(r.str("status"))) out.add(t);
            return page(out, r);
        });
        s.get("/merchant/merMemberPicture/page", r -> page(db.where("memberPictures", "status", r.str("status")), r));
        s.post("/merchant/merMemberIntiveRecord", r -> {
            if (db.find("memberPictures", "id", r.str("pictureId")) == null) return fail("模板不存在");
            Map<String, Object> row = db.insert("memberInvites", Db.row("merchantId", r.str("merchant_id"), "title", r.str("title"),
                    "content", r.str("content"), "phones", r.str("phones"), "type", r.str("type"), "pictureId", r.str("pictureId"), "createTime", Db.now()));
            return ok(url(s, row));
        });
        s.get("/merchant/merMemberIntiveRecord/page", r -> {
            List<Map<String, Object>> mine = db.where("memberInvites", "merchantId", r.str("merchantId"));
            Collections.reverse(mine);
            return page(mine, r);
        });
        s.post("/merchant/merMemberIntive/info", r -> {
            List<Map<String, Object>> mine = db.where("memberInvites", "merchantId", r.merchantId());
            Map<String, Object> row = r.str("recordId") != null ? db.find("memberInvites", "id", r.str("recordId")) : mine.isEmpty() ? null : mine.get(mine.size() - 1);
            return row == null ? fail("邀请记录不存在") : ok(Db.row("intiveUrl", url(s, row)));
        });
        // The invitation page the web view opens (id, then the poster style the app appends).
        s.get("/invite/{id}/{style}", r -> ok(db.find("memberInvites", "id", r.str("id"))));
    }

    private static String url(MerchantServer s, Map<String, Object> invite) {
        return s.url() + "/invite/" + invite.get("id");
    }
}
