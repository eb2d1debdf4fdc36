/*
 * Loads one withdrawal record from the server each time the screen resumes and shows it: bank
 * name, amount, creation time, id, masked card number, a three-step progress view and a status
 * label. The record id comes from the Hawk key "withdrawOrder", which the withdrawal list screen
 * writes just before opening this screen, so the screen depends on that key being set first.
 * initView looks up the views that the response callback later fills in. requestDate sends the
 * request, and its callback writes every field on the main screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.ProgressLevelView.ProgressLevelView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.Validate;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.WithdrawDepositDetailsActivityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 提现详情
 */

public class WithdrawDepositDetailsActivity extends BaseActivity {
    /**
     * Step labels passed to the progress view, in order: application, processing, payout. It is
     * cleared and refilled on every successful response, so repeated resumes never add duplicate
     * entries.
     */
    private List<String> mList = new ArrayList<>();
    private com.brinozo.conmoncore.tools.ProgressLevelView.ProgressLevelView mActivityWithdrawDepositDetailsProgressLevelview;
    private TextView mActivityWithdrawDepositDetailsTxt1;
    private TextView mActivityWithdrawDepositDetailsTxt2;
    private TextView mActivityWithdrawDepositDetailsTxt3;
    private TextView mActivityWithdrawDepositDetailsTxt4;
    private TextView mActivityWithdrawDepositDetailsTxt5;
    private TextView mActivityWithdrawDepositDetailsTxt6;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_withdraw_deposit_details;
    }

    @Override
    protected void initData() {
        setTitle("提现详情");
    }

    @Override
    public void initView() {
        super.initView();
        mActivityWithdrawDepositDetailsProgressLevelview = (ProgressLevelView) findViewById(R.id.activity_withdraw_deposit_details_progress_levelview);
        mActivityWithdrawDepositDetailsTxt1 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt1);
        mActivityWithdrawDepositDetailsTxt2 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt2);
        mActivityWithdrawDepositDetailsTxt3 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt3);
        mActivityWithdrawDepositDetailsTxt4 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt4);
        mActivityWithdrawDepositDetailsTxt5 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt5);
        mActivityWithdrawDepositDetailsTxt6 = (TextView) findViewById(R.id.activity_withdraw_deposit_details_txt6);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in initData makes the details refresh every time the screen
        // comes back to the foreground.
        requestDate(1);
    }

    /**
     * A type of 1 shows a blocking progress dialog while the request runs and dismisses it in both
     * callbacks; any other value fetches silently.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Written by the list screen's item click handler; it is the record id sent as the "id"
        // query parameter.
        String withdrawOrder = Hawk.get("withdrawOrder");

        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("id", withdrawOrder);

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("id", withdrawOrder)
                .url("https://api.merchant-backend.example/merchant/merWithdrawalRecord/info")
                .build()
                .execute(new GenericsCallback<WithdrawDepositDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The dialog is dismissed only when it was shown, matching the type check
                        // above.
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(WithdrawDepositDetailsActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.i("qweqweasd", "toJson  = " + new Gson().toJson(bean));
                        // Fields are filled only for code 1 with non-null data; any other reply
                        // leaves the views as they were.
                        if (bean.getCode() == 1) {
                            if (bean.getData() != null) {
                                // The concatenation runs before the default check, so a null bank
                                // name reaches it as the text "null" rather than as null.
                                mActivityWithdrawDepositDetailsTxt1.setText(Validate.isNullTodefault("" + bean.getData().getBankName(), "微信零钱"));
                                // The amount is divided by 100 before display, e.g. 12345 shows as
                                // "123.45".
                                mActivityWithdrawDepositDetailsTxt2.setText("" + bean.getData().getAmount() / 100D);
                                mActivityWithdrawDepositDetailsTxt3.setText("" + bean.getData().getCreateTime());
                                mActivityWithdrawDepositDetailsTxt4.setText(""+bean.getData().getId());
                                // Only the last four characters are shown, after the bank name in
                                // brackets, e.g. "6222021234" becomes "(bankName)1234". A null
                                // number becomes "null", which is exactly 4 characters, so it
                                // fails the length test, and numbers of 4 characters or fewer
                                // leave the field untouched.
                                String orderNote = String.valueOf(bean.getData().getBankNo());
                                if (!TextUtils.isEmpty(orderNote)) {
                                    if (orderNote.length() > 4) {
                                        mActivityWithdrawDepositDetailsTxt5.setText("(" + bean.getData().getBankName() + ")" + orderNote.substring(orderNote.length() - 4, orderNote.length()));
                                    }
                                }

                                // String concatenation turns a null time into the text "null",
                                // which is why the checks below compare against "null" as well as
                                // testing for empty.
                                String createTime = "" + bean.getData().getCreateTime();
                                String auditTime = "" + bean.getData().getAuditTime();
                                String payTime = "" + bean.getData().getPayTime();
                                if (mList != null) {
                                    mList.clear();
                                    // The application step always gets its time; the other two
                                    // steps get their time when it is present and only the label
                                    // when it is absent.
                                    mList.add("申请时间 " + bean.getData().getCreateTime());
                                    if (bean.getData().getAuditTime() != null) {
                                        if (!TextUtils.isEmpty("" + bean.getData().getAuditTime())) {
                                            mList.add("处理时间 " + bean.getData().getAuditTime());
                                        } else {
                                            mList.add("处理时间 ");
                                        }
                                    } else {
                                        mList.add("处理时间 ");
                                    }
                                    if (bean.getData().getPayTime() != null) {
                                        if (!TextUtils.isEmpty("" + bean.getData().getPayTime())) {
                                            mList.add("处理时间 " + bean.getData().getPayTime());
                                        } else {
                                            mList.add("处理时间 ");
                                        }
                                    } else {
                                        mList.add("处理时间 ");
                                    }
                                }
                                // The calls pass rising levels in order, so the last one made is
                                // the furthest step whose time is present, e.g. audit time set and
                                // pay time null ends at level 2.
                                if (!createTime.equals("null")) {
                                    if (!TextUtils.isEmpty(createTime)) {
                                        mActivityWithdrawDepositDetailsProgressLevelview.setLevels(1, mList);
                                    }
                                }
                                if (!auditTime.equals("null")) {
                                    if (!TextUtils.isEmpty(auditTime)) {
                                        mActivityWithdrawDepositDetailsProgressLevelview.setLevels(2, mList);
                                    }
                                }
                                if (!payTime.equals("null")) {
                                    if (!TextUtils.isEmpty(payTime)) {
                                        mActivityWithdrawDepositDetailsProgressLevelview.setLevels(3, mList);
                                    }
                                }

                                // 0 maps to pending review, 1 to approved, 2 to rejected and 3 to
                                // paid out. Any other value, including a null status that
                                // concatenates to "null", shows the bank-error text.
                                String status = "" + bean.getData().getStatus();
                                if (!TextUtils.isEmpty(status)) {
                                    String statusText;
                                    if(status.equals("0")){
                                        statusText = "待审核";
                                    }else  if(status.equals("1")){
                                        statusText = "审核通过";
                                    }else  if(status.equals("2")){
                                        statusText = "驳回";
                                    }else  if(status.equals("3")){
                                        statusText = "打款完成";
                                    }else {
                                        statusText = "银行异常";
                                    }
                                    mActivityWithdrawDepositDetailsTxt6.setText(""+statusText);
                                }
                            }

                        }
                    }
                });
    }

}
