/*
 * Collects a merchant's bank account for receiving payments: card number, a bank picked from a
 * spinner, branch, reserved phone and account holder name. When the screen sets up, it loads bank
 * names from the server into mBankTypeList and attaches that list to the spinner. On submit, the
 * spinner's selected index is mapped back into that list. All five values are then checked and
 * posted as JSON with the stored merchant id and token. On success, a flag is written to Hawk and
 * this screen and the earlier certification screens are closed through AppManager.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.spinner2.NiceSpinner;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.author.MerchantAptitudeCommitActivity;
import com.selralin.tanyanmerchants.module.activity.home.author.MerchantInfoCommitActivity;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.CertificationAgreementAactivity;
import com.selralin.tanyanmerchants.module.bean.BankTypeQueryBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantCollectionCommit2Activity extends BaseActivity implements View.OnClickListener {
    private CleanEditText mMerchantCollection;
    private CleanEditText mMerchantCollection3;
    private CleanEditText mMerchantCollection4;
    private CleanEditText mMerchantCollection5;
    private Button mMerchantCollectionBtn1;
    private Button mMerchantCollectionBtn2;
    /**
     * Holds the four text fields in a fixed order so resetFocus can switch them together; the
     * spinner is not in it.
     */
    private List<CleanEditText> mList = new ArrayList<>();
    private NiceSpinner mMerchantCollectionSpinner;
    /**
     * Bank names in the order the server returned them, so a spinner index read in onClick selects
     * the matching name only while both share this list.
     */
    private List<String> mBankTypeList = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_collection_conmit2;
    }

    @Override
    protected void initData() {
        setTitle("商家收款");
        // Passing 0 rather than 0x01 loads the bank list without showing or dismissing a progress
        // dialog.
        requestDateBankList(0);
    }

    @Override
    protected void initView() {
        super.initView();

        mMerchantCollection = (CleanEditText) findViewById(R.id.merchant_collection_edit_1);
        mMerchantCollectionSpinner = (NiceSpinner) findViewById(R.id.merchant_collection_edit_spinner);
        mMerchantCollection3 = (CleanEditText) findViewById(R.id.merchant_collection_edit_3);
        mMerchantCollection4 = (CleanEditText) findViewById(R.id.merchant_collection_edit_4);
        mMerchantCollection5 = (CleanEditText) findViewById(R.id.merchant_collection_edit_5);

        mMerchantCollectionBtn1 = (Button) findViewById(R.id.merchant_collection_edit__btn1);
        mMerchantCollectionBtn1.setOnClickListener(this);
        mMerchantCollectionBtn2 = (Button) findViewById(R.id.merchant_collection_edit__btn2);
        mMerchantCollectionBtn2.setOnClickListener(this);

        // Clearing first keeps the list at exactly four fields even if initView runs again.
        if (mList != null) {
            mList.clear();
            mList.add(mMerchantCollection);
            mList.add(mMerchantCollection3);
            mList.add(mMerchantCollection4);
            mList.add(mMerchantCollection5);
        }

        mMerchantCollection3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {     //  焦点
                    mMerchantCollection3.getText().toString().length();
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the second button's id starts a submission; any other clicked view does nothing
            // here.
            case R.id.merchant_collection_edit__btn2:
                String mCardNo = mMerchantCollection.getText().toString();
                // an empty bank list leaves the bank name empty so the input check reports it
                String type = mBankTypeList.isEmpty() ? "" : mBankTypeList.get(mMerchantCollectionSpinner.getSelectedIndex());
                String mBankBranch = mMerchantCollection3.getText().toString();
                String mBankPhone = mMerchantCollection4.getText().toString();
                String mAccountName = mMerchantCollection5.getText().toString();
                // Validation runs first, so commit is only reached when all five values are
                // non-empty.
                if (checkinput(type, mBankBranch, mCardNo, mBankPhone, mAccountName)) {
                    commit(type, mBankBranch, mCardNo, mBankPhone, mAccountName);
                }
                break;
        }
    }

    /**
     * The arguments arrive in a different order from the checks, which run card number, bank name,
     * branch, phone, then holder name and stop at the first empty one with a single toast. For
     * example, with every field empty, only the card-number prompt appears.
     */
    private boolean checkinput(String bankName, String bankBranch, String bankNo, String bankPhone, String accountName) {
        if (TextUtils.isEmpty(bankNo)) {
            showToastC("请输入银行卡号");
            return false;
        }
        if (TextUtils.isEmpty(bankName)) {
            showToastC("请选择银行名称");
            return false;
        }
        if (TextUtils.isEmpty(bankBranch)) {
            showToastC("请输入支行名称");
            return false;
        }
        if (TextUtils.isEmpty(bankPhone)) {
            showToastC("请输入银行预留手机号");
            return false;
        }
        if (TextUtils.isEmpty(accountName)) {
            showToastC("请输入银行预留人姓名");
            return false;
        }
        return true;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * The type argument only controls the progress dialog: 0x01 shows it and both callbacks
     * dismiss it, while any other value loads silently. With no connection, the method toasts and
     * returns, leaving the spinner empty so a later submit stops at the bank-name check.
     */
    private void requestDateBankList(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 0x01) {
            showProgress("查询中...");
        }
        // The token stored in Hawk under "Authorization" is sent as that header exactly as read.
        String token = Hawk.get("Authorization");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .url("https://api.merchant-app.example/upms/sysBank/list")
                .build()
                .execute(new GenericsCallback<BankTypeQueryBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 0x01) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(BankTypeQueryBean responseInfo, int id) {
                        if (type == 0x01) {
                            dismisProgress();
                        }
                        // A code of 0x01 counts as success; any other code only shows a toast and
                        // leaves the current bank list unchanged.
                        if (responseInfo.getCode() == 0x01) {
                            // Null or empty data adds nothing and shows no message.
                            if (responseInfo.getData() != null && responseInfo.getData().size() > 0)
                                for (int i = 0; i < responseInfo.getData().size(); i++) {
                                    // Each name is appended and the spinner is re-attached to the
                                    // same list after every add. With three banks, attach runs
                                    // three times and the last call shows all three names.
                                    mBankTypeList.add(responseInfo.getData().get(i).getBankName());
                                    mMerchantCollectionSpinner.attachDataSource(mBankTypeList);
                                }
                        } else {
                            showToastC("银行网路链接缓慢，请稍后再试");
                        }
                    }
                });
    }

    /**
     * True makes all four text fields clickable and focusable, and false turns both off; the
     * spinner and buttons are not affected.
     */
    private void resetFocus(boolean isFocus) {
        if (mList != null && mList.size() >= 0) {
            for (int i = 0; i < mList.size(); i++) {
                if (!isFocus) {
                    mList.get(i).setClickable(false);
                    mList.get(i).setFocusable(false);
                } else {
                    mList.get(i).setClickable(true);
                    mList.get(i).setFocusable(true);
                }
            }
        }
    }

    /**
     * Builds six string entries, with the merchant id taken from Hawk's "merchantId". The progress
     * dialog is shown before the request, and each callback path dismisses it.
     */
    private void commit(String type, String mBankBranch, String mCardNo, String mBankPhone, String mAccountName) {
        Map<String, String> map = new HashMap<>();
        map.clear();
        showProgress("提交信息中...");
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merId = Hawk.get("merchantId");

        map.put("merchantId", merId);
        map.put("bankName", type);
        map.put("bankBranch", mBankBranch);
        map.put("bankNo", mCardNo);
        map.put("bankPhone", mBankPhone);
        map.put("accountName", mAccountName);

        // The map is serialized with Gson and sent as a JSON body with the stored token as the
        // Authorization header.
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-app.example/merchant/merBank")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean responseInfo, int id) {
                // A null response or a code other than 0x01 only shows a toast and leaves this
                // screen open, so the user can submit again.
                if (responseInfo != null && responseInfo.getCode() == 0x01) {
                    showToastC("保存成功");
                    // Writes a marker whose key and value are the same string, so the completed
                    // step persists in Hawk after this screen closes.
                    Hawk.put("mMerchantCollection", "mMerchantCollection");
                    // Closes the agreement, merchant info and aptitude screens, then any tracked
                    // instance of this class, and finally calls finish on this instance directly.
                    AppManager.getInstance().finishActivity(CertificationAgreementAactivity.class);
                    AppManager.getInstance().finishActivity(MerchantInfoCommitActivity.class);
                    AppManager.getInstance().finishActivity(MerchantAptitudeCommitActivity.class);
                    AppManager.getInstance().finishActivity(MerchantCollectionCommit2Activity.class);
                    finish();
                } else {
                    showToastC("网络缓慢，请稍后重试");
                }
                // Dismissing after the branch closes the dialog on both outcomes, including after
                // finish has already been called on success.
                dismisProgress();
            }
        });
    }
}
