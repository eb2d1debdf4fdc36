/*
 * Signs a merchant in with a phone number plus either a password or an SMS code, with a toggle
 * link to pick the mode. initBefore skips the screen when Hawk already marks a login. initView
 * wires the three buttons and hands the phone field and send button to VerifyCodeManager. onClick
 * routes to the mode switch, the code request or login(). login() validates, posts a JSON body to
 * the password or SMS endpoint, saves the returned session fields in Hawk, and opens either the
 * main screen or the shop-opening screen.
 */
package com.selralin.tanyanmerchants.module.activity.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.author.OpeeaStoreActivity;
import com.selralin.tanyanmerchants.module.bean.LoginBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 登录: phone + password, or phone + SMS code. Stores the session in Hawk and opens MainActivity;
 * an already logged-in account goes straight on.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private CleanEditText mLoginPhone;
    private CleanEditText mLoginPassword;
    private CleanEditText mLoginCode;
    private View mLoginCodeGroup;
    private TextView mLoginSwitch;
    /**
     * False at start, so the password form shows first; login() reads it to choose both the field
     * check and the endpoint.
     */
    private boolean mByCode;
    private VerifyCodeManager verifyCodeManager;

    @Override
    protected void initBefore() {
        // Set to true only at the end of a successful login below; while it is true this screen
        // finishes straight away.
        if (Hawk.get("already_logged_in", false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        super.initView();
        mLoginPhone = (CleanEditText) findViewById(R.id.login_phone);
        mLoginPassword = (CleanEditText) findViewById(R.id.login_password);
        mLoginCode = (CleanEditText) findViewById(R.id.login_code);
        mLoginCodeGroup = findViewById(R.id.login_code_group);
        mLoginSwitch = (TextView) findViewById(R.id.login_switch);
        Button sendCode = (Button) findViewById(R.id.login_send_code);
        sendCode.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        mLoginSwitch.setOnClickListener(this);
        // The manager reads the phone from this same field, so the code request and the login use
        // the same entered number.
        verifyCodeManager = new VerifyCodeManager(this, mLoginPhone, sendCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_switch:
                // Each tap swaps which of the code group and the password field is visible, and
                // the link text names the other mode.
                mByCode = !mByCode;
                mLoginCodeGroup.setVisibility(mByCode ? View.VISIBLE : View.GONE);
                mLoginPassword.setVisibility(mByCode ? View.GONE : View.VISIBLE);
                mLoginSwitch.setText(mByCode ? "密码登录" : "验证码登录");
                break;
            case R.id.login_send_code:
                // The manager checks the phone itself and keeps the button disabled during the
                // request and the countdown.
                verifyCodeManager.getVerifyCode(1);
                break;
            case R.id.login_btn:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String phone = mLoginPhone.getText().toString().trim();
        String password = mLoginPassword.getText().toString().trim();
        String code = mLoginCode.getText().toString().trim();
        // Checks run in order and stop at the first failure: empty phone, bad phone format, then
        // the current mode's own field.
        if (TextUtils.isEmpty(phone)) {
            showToastC(R.string.tip_phone_can_not_be_empty);
            return;
        } else if (!RegexUtils.isMobileExact(phone)) {
            showToastC(R.string.tip_phone_regex_not_right);
            return;
        } else if (mByCode && TextUtils.isEmpty(code)) {
            showToastC(R.string.tip_please_input_code);
            return;
        } else if (!mByCode && (password.length() < 6 || password.length() > 32)) {
            showToastC(R.string.tip_please_input_6_32_password);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // Only the current mode's field is sent, so text left in the hidden field is ignored.
        if (mByCode) params.put("code", code);
        else params.put("password", password);
        showProgress("登录中...");
        OkHttpUtils.postString()
                .url(mByCode ? "https://api.merchant.example/auth/login/sms" : "https://api.merchant.example/auth/login/password")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<LoginBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismisProgress();
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(LoginBean response, int id) {
                        dismisProgress();
                        // Any code other than 1 shows the server's message and stays on this
                        // screen.
                        if (response.getCode() != 1) {
                            showToastC(response.getMsg());
                            return;
                        }
                        LoginBean.DataBean data = response.getData();
                        // Authorization holds the access token that the merchant-info and upload
                        // screens send as their Authorization header.
                        Hawk.put("Authorization", data.getAccess_token());
                        Hawk.put("refresh_token", data.getRefresh_token());
                        Hawk.put("userId", data.getUserId());
                        Hawk.put("userType", data.getUserType());
                        Hawk.put("phone", data.getPhone());
                        Hawk.put("user_logo", data.getUserLogo());
                        // merchantId is written only when present; an absent one leaves whatever
                        // Hawk already holds under that key.
                        if (data.getMerchantId() != null) Hawk.put("merchantId", data.getMerchantId());
                        Hawk.put("merchant_name", data.getMerchantName());
                        // Marks the session so the next visit to this screen goes straight on
                        // through initBefore.
                        Hawk.put("already_logged_in", true);
                        // An account without a shop is led into opening one.
                        startActivity(new Intent(LoginActivity.this, data.getMerchantId() == null ? OpeeaStoreActivity.class : MainActivity.class));
                        finish();
                    }
                });
    }
}
