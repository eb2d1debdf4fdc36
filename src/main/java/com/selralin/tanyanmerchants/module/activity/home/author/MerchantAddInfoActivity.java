/*
 * Collects a new shop's name, cuisine, contact name, contact phone and an optional eight-character
 * partner number, validates them, and posts them as JSON to create the merchant record. The
 * cuisine is picked in SeriesActivity, but its result is read from the Hawk keys
 * "Placeholder_seletcedname" and "Placeholder_seletcedid" rather than from the returned Intent,
 * and commit reads the id key again at save time. On success the returned id is stored under
 * "merchantId", a JPush tag built from it is set, and onMerchantCreated ends the flow. Both the
 * title-bar back button and the system back key ask before abandoning the form.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.SeriesActivity;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.PartnerInfoBean;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantAddInfoActivity extends BaseActivity implements View.OnClickListener {

    private CleanEditText mActivityMerchantAddInfoEtMerName;
    /**
     * This is a TextView rather than an edit field: its text is filled from the picker result, and
     * checkInput compares it literally against placeholder strings.
     */
    private TextView mActivityMerchantAddInfoEtSeries;
    private CleanEditText mActivityMerchantAddInfoEtName;
    private CleanEditText mActivityMerchantAddInfoEtPhone;
    private CleanEditText mActivityMerchantAddInfoEtPartnerNum;
    private Button mActivityMerchantAddInfoSave;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_add_info;
    }

    @Override
    protected void initData() {
        setTitle("添加店铺信息");
        // mBack is inherited from BaseActivity. Giving it the same dialog as onBackPressed means
        // both ways out ask before leaving.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonDialog.Builder(MerchantAddInfoActivity.this).setTitle("提示").setMessage("您的店铺信息未填写,退出认证？").setCanceledOnTouchOutside(false)
                        .setPositiveButton("稍后", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppManager.getInstance().finishAllActivity();
                                // finish is called explicitly after finishAllActivity, so this
                                // screen is closed even in the confirm path.
                                finish();

                            }
                        }).setNegativeButton("继续认证", null).show(true);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        //餐厅名称
        mActivityMerchantAddInfoEtMerName = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_mer_name);
        //店铺菜系
        mActivityMerchantAddInfoEtSeries = (TextView) findViewById(R.id.activity_merchant_add_info_et_series);
        mActivityMerchantAddInfoEtSeries.setOnClickListener(this);
        //联系人姓名
        mActivityMerchantAddInfoEtName = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_name);
        //联系人电话
        mActivityMerchantAddInfoEtPhone = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_phone);
        //合伙人编号
        mActivityMerchantAddInfoEtPartnerNum = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_partner_num);
        //保存
        mActivityMerchantAddInfoSave = (Button) findViewById(R.id.activity_merchant_add_info_save);
        mActivityMerchantAddInfoSave.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order and returns at the first failure with one toast, so each
     * tap shows at most one message. Only when every check passes does it call commit, with ishave
     * set to true if a partner number was typed. Example: name "张记", a chosen cuisine, contact
     * "张三", a phone that passes isMobileExact and partner number "1234567" (7 characters) produce
     * the eight-character toast and no request.
     */
    private void checkInput() {
        String mername = mActivityMerchantAddInfoEtMerName.getText().toString();
        String userName = mActivityMerchantAddInfoEtName.getText().toString();
        String series = mActivityMerchantAddInfoEtSeries.getText().toString();
        String userPhone = mActivityMerchantAddInfoEtPhone.getText().toString();
        String partnerNum = mActivityMerchantAddInfoEtPartnerNum.getText().toString();

        if (TextUtils.isEmpty(mername)) {
            showToastC("请输入餐厅名称");
            return;

        } else {
            // A shop name that is not all Chinese characters is rejected. The contact name below
            // follows the same rule.
            if (StringUtils.isNotAllChinese(mername)) {
                showToastC("店铺名称格式不正确");
                return;
            }
        }

        // The TextView text is compared literally with "未选择" and with "请选择菜系", the default
        // shown after backing out of the picker with nothing stored.
        if ("未选择".equals(series) || "请选择菜系".equals(series)) {
            showToastC("请选择餐厅菜系");
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            showToastC("请选择联系人姓名");
            return;
        } else {
            if (StringUtils.isNotAllChinese(userName)) {
                showToastC("联系人姓名格式不正确");
                return;
            }
            if (TextUtils.isEmpty(userPhone)) {
                showToastC("请选择联系人电话");
                return;
            } else {
                if (!RegexUtils.isMobileExact(userPhone)) {
                    showToastC("联系人电话格式不正确");
                    return;
                } else {
                    // The partner number is optional. If it is empty, the length check is skipped
                    // and commit runs without salesmanNo. Otherwise only its length is checked, so
                    // any eight characters pass, whether or not they are digits.
                    if (!TextUtils.isEmpty(partnerNum)) {
                        if (partnerNum.length() == 8) {
                            commit(mername, userPhone, partnerNum, userName, true);
                        } else {
                            showToastC("请输入8位合伙人编号");
                            return;
                        }
                    } else {
                        commit(mername, userPhone, partnerNum, userName, false);
                    }
                }

            }

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_merchant_add_info_et_series://选择商家菜系
                // Request code 123 is the value onActivityResult matches. The picked values come
                // back through Hawk, not through the result Intent.
                startActivityForResult(new Intent(MerchantAddInfoActivity.this, SeriesActivity.class), 123);
                break;
            case R.id.activity_merchant_add_info_save://保存信息
                checkInput();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only requestCode is tested, and resultCode and data are ignored, so even a cancelled
        // picker causes Hawk to be read again. If nothing is stored, the default "请选择菜系" becomes
        // the text, which checkInput rejects. An empty stored name goes to the hint instead,
        // leaving the current text unchanged.
        if (requestCode == 123) {
            String seletcedname = Hawk.get("Placeholder_seletcedname", "请选择菜系");
            if (TextUtils.isEmpty(seletcedname)) {
                mActivityMerchantAddInfoEtSeries.setHint("" + seletcedname);
            } else {
                mActivityMerchantAddInfoEtSeries.setText("" + seletcedname);
            }
        }
    }

    /**
     * Builds the JSON body from the validated fields plus the stored userId and cuisine id, and
     * posts it with the stored Authorization header. The outcome is handled entirely in the
     * callback, which closes the progress dialog opened here.
     */
    private void commit(String mername, String mobile, String partnerNo, String userName, boolean ishave) {
        // If no id was stored, seletcedid is null, and the concatenation on the cuisine line sends
        // the text "null".
        String seletcedid = Hawk.get("Placeholder_seletcedid");//获得菜系id
        //请求服务器 添加商家信息
        showProgress("提交信息中...");
        Map<String, Object> params = new HashMap<>();
        params.clear();
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        // merchant_name is written before the request is sent, so it stays set even if the
        // submission fails.
        Hawk.put("merchant_name", mername);
        params.put("name", mername);
        params.put("phone1", mobile);
        params.put("adminId", userId);
        params.put("contact", userName);
        params.put("cuisine", "" + seletcedid);
        // The salesmanNo key exists in the body only when checkInput found a non-empty,
        // eight-character partner number.
        if (ishave) {//合伙人 商务编号判断
            params.put("salesmanNo", partnerNo);
        }
        String url = "https://api.shop-service.example/merchant/merMerchant";
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url(url)
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The error path shows two toasts and dismisses the progress dialog, so
                        // the form can be submitted again.
                        showToastC("网络异常，请稍后重试");
                        showToastC("网速缓慢,请您稍后再试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {
                        // Success needs a non-null response, code 1 and non-null data. A null
                        // response matches neither branch, and only the progress dialog is
                        // dismissed.
                        if (response != null && response.getCode() == 1 && response.getData() != null) {
                            showToastC("提交成功");
                            // The id is stored as a string by concatenation. The read-back that
                            // follows guards the tagging step against an empty value.
                            Hawk.put("merchantId", "" + response.getData());
                            if (!TextUtils.isEmpty((String) Hawk.get("merchantId"))) {
                                // The tag set comes from setUserTags and holds the single tag
                                // built from the id just stored.
                                JPushInterface.setTags(getApplicationContext(), 1, setUserTags());
                            }
                            Log.i("merchantId", "merchantId:" + response.getData());
                            // onMerchantCreated is protected and can be overridden, so what
                            // follows a successful creation depends on the running class.
                            onMerchantCreated();
                        } else if (response != null) {
                            showToastC(response.getMsg());
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());
                        }
                        // The dismiss call runs for both the success branch and the failure
                        // branch.
                        dismisProgress();
                    }
                });
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the system back key cannot skip this prompt. On
        // "稍后" it clears the activities through AppManager and finishes this one, as the title-bar
        // button does.
        new CommonDialog.Builder(this).setTitle("提示").setMessage("您的店铺信息未填写,退出认证？").setCanceledOnTouchOutside(false)
                .setPositiveButton("稍后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishAllActivity();
                        finish();

                    }
                }).setNegativeButton("继续认证", null).show(true);

    }

    //创建集合
    private Set<String> setUserTags() {
        // Returns a one-element set holding the stored merchantId with "1" appended; for example,
        // an id of "42" gives the tag "421".
        Set<String> tagset = new HashSet<String>();
        String merchantId = Hawk.get("merchantId");
        String userId = merchantId + "1";
        tagset.add(userId);
        return tagset;
    }

    /**
     * Fetches partner information by job number with a GET request carrying the stored
     * Authorization header. It reports the result only through toasts and a log line and stores
     * nothing.
     */
    private void requst(String jobno) {
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String url = "https://api.shop-service.example/partner/ptnPartner/infoByJobNo";
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("jobNo", jobno)
                .url(url)
                .build()
                .execute(new GenericsCallback<PartnerInfoBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(PartnerInfoBean response, int id) {
                        if (response.getData() != null && response.getCode() == 1) {
                            showToastC("查询成功");

                        } else {
                            showToastC(response.getMsg());
                        }
                        Log.i("QWEQWEASDASD", "SADASDADAD" + new Gson().toJson(response));
                    }
                });
    }


    /** Runs once the shop exists; certification's step 1 goes on to the next step instead. */
    protected void onMerchantCreated() {
        AppManager.getInstance().finishAllActivity();
        finish();
        // MainActivity is started after finishAllActivity and finish, in the same order as
        // AuthorSelectedActivity's exit dialog.
        ActivityUtils.startActivity(MainActivity.class);
    }
}
