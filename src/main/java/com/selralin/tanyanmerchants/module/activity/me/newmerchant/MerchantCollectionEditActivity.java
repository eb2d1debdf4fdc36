/*
 * Edits the merchant's settlement bank account. initData requests the bank list, and only when
 * that succeeds does requestDate(1) fetch the merchant's saved record. So the spinner is filled
 * first, and the saved bank name then replaces the first-bank default. The submit button checks
 * the five inputs in checkinput, and commit posts them as JSON. On success the fields are locked
 * and the activity finishes. mBakeNmae carries the chosen bank name between the list reply, the
 * record reply, spinner selection and submit.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.spinner2.NiceSpinner;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.Validate;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.BankTypeQueryBean;
import com.selralin.tanyanmerchants.module.bean.MerchantCollectionBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantCollectionEditActivity extends BaseActivity implements View.OnClickListener {

    private NiceSpinner mMerchantCollectionSpinner;
    private CleanEditText mMerchantCollection, mMerchantCollection3, mMerchantCollection4, mMerchantCollection5;
    private Button mMerchantCollectionBtn1, mMerchantCollectionBtn2;

    MerchantCollectionBean bean;

    /**
     * The four text fields that resetFocus locks or unlocks together.
     */
    private List<CleanEditText> mList = new ArrayList<>();
    /**
     * Bank names kept in the order the spinner shows them, so a spinner index maps straight to a
     * name.
     */
    private List<String> mBankTypeList = new ArrayList<>();

    /**
     * The bank name that is submitted. It is set to the first bank on list load, then to the saved
     * record's name, then to any later spinner choice. Whichever ran last wins.
     */
    private String mBakeNmae;


    @Override
    protected void initData() {
        setTitle("账户设置");
        requestDateBankList(0);
    }


    @Override
    protected void initView() {
        super.initView();
        mMerchantCollection = findViewById(R.id.merchant_collection_edit_1);
        mMerchantCollectionSpinner = findViewById(R.id.merchant_collection_edit_spinner);

        mMerchantCollection3 = findViewById(R.id.merchant_collection_edit_3);
        mMerchantCollection4 = findViewById(R.id.merchant_collection_edit_4);
        mMerchantCollection5 = findViewById(R.id.merchant_collection_edit_5);
        mMerchantCollectionBtn1 = findViewById(R.id.merchant_collection_edit__btn1);
        mMerchantCollectionBtn1.setOnClickListener(this);
        mMerchantCollectionBtn2 = findViewById(R.id.merchant_collection_edit__btn2);
        mMerchantCollectionBtn2.setOnClickListener(this);

        /***获取选择银行名称***/
        mMerchantCollectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the index from the spinner itself, not from the listener argument, to look
                // up the name.
                mBakeNmae = mBankTypeList.get(mMerchantCollectionSpinner.getSelectedIndex());
                Log.i("testre", "" + mBakeNmae);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Clearing first keeps exactly the four fields in the list, whatever it held before.
        if (mList != null) {
            mList.clear();
            mList.add(mMerchantCollection);
            mList.add(mMerchantCollection3);
            mList.add(mMerchantCollection4);
            mList.add(mMerchantCollection5);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The first button has no action.
            case R.id.merchant_collection_edit__btn1:
                break;
            case R.id.merchant_collection_edit__btn2:
                String accountNo = mMerchantCollection.getText().toString();
                // The bank name comes from mBakeNmae, not from the spinner's displayed text.
                String bankName = mBakeNmae;
                String branchName = mMerchantCollection3.getText().toString();
                String phone = mMerchantCollection4.getText().toString();
                String realName = mMerchantCollection5.getText().toString();
                // commit runs only when every check passes; otherwise checkinput has already shown
                // the reason.
                if (checkinput(bankName, branchName, accountNo, phone, realName)) {
                    commit(bankName, branchName, accountNo, phone, realName);
                }
                break;
        }
    }


    private void requestDateBankList(int flag) {

        // Offline, neither the bank list nor the saved record is requested, so the form stays
        // empty.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Called with 0 from initData, so no dialog is shown for the list request itself.
        if (flag == 1) {
            showProgress("查询中...");
        }
        String Authorization = (String) Hawk.get("Authorization");

        String url = "https://api.merchant-platform.example/upms/sysBank/list";
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .url(url)
                .build()
                .execute(new GenericsCallback<BankTypeQueryBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (flag == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(BankTypeQueryBean response, int id) {
                        if (flag == 1) {
                            dismisProgress();
                        }
                        // With code 1 but an empty or null list, the method returns quietly and
                        // the saved record is never fetched.
                        if (response.getCode() == 1) {
                            if (response.getData() == null || response.getData().size() == 0) {
                                return;
                            }
                            // Names are appended in server order, and the spinner is then bound to
                            // the same list.
                            for (int i = 0; i < response.getData().size(); i++) {
                                mBankTypeList.add(response.getData().get(i).getBankName());
                            }
                            mMerchantCollectionSpinner.attachDataSource(mBankTypeList);
                            // The default is the first bank, so the name is not empty even if the
                            // user never touches the spinner. For example, a list [A, B] leaves
                            // mBakeNmae = A.
                            mBakeNmae = response.getData().get(0).getBankName();

                            // The record is fetched only here, with a progress dialog. Because the
                            // spinner is already filled, the saved bank text and name override the
                            // default.
                            requestDate(1);
                        } else {
                            showToastC("银行接口异常");
                        }
                    }
                });
    }

    /***验证***/
    private boolean checkinput(String bankName, String branchName, String accountNo, String phone, String realName) {
        // Checks run in order, and the first failure shows a toast and returns false. For example,
        // an empty account number and an empty branch produce only the account-number toast. The
        // phone is only checked for being non-empty. Bank, branch and holder names must also pass
        // StringUtils.isNotAllChinese.
        if (TextUtils.isEmpty(accountNo)) {
            showToastC("请输入银行卡号");
            return false;
        } else if (TextUtils.isEmpty(bankName)) {
            showToastC("请选择银行名称");
            return false;
        } else if (StringUtils.isNotAllChinese(bankName)) {
            showToastC("银行名称输入不符合规范，请输入全汉字名称");
            return false;
        } else if (TextUtils.isEmpty(branchName)) {
            showToastC("请输入支行名称");
            return false;
        } else if (StringUtils.isNotAllChinese(branchName)) {
            showToastC("支行名称输入不符合规范，请输入全汉字名称");
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            showToastC("请输入银行预留手机号");
            return false;
        } else if (TextUtils.isEmpty(realName)) {
            showToastC("请输入银行预留人姓名");
            return false;
        } else if (StringUtils.isNotAllChinese(realName)) {
            showToastC("预留人姓名输入不符合规范，请输入全汉字名称");
            return false;
        }
        return true;
    }

    private void requestDate(int flag) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (flag == 1) {
            showProgress("查询中...");
        }
        String Authorization = (String) Hawk.get("Authorization");
        // The merchantId cached in Hawk is appended as the last path segment.
        String url = "https://api.merchant-platform.example/merchant/merBank/merchant/" + (String) Hawk.get("merchantId");

        Log.i("QWEQWEQWEQWE", "A" + url);
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .url(url)
                .build()
                .execute(new GenericsCallback<MerchantCollectionBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (flag == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantCollectionBean response, int id) {
                        if (flag == 1) {
                            dismisProgress();
                        }
                        // Any reply other than code 1 with data leaves the fields untouched and
                        // shows no message.
                        if (response.getCode() == 1 && response.getData() != null) {
                            Log.i("asdasdasdasdasd", "" + new Gson().toJson(response));

                            // The string concatenation turns a null bank number into the text
                            // "null" before Validate.isNullTodefault sees it.
                            mMerchantCollection.setText(Validate.isNullTodefault(""+response.getData().getBankNo(), "暂未填写"));
                            // Bank name shows "暂未填写" only for an empty string; branch, phone and
                            // account name show it as a hint, not as field text.
                            mMerchantCollectionSpinner.setTextInternal("".equals(response.getData().getBankName()) ? "暂未填写" : ""+response.getData().getBankName());
                            // This overwrites the first-bank default, so submitting without
                            // touching the spinner sends the saved bank name.
                            mBakeNmae =response.getData().getBankName();
                            // Hints are set only for empty values. The setText calls that follow
                            // then leave the hint visible for those fields.
                            if (TextUtils.isEmpty(response.getData().getBankBranch())) mMerchantCollection3.setHint("暂未填写");
                            if (TextUtils.isEmpty(response.getData().getBankPhone())) mMerchantCollection4.setHint("暂未填写");
                            if (TextUtils.isEmpty(response.getData().getAccountName())) mMerchantCollection5.setHint("暂未填写");
                            mMerchantCollection3.setText(response.getData().getBankBranch());
                            mMerchantCollection4.setText(response.getData().getBankPhone());
                            mMerchantCollection5.setText(response.getData().getAccountName());
                            // The whole reply and the bank number and bank name are cached in Hawk
                            // under these keys.
                            Hawk.put("MerchantCollectionBean", response);
                            Hawk.put("getBankNo", response.getData().getBankNo());
                            Hawk.put("getBankName", response.getData().getBankName());

                        }
                    }
                });

    }

    private void resetFocus(boolean flag) {
        // false makes all four fields non-clickable and non-focusable; true restores both.
        if (mList != null && mList.size() >= 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (!flag) {
                    mList.get(i).setClickable(false);
                    mList.get(i).setFocusable(false);
                } else {
                    mList.get(i).setClickable(true);
                    mList.get(i).setFocusable(true);
                }
            }

        }
    }

    private void commit(String bankName, String branchName, String accountNo, String phone, String realName) {

        Map<String, String> map;
        map = new HashMap<>();
        map.clear();
        // The dialog opens on every submit and is dismissed in both callbacks.
        showProgress("提交信息中...");
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        // The JSON body holds merchantId plus the five validated values, under the server's field
        // names.
        map.put("merchantId", (String) Hawk.get("merchantId"));
        map.put("bankName", bankName);
        map.put("bankBranch", branchName);
        map.put("bankNo", accountNo);
        map.put("bankPhone", phone);
        map.put("accountName", realName);

        String url = "https://api.merchant-platform.example/merchant/merBank/update";
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url(url)
                .content(new Gson().toJson(map))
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
                        // On success the fields are locked and the activity finishes. On failure
                        // the form stays open with its input, so the user can retry.
                        if (response != null && response.getCode() == 1) {
                            showToastC("修改成功");

                            resetFocus(false);

                            finish();
                        } else {
                            showToastC("修改失败，请稍后重试");
                        }
                        // Runs on both outcomes, so the dialog is closed even after finish is
                        // called.
                        dismisProgress();
                    }
                });

    }

    @Override
    protected int getContentLayoutId() {
        // Every view that initView looks up must exist in this layout.
        return R.layout.activity_merchant_collection_edit;
    }
}
