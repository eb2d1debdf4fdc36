/*
 * Shows one coupon's details in editable fields and sends the edited values back. initData loads
 * the record whose code Hawk holds under couCode, and the reply fills the text fields, the four
 * time strings and both switches. Tapping the Button runs checkInput, which validates the typed
 * text and passes it to commit; commit posts the update and closes the screen on success. The
 * switches are shared state: their listeners relabel the captions, the load sets them from the
 * server's flags, and commit reads them. mCouCode and the mTime fields are set only by a
 * successful load, so a submit before that sends empty strings.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.ActivityManagerTab_3_EditBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 活动管理 优惠券  3 - H  （编辑）
 */

public class ActivityManagerTab_3_details extends BaseActivity {
    private TimePickerDialog mDialogYearMonthDay;
    private Button mActivityManagerTab3Btn;
    private EditText mActivityManagerTab3Edit1;
    private EditText mActivityManagerTab3Edit2;
    private EditText mActivityManagerTab3Edit3;
    private EditText mActivityManagerTab3Edit3x;
    private EditText mActivityManagerTab3Edit4;
    private CleanEditText mActivityManagerTab3Edit5;
    private EditText mActivityManagerTab3Edit6;
    private EditText mActivityManagerTab3Edit7;
    private TextView mActivityManagerTab3Txt1;
    private TextView mActivityManagerTab3Txt2;
    private TextView mActivityManagerTab3Txt11;
    private TextView mActivityManagerTab3Txt22;
    /**
     * Coupon start and end times as text, copied from the load response and sent back by commit;
     * no code here changes them after the load.
     */
    private String mTime1 = "";
    private String mTime2 = "";
    /**
     * Usage window start and end, handled the same way as mTime1 and mTime2.
     */
    private String mTime11 = "";
    private String mTime22 = "";
    private TextView mSwichTxt1;
    private TextView mSwichTxt2;
    private SwitchButton mActivityManagerTab3Swich;
    private SwitchButton mActivityManagerTab3Swich2;
    /**
     * Code of the coupon being edited, taken from the load response rather than from Hawk; commit
     * sends it to identify the record to update.
     */
    private String mCouCode="";
    @Override
    protected void initData() {
        setTitle("优惠券详情");
        // Type 1 shows a progress dialog for the load and dismisses it in both the error and the
        // response callback.
        requstDate(1);

    }

