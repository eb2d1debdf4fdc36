/*
 * Requests an SMS code for the phone typed in the given field and keeps the given button locked
 * until another request may go out. getVerifyCode validates the phone, disables the button, and
 * posts phone and type as JSON. On success it hands over to startCountDown, which rewrites the
 * button label every second and re-enables the button after a minute. A network error or rejected
 * request re-enables the button at once; validation failures return before it is ever disabled.
 */
package com.selralin.tanyanmerchants.module.activity.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.google.gson.Gson;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Sends an SMS code to the phone in the given field and counts the send button down.
 * Types: 1 log in, 3 change password, 4 withdraw.
 */
public class VerifyCodeManager {
    private final Activity mActivity;
    private final EditText mPhoneEdit;
    private final Button mSendButton;

    /**
     * Holds the activity for strings and toasts; the field and button belong to the caller's
     * layout.
     */
    public VerifyCodeManager(Activity activity, EditText phoneEdit, Button sendButton) {
        mActivity = activity;
        mPhoneEdit = phoneEdit;
        mSendButton = sendButton;
    }

    public void getVerifyCode(int type) {
        String phone = mPhoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast(mActivity.getString(R.string.tip_phone_can_not_be_empty));
            return;
        } else if (!RegexUtils.isMobileExact(phone)) {
            toast(mActivity.getString(R.string.tip_phone_regex_not_right));
            return;
        }
        // Disabled before the request so repeated taps cannot send several codes while one is in
        // flight.
        mSendButton.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The type goes as a string, so 1 becomes "1".
        params.put("type", type + "");
        OkHttpUtils.postString()
                .url("https://api.merchant.example/auth/sms/code")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        toast("网络异常，请稍后重试");
                        mSendButton.setEnabled(true);
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (response.getCode() == 1) {
                            toast("验证码已发送");
                            startCountDown();
                        } else {
                            toast(response.getMsg());
                            mSendButton.setEnabled(true);
                        }
                    }
                });
    }

    private void startCountDown() {
        // Runs 60 seconds in 1-second ticks. The first tick arrives with about 59999 ms left, so
        // the label reads 59s后重发 and counts down from there.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mSendButton.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                mSendButton.setText("获取验证码");
                mSendButton.setEnabled(true);
            }
        }.start();
    }

    private void toast(String msg) {
        // Shows a short toast through the application context rather than the activity itself.
        Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
