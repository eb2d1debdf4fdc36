/*
 * Lets a merchant withdraw their balance to a WeChat wallet. Setup registers with the WeChat SDK,
 * fills the phone fields from Hawk and fetches the withdrawable balance, which then enables or
 * disables the amount field, the withdraw-all link and the submit button. The authorize button
 * sends a WeChat login request, and onResume reads whatever openid and nickname Hawk holds each
 * time the fragment returns. Submit checks the form locally, then asks the server whether
 * withdrawal is allowed. Only on an allowed answer does it post the withdrawal, and it closes the
 * host activity on success.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.activity.login.VerifyCodeManager;
import com.selralin.tanyanmerchants.module.bean.HomeBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.bean.WithdrawDepositDetailsStatusBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class FragmentWithdrawWx extends BaseFragment implements View.OnClickListener{

    /**
     * Created in regToWx during initView, so WXaccredit depends on initView having run first.
     */
    private IWXAPI api;
    private VerifyCodeManager codeManager;
    private TextView mFragmentWithdrawWxOpenid;
    private TextView mFragmentWithdrawWxAccredit;
    private TextView mFragmentWithdrawWxMaxMoney;
    private TextView mFragmentWithdrawWxAllwithdraw;
    private TextView mFragmentWithdrawWxHint;
    private CleanEditText mFragmentWithdrawWxMoney;
    private CleanEditText mFragmentWithdrawWxName;
    private CleanEditText mFragmentWithdrawWxIdcard;
    private TextView mFragmentWithdrawWxPhone;
    private CleanEditText mFragmentWithdrawWxYzm;
    private Button mFragmentWithdrawWxHqyzm;
    private Button mFragmentWithdrawWxSubmit;
    private EditText mFragmentWithdrawWxWithdrawPhone;
    /**
     * Refreshed from Hawk on every onResume; an empty openid makes submit stop and ask the user to
     * authorize.
     */
    private String nickname;
    private String openid;
    /**
     * Read from Hawk key "phone" with "" as default; it is shown masked, fills the phone field for
     * the verification code and is sent as phone in commit.
     */
    private String partnerPhone;
    /**
     * Withdrawable balance in yuan from the last successful balance query; it stays 0 before that
     * or after a failed query, so any amount then fails the limit check in onClick.
     */
    private double maxmoney=0;

    /**
     * The returned fragment carries an empty arguments bundle; the tab title comes from the
     * hosting activity's own title array.
     */
    public static FragmentWithdrawWx newInstance(String title) {
        Bundle bundle = new Bundle();
        FragmentWithdrawWx fragment = new FragmentWithdrawWx();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        initView(rootView);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_withdraw_wx;
    }


    /**
     * regToWx runs first so api is ready before any click, and the balance query runs last, after
     * every view it updates has been looked up.
     */
    public void initView(View view) {
        regToWx();
        partnerPhone = Hawk.get("phone", "");
        // Any run of 11 digits is masked in its middle four, e.g. 12345678901 becomes 123****8901;
        // a shorter string passes through unchanged.
        String replace = partnerPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        mFragmentWithdrawWxOpenid = view.findViewById(R.id.fragment_withdraw_wx_openid);
        mFragmentWithdrawWxAccredit = view.findViewById(R.id.fragment_withdraw_wx_accredit);
        mFragmentWithdrawWxAccredit.setOnClickListener(this);
        mFragmentWithdrawWxMaxMoney = view.findViewById(R.id.fragment_withdraw_wx_max_money);
        mFragmentWithdrawWxAllwithdraw = view.findViewById(R.id.fragment_withdraw_wx_allwithdraw);
        mFragmentWithdrawWxAllwithdraw.setOnClickListener(this);
        mFragmentWithdrawWxHint = view.findViewById(R.id.fragment_withdraw_wx_hint);
        mFragmentWithdrawWxHint.setOnClickListener(this);
        mFragmentWithdrawWxMoney = view.findViewById(R.id.fragment_withdraw_wx_money);
        mFragmentWithdrawWxMoney.addTextChangedListener(new MoneyTextWatcher(mFragmentWithdrawWxMoney));
        mFragmentWithdrawWxName = view.findViewById(R.id.fragment_withdraw_wx_name);
        mFragmentWithdrawWxIdcard = view.findViewById(R.id.fragment_withdraw_wx_idcard);
        mFragmentWithdrawWxPhone = view.findViewById(R.id.fragment_withdraw_wx_phone);
        mFragmentWithdrawWxYzm = view.findViewById(R.id.fragment_withdraw_wx_yzm);
        mFragmentWithdrawWxHqyzm = view.findViewById(R.id.fragment_withdraw_wx_hqyzm);
        mFragmentWithdrawWxHqyzm.setOnClickListener(this);
        mFragmentWithdrawWxSubmit = view.findViewById(R.id.fragment_withdraw_wx_submit);
        mFragmentWithdrawWxSubmit.setOnClickListener(this);
        mFragmentWithdrawWxWithdrawPhone = view.findViewById(R.id.fragment_withdraw_wx_withdraw_phone);
        mFragmentWithdrawWxWithdrawPhone.setText(partnerPhone);
        mFragmentWithdrawWxPhone.setText("短信已发送至手机：" + replace + "，请完成验证");
        // The code manager reads the number from the editable withdraw-phone field, so a code goes
        // to whatever number is in that field, not necessarily partnerPhone.
        codeManager = new VerifyCodeManager(getActivity(), mFragmentWithdrawWxWithdrawPhone, mFragmentWithdrawWxHqyzm);
        requestDate(1);
    }

    //注册微信
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");

    }

    /**
     * 请求查询可提现余额
     *
     * @param type 为1时显示加载进度
     */
    private void requestDate(final int type) {
        // The connectivity check returns before any progress dialog is shown, so no dialog is left
        // open when offline.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        // Only type 1 shows and later dismisses the progress dialog; any other type runs silently.
        if (type == 1) showProgress("查询中...");
        Map<String, String> params = new HashMap<>();
        params.clear();
        final String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // GET request with the stored token as Authorization header and merchantId as a query
        // parameter.
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant.example/merchant/merAccountRecord/amount").build()
                .execute(new GenericsCallback<HomeBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();

                    }

                    @Override
                    public void onResponse(HomeBean bean, int id) {
                        if (type == 1) dismisProgress();
                        // The progress dialog is dismissed before this guard, but views and
                        // getResources are touched only while the fragment is still attached.
                        if (!isAdded()) return;
                        Log.i("qweqweasd", "toJson  = " + new Gson().toJson(bean));
                        if (bean.getCode() == 1 && bean.getData() != null) {
                            // The balance arrives in cents; casting before dividing keeps the
                            // fraction, e.g. 12345 gives 123.45 rather than the 123 of integer
                            // division.
                            int balance = bean.getData().getBalance();
                            double max= (double) balance/100;
                            mFragmentWithdrawWxMaxMoney.setText("当前可提现余额"+max+"元");
                            maxmoney=max;
                            mFragmentWithdrawWxAllwithdraw.setEnabled(true);
                            mFragmentWithdrawWxSubmit.setEnabled(true);
                            mFragmentWithdrawWxSubmit.setTextColor(getResources().getColor(R.color.white));
                            mFragmentWithdrawWxSubmit.setBackgroundColor(getResources().getColor(R.color.red_bag_theme));
                            mFragmentWithdrawWxMoney.setEnabled(true);
                        }  else{
                            mFragmentWithdrawWxMaxMoney.setText("暂无可提现余额");
                            maxmoney=0;
                            mFragmentWithdrawWxAllwithdraw.setEnabled(false);
                            mFragmentWithdrawWxSubmit.setEnabled(false);
                            mFragmentWithdrawWxSubmit.setTextColor(getResources().getColor(R.color.grey_dde1e7));
                            mFragmentWithdrawWxSubmit.setBackgroundColor(getResources().getColor(R.color.gray_theme));
                            mFragmentWithdrawWxMoney.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.fragment_withdraw_wx_accredit://点击授权
                // WeChat must be installed for the authorization request to be sent; otherwise a
                // toast asks the user to install it.
                boolean weixinAvilible = isWeixinAvilible(getActivity());
                if (weixinAvilible) {
                    WXaccredit();
                } else {
                    showToastC("检测到当前手机未安装微信客户端，请前往应用商店下载最新版");
                }

                break;
            case R.id.fragment_withdraw_wx_allwithdraw://点击全部提现
                if (maxmoney>0){
                    // Fills in the full balance using double's string form, so a whole amount such
                    // as 100 appears as "100.0".
                    mFragmentWithdrawWxMoney.setText(maxmoney+"");
                }else {
                    showToastC("余额不足！");
                }
                break;
            case R.id.fragment_withdraw_wx_hint://点击说明
                showDialog();
                break;
            case R.id.fragment_withdraw_wx_hqyzm://点击获取验证码
                codeManager.getVerifyCode(4);
                break;
            case R.id.fragment_withdraw_wx_submit://点击提交
                // Checks run in a fixed order and stop at the first failure: openid, then amount,
                // name, ID number and verification code, so only one toast shows per tap.
                if (TextUtils.isEmpty(openid)) {
                    showToastC("请点击授权获取授权信息！");
                    return;
                }

                String money = mFragmentWithdrawWxMoney.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    showToastC("请输入提现金额！");
                    return;
                }
                if (Double.parseDouble(money) < 0) {
                    showToastC("金额必须大于0元");
                    return;
                }
                // Any amount below 1 stops here, e.g. 0.5, so the smallest accepted withdrawal is
                // 1 yuan.
                if (Double.parseDouble(money) < 1) {
                    showToastC("金额必须大于1元");
                    return;
                }

                // maxmoney comes from the last balance query, so an amount is compared with the
                // balance as of that query.
                if (Double.parseDouble(money)>maxmoney){
                    showToastC("当前提现额度超过当前可提现余额");
                    return;
                }

                String name = mFragmentWithdrawWxName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToastC("请输入姓名！");
                    return;
                }
                String IDCard = mFragmentWithdrawWxIdcard.getText().toString();
                if (TextUtils.isEmpty(IDCard)) {
                    showToastC("请输入有效证件号！");
                    return;
                }
                // Only an 18-character ID number that passes RegexUtils.isIDCard18Exact is
                // accepted.
                if (!RegexUtils.isIDCard18Exact(IDCard)) {
                    showToastC("身份证格式不正确,请重新输入");
                    return;
                }
                String yzm = mFragmentWithdrawWxYzm.getText().toString();
                if (TextUtils.isEmpty(yzm)) {
                    showToastC("请输入验证码！");
                    return;
                }

                // The form values are handed on so that commit can send them once the status check
                // allows it.
                requestWithdrawDepositDetails_status(1, openid, money, name, IDCard, yzm);
                break;
        }
    }

    //查询提现状态，允许时提交提现申请
    private void requestWithdrawDepositDetails_status(final int type, final String openid, final String money, final String name, final String IDCard, final String yzm) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) showProgress("查询中...");
        Map<String, String> params = new HashMap<>();
        params.clear();
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The request body is a JSON object holding only merchantId.
        params.put("merchantId", merchantId);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/merchant/merWithdrawalRecord/withdrawalStatus")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<WithdrawDepositDetailsStatusBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();

                    }

                    @Override
                    public void onResponse(WithdrawDepositDetailsStatusBean bean, int id) {
                        if (type == 1) dismisProgress();

                        // The outer code tells whether the request succeeded and the inner data
                        // code whether withdrawal is allowed; an outer code other than 1 ends the
                        // flow without any message.
                        if (bean != null && bean.getCode() == 1) {

                            if (bean.getData().getCode() == 1) {
                                // This progress dialog was dismissed above, and commit with type 1
                                // opens its own.
                                commit(1, openid, money, name, IDCard, yzm);
                            } else {
                                // When withdrawal is not allowed, the server's message explains
                                // why.
                                showToastC(bean.getData().getMsg());
                            }


                        }

                    }
                });
    }


    /**
     * 提现申请
     *
     * @param type 为1时显示加载进度
     */
    private void commit(final int type, final String openid, final String money, final String name, final String IDCard, final String yzm) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) showProgress("提现申请中...");
        Map<String, Object> params = new HashMap<>();
        params.clear();
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Besides the form values, the body carries the Hawk phone number and the openid from
        // WeChat authorization.
        params.put("merchantId", merchantId);
        params.put("openid", openid);
        double mo = Double.parseDouble(money);
        // 12.5 becomes 1250.0, rounded to whole cents. It goes to Gson as a double, so the JSON
        // carries a decimal value.
        params.put("amount", (double) Math.round(mo * 100));
        params.put("name", name);
        params.put("phone", partnerPhone);
        params.put("idCard", IDCard);
        params.put("code", yzm);
        OkHttpUtils
                .postString()
                .url("https://api.merchant.example/merchant/merWithdrawalRecord")
                .addHeader("Authorization", token)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the raw exception message instead of the generic network text used
                        // by the other requests.
                        showToastC(e.getMessage());
                        if (type == 1) dismisProgress();

                    }

                    @Override
                    public void onResponse(VerifyCodeBean bean, int id) {
                        if (type == 1) dismisProgress();

                        // Success needs both code 1 and a true data flag; finishing the host
                        // activity then closes both withdrawal tabs together.
                        if (bean.getCode() == 1 && bean.isData()) {
                            showToastC("提现成功");
                            getActivity().finish();
                        } else {
                            showToastC(bean.getMsg() + "");
                        }
                        dismisProgress();
                    }
                });
    }

    /**
     * 提现说明
     */
    private void showDialog() {
        // Both buttons are labelled cancel and the positive listener does nothing, so either one
        // only closes the dialog; touching outside does not close it.
        new CommonDialogTxt.Builder(getActivity())
                .setTitle("提现说明")
                .setMessage("微信账户每笔提现，提现到个人微信零钱中，不收取手续费，每月提现最高额度为20万元")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("取消", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("取消", null).show(false);
    }

    //调起微信授权
    private void WXaccredit() {
        final SendAuth.Req req = new SendAuth.Req();
        // Scope snsapi_userinfo asks WeChat for the user's profile; the result is not handled
        // here, and onResume picks up the openid from Hawk when the fragment returns.
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }


    /**
     * 判断手机是否安装微信
     */

    public boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name and returns true on the first
        // match; a null list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading on every resume picks up an openid stored while the user was away in WeChat. The
        // nickname is shown only when an openid exists, and otherwise the label keeps its previous
        // text.
        openid = Hawk.get("openid", "");
        nickname = Hawk.get("nickname", "");
        if (!TextUtils.isEmpty(openid)) {
            mFragmentWithdrawWxOpenid.setText(nickname);
        }

    }


}