    @Override
    protected void initView() {
        super.initView();
        mSwichTxt1 = (TextView) findViewById(R.id.activity_manager_tab_3_swichtxt1);
        mSwichTxt2 = (TextView) findViewById(R.id.activity_manager_tab_3_swichtxt2);
        mActivityManagerTab3Edit1 = (EditText) findViewById(R.id.activity_manager_tab_3_edit1);
        mActivityManagerTab3Edit2 = (EditText) findViewById(R.id.activity_manager_tab_3_edit2);
        mActivityManagerTab3Edit3 = (EditText) findViewById(R.id.activity_manager_tab_3_edit3);
        mActivityManagerTab3Edit3x = (EditText) findViewById(R.id.activity_manager_tab_3_edit3x);
        mActivityManagerTab3Edit4 = (EditText) findViewById(R.id.activity_manager_tab_3_edit4);
        mActivityManagerTab3Txt1 = (TextView) findViewById(R.id.activity_manager_tab_3_txt1);
        mActivityManagerTab3Txt2 = (TextView) findViewById(R.id.activity_manager_tab_3_txt2);
        mActivityManagerTab3Edit5 = (CleanEditText) findViewById(R.id.activity_manager_tab_3_edit5);
        mActivityManagerTab3Edit6 = (EditText) findViewById(R.id.activity_manager_tab_3_edit6);
        mActivityManagerTab3Edit7 = (EditText) findViewById(R.id.activity_manager_tab_3_edit7);

        mActivityManagerTab3Btn = (Button) findViewById(R.id.activity_manager_tab_3_btn);
        // Submitting goes through checkInput, which reaches commit only when every required field
        // passes.
        mActivityManagerTab3Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInput();
            }
        });
        mActivityManagerTab3Txt11 = (TextView) findViewById(R.id.activity_manager_tab_3_txt11);
        mActivityManagerTab3Txt22 = (TextView) findViewById(R.id.activity_manager_tab_3_txt22);

        mActivityManagerTab3Swich = (SwitchButton) findViewById(R.id.activity_manager_tab_3_swich);
        mActivityManagerTab3Swich2 = (SwitchButton) findViewById(R.id.activity_manager_tab_3_swich2);

        // Only the caption changes on toggle; nothing is sent until submit, when commit reads
        // isChecked on each switch.
        mActivityManagerTab3Swich.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mSwichTxt1.setText("活动状态（开启）");
                } else {
                    mSwichTxt1.setText("活动状态（关闭）");
                }

            }
        });
        mActivityManagerTab3Swich2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mSwichTxt2.setText("预警状态（开启）");
                } else {
                    mSwichTxt2.setText("预警状态（关闭）");
                }

            }
        });
    }




    //请求详情入口
    private void requstDate(final int type) {
        // Without a connection the method returns before building the request, so the fields stay
        // empty and no progress dialog is shown.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("提交中...");
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        final String merchantId = Hawk.get("merchantId");
        final String userId = Hawk.get("userId");
        final String Authorization = Hawk.get("Authorization");

        // The coupon code comes from Hawk storage under the key couCode, so it must be stored
        // before this screen opens; it is the only field in the info request body.
        String couCode= Hawk.get("couCode");
        params.put("couCode", couCode);
        // Posts the params as a JSON body with the stored Authorization header; the callback
        // parses the reply into ActivityManagerTab_3_EditBean.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop.example/market/mktCouponType/info")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ActivityManagerTab_3_EditBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ActivityManagerTab_3_EditBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 with a non-null data object fills the form; any other reply
                        // shows the server's message instead.
                        if (response.getCode() == 1 && response.getData() != null) {
                            // Each value is joined to an empty string to make text, so a null
                            // object value shows up as the text null in the field.
                            mActivityManagerTab3Edit7.setText(response.getData().getCouName() + "");
                            mActivityManagerTab3Edit1.setText(response.getData().getFaceValue() + "");
                            mActivityManagerTab3Edit2.setText(response.getData().getLimitAmt() + "");
                            mActivityManagerTab3Edit3.setText(response.getData().getCouCnt() + "");
                            mActivityManagerTab3Edit3x.setText(response.getData().getUseCnt() + "");
                            mActivityManagerTab3Edit4.setText(response.getData().getLimitObtain() + "");
                            mActivityManagerTab3Edit5.setText(response.getData().getDeclare() + "");
                            mActivityManagerTab3Edit6.setText(response.getData().getWarnNum() + "");

                            mCouCode=response.getData().getCouCode()+"";

                            // The times are shown in the TextViews and also kept in the mTime
                            // fields, because commit takes its times from those fields and not
                            // from the views.
                            mActivityManagerTab3Txt1.setText(response.getData().getCouStartTime() + "");
                            mActivityManagerTab3Txt2.setText(response.getData().getCouEndTime() + "");
                            mTime1 = response.getData().getCouStartTime() + "";
                            mTime2 = response.getData().getCouEndTime() + "";
                            mActivityManagerTab3Txt11.setText(response.getData().getUseStartTime() + "");
                            mActivityManagerTab3Txt22.setText(response.getData().getUseEndTime() + "");
                            mTime11 = response.getData().getUseStartTime() + "";
                            mTime22 = response.getData().getUseEndTime() + "";


                            //活动状态
                            String mStatus = response.getData().getStatus();
                            // Status 1 turns the switch on, and 0 or an empty value turns it off;
                            // any other value leaves the switch and its caption as they were.
                            if (!TextUtils.isEmpty(mStatus)) {
                                if (mStatus.equals("0")) {
                                    mActivityManagerTab3Swich.setChecked(false);
                                    mSwichTxt1.setText("活动状态（关闭）");
                                } else if (mStatus.equals("1")) {
                                    mActivityManagerTab3Swich.setChecked(true);
                                    mSwichTxt1.setText("活动状态（开启）");
                                }
                            } else {
                                mActivityManagerTab3Swich.setChecked(false);
                                mSwichTxt1.setText("活动状态（关闭）");
                            }

                            //预警状态
                            String mIsNeedWarn = response.getData().getIsNeedWarn();
                            // isNeedWarn follows the same rule: 1 is on, 0 or empty is off, and
                            // anything else leaves the switch unchanged.
                            if (!TextUtils.isEmpty(mIsNeedWarn)) {
                                if (mIsNeedWarn.equals("0")) {
                                    mActivityManagerTab3Swich2.setChecked(false);
                                    mSwichTxt2.setText("预警状态（关闭）");
                                } else if (mIsNeedWarn.equals("1")) {
                                    mActivityManagerTab3Swich2.setChecked(true);
                                    mSwichTxt2.setText("预警状态（开启）");
                                }
                            } else {
                                mActivityManagerTab3Swich2.setChecked(false);
                                mSwichTxt2.setText("预警状态（关闭）");
                            }
                        } else {
                            showToastC(response.getMsg());

                        }
                    }
                });


    }

    //校验 输入
    private void checkInput() {
        // Edit3x, filled from getUseCnt, is not read here, so its value is not part of the update.
        String mFaceValue = mActivityManagerTab3Edit1.getText().toString();
        String mLimitAmt = mActivityManagerTab3Edit2.getText().toString();
        String mCouCnt = mActivityManagerTab3Edit3.getText().toString();
        String mLimitObtain = mActivityManagerTab3Edit4.getText().toString();
        String mDeclare = mActivityManagerTab3Edit5.getText().toString();
        String mWarnNum = mActivityManagerTab3Edit6.getText().toString();
        String mCouName = mActivityManagerTab3Edit7.getText().toString();

        // Checks run in a fixed order and stop at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(mCouName)) {
            showToastC("请输入优惠券名称");
            return;
        }
        if (TextUtils.isEmpty(mFaceValue)) {
            showToastC("请输入优惠券金额");
            return;
        }
        if (TextUtils.isEmpty(mLimitAmt)) {
            showToastC("请输入使用条件");
            return;
        }
        // Face value and limit amount were already checked for emptiness above. Both are parsed
        // as decimal numbers, so text such as "9.5" is accepted. A face value above the limit
        // amount is rejected, while equal values pass.
        if (Double.parseDouble(mFaceValue) > Double.parseDouble(mLimitAmt)) {
            showToastC("使用条件必须大于优惠券面额不合理");
            return;
        }
        if (TextUtils.isEmpty(mCouCnt)) {
            showToastC("请输入发放总张数");
            return;
        }
        if (TextUtils.isEmpty(mLimitObtain)) {
            showToastC("请输入限领张数");
            return;
        }
        if (TextUtils.isEmpty(mDeclare)) {
            showToastC("请输入使用须知");
            return;
        }
        // The warning count is required only while the warning switch is on; when the switch is
        // off, an empty value passes and commit leaves it out.
        if (mActivityManagerTab3Swich2.isChecked()) {
            if (TextUtils.isEmpty(mWarnNum)) {
                showToastC("请输入预警数量");
                return;
            }
        }

        //提交
        commit(1, mFaceValue, mCouName, mTime1, mTime2, mTime11, mTime22, mWarnNum, mCouCnt, mDeclare, mLimitAmt, mLimitObtain);
    }

    //提交
    private void commit(int type, String mFaceValue, String mCouName, String mCouStartTime, String mCouEndTime, String mUseStartTime, String mUseEndTime, String mWarnNum, String mCouCnt, String mDeclare, String mLimitAmt, String mLimitObtain) {

        // This check comes before the progress dialog is shown, so no dialog is left open when the
        // device is offline.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("提交中...");
        }
        Log.i("mCouCode",""+mCouCode);
        Map<String, String> params = new HashMap<>();
        params.clear();
        final String merchantId = Hawk.get("merchantId");
        final String userId = Hawk.get("userId");
        final String Authorization = Hawk.get("Authorization");
        // merchantId and Authorization are read from Hawk again on each submit rather than kept in
        // fields.
        params.put("merchantId", merchantId);

        // mCouCode holds the code from the last successful load; it stays an empty string if no
        // load has succeeded.
        params.put("couCode", mCouCode);
        params.put("couName", mCouName);
        // couType, ownerType, isstock and tradeCouponsLimit are fixed values here and are not
        // taken from the form.
        params.put("couType", "0");
        params.put("faceValue", mFaceValue);
        params.put("ownerType", "2");
        params.put("couStartTime", mCouStartTime);
        params.put("couEndTime", mCouEndTime);
        params.put("useStartTime", mUseStartTime);
        params.put("useEndTime", mUseEndTime);
        params.put("isstock", "1");
        params.put("tradeCouponsLimit", "0");
        // warnNum is added only together with isNeedWarn 1, so with the switch off no warning
        // count is sent, even if the field holds text.
        if (mActivityManagerTab3Swich2.isChecked()) {
            params.put("isNeedWarn", "1");
            params.put("warnNum", mWarnNum);
        } else {
            params.put("isNeedWarn", "0");
        }

        // Status mirrors the activity switch: on sends 1 and off sends 0, the same values the load
        // reads back.
        if (mActivityManagerTab3Swich.isChecked()) {
            params.put("status", "1");
        } else {
            params.put("status", "0");
        }
        // Counts and amounts are sent as the raw typed strings; only faceValue and limitAmt were
        // parsed, and only for the comparison in checkInput.
        params.put("couCnt", mCouCnt);
        params.put("declare", mDeclare);
        params.put("limitAmt", mLimitAmt);
        // The value sent here is the one typed in the limit field.
        params.put("limitObtain", mLimitObtain);//每人限领数量


        Log.i("SDSDSDSDSD", "---- " + new Gson().toJson(params));
        // Posts to the update endpoint with the same header and JSON body format as the load.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop.example/market/mktCouponType/update")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Success needs both code 1 and a true data flag, and then the activity
                        // finishes; any other reply shows a fixed failure toast instead of the
                        // server's message.
                        if (response.getCode() == 1 && response.isData()) {
                            showToastC("提交成功");
                            finish();

                        } else {
                            showToastC("提交失败，请稍后重试");
                        }
                    }
                });
    }


    @Override
    protected int getContentLayoutId() {
        // Layout resource that holds every view id initView looks up.
        return R.layout.activity_manager_tab_3_edit;
    }

}
