/*
 * Runs the same password-change flow as the form above, but keeps the real phone number in a
 * second field, mMerchantChangePwd1s. When a phone is stored, onResume shows it masked in the
 * visible field, puts the full number in the second field and disables the visible field. When no
 * phone is stored, a text watcher copies what the user types into the second field. Both commit
 * and the VerifyCodeManager read the second field, so they always work with the unmasked number.
 * commit validates, posts the JSON request with the stored userId and token, and closes the screen
 * on a successful response.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.activity.login.VerifyCodeManager;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 修改密码
 */

public class MerchantChangePwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Visible phone field; it shows the masked number when one is stored, otherwise it is the
     * field the user types into.
     */
    private CleanEditText mMerchantChangePwd1;
    /**
     * Holds the full phone number; this is the field that commit and the verify-code manager read.
     */
    private CleanEditText mMerchantChangePwd1s;
    private CleanEditText mMerchantChangePwd2;
    private Button mBtnSendVerifiCode;
    /**
     * New password, the value sent to the server.
     */
    private CleanEditText mMerchantChangePwd3;
    /**
     * Confirmation password, used only for the match check.
     */
    private CleanEditText mMerchantChangePwd4;
    private Button mMerchantChangePwdBtn;

    private VerifyCodeManager verifyCodeManager;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_change_pwd;
    }

    @Override
    protected void initData() {
        setTitle("修改密码");

    }


    @Override
    public void initView() {
        super.initView();
        //绑定手机号
        mMerchantChangePwd1 = (CleanEditText) findViewById(R.id.merchant_change_pwd_1);
        mMerchantChangePwd1s = (CleanEditText) findViewById(R.id.merchant_change_pwd_1s);
        mMerchantChangePwd2 = (CleanEditText) findViewById(R.id.merchant_change_pwd_2);
        mBtnSendVerifiCode = (Button) findViewById(R.id.btn_send_verifi_code);
        mBtnSendVerifiCode.setOnClickListener(this);
        mMerchantChangePwd3 = (CleanEditText) findViewById(R.id.merchant_change_pwd_3);
        mMerchantChangePwd4 = (CleanEditText) findViewById(R.id.merchant_change_pwd_4);
        mMerchantChangePwdBtn = (Button) findViewById(R.id.merchant_change_pwd_btn);
        mMerchantChangePwdBtn.setOnClickListener(this);

        // When no phone is stored the number is typed into mMerchantChangePwd1; keep
        // mMerchantChangePwd1s in step so it always holds the full number.
        mMerchantChangePwd1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // On the first onResume the field is still enabled when the masked text is set, so
                // this copies the masked text across; the next line in onResume then overwrites it
                // with the full number. On later resumes the field is disabled, so nothing is
                // copied.
                if (mMerchantChangePwd1.isEnabled()) {
                    mMerchantChangePwd1s.setText(s.toString());
                }
            }
        });

        // Bound to the full-number field, not the visible one, so the code is requested for the
        // unmasked number.
        verifyCodeManager = new VerifyCodeManager(this, mMerchantChangePwd1s, mBtnSendVerifiCode);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the phone again on every resume, so a number stored while the screen was in the
        // background is shown when it returns.
        String phone = Hawk.get("phone");
        if (!TextUtils.isEmpty(phone)) {
            // E.g. "13812345678" becomes "138" + "****" + "5678" = "138****5678".
            String phone1 = phone.substring(0, 3);
            String phone2 = phone.substring(phone.length() - 4, phone.length());
            mMerchantChangePwd1.setText(phone1 + "****" + phone2);
            // This must come after the masked setText: while the field is still enabled, the
            // watcher has just copied the masked text here, and this line replaces it with the
            // real number.
            mMerchantChangePwd1s.setText(phone);
            // Disabling stops the user from editing the masked text and stops the watcher from
            // copying into the full-number field.
            mMerchantChangePwd1.setEnabled(false);
        } else {
            // With no stored phone, the field stays editable and the watcher mirrors each edit
            // into the full-number field.
            mMerchantChangePwd1.setEnabled(true);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_verifi_code:
                //发送验证码-#3
                verifyCodeManager.getVerifyCode(3);
                break;
            case R.id.merchant_change_pwd_btn:
                commit();
                break;

        }
    }


    /**
     * 重置密码
     */
    private void commit() {
        // The full number is read from the hidden field, so validation and the request never see
        // the masked "****" form.
        String phone = mMerchantChangePwd1s.getText().toString().trim();
        String code = mMerchantChangePwd2.getText().toString().trim();
        String badge = mMerchantChangePwd3.getText().toString().trim();
        String badge2 = mMerchantChangePwd4.getText().toString().trim();

        // Arguments go in as (phone, password, confirmation, code), matching checkInput's order,
        // with the code last as qianmin.
        boolean checkInput = checkInput(phone, badge, badge2, code);
        if (checkInput) {
            showProgress();
            // Both callbacks dismiss the progress shown just before this.
            Map<String, String> params = new HashMap<>();
            params.clear();
            String userId = Hawk.get("userId");
            String Authorization = Hawk.get("Authorization");//获取服务器请求token,需要登录，否则不能访问
            // A missing stored userId is sent as the text "null", because of the string
            // concatenation.
            params.put("userId", userId + "");
            params.put("phone", phone);
            params.put("password", badge);
            params.put("securityCode", code);
            OkHttpUtils
                    .postString()
                    .addHeader("Authorization", Authorization)//添加token
                    .url("https://api.merchant-app.example/merchant/merUser/change/pwd")//修改商户密码
                    .content(new Gson().toJson(params))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            dismisProgress();
                        }

                        @Override
                        public void onResponse(VerifyCodeBean response, int id) {
                            // Only a true isData closes the screen; a false result shows the retry
                            // message and leaves the form filled in.
                            if (response.isData()) {
                                showToastC("密码修改成功");
                                finish();
                            } else {
                                showToastC("网速缓慢,请您稍后再试");
                            }
                            dismisProgress();
                        }
                    });
            Log.i("qweqweasd", "params" + params.size());
        }
    }

//电话号码是否可以为空
    //电话号码格式是否正确
    //安全码是否为空
    //查看密码是否为空
    //确认密码是否为空
    //查看密码格式是否正确
    private boolean checkInput(String phone, String passw1, String passw2, String qianmin) {
        // The first failing check shows its toast and returns false, so at most one message
        // appears per tap.
        if (TextUtils.isEmpty(phone)) {
            showToastC(R.string.tip_phone_can_not_be_empty);
            return false;
        } else if (!RegexUtils.isMobileExact(phone)) {
            showToastC(R.string.tip_phone_regex_not_right);
            return false;
        } else if (TextUtils.isEmpty(qianmin)) {
            showToastC(R.string.tip_please_input_code);
            return false;
        } else if (TextUtils.isEmpty(passw1) || TextUtils.isEmpty(passw2)) {
            showToastC("请输入密码");
            return false;
        } else if (!passw1.equals(passw2)) {
            showToastC("两次输入密码不一致,请检查后重新输入");
            return false;
        } else if (passw1.length() < 6 || passw1.length() > 32 || TextUtils.isEmpty(passw1)) {
            Log.i("qweqweasd", "" + passw1.length());
            showToastC(R.string.tip_please_input_6_32_password);
            return false;
        }
        return true;
    }
}
