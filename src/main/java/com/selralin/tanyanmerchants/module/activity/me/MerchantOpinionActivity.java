/*
 * Sends one piece of merchant feedback. The button trims the text, refuses empty input, then posts
 * merchantId, userId and content as JSON with the stored Authorization header. The screen closes
 * only when the response's data flag is true; otherwise it stays open with the text kept.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
 * 意见反馈：输入内容后提交，成功后关闭。
 */
public class MerchantOpinionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Found in initView, which runs before any click can reach onClick.
     */
    private EditText mMerchantOpinionEdit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_opinion;
    }

    @Override
    protected void initData() {
        setTitle("意见反馈");
    }

    @Override
    protected void initView() {
        super.initView();
        mMerchantOpinionEdit = findViewById(R.id.merchant_opinion_edit);
        findViewById(R.id.merchant_opinion_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming comes first, so input made only of spaces counts as empty and is never sent.
        String content = mMerchantOpinionEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToastC("请输入您的意见或建议");
            return;
        }
        // Both callbacks dismiss this progress dialog, so it is closed on success, on a rejected
        // response and on a network error.
        showProgress("提交信息中...");
        Map<String, String> map = new HashMap<>();
        // merchantId defaults to an empty string when none is stored, while userId is read without
        // a default.
        map.put("merchantId", Hawk.get("merchantId", ""));
        map.put("userId", Hawk.get("userId"));
        map.put("content", content);
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-service.example/merchant/merOpinion")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network error keeps the typed text, so the user can tap again to
                        // resend.
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        dismisProgress();
                        // Success is read from the data flag, not a code; a null response or a
                        // false flag keeps the screen and the text for another try.
                        if (response != null && response.isData()) {
                            showToastC("提交成功，感谢您的反馈");
                            finish();
                        } else {
                            showToastC("提交失败，请稍后重试");
                        }
                    }
                });
    }
}
