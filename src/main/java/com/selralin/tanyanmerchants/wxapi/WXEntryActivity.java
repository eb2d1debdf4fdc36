/*
 * Receives WeChat OpenSDK callbacks for a WeChat login: the activity passes its intent to the SDK,
 * which calls back onResp with the result. On success, the authorization code is exchanged over
 * HTTP for an access token and openid, and then a second request fetches the user profile. The
 * openid and nickname are saved in Hawk storage. Each failure path toasts and calls finish(), as
 * does the final profile response.
 */
package com.selralin.tanyanmerchants.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selralin.tanyanmerchants.module.bean.WXInfoBean;
import com.selralin.tanyanmerchants.module.bean.WXLoginBean;

import okhttp3.Call;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onActivityResult and onNewIntent use it and rely on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //要在WXEntryActivity的onCreate()方法中注册api
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        try {
            // A false result means the intent carried nothing the SDK could handle, so the
            // activity closes at once.
            boolean result = api.handleIntent(getIntent(), this);
            if (!result) {
                Log.i("baseReq:", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this activity are routed to the SDK handler too.
        api.handleIntent(data, this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest intent before it is dispatched; the
        // activity then finishes right after handing it on.
        this.setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }


    /**
     * Requests coming from WeChat are ignored; only responses drive this activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response is serialized to JSON and read back as WXLoginBean, so the login code is
        // taken from its fields by matching names.
        WXLoginBean oauth = JSON.parseObject(JSON.toJSONString(baseResp), WXLoginBean.class);
        // Only ERR_OK leaves the activity open while the token request runs; denied, cancelled and
        // all other codes toast and finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showMsg(1, "发送被拒绝");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:   //发送取消
                showMsg(2, "发送取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                requstaccess_token(oauth.getCode());
                break;
            default:
                showMsg(0, "发送返回");
                finish();
                break;
        }
    }


    /**
     * 显示提示消息
     */
    private void showMsg(int type, String msg) {
        // Appending "" makes a null message show as the text "null" instead of failing.
        Toast.makeText(this, msg + "", Toast.LENGTH_SHORT).show();
    }


    /**
     * 用授权code获取access_token
     */
    private void requstaccess_token(String code) {
        // Exchanges the code with WeChat's OAuth endpoint using grant_type authorization_code, and
        // the reply is deserialized into WXLoginBean.
        OkHttpUtils.get().addParams("appid", "YOUR_WECHAT_APP_ID").addParams("secret", "YOUR_WECHAT_APP_SECRET")
                .addParams("code", code).addParams("grant_type", "authorization_code")
                .url("https://api.weixin.qq.com/sns/oauth2/access_token").build()
                .execute(new GenericsCallback<WXLoginBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showMsg(0, "网络异常，请稍后重试");
                        finish();
                    }

                    @Override
                    public void onResponse(WXLoginBean oauth, int i) {
                        // A null access_token counts as failure even though the request completed;
                        // on success the openid is stored before the profile request.
                        if (oauth.getAccess_token() != null) {
                            // Appending "" stores the text "null" rather than null when the openid
                            // is absent.
                            Hawk.put("openid", oauth.getOpenid() + "");
                            requstUserInfo(oauth.getOpenid(), oauth.getAccess_token());
                        } else {
                            showMsg(0, "获取openid失败");
                            finish();
                        }
                    }
                });
    }


    /**
     * 根据openid获取用户信息
     */
    private void requstUserInfo(String openid, String access_token) {
        // Second step of the chain, reached only once a token exists; both its outcomes finish the
        // activity.
        OkHttpUtils.get().addParams("access_token", access_token)
                .addParams("openid", openid)
                .url("https://api.weixin.qq.com/sns/userinfo").build()
                .execute(new GenericsCallback<WXInfoBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showMsg(0, "网络异常，请稍后重试");
                        finish();
                    }

                    @Override
                    public void onResponse(WXInfoBean info, int i) {
                        // The presence of an openid is the success test; a missing nickname is
                        // still stored, as the text "null".
                        if (info.getOpenid() != null) {
                            Hawk.put("nickname", info.getNickname() + "");
                            finish();
                        } else {
                            showMsg(0, "获取微信昵称失败");
                            finish();
                        }
                    }
                });

    }

}
