/*
 * Lets the merchant withdraw the whole available balance to the bank card saved in Hawk. Each
 * onResume fetches the balance in cents, stores it in yuan in mBalanc, and enables or disables
 * both buttons to match. onClick reads mBalanc for the fill-in button and the submit button.
 * requestDate posts the withdrawal as JSON with the amount turned back into cents, and closes the
 * screen when the server accepts it. The header's "明细" action opens WithdrawDepositListActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.HomeBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {

    private TextView mActivityWithdrawDepositTxt;
    private TextView mActivityWithdrawDepositTxt2;
    private EditText mActivityWithdrawDepositEdit;
    private TextView mActivityWithdrawDepositTxt3;
    private Button mActivityWithdrawDepositTxt4;
    /**
     * Available balance in yuan; it is 0 until the balance loads and is set back to 0 when the
     * server reply is not a success.
     */
    private double mBalanc = 0;
    private TextView mActivityWithdrawDepositTxtbankno;
    private double mIncome = 0;
    private double mAllBalanc = 0;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_withdraw_deposit;
    }

    @Override
    protected void initData() {
        setTitle("提现");
        // mSharedGroup and mSharedGroupText come from BaseActivity and form the header's
        // right-hand action.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("明细");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(WithdrawDepositListActivity.class);
            }
        });

        String getBankNo = Hawk.get("getBankNo");
        String getBankName = Hawk.get("getBankName");

        if (!TextUtils.isEmpty(getBankNo)) {
            // Keeps the last four digits of the card number, so a number ending in 1234 shows as
            // the bank name followed by "(1234)".
            String substring = getBankNo.substring(getBankNo.length() - 4, getBankNo.length());
            mActivityWithdrawDepositTxtbankno.setText(getBankName + "(" + substring + ")");
        }
    }

    @Override
    public void initView() {
        super.initView();
        mActivityWithdrawDepositTxt = findViewById(R.id.activity_withdraw_deposit_txt);
        mActivityWithdrawDepositTxt2 = findViewById(R.id.activity_withdraw_deposit_txt2);
        mActivityWithdrawDepositEdit = findViewById(R.id.activity_withdraw_deposit_edit);
        mActivityWithdrawDepositTxt3 = findViewById(R.id.activity_withdraw_deposit_txt3);
        mActivityWithdrawDepositTxt4 = findViewById(R.id.activity_withdraw_deposit_txt4);
        mActivityWithdrawDepositTxt4.setOnClickListener(this);
        mActivityWithdrawDepositTxt3.setOnClickListener(this);
        mActivityWithdrawDepositTxtbankno = findViewById(R.id.activity_withdraw_deposit_txtbankno);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_withdraw_deposit_txt3://全部提现
                // Zero passes this check, so an empty balance fills the field with "0.0".
                if (mBalanc >= 0) {
                    mActivityWithdrawDepositEdit.setText(mBalanc + "");
                } else {
                    showToastC("可用余额不足");
                    return;
                }
                break;
            case R.id.activity_withdraw_deposit_txt4:
                //只要进来就会判断当前是否有提现在进行中，如果还有提现在进行中就不允许继续申请提现
                String getTextCode = Hawk.get("WithdrawDepositCode");
                // Submission is blocked while the stored code equals "1001", which is compared
                // only as a string.
                if (!TextUtils.isEmpty(getTextCode) && getTextCode.equals("1001")) {
                    showToastC("已经有提现在进行中");
                    return;
                }

                if (mBalanc > 0) {
                    // The field is overwritten with the full balance before parsing, so the amount
                    // sent is always mBalanc. Because mBalanc > 0 in this branch, v1 is positive
                    // and requestDate is reached.
                    mActivityWithdrawDepositEdit.setText(mBalanc + "");
                    double v1 = Double.parseDouble(mActivityWithdrawDepositEdit.getText().toString());
                    if (v1 > 0) {
                        requestDate(1, v1);
                    } else if (v1 == 0) {
                        showToastC("金额必须大于0元");
                    } else {
                        showToastC("请输入正确的提现金额");
                    }
                } else {
                    showToastC("余额不足");
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //先去查询余额
        requestBalance(0);
    }

    //余额
    private void requestBalance(final int type) {
        if (type == 1) {
            showProgress("查询中...");
        }
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.shop-service.example/merchant/merAccountRecord/amount")
                .build()
                .execute(new GenericsCallback<HomeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mActivityWithdrawDepositTxt2.setText("可用余额：暂无可用余额");
                        mActivityWithdrawDepositTxt.setText("账户余额：暂无可用余额");
                        // Both buttons are disabled here until a later balance load succeeds.
                        mActivityWithdrawDepositTxt3.setEnabled(false);
                        mActivityWithdrawDepositTxt4.setEnabled(false);
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(HomeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (response.getCode() == 1 && response.getData() != null) {
                            // Balance arrives in cents: 1999 becomes 19.99 yuan.
                            int balance = response.getData().getBalance();
                            //可用余额
                            double v1 = balance / 100.0;
                            mBalanc = v1;
                            mActivityWithdrawDepositTxt2.setText("可用余额：" + v1 + "元");
                            mActivityWithdrawDepositTxt.setText("账户余额：" + v1 + "元");
                            mActivityWithdrawDepositTxt3.setEnabled(true);
                            mActivityWithdrawDepositTxt4.setEnabled(true);
                        } else {
                            mActivityWithdrawDepositTxt2.setText("可用余额：" + "0.0元");
                            mActivityWithdrawDepositTxt.setText("账户余额：" + "0.0元");
                            mBalanc = 0;
                            //这里禁用提现的按钮
                            mActivityWithdrawDepositTxt3.setEnabled(false);
                            mActivityWithdrawDepositTxt4.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Only called with type 1, so the progress dialog is shown here. The amount is taken as yuan,
     * and the bank number sent is the one read from Hawk at the time of the call.
     */
    private void requestDate(final int type, double double1) {
        //首先判断是否有网络,没有则提示
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        //type为1时显示进度框
        if (type == 1) {
            showProgress("提现申请中...");
        }

        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String getBankNo = Hawk.get("getBankNo");

        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("merchantId", merchantId);
        // Multiplying by 100 in double arithmetic can fall just short of a whole number, such as
        // 19.99 * 100 = 1998.9999999999998. Rounding gives 1999 cents, and the cast to double
        // makes Gson write it as 1999.0.
        params.put("amount", (double) Math.round(double1 * 100));
        params.put("bankNo", getBankNo);
        Gson gso1 = new Gson();
        String jsonStr1 = gso1.toJson(params);
        Log.i("qweqweasdasd", "" + jsonStr1);
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop-service.example/merchant/merWithdrawalRecord")
                .content(jsonStr1)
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
                        // Both a true data flag and code 1 are needed. Otherwise the server
                        // message is shown, and string concatenation turns a null message into
                        // "null".
                        if (response.isData() && response.getCode() == 1) {
                            showToastC("提现成功");
                            // Closing the screen means the updated balance is fetched by onResume
                            // the next time it opens.
                            finish();
                        } else {
                            showToastC(response.getMsg() + "");
                        }
                        dismisProgress();
                    }
                });
    }

}
