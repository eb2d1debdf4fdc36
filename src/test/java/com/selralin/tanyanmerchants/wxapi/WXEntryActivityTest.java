package com.selralin.tanyanmerchants.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

/**
 * The WeChat app would start this screen with its signed answer, which can't be made here; the
 * screen's own start hands the SDK a plain intent (refused), so the answer goes straight to onResp.
 */
public class WXEntryActivityTest extends AppTest {
    private WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity a = launch(WXEntryActivity.class);
        assertTrue(a.isFinishing());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        a.onResp(resp);
        return a;
    }

    @Test
    public void authorisationCodeGivesTheOpenidAndNickname() {
        answer(BaseResp.ErrCode.ERR_OK, "021aBcDe3");
        await(() -> "微信用户".equals(Hawk.get("nickname")));
        assertEquals("oWx7f3a9c2e1b8d4merchant", Hawk.get("openid"));
        assertEquals(1, server.db.table("wxTokens").size());
    }

    @Test
    public void deniedOrInvalidAuthorisationStoresNothing() {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        awaitToast("发送被拒绝");
        answer(BaseResp.ErrCode.ERR_OK, "");
        awaitToast("获取openid失败");
        assertEquals(null, Hawk.get("openid"));
    }
}
