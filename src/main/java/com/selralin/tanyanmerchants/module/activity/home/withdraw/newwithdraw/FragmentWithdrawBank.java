/*
 * Shows the merchant's withdrawable balance and bank account, and sends a bank withdrawal request
 * after the user confirms an amount. Balance and bank details are fetched over HTTP, and their
 * callbacks enable or disable the amount input and buttons. Confirming runs local checks, then a
 * status check with the server, and only when the server allows it does the withdrawal request go
 * out. On success the hosting activity is closed. The fields mBalanc, mBankNo and mWithdrawing tie
 * the callbacks to the click handler, and the Hawk keys "getBankNo" and "getBankName" pass bank
 * details between requests.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialogTxt;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.MoneyTextWatcher;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.HomeBean;
import com.selralin.tanyanmerchants.module.bean.MerchantCollectionBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.bean.WithdrawDepositDetailsStatusBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Acts as the single click listener for the "all", explanation and confirm widgets, telling them
 * apart by view id in onClick.
 */
public class FragmentWithdrawBank extends BaseFragment implements View.OnClickListener {
    private TextView mFragmentWithdrawBankTxtAccmont;
    private TextView mFragmentWithdrawBankTxtAccmontAll;
    private EditText mFragmentWithdrawBankInput;
    private TextView mFragmentWithdrawBankTxtAccmontExplain;
    private Button mFragmentWithdrawBankConfirm;
    /**
     * Held in yuan, converted from the hundredths the server sends. It stays 0 until a balance
     * response arrives, so "all" refuses until then.
     */
    private double mBalanc = 0;//当前可提现余额
    /**
     * Empty until requestBankInfo gets a successful response, and confirm refuses while it is
     * empty. The withdrawal request itself reads the bank number from Hawk, not from this field.
     */
    private String mBankNo = "";//银行卡号
    /**
     * Set while the status check or the withdrawal post is in flight and cleared in their
     * callbacks, so repeated taps on confirm are ignored until an answer arrives.
     */
    private boolean mWithdrawing = false;//提现请求进行中
    private TextView mFragmentWithdrawBankTxtTitle;

    public static FragmentWithdrawBank newInstance(String tag) {
        Bundle args = new Bundle();
        FragmentWithdrawBank fragment = new FragmentWithdrawBank();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_withdraw_bank;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        initView(root);
    }

    @Override
    protected void initData() {
        super.initData();
        // Bank info is loaded first. A successful answer triggers a second balance refresh, on top
        // of the one started in initView.
        requestBankInfo(0);
    }


