/*
 * Lets a merchant redeem a voucher code, either by typing it or by opening the QR scanner. A typed
 * code goes through a confirmation dialog and then to checkCode. checkCode posts the merchant id
 * and the code, both read from Hawk storage, along with the stored Authorization token. A response
 * code of 1 opens CheckSuccessActivity. The activity registers with EventBus in initView and
 * unregisters in onDestroy, so CheckSuccessActivity's "complete" event closes it while it is
 * alive.
 */
package com.selralin.tanyanmerchants.module.activity.order.cashorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.Validate;
import com.orhanobut.hawk.Hawk;
import com.qw.soul.permission.SoulPermission;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.qr.QrscanActivity;
import com.selralin.tanyanmerchants.module.bean.EventMessage;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckCashActivity extends BaseActivity implements View.OnClickListener {
    private EditText mActivityCheckEdt;
    private TextView mActivityCheckCheck;
    private TextView mSubmit;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_check_cash;
    }

    @Override
    protected void initData() {
        setTitle("核销");
    }

    @Override
    protected void initView() {
        super.initView();

        mActivityCheckEdt = (EditText) findViewById(R.id.activity_check_edt);
        mActivityCheckCheck = (TextView) findViewById(R.id.activity_check_check);
        mActivityCheckCheck.setOnClickListener(this);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // Registration here pairs with the unregister in onDestroy, so Event can only be delivered
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_check_check:
                String couponCode = mActivityCheckEdt.getText().toString();
                // An entry that Validate.isNull rejects gets a toast and stops before any dialog
                // or request is made.
                if (Validate.isNull(couponCode)) {
                    showToastC("请输入券码");
                    return;
                }
                // The network call waits for the dialog's positive button, so cancelling the
                // dialog sends nothing.
                showDialog("确定要核销此券码？", couponCode);
                break;
            case R.id.submit:
                // mRxPermissions emits one Boolean for the camera request. True opens the scanner;
                // false explains the missing permission and offers a button to the system
                // permission settings.
                mRxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ActivityUtils.startActivity(QrscanActivity.class);
                        } else {
                            new CommonDialog.Builder((Activity) mContext)
                                    .setTitle("提示").setMessage("缺少相机权限，请前往设置－>权限管理，打开相机权限。")
                                    .setCanceledOnTouchOutside(false)
                                    .setPositiveButton("去设置", new View.OnClickListener() {
                                        @SuppressLint("MissingPermission")
                                        @Override
                                        public void onClick(View v) {
                                            SoulPermission.getInstance().goPermissionSettings();
                                        }
                                    }).setNegativeButton("取消", null).show(false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * name becomes the dialog message and code is captured for checkCode. Passing type 1 makes
     * that call show and dismiss a progress indicator.
     */
    private void showDialog(String name, final String code) {
        new CommonDialog.Builder(this).setTitle("提示").setMessage(name).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        checkCode(1, code);
                    }
                }).setNegativeButton("取消", null).show(true);
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread; any flag other than
     * "complete" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(EventMessage fragmentMessage) {
        if (fragmentMessage.getFragmentFlag().equals("complete")) {
            finish();
        }
    }

    /**
     * type 1 is the only value passed here and is what brings up the progress dialog; with another
     * type the request would run without it. When there is no connection, the user gets a toast
     * and no request is sent.
     */
    private void checkCode(final int type, String couponCode) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("核销中...");
        }
        // Token and merchant id are read from Hawk at call time, so each request uses whatever
        // values are stored at that moment.
        String aToken = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        params.put("merchantId", merchantId);
        params.put("couponCode", couponCode);
        // The body is the params map serialized by Gson into a JSON object with merchantId and
        // couponCode keys, sent with a JSON media type.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", aToken)
                .url("https://api.merchant-app.example/market/mktVoucher/manuallyRemove")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Progress is dismissed in both callbacks only when it was shown, matching
                        // the type check before the request.
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 moves on to the success screen. This activity does not
                        // finish here; it waits for the "complete" event from that screen.
                        if (response.getCode() == 1) {
                            ActivityUtils.startActivity(CheckSuccessActivity.class);
                        }
                    }
                });
    }
}
