/*
 * Confirms a pending login authorization. The confirm button reads the login key kept in Hawk and,
 * when it is present, posts it to merchant/login/confirm together with the stored user id, the
 * phone and grant set to true. The second button just closes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.qr;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 二维码内容授权
 */
public class QRscanCommitActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Confirm button; the second button below cancels.
     */
    private Button mQrscanCommitBtn;
    private Button mQrscanCommitBtn2;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qrsacan_comit;
    }

    @Override
    protected void initData() {
        //标题
        setTitle("授权");
    }

    /**
     * 控件的初始化
     */
    @Override
    public void initView() {
        super.initView();
        mQrscanCommitBtn = findViewById(R.id.qrscan_commit_btn);
        mQrscanCommitBtn2 = findViewById(R.id.qrscan_commit_btn2);
        mQrscanCommitBtn.setOnClickListener(this);
        mQrscanCommitBtn2.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qrscan_commit_btn:
                //授权事件请求
                String getloginkey = Hawk.get("loginkey");
                // If the key is missing or empty, the click does nothing: no request, no progress
                // and no toast.
                if (!TextUtils.isEmpty(getloginkey)) {
                    commit(getloginkey);
                }
                break;
            case R.id.qrscan_commit_btn2:
                finish();
                break;
        }
    }

    /***
     * 提交确认授权
     */
    private void commit(String loginkey) {
        showProgress("授权中...");
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String Authorization = Hawk.get("Authorization");
        String phone = Hawk.get("phone");
        String userId = Hawk.get("userId");
        //参数提交
        map.put("userId", userId + "");
        map.put("mobile", phone + "");
        map.put("loginKey", loginkey);
        // Sent as a JSON boolean true, asking the server to grant this login.
        map.put("grant", true);
        String content = new Gson().toJson(map);
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/login/confirm")
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error closes the progress dialog but keeps the screen open for
                        // another attempt.
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // Only the data flag decides the outcome; the response code is not read. A
                        // false flag keeps the screen open so the merchant can retry.
                        if (response.isData()) {
                            showToastC("授权成功");
                            finish();
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        // Closes the progress dialog in both outcomes, after the toast and the
                        // possible finish.
                        dismisProgress();
                    }
                });
    }

}
