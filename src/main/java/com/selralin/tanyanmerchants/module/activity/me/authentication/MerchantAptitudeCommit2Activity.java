/*
 * Collects a merchant's qualification details (legal person or operator contact, shop name, credit
 * code, dates and permit data) and posts them as JSON to a save endpoint. The photo uploads happen
 * on separate screens that store their results in Hawk under fixed keys. onResume reads those keys
 * to relabel the upload buttons, and commit reads them again to put them in the request. The three
 * date fields share one picker: onClick sets mTimeType before showing it, and onDateSet uses that
 * value to route the chosen time. Submitting runs checkinput first; commit then checks the photo
 * keys before sending, and a successful save or a confirmed exit deletes those keys.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomItemIntervalDialog;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.AgentPersonActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.BusinessLicenseActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.LegalPersonActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ServicePermissionActivity;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 商家资质
 */
 public class MerchantAptitudeCommit2Activity extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    /**
     * Buttons 1 to 4 open the photo screens for the legal-person ID, operator ID, business licence
     * and permit, and onResume relabels them; button 5 starts validation and submission.
     */
    private Button mMerchantAptitudeBtn1;
    private Button mMerchantAptitudeBtn2;
    private Button mMerchantAptitudeBtn3;
    private Button mMerchantAptitudeBtn4;
    private Button mMerchantAptitudeBtn5;
    /**
     * Group1 opens the identity picker, Group2 holds the operator fields and is shown only in
     * operator mode, and Group3's text records the chosen validity type, which checkinput compares
     * against fixed strings.
     */
    private LinearLayout mMerchantAptitudeGroup1;
    private LinearLayout mMerchantAptitudeGroup2;
    private TextView mMerchantAptitudeGroup3;
    /**
     * Edt1 to Edt6, Edt9 and Edt10 are typed fields. Edt7, Edt8 and Edt11 are TextViews that only
     * the date picker fills, so checkinput checks them through mTime1 to mTime3 rather than their
     * text.
     */
    private CleanEditText mMerchantAptitudeEdt1;
    private CleanEditText mMerchantAptitudeEdt2;
    private CleanEditText mMerchantAptitudeEdt3;
    private CleanEditText mMerchantAptitudeEdt4;
    private CleanEditText mMerchantAptitudeEdt5;
    private CleanEditText mMerchantAptitudeEdt6;
    private TextView mMerchantAptitudeEdt7;
    private TextView mMerchantAptitudeEdt8;
    private CleanEditText mMerchantAptitudeEdt9;
    private CleanEditText mMerchantAptitudeEdt10;
    private TextView mMerchantAptitudeEdt11;
    /**
     * Set by the identity picker and sent as "identity". It starts as "0", matching the default
     * legal-person mode shown on screen.
     */
    private String jumpFlag = "0";
    //是否以经办人身份提交
    private boolean isAdmin = false;
    /**
     * One picker serves all three date fields; which field receives the result depends on
     * mTimeType at the moment onDateSet runs.
     */
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * "1" is the registration date, "2" the fixed-term end date and "3" the permit expiry. "0"
     * matches none of these, so a date set before any date field is clicked is ignored.
     */
    private String mTimeType = "0";
    /**
     * Each holds the picked time in epoch milliseconds, and 0 means nothing has been picked yet.
     * checkinput relies on that 0 to report a missing date.
     */
    private long mTime1 = 0;
    private long mTime2 = 0;
    private long mTime3 = 0;
    private TextView mMerchantAptitudeGroup1Txt;
    /**
     * "0" means long-term and "1" means fixed-term; showDialogDateFragment sets it and commit
     * sends it as "indate". It stays empty until a validity type is picked.
     */
    private String mIndate = "";
    /**
     * Formats picked times as yyyy-MM-dd using the device's default time zone; getDateToString
     * uses it for every date shown and cached.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getContentLayoutId() {
        // Layout holding every view that initView looks up by id.
        return R.layout.activity_merchant_aptitude2;
    }

    @Override
    protected void initData() {
        setTitle("商家资质");
    }

    @Override
    public boolean isSupportSwipeBack() {
        // Swipe-back is off, so the screen can only be left through the two confirmation dialogs
        // or a completed submit.
        return false;
    }

    @Override
    public void initView() {
        super.initView();
        // The title-bar back button shows the same exit confirmation as onBackPressed.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonDialog.Builder(MerchantAptitudeCommit2Activity.this)
                        .setTitle("提示")
                        .setMessage("您的资质认证还未完成,退出认证？")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("稍后", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Choosing "稍后" closes the screen and deletes the cached photo
                                // keys, so the next visit starts with no photos. The other button
                                // is given no listener.
                                finish();
                                removeInfoImageCache();
                            }
                        })
                        .setNegativeButton("继续认证", null)
                        .show(true);
            }
        });
        mMerchantAptitudeBtn1 = (Button) findViewById(R.id.merchant_aptitude_btn1);
        mMerchantAptitudeBtn1.setOnClickListener(this);
        mMerchantAptitudeBtn2 = (Button) findViewById(R.id.merchant_aptitude_btn2);
        mMerchantAptitudeBtn2.setOnClickListener(this);
        mMerchantAptitudeBtn3 = (Button) findViewById(R.id.merchant_aptitude_btn3);
        mMerchantAptitudeBtn3.setOnClickListener(this);
        mMerchantAptitudeBtn4 = (Button) findViewById(R.id.merchant_aptitude_btn4);
        mMerchantAptitudeBtn4.setOnClickListener(this);
        mMerchantAptitudeBtn5 = (Button) findViewById(R.id.merchant_aptitude_btn5);
        mMerchantAptitudeBtn5.setOnClickListener(this);
        mMerchantAptitudeGroup1 = (LinearLayout) findViewById(R.id.merchant_aptitude_group1);
        mMerchantAptitudeGroup2 = (LinearLayout) findViewById(R.id.merchant_aptitude_group2);
        mMerchantAptitudeGroup3 = (TextView) findViewById(R.id.merchant_aptitude_group3);
        mMerchantAptitudeGroup1.setOnClickListener(this);
        mMerchantAptitudeGroup3.setOnClickListener(this);
        mMerchantAptitudeEdt1 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt1);
        mMerchantAptitudeEdt2 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt2);
        mMerchantAptitudeEdt3 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt3);
        mMerchantAptitudeEdt4 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt4);
        mMerchantAptitudeEdt5 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt5);
        mMerchantAptitudeEdt6 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt6);
        mMerchantAptitudeEdt7 = (TextView) findViewById(R.id.merchant_aptitude_edt7);
        mMerchantAptitudeEdt7.setOnClickListener(this);
        mMerchantAptitudeEdt8 = (TextView) findViewById(R.id.merchant_aptitude_edt8);
        mMerchantAptitudeEdt8.setOnClickListener(this);
        mMerchantAptitudeEdt9 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt9);
        mMerchantAptitudeEdt10 = (CleanEditText) findViewById(R.id.merchant_aptitude_edt10);
        mMerchantAptitudeEdt11 = (TextView) findViewById(R.id.merchant_aptitude_edt11);
        mMerchantAptitudeEdt11.setOnClickListener(this);
        mMerchantAptitudeGroup1Txt = (TextView) findViewById(R.id.merchant_aptitude_group1_txt);
        // The screen starts in legal-person mode, which matches jumpFlag "0" and isAdmin false.
        mMerchantAptitudeGroup1Txt.setText("法人");
        // The fixed-term end date stays disabled until fixed validity is chosen in
        // showDialogDateFragment.
        mMerchantAptitudeEdt8.setEnabled(false);

        //时间选择框
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("选择时间")
                .setCallBack(this)
                .setCyclic(false)
                .build();
    }

    /**
     * Deletes all six photo keys that the photo screens write and commit reads. It runs after a
     * confirmed exit and after a successful save. The datetime keys written by onDateSet are not
     * removed here.
     */
    private void removeInfoImageCache(){
        Hawk.delete("corporationIdCardPros");
        Hawk.delete("corporationCardCons");
        Hawk.delete("operatorCardPros");
        Hawk.delete("operatorCardCons");
        Hawk.delete("businessLicense");
        Hawk.delete("servicePermit");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a photo screen refreshes the button labels.
        String corporationIdCardPros = Hawk.get("corporationIdCardPros");
        String corporationCardCons = Hawk.get("corporationCardCons");
        String operatorCardPros = Hawk.get("operatorCardPros");
        String operatorCardCons = Hawk.get("operatorCardCons");
        String businessLicense = Hawk.get("businessLicense");
        String servicePermit = Hawk.get("servicePermit");

        // Order matters. The front-only and back-only labels are written first, and the combined
        // check overrides them: if both sides are stored, the label ends as "已上传". If neither is
        // stored, the layout's label is left as is.
        if (!TextUtils.isEmpty(corporationIdCardPros)) {
            mMerchantAptitudeBtn1.setText("已上传正面");
        }
        if (!TextUtils.isEmpty(corporationCardCons)) {
            mMerchantAptitudeBtn1.setText("已上传反面");
        }
        if (!TextUtils.isEmpty(corporationCardCons) && !TextUtils.isEmpty(corporationIdCardPros)) {
            mMerchantAptitudeBtn1.setText("已上传");
        }
        if (!TextUtils.isEmpty(operatorCardPros)) {
            mMerchantAptitudeBtn2.setText("已上传正面");
        }
        if (!TextUtils.isEmpty(operatorCardCons)) {
            mMerchantAptitudeBtn2.setText("已上传反面");
        }
        if (!TextUtils.isEmpty(operatorCardPros) && !TextUtils.isEmpty(operatorCardCons)) {
            mMerchantAptitudeBtn2.setText("已上传");
        }
        if (!TextUtils.isEmpty(businessLicense)) {
            mMerchantAptitudeBtn3.setText("已上传");
        }
        if (!TextUtils.isEmpty(servicePermit)) {
            mMerchantAptitudeBtn4.setText("已上传");
        }
    }


    @Override
    public void onClick(View v) {
        // Photo buttons open separate screens that save into Hawk; results show up through
        // onResume, not through an activity result.
        switch (v.getId()) {
            case R.id.merchant_aptitude_btn1://法人身份证
                startActivity(new Intent(MerchantAptitudeCommit2Activity.this, LegalPersonActivity.class));
                break;
            case R.id.merchant_aptitude_btn2://经办人身份证
                startActivity(new Intent(MerchantAptitudeCommit2Activity.this, AgentPersonActivity.class));
                break;
            case R.id.merchant_aptitude_btn3://营业执照
                startActivity(new Intent(MerchantAptitudeCommit2Activity.this, BusinessLicenseActivity.class));
                break;
            case R.id.merchant_aptitude_btn4://有效许可证
                startActivity(new Intent(MerchantAptitudeCommit2Activity.this, ServicePermissionActivity.class));
                break;
            case R.id.merchant_aptitude_btn5://提交
                checkinput();
                break;
            case R.id.merchant_aptitude_group1:
                showDialogAuthorFragment();
                break;
            case R.id.merchant_aptitude_edt7://成立日期
                // Each date field sets mTimeType before showing the shared picker, so onDateSet
                // knows which field and timestamp to update.
                mTimeType = "1";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.merchant_aptitude_edt8://固定期限
                // This field is only clickable after fixed validity is picked, because
                // showDialogDateFragment enables it.
                mTimeType = "2";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.merchant_aptitude_group3:
                showDialogDateFragment();
                break;
            case R.id.merchant_aptitude_edt11://有限期限
                mTimeType = "3";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
        }
    }

    /**
     * 校验资料
     */
    private boolean checkinput() {
        //姓名
        String name1 = mMerchantAptitudeEdt1.getText().toString();
        //手机号
        String phone1 = mMerchantAptitudeEdt2.getText().toString();
        //经办人姓名
        String name2 = mMerchantAptitudeEdt3.getText().toString();
        //经办人手机号
        String phone2 = mMerchantAptitudeEdt4.getText().toString();
        //商户名称
        String shopName = mMerchantAptitudeEdt5.getText().toString();
        //信用代码
        String code = mMerchantAptitudeEdt6.getText().toString();
        //成立日期
        mMerchantAptitudeEdt7.getText().toString();
        //固定期限
        String regular = mMerchantAptitudeEdt8.getText().toString();
        //经营者名称
        String businessname = mMerchantAptitudeEdt9.getText().toString();
        //许可证编号
        String licenseCode = mMerchantAptitudeEdt10.getText().toString();
        //有限日期
        String limit = mMerchantAptitudeEdt11.getText().toString();


        // Checks run in form order. The first failure shows a toast and returns false, so only one
        // message appears per tap.
        if (TextUtils.isEmpty(name1)) {
            showToastC("请输入法人姓名");
            return false;
        }
        if (TextUtils.isEmpty(phone1)) {
            showToastC("请输法人电话");
            return false;
        }
        // A number passes if it matches either the mobile or the landline pattern of RegexUtils,
        // so landlines are accepted too.
        if (!RegexUtils.isMobileExact(phone1) && !RegexUtils.isTel(phone1)) {
            showToastC("手机号格式不正确");
            return false;
        }
        //经办人
        if (isAdmin) {
            // The operator's name and phone are required only in operator mode, when isAdmin is
            // true.
            if (TextUtils.isEmpty(name2)) {
                showToastC("请输入经办人姓名");
                return false;
            }
            if (TextUtils.isEmpty(phone2)) {
                showToastC("请输入经办人电话");
                return false;
            }
            if (!RegexUtils.isMobileExact(phone2) && !RegexUtils.isTel(phone2)) {
                showToastC("手机号格式不正确");
                return false;
            }
        }
        if (TextUtils.isEmpty(shopName)) {
            showToastC("请输入商户名称");
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            showToastC("请输入信用代码");
            return false;
        }
        // A registration date is required in both validity modes.
        if (mTime1 == 0) {
            showToastC("请选择成立日期");
            return false;
        }

        // The validity type is read from Group3's text. "请选择有效期" is rejected, "固定期限" needs an end
        // date, and any other text, such as "长期有效", skips the end-date checks.
        String stringselect = mMerchantAptitudeGroup3.getText().toString();
        if (stringselect.equals("请选择有效期")){
            showToastC("请选择有效期");
            return false;
        }else {
            if (stringselect.equals("固定期限")){
                if (mTime2 == 0) {
                    showToastC("请选择固定日期");
                    return false;
                }
                // The end must be strictly later than the registration date. For example, mTime1 =
                // 5000 and mTime2 = 5000 is rejected, while mTime2 = 5001 passes.
                if (mTime2 <= mTime1) {
                    showToastC("固定日期必须大于营业执照申请时间");
                    return false;
                }
            }
        }
        if (TextUtils.isEmpty(businessname)) {
            showToastC("请输入经营者名称");
            return false;
        }
        if (TextUtils.isEmpty(licenseCode)) {
            showToastC("请输入许可证编号");
            return false;
        }
        // The permit expiry is required whichever validity type is chosen.
        if (mTime3==0){
            showToastC("请选择有限期止");
            return false;
        }
        // In operator mode the typed operator name and phone are passed on. In legal-person mode
        // empty strings are passed, so the request carries "" for both keys.
        if (isAdmin){
            commit(name1,phone1,name2,phone2,shopName,code,regular,businessname,licenseCode,limit,"0");
        }else {
            commit(name1,phone1,"","",shopName,code,regular,businessname,licenseCode,limit,"1");
        }
        return true;
    }

    /* 提交数据
     */

    private void commit(String corporationName,String corporationPhone,
            String operatorName,String operatorPhone, String merchantName,
            String creditCode, String operatingPeriodText,  String companyName, String licenseNumber,
            String expiryText,String indate){

        // A new map is built on every submit attempt, so no value carries over from an earlier
        // one.
        Map<String, Object> map = new HashMap<>();
        map.clear();

        // The session values and the photo values come from Hawk. The photo keys are the same ones
        // onResume reads and removeInfoImageCache deletes.
        String id = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");//merchantId = 商家id
        String corporationCardPros = Hawk.get("corporationIdCardPros");
        String corporationCardCons = Hawk.get("corporationCardCons");
        String businessLicense = Hawk.get("businessLicense");
        String servicePermit = Hawk.get("servicePermit");
        String operatorCardPros = Hawk.get("operatorCardPros");
        String operatorCardCons = Hawk.get("operatorCardCons");

        // Photo checks happen here, after the form checks, so a missing photo stops the submit
        // with a toast before any progress is shown.
        if (TextUtils.isEmpty(corporationCardPros)){
            showToastC("请上传法人身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(corporationCardCons)){
            showToastC("请上传法人身份证反面照片");
            return;
        }
        if (isAdmin){
            // Operator ID photos are required only in operator mode; in legal-person mode whatever
            // is cached under those keys is still put in the map.
            if (TextUtils.isEmpty(operatorCardPros)){
                showToastC("请上传经本人身份证正面照片");
                return;
            }
            if (TextUtils.isEmpty(operatorCardCons)){
                showToastC("请上传经本人身份证反面照片");
                return;
            }
        }
        if (TextUtils.isEmpty(businessLicense)){
            showToastC("请上传营业执照照片");
            return;
        }
        if (TextUtils.isEmpty(servicePermit)){
            showToastC("请上传许可证照片");
            return;
        }
        // The progress indicator appears only once every check has passed, and each network
        // callback dismisses it.
        showProgress("提交信息中...");
        map.put("merchantId", merchantId);
        map.put("corporationName", corporationName);
        map.put("corporationPhone", corporationPhone);
        map.put("corporationCardPros", corporationCardPros);
        map.put("corporationCardCons", corporationCardCons);
        map.put("operatorName", operatorName);
        map.put("operatorPhone", operatorPhone);
        map.put("operatorCardPros", operatorCardPros);
        map.put("operatorCardCons", operatorCardCons);
        //0：法人提交信息 1：经办人提交信息
        map.put("identity", jumpFlag);
        map.put("businessLicense", businessLicense);
        map.put("servicePermit", servicePermit);
        map.put("merchantName", merchantName);
        map.put("creditCode", creditCode);
        // Dates are sent as epoch-millisecond longs. operatingPeriod is 0 when no fixed end date
        // was ever picked.
        map.put("registerDate", mTime1);
        map.put("operatingPeriod", mTime2);
        map.put("expiryDate", mTime3);
        map.put("companyName", companyName);
        map.put("licenseNumber", licenseNumber);
        map.put("indate", mIndate);
        //indate 1：固定有效期 0：长期有效
        OkHttpUtils.postString()
                .addHeader("Authorization",Authorization)
                .url("https://api.merchant-portal.example/merchant/merAptitude/toSave")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC( "网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {
                        // Only code 1 counts as success. It clears the photo keys, stores the
                        // businessLicense222 marker key and closes the screen. Any other code
                        // keeps the screen and its cache for a retry.
                        if (response.getCode() == 1) {
                            showToastC("提交成功");
                            removeInfoImageCache();
                            Hawk.put("businessLicense222","businessLicense222");
                            finish();
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());
                        }
                        dismisProgress();
                    }
                });
    }


    /**
     * Position 1 switches to operator mode: Group2 is shown, isAdmin becomes true and jumpFlag
     * becomes "1". Any other position switches back to legal-person mode and hides Group2.
     */
    public void showDialogAuthorFragment() {
        BottomItemIntervalDialog dialogFragment = BottomItemIntervalDialog.newInstance("请选择身份", new String[]{"法人", "经办人"});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(new BottomItemIntervalDialog.OnClickListener() {
            @Override
            public void click(int position) {
                if (position == 1) {
                    mMerchantAptitudeGroup2.setVisibility(View.VISIBLE);
                    isAdmin = true;
                    mMerchantAptitudeGroup1Txt.setText("经办人");
                    jumpFlag = "1";

                } else {
                    mMerchantAptitudeGroup1Txt.setText("法人");
                    isAdmin = false;
                    jumpFlag = "0";
                    mMerchantAptitudeGroup2.setVisibility(View.GONE);

                }
            }
        });
    }

    public void showDialogDateFragment() {
        // Position 0 selects long-term validity, which shows "长期有效", disables the end-date field
        // and sets mIndate to "0". Any other position enables the end date and sets mIndate to
        // "1".
        BottomItemIntervalDialog dialogFragment = BottomItemIntervalDialog.newInstance("请选择身份", new String[]{"长期有效", "固定有效期"});
        dialogFragment.show(getSupportFragmentManager(), "dialog");
        dialogFragment.setListener(new BottomItemIntervalDialog.OnClickListener() {
            @Override
            public void click(int position) {
                if (position == 0) {
                    // Switching to long-term does not reset mTime2, so an end date picked earlier
                    // is still sent as operatingPeriod.
                    mMerchantAptitudeEdt8.setText("长期有效");
                    mMerchantAptitudeGroup3.setText("长期有效");
                    mMerchantAptitudeEdt8.setEnabled(false);
                    mIndate = "0";
                } else {
                    mMerchantAptitudeEdt8.setEnabled(true);
                    // This placeholder replaces any date shown earlier, but mTime2 keeps its
                    // value, so the fixed-term check may still pass without picking a new date.
                    mMerchantAptitudeEdt8.setText("请选择固定期限");
                    mMerchantAptitudeGroup3.setText("固定期限");
                    mIndate = "1";
                }
            }
        });
    }


    /**
     * 返回键退出确认
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the screen directly; only the
        // dialog's "稍后" button does.
        new CommonDialog.Builder(MerchantAptitudeCommit2Activity.this)
                .setTitle("提示")
                .setMessage("您的资质认证还未完成,退出认证？")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("稍后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        removeInfoImageCache();
                    }
                })
                .setNegativeButton("继续认证", null)
                .show(true);
    }

    /**
     * 时间选择
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked time is formatted once and then used for both the on-screen text and the Hawk
        // cache.
        String text = getDateToString(millseconds);
        Log.i("qweqweasdasd", "time" + text + "  :mTimeType::" + mTimeType);

        // Only one branch matches, because mTimeType holds one value. For example, tapping Edt8
        // sets "2", so the picked time goes to mTime2, Edt8's text and the datetime2 key.
        if (mTimeType.equals("1")) {
            Hawk.put("datetime1", "" + text );
            mTime1=millseconds;
            mMerchantAptitudeEdt7.setText(""+text );
        }
        if (mTimeType.equals("2")) {
            Hawk.put("datetime2", "" + text);
            mTime2 = millseconds;
            mMerchantAptitudeEdt8.setText(""+text );
        }
        if (mTimeType.equals("3")) {
            Hawk.put("datetime3", "" + text);
            mTime3 = millseconds;
            mMerchantAptitudeEdt11.setText(""+text );
        }
    }

    /**
     * Uses the shared yyyy-MM-dd formatter, so every date shown or cached has the same format.
     */
    public String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return sf.format(date);
    }



}
