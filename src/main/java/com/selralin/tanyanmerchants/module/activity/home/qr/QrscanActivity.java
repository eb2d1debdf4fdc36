/*
 * Scans QR codes through a ZXingView, parses each decoded string as JSON into a QRscanBean, and
 * routes on the stored userType together with the code's type field. Write-off codes put their
 * encrypted data into Hawk and open HeXiaoActivity. Voucher codes pass their data as an extra to
 * ScanCodeListActivity. Login codes are posted to the server by commit(). The rejection paths call
 * startSpotDelay(2000) so recognition resumes two seconds later. The camera is started in onStart,
 * stopped in onStop and released in onDestroy.
 */
package com.selralin.tanyanmerchants.module.activity.home.qr;

import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.button.ToggleImageButton;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.ScanCodeListActivity;
import com.selralin.tanyanmerchants.module.bean.QRscanBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 扫码以核销
 */
public class QrscanActivity extends BaseActivity implements QRCodeView.Delegate {
    /**
     * Decoder and camera preview; its delegate is this activity, so decode results and brightness
     * changes arrive in onScanQRCodeSuccess and onCameraAmbientBrightnessChanged.
     */
    private ZXingView mZXingView;
    private ToggleImageButton toggleImageButton;
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    private Button mManual;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_qrscan;
    }

    @Override
    protected void initData() {
        setTitle("二维码");
    }

    @Override
    protected void initView() {
        super.initView();

        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        toggleImageButton = (ToggleImageButton) findViewById(R.id.activity_qrscan_light);
        mManual = (Button) findViewById(R.id.activity_qrscan_manual);
        mManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(InputCancelAfterActivity.class);
            }
        });
        // The toggle's checked state drives the torch directly: checked opens the flashlight,
        // unchecked closes it, each with a short toast.
        toggleImageButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showToastC("打开");
                    mZXingView.openFlashlight();
                } else {
                    showToastC("关闭");
                    mZXingView.closeFlashlight();
                }
            }
        });
        mZXingView.setDelegate(this);

        // Hawk.get returns null for a missing key, so the isEmpty check keeps a missing userType
        // from throwing and leaves the manual button visible.
        String userType = Hawk.get("userType");
        if (!TextUtils.isEmpty(userType) && userType.equals("2")) {//boss身份隐藏手动输入
            mManual.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Vibration comes before parsing, so the user gets feedback even for a code that is then
        // rejected.
        vibrate();
        QRscanBean qRscanBean = null;
        // Any exception from Gson, such as text that is not JSON, is caught here and treated as a
        // bad code.
        try {
            Gson gson = new Gson();
            qRscanBean = gson.fromJson(result, QRscanBean.class);
        } catch (Exception e) {
            showToastC("二维码错误，请更换后重试");
            mZXingView.startSpotDelay(2000);
            return;
        }
        //扫描错误页面不跳转
        if (qRscanBean == null) {
            // Gson returns null rather than throwing for empty or whitespace-only input, which
            // lands here.
            showToastC("二维码错误，请更换后重试");
            mZXingView.startSpotDelay(2000);
            return;
        }
        //扫描成功页面分情况
        String userType = Hawk.get("userType");
        // Routing depends on the stored userType. "2" branches on the code's type: "consume",
        // "voucher", or anything else, which is treated as a login. Any other non-empty userType
        // goes straight to write-off. An empty userType shows a toast and restarts recognition.
        if (!TextUtils.isEmpty(userType)){
            if (userType.equals("2")) {//boss身份
                // A null or empty type never matches "consume" or "voucher", so it falls through
                // to the login branch below.
                if (!TextUtils.isEmpty(qRscanBean.getType()) && qRscanBean.getType().equals("consume")) {
                    //consume标识扫码核销页面
                    if (TextUtils.isEmpty(qRscanBean.getEncryptedData())){
                        showToastC("二维码错误，请更换后重试");
                        mZXingView.startSpotDelay(2000);
                        return;
                    }else {
                        // The encrypted data is handed over through Hawk under "getEncryptedData",
                        // not as an intent extra; the "" + prefix stores it as a String.
                        Hawk.put("getEncryptedData", "" + qRscanBean.getEncryptedData());
                        startActivity(new Intent(this, HeXiaoActivity.class)
                                .putExtra("intent_jump_flag", "auto"));
                    }

                }else if (!TextUtils.isEmpty(qRscanBean.getType()) && qRscanBean.getType().equals("voucher")) {
                    //voucher标识扫码核销代金券页面
                    if (TextUtils.isEmpty(qRscanBean.getEncryptedData())){
                        showToastC("二维码错误，请更换后重试");
                        mZXingView.startSpotDelay(2000);
                        return;
                    }else {
                        // Voucher data goes to the list screen directly as the "cashcode" extra,
                        // without touching Hawk.
                        startActivity(new Intent(this, ScanCodeListActivity.class)
                                .putExtra("cashcode",qRscanBean.getEncryptedData() ));
                    }
                }
                else {//授权登录界面
                    // A code without a loginKey is reported as expired, and scanning restarts
                    // after 2000 ms.
                    if (!TextUtils.isEmpty(qRscanBean.getLoginKey())) {
                        Hawk.put("loginkey", qRscanBean.getLoginKey());
                        commit(qRscanBean.getLoginKey());
                    } else {
                        showToastC("二维码过期，2秒后请重新扫描");
                        mZXingView.startSpotDelay(2000);//2秒后重新开始识别
                    }
                }
            } else {//条码核销
                // For these users the code's type is ignored, so any code carrying encryptedData,
                // including a voucher code, is sent to write-off.
                if (TextUtils.isEmpty(qRscanBean.getEncryptedData())){
                    showToastC("二维码错误，请更换后重试");
                    mZXingView.startSpotDelay(2000);
                    return;
                }else {
                    Hawk.put("getEncryptedData", "" + qRscanBean.getEncryptedData());
                    startActivity(new Intent(this, HeXiaoActivity.class)
                            .putExtra("intent_jump_flag", "auto"));
                }
            }
        }else {
            showToastC("二维码错误，请更换后重试");
            mZXingView.startSpotDelay(2000);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // Adds the dark-scene hint at most once and removes it by cutting the tip at the hint's
        // first index. For example, "扫码" becomes "扫码\n环境过暗，请打开闪光灯" when dark and goes back to "扫码"
        // when bright. The contains check stops repeated dark callbacks from stacking copies.
        String tipText = mZXingView.getScanBoxView().getTipText();
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // Starts decoding and draws the scan frame; because this runs on every onStart, returning
        // from a result screen resumes scanning.
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {//振动
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms; this needs the VIBRATE permission.
        vibrator.vibrate(200);
    }

    /**
     * Posts {loginKey, merchantId} as JSON with the stored Authorization header. If the response's
     * data flag is true, it opens QRscanCommitActivity; otherwise it shows the server's msg and
     * resumes recognition after 2000 ms. Both callbacks dismiss the progress dialog.
     */
    private void commit(String logikey) {
        showProgress("授权中...");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.clear();
        String auth = Hawk.get("Authorization");
        String userid = Hawk.get("userId");
        String id = Hawk.get("merchantId");
        stringMap.put("loginKey", logikey);
        stringMap.put("merchantId", id);
        OkHttpUtils.postString()
                .addHeader("Authorization", auth)
                .url("https://api.shop-service.example/merchant/login/complete")
                .content(new Gson().toJson(stringMap))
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
                        if (response.isData()) {
                            showToastC("扫码成功");
                            ActivityUtils.startActivity(QRscanCommitActivity.class);
                        } else {
                            showToastC(response.getMsg());
                            mZXingView.startSpotDelay(2000);
                        }
                        dismisProgress();
                    }
                });
    }

}