    public void initView(View view) {
        mFragmentWithdrawBankInput = view.findViewById(R.id.fragment_withdraw_bank_input);
        // The watcher is attached before anything can fill the field, so text set by the "all"
        // button also passes through it.
        mFragmentWithdrawBankInput.addTextChangedListener(new MoneyTextWatcher(mFragmentWithdrawBankInput));
        mFragmentWithdrawBankTxtAccmont = view.findViewById(R.id.fragment_withdraw_bank_txt_accmont);
        mFragmentWithdrawBankTxtTitle = view.findViewById(R.id.fragment_withdraw_bank_title);
        mFragmentWithdrawBankTxtAccmontAll = view.findViewById(R.id.fragment_withdraw_bank_txt_accmont_all);
        mFragmentWithdrawBankTxtAccmontAll.setOnClickListener(this);
        mFragmentWithdrawBankTxtAccmontExplain = view.findViewById(R.id.fragment_withdraw_bank_txt_accmont_explain);
        mFragmentWithdrawBankTxtAccmontExplain.setOnClickListener(this);
        mFragmentWithdrawBankConfirm = view.findViewById(R.id.fragment_withdraw_bank_confirm);
        mFragmentWithdrawBankConfirm.setOnClickListener(this);
        // The balance callback writes into the widgets found above, so this call has to stay after
        // the findViewById lines.
        requestDateAggregateAmount(0);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.fragment_withdraw_bank_txt_accmont_all://全部

                // The balance is written as a plain double string. For example, 123.45 fills
                // "123.45" and 10 fills "10.0".
                if (mBalanc > 0) {
                    mFragmentWithdrawBankInput.setText(mBalanc + "");
                } else {
                    showToastC("余额不足");
                }

                break;

            case R.id.fragment_withdraw_bank_txt_accmont_explain://说明

                showDialog();

                break;

            case R.id.fragment_withdraw_bank_confirm://确认

                // A second tap while a check or withdrawal is still pending returns here without a
                // toast.
                if (mWithdrawing) {
                    return;
                }

                if (TextUtils.isEmpty(mBankNo)) {
                    showToastC("未获取到银行信息");
                    return;
                }

                // The entered amount is read as yuan text and parsed below. Its format on entry is
                // shaped by the MoneyTextWatcher attached in initView.
                String mString = mFragmentWithdrawBankInput.getText().toString();

                if (TextUtils.isEmpty(mString)) {
                    showToastC("请输入提现金额");
                    return;
                }

                double mAmount = Double.parseDouble(mString);

                // The checks run in a fixed order. With a balance of 50, "60" fails the limit
                // check, "0" fails the zero check and "0.5" fails the one-yuan minimum, while "20"
                // reaches the status request.
                if (mBalanc < 0) {
                    showToastC("余额不足");
                    return;
                }

                if (mAmount > mBalanc) {
                    showToastC("当前提现额度超过当前可提现余额");
                    return;
                }

                if (mAmount == 0) {
                    showToastC("金额必须大于0元");
                    return;
                }

                if (mAmount < 1) {
                    showToastC("最低金额1元");
                    return;
                }

                // No withdrawal is posted from here. The server's status answer decides whether
                // commitWithdraw runs.
                requestWithdrawDepositDetails_status(0, mAmount);

                break;
            default:
                break;
        }
    }

    /**
     * 重新显示时刷新可提现余额
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again refetches the balance, so the amount checks use the current
        // value and not one from earlier.
        super.onHiddenChanged(hidden);
        if (hidden) {
            //不在最前端界面显示
            Log.i("FragmentHome", "不可见");
        } else {
            //重新显示到最前端中
            requestDateAggregateAmount(0);
            Log.i("FragmentHome", "可见");
        }
    }

    /*************************
     * 网络请求 获取当前账户的可提现余额
     * 参数:type   为1时显示加载框
     */
    private void requestDateAggregateAmount(int type) {

        // With no connection the method stops before any progress dialog or flag changes, so the
        // widgets keep their last state.
        if (!ConmonUtil.isConnected(mContext)) {

            showToastC("网络无链接,请稍后在试");

            return;
        }

        // Only type 1 shows and later dismisses the progress dialog. The callers here pass 0.
        if (type == 1) {
            showProgress("查询中...");
        }

        Map<String, String> params = new HashMap<>();

        params.clear();

        // The auth token and merchant id come from Hawk storage, where they must already be stored
        // for the request to identify the merchant.
        String Authorization = (String) Hawk.get("Authorization");
        /*商家ID*/
        String merchantId = (String) Hawk.get("merchantId");

        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant.example/merchant/merAccountRecord/amount")
                .build()
                .execute(new GenericsCallback<HomeBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToastC("网络异常，请稍后重试");

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(HomeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The progress dialog is dismissed before this check, so it closes even if
                        // the fragment has been detached. Widget and resource updates below run
                        // only while attached.
                        if (!isAdded()) return;

                        if (response.getCode() == 1) {

                            if (response.getData() != null) {

                                // The server sends hundredths as an int. For example, 12345
                                // becomes 123.45, shown as "当前可提现余额123.45元".
                                int balance = response.getData().getBalance();
                                /*当前可提现余额*/
                                mBalanc = balance / 100.0;
                                mFragmentWithdrawBankTxtAccmont.setText("当前可提现余额" + mBalanc + "元");
                                mFragmentWithdrawBankTxtAccmontAll.setEnabled(true);
                                mFragmentWithdrawBankConfirm.setEnabled(true);
                                mFragmentWithdrawBankConfirm.setTextColor(getResources().getColor(R.color.white));
                                mFragmentWithdrawBankConfirm.setBackgroundColor(getResources().getColor(R.color.red_bag_theme));
                                mFragmentWithdrawBankInput.setEnabled(true);

                            } else {
                                // A response with no data locks the form the same way a non-1 code
                                // does.
                                mFragmentWithdrawBankTxtAccmont.setText("暂无可提现余额");
                                mFragmentWithdrawBankTxtAccmontAll.setEnabled(false);
                                mFragmentWithdrawBankConfirm.setEnabled(false);
                                mFragmentWithdrawBankConfirm.setTextColor(getResources().getColor(R.color.grey_dde1e7));
                                mFragmentWithdrawBankConfirm.setBackgroundColor(getResources().getColor(R.color.gray_theme));
                                mFragmentWithdrawBankInput.setEnabled(false);
                            }
                        } else {
                            // Any code other than 1 disables the "all" button, confirm and input,
                            // and greys out confirm.
                            mFragmentWithdrawBankTxtAccmont.setText("暂无可提现余额");
                            mFragmentWithdrawBankTxtAccmontAll.setEnabled(false);
                            mFragmentWithdrawBankConfirm.setEnabled(false);
                            mFragmentWithdrawBankConfirm.setTextColor(getResources().getColor(R.color.grey_dde1e7));
                            mFragmentWithdrawBankConfirm.setBackgroundColor(getResources().getColor(R.color.gray_theme));
                            mFragmentWithdrawBankInput.setEnabled(false);
                        }
                    }
                });
    }


    /**************************
     * 说明提示
     */
    private void showDialog() {

        // Shows the withdrawal explanation from a string resource. Touching outside does not
        // dismiss it, so one of its buttons must be used.
        new CommonDialogTxt.Builder(getActivity())
                .setTitle("提现说明")
                .setMessage(R.string.WithdrawDepositActivity_txt)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton("取消", null)
                .show(false);

    }


    /**
     * 提现确认申请
     */
    private void commitWithdraw(int type, double mAmount) {


        if (!ConmonUtil.isConnected(mContext)) {

            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("提现申请中...");
        }

        // The flag is raised only after the connectivity check passes, so the early return above
        // leaves it as the status callback set it.
        mWithdrawing = true;

        String Authorization = (String) Hawk.get("Authorization");
        /*商家ID*/
        String merchantId = (String) Hawk.get("merchantId");
        /*银行卡号*/
        String getBankNo = (String) Hawk.get("getBankNo");


        Map<String, Object> params = new HashMap<>();

        params.clear();

        params.put("merchantId", merchantId);
        // This converts the entered yuan back to hundredths, the unit the balance arrived in. For
        // example, 12.5 is sent as 1250.0. The value is rounded to a whole number of hundredths
        // and goes out as a double, not an integer.
        params.put("amount", (double) Math.round(mAmount * 100));
        params.put("bankNo", getBankNo);


        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/merWithdrawalRecord")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // Clearing the flag on both error and response lets confirm be tapped
                        // again after any outcome.
                        mWithdrawing = false;

                        showToastC("网络异常，请稍后重试");

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        mWithdrawing = false;
                        if (type == 1) {
                            dismisProgress();
                        }

                        // Success needs both the boolean data flag and code 1. Anything else shows
                        // the server message, and "null" appears when the message is absent.
                        if (response.isData() && response.getCode() == 1) {

                            showToastC("提现成功");

                            if (getActivity() != null) {
                                // Closing the hosting activity ends the withdrawal screen after
                                // success. The null check covers the fragment having been
                                // detached.
                                getActivity().finish();
                            }

                        } else {
                            showToastC(response.getMsg() + "");
                        }

                        dismisProgress();
                    }
                });
    }


    /**
     * 请求银行卡信息
     */
    private void requestBankInfo(int type) {

        if (!ConmonUtil.isConnected(mContext)) {

            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }


        String Authorization = (String) Hawk.get("Authorization");
        /*商家ID*/
        String merchantId = (String) Hawk.get("merchantId");

        // The merchant id is part of the path, not a query parameter.
        String url = "https://api.merchant.example/merchant/merBank/merchant/" + merchantId;


        Log.i("QWEQWEQWEQWE", "A" + url);

        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .url(url)
                .build()
                .execute(new GenericsCallback<MerchantCollectionBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToastC("网络异常，请稍后重试");

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(MerchantCollectionBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }

                        if (response.getCode() == 1) {

                            if (response.getData() != null) {
                                /*获取可提现余额*/
                                requestDateAggregateAmount(0);

                                // Appending an empty string turns the value into text, and a null
                                // bank number becomes "null".
                                String bankNo = response.getData().getBankNo() + "";

                                mBankNo = bankNo;
                                // Stored in Hawk so that commitWithdraw can read the number later.
                                Hawk.put("getBankNo", bankNo);
                                Hawk.put("getBankName", response.getData().getBankName());

                                // Shows the bank name with the last four characters of the number.
                                // For example, a number ending in 1234 shows "(1234)".
                                mFragmentWithdrawBankTxtTitle.setText("到账方式 " + response.getData().getBankName() + "(" + bankNo.substring(bankNo.length() - 4, bankNo.length()) + ")");

                            } else {

                                showToastC("银行信息查询失败，请稍后重试");

                                // Without bank data the form is locked and the title says no bank
                                // info was found, whatever balance was shown before.
                                mFragmentWithdrawBankTxtAccmont.setText("暂无可提现余额");
                                mFragmentWithdrawBankTxtAccmontAll.setEnabled(false);
                                mFragmentWithdrawBankConfirm.setEnabled(false);
                                mFragmentWithdrawBankConfirm.setTextColor(getResources().getColor(R.color.grey_dde1e7));
                                mFragmentWithdrawBankConfirm.setBackgroundColor(getResources().getColor(R.color.gray_theme));
                                mFragmentWithdrawBankInput.setEnabled(false);
                                mFragmentWithdrawBankTxtTitle.setText("到账方式 未获取到银行信息");
                            }

                        } else {
                            showToastC("银行信息查询失败，请稍后重试");

                            mFragmentWithdrawBankTxtAccmont.setText("暂无可提现余额");
                            mFragmentWithdrawBankTxtAccmontAll.setEnabled(false);
                            mFragmentWithdrawBankConfirm.setEnabled(false);
                            mFragmentWithdrawBankConfirm.setTextColor(getResources().getColor(R.color.grey_dde1e7));
                            mFragmentWithdrawBankConfirm.setBackgroundColor(getResources().getColor(R.color.gray_theme));
                            mFragmentWithdrawBankInput.setEnabled(false);
                            mFragmentWithdrawBankTxtTitle.setText("到账方式 未获取到银行信息");
                        }
                    }
                });
    }

    /**
     * 请求当前提现申请状态
     */
    private void requestWithdrawDepositDetails_status(int type, double mAmount) {


        if (!ConmonUtil.isConnected(mContext)) {

            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }


        // Only the merchant id is sent. The amount does not go to the server here and is passed on
        // to the callback.
        Map<String, Object> params = new HashMap<>();

        params.clear();

        String Authorization = (String) Hawk.get("Authorization");
        /*商家ID*/
        params.put("merchantId", (String) Hawk.get("merchantId"));

        // Raised before the post so that taps during the status check are ignored. The callbacks
        // clear it before commitWithdraw raises it again.
        mWithdrawing = true;

        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/merWithdrawalRecord/withdrawalStatus")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<WithdrawDepositDetailsStatusBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        mWithdrawing = false;

                        showToastC("网络异常，请稍后重试");

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(WithdrawDepositDetailsStatusBean response, int id) {
                        mWithdrawing = false;
                        if (type == 1) {
                            dismisProgress();
                        }

                        // If the outer code is not 1, the user sees nothing and no withdrawal is
                        // submitted. The same holds when the inner data is missing.
                        if (response != null) {

                            if (response.getCode() == 1 && response.getData() != null) {
                                // The inner code decides: 1 submits the withdrawal with a progress
                                // dialog, and any other value shows the server's reason.
                                if (response.getData().getCode() == 1) {
                                    //提交提现申请
                                    commitWithdraw(1, mAmount);
                                } else {
                                    //不满足提现的请求
                                    showToastC(response.getData().getMsg());
                                }
                            }
                        }
                    }
                });
    }

}
