/*
 * Collects a merchant's bank payout details, checks them and posts them to the server as JSON. On
 * start, initData fetches the bank names and fills the spinner. Pressing the submit button reads
 * the card number, the spinner choice, the branch, the reserved phone and the account holder, then
 * runs them through checkinput and sends them with commit. The bank-name list mBankTypeList is
 * shared: the list request fills it and the click handler picks from it by the spinner's index.
 * Leaving the screen asks for confirmation first, except after a successful save. Every way out
 * finishes all activities through AppManager and starts MainActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.spinner2.NiceSpinner;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.BankInfoQueryBean;
import com.selralin.tanyanmerchants.module.bean.BankTypeQueryBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 商家收款界面
 */
public class MerchantCollectionCommitActivity extends BaseActivity implements View.OnClickListener {

  private CleanEditText mMerchantCollection;
  private NiceSpinner mMerchantCollectionSpinner;
  private CleanEditText mMerchantCollection3;
  private CleanEditText mMerchantCollection4;
  private CleanEditText mMerchantCollection5;
  private Button mMerchantCollectionBtn1;
  private Button mMerchantCollectionBtn2;
  /**
   * The four text fields that initView adds, in on-screen order; resetFocus reads this list.
   */
  private List<CleanEditText> mList = new ArrayList<>();
  /**
   * Bank names in the order the list endpoint returns them, so spinner index i maps to element i;
   * entries are appended and never removed.
   */
  private List<String> mBankTypeList = new ArrayList<>();

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_merchant_collection_conmit;
  }

  @Override
  protected void initData() {
    setTitle("商家收款");
    // Type 0 loads silently with no progress dialog; a failure only shows a toast.
    requestDateBankList(0);

    // Title-bar back arrow: the positive button "稍后" abandons the flow to MainActivity, and the
    // negative button only closes the dialog and stays here.
    mBack.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new CommonDialog.Builder(MerchantCollectionCommitActivity.this)
            .setTitle("提示")
            .setMessage("您的资质认证还未完成,退出认证？")
            .setCanceledOnTouchOutside(false)

            .setPositiveButton("稍后", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                AppManager.getInstance().finishAllActivity();
                ActivityUtils.startActivity(MainActivity.class);
              }
            }).setNegativeButton("继续认证", null).show(true);
      }
    });

    // Shows a "跳过" (skip) action in the header that leaves by the same route as back, after a
    // dialog saying the data can be edited later.
    mSharedGroup.setVisibility(View.VISIBLE);
    mSharedGroupText.setText("跳过");
    mSharedGroup.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        new CommonDialog.Builder(MerchantCollectionCommitActivity.this)
            .setTitle("提示")
            .setMessage("稍后可在我的信息商家收款信息界面编辑")
            .setCanceledOnTouchOutside(false)

            .setPositiveButton("确定跳过", new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                AppManager.getInstance().finishAllActivity();
                ActivityUtils.startActivity(MainActivity.class);
              }
            }).setNegativeButton("取消", null).show(true);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // The system back key gets the same confirm-then-leave handling, so the user cannot simply pop
    // back to the previous step.
    new CommonDialog.Builder(MerchantCollectionCommitActivity.this)
        .setTitle("提示")
        .setMessage("稍后可在我的信息商家收款信息界面编辑")
        .setCanceledOnTouchOutside(false)

        .setPositiveButton("确定退出", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            AppManager.getInstance().finishAllActivity();
            ActivityUtils.startActivity(MainActivity.class);

          }
        }).setNegativeButton("取消", null).show(true);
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

    // The list is cleared before filling, so a repeated initView does not add the fields twice.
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
        if (!b) { //此处为失去焦点时的处理内容
          mMerchantCollection3.getText().toString().length();
        }
      }
    });
  }

  /**
   * 根据卡号查询
   */
  private void requestDate(int type, String bankNo) {
    /**
     * 判断是否有网
     */
    if (!ConmonUtil.isConnected(mContext)) {
      showToastC("网络无链接,请稍后在试");
      return;
    }

    // Type 1 shows a progress dialog. Both callbacks test type again, so dismisProgress is only
    // called when a dialog was actually shown.
    if (type == 1) {

      showProgress("查询中...");
    }

    // The token comes from Hawk storage and is sent unchanged as the Authorization header.
    String username = (String) Hawk.get("Authorization");
    OkHttpUtils
        .get()
        .addHeader("Authorization", username)
        .addParams("bankNo", bankNo)
        .url("https://api.merchant-app.example/upms/sysBank/info")
        .build()
        .execute(new GenericsCallback<BankInfoQueryBean>(new JsonGenericsSerializator()) {
          @Override
          public void onError(Call call, Exception e, int id) {
            showToastC("网络异常，请稍后重试");
            if (type == 1) {
              dismisProgress();

            }
          }

          @Override
          public void onResponse(BankInfoQueryBean bean, int id) {

            if (type == 1) {
              dismisProgress();
            }

            // Code 1 means success. The first field becomes "bankName(cardTypeName)", for example
            // bank A with card type B gives "A(B)", and the field is disabled so the result cannot
            // be edited.
            if (bean.getCode() == 1) {

              if (bean.getData() == null) {
                return;
              }
              mMerchantCollection.setText(bean.getData().getBankName() + "(" + bean.getData().getCardTypeName() + ")");
              mMerchantCollection.setEnabled(false);
            }
          }
        });
  }

  @Override
  public boolean isSupportSwipeBack() {
    return false;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      // Only the submit button (btn2) has a case here.
      case R.id.merchant_collection_edit__btn2:

        // The bank name comes from mBankTypeList at the spinner's selected index. It is "" while
        // the list is empty, which makes checkinput stop with "请选择银行名称".
        String bankNo = mMerchantCollection.getText().toString();
        //银行名称
        String banName = mBankTypeList.isEmpty() ? "" : mBankTypeList.get(mMerchantCollectionSpinner.getSelectedIndex());
        //支行
        String bankBranch = mMerchantCollection3.getText().toString();
        //预留手机号
        String bankPhone = mMerchantCollection4.getText().toString();
        //开户行姓名
        String accountName = mMerchantCollection5.getText().toString();

        /**
         * 检查输入
         */
        if (checkinput(banName, bankBranch, bankNo, bankPhone,
            accountName)) {

          // Reached only when all five values are non-empty.
          commit(banName, bankBranch, bankNo, bankPhone,
              accountName);
        }
        break;
    }
  }

  /**
   * 检查输入
   *
   * @param bankName    银行名称
   * @param bankBranch  开户支行名称
   * @param bankNo      银行卡号
   * @param bankPhone   手机号
   * @param accountName 开户行姓名
   */
  private boolean checkinput(String bankName, String bankBranch, String bankNo,
                             String bankPhone, String accountName) {

    //银行卡号
    String bankNoStr = bankNo;
    // The checks run in a fixed order: card number, bank, branch, phone, holder. The first empty
    // value shows its own toast and returns false, so only one message appears at a time.
    // TextUtils.isEmpty rejects only null or "", so whitespace-only input passes.
    if (TextUtils.isEmpty(bankNoStr)) {
      showToastC("请输入银行卡号");
      return false;
    }

    String nameStr = bankName;
    if (TextUtils.isEmpty(nameStr)) {
      showToastC("请选择银行名称");
      return false;
    }

    String bankBranchStr = bankBranch;
    if (TextUtils.isEmpty(bankBranchStr)) {
      showToastC("请输入支行名称");
      return false;
    }

    String phoneStr = bankPhone;
    if (TextUtils.isEmpty(phoneStr)) {
      showToastC("请输入银行预留手机号");
      return false;
    }

    String accStr = accountName;
    if (TextUtils.isEmpty(accStr)) {
      showToastC("请输入银行预留人姓名");
      return false;
    }

    // All five values are non-empty; no format or length checks are made.
    return true;
  }

  /**
   * 查询银行列表
   */
  private void requestDateBankList(int type) {
    /**
     * 判断是否有网
     */
    if (!ConmonUtil.isConnected(mContext)) {
      showToastC("网络无链接,请稍后在试");
      return;
    }

    // Same type convention as requestDate: 1 shows and dismisses a progress dialog, and other
    // values stay silent.
    if (type == 1) {

      showProgress("查询中...");
    }

    String username = (String) Hawk.get("Authorization");
    OkHttpUtils
        .get()
        .addHeader("Authorization", username)
        .url("https://api.merchant-app.example/upms/sysBank/list")
        .build()
        .execute(new GenericsCallback<BankTypeQueryBean>(new JsonGenericsSerializator()) {
          @Override
          public void onError(Call call, Exception e, int id) {
            showToastC("网络异常，请稍后重试");
            if (type == 1) {
              dismisProgress();

            }
          }

          @Override
          public void onResponse(BankTypeQueryBean bean, int id) {

            if (type == 1) {
              dismisProgress();
            }

            if (bean.getCode() == 1) {

              // A null or empty list returns without a toast and leaves the spinner empty, which
              // blocks submission through the empty bank name.
              if (bean.getData() == null || bean.getData().size() == 0) {
                return;
              }

              // Each name is appended, and attachDataSource is called again with the growing list
              // on every pass. The last call, holding all n names, decides what the spinner shows.
              for (int i = 0; i < bean.getData().size(); i++) {
                mBankTypeList.add(bean.getData().get(i).getBankName());
                mMerchantCollectionSpinner.attachDataSource(mBankTypeList);
              }
            } else {
              // Any code other than 1 counts as a failure of the bank endpoint.
              showToastC("银行接口异常");
            }

          }
        });
  }

  /**
   * Turns clickable and focusable on or off together for every field in mList.
   */
  private void resetFocus(boolean isEnabled) {
    if (mList != null && mList.size() >= 0) {
      for (int i = 0; i < mList.size(); i++) {
        if (isEnabled == false) {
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
   * 提交
   *
   * @param bankName    银行名称
   * @param bankBranch  开户支行
   * @param bankNo      银行卡号
   * @param bankPhone   预留手机号
   * @param accountName 开户行姓名
   */
  private void commit(String bankName, String bankBranch, String bankNo,
                      String bankPhone, String accountName) {

    // The body keys are merchantId, taken from Hawk storage, plus the five checked values.
    Map<String, String> paramMap = new HashMap<>();
    paramMap.clear();
    // The progress dialog opens before the request, and both callbacks close it.
    showProgress("提交信息中...");
    String data = (String) Hawk.get("userId");
    String api_token = (String) Hawk.get("Authorization");
    paramMap.put("merchantId", (String) Hawk.get("merchantId"));
    paramMap.put("bankName", bankName);
    paramMap.put("bankBranch", bankBranch);
    paramMap.put("bankNo", bankNo);
    paramMap.put("bankPhone", bankPhone);
    paramMap.put("accountName", accountName);

    // Sends the map as a JSON body by POST with a UTF-8 JSON media type, under the stored
    // Authorization token.
    OkHttpUtils
        .postString()
        .addHeader("Authorization", api_token)
        .url("https://api.merchant-app.example/merchant/merBank")
        .content(new Gson().toJson(paramMap))
        .mediaType(MediaType.parse("application/json; charset=utf-8"))
        .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
      @Override
      public void onError(Call call, Exception e, int id) {

        showToastC("网络异常，请稍后重试");

        dismisProgress();
      }

      @Override
      public void onResponse(VerifyCodeBean bean, int id) {

        // On success (code 1) it shows a toast, clears the activity stack and opens MainActivity.
        if (bean != null && bean.getCode() == 1) {

          showToastC("保存成功");

          AppManager.getInstance().finishAllActivity();
          ActivityUtils.startActivity(MainActivity.class);

        } else {

          // Otherwise it shows the server message followed by "err", or just "err" when no bean
          // was parsed.
          showToastC((bean != null ? bean.getMsg() : "") + "err");
        }

        // Runs after both branches, so the dialog closes whether or not the save worked.
        dismisProgress();
      }
    });
  }


}
