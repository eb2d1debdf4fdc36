/*
 * Collects a merchant's qualification form, checks it and posts it as JSON to the aptitude save
 * endpoint. The launching intent picks one of two identity modes. In legal person mode only the
 * legal person's details are required. In agent mode an agent's name, phone and ID photos are also
 * required. Photo references live in Hawk keys that this class only reads and deletes: onResume
 * reads them to relabel the upload buttons, and commit reads them again before sending. A single
 * date picker serves three date fields, and mTimeType records which field was tapped so onDateSet
 * knows where to store the picked millisecond value. A successful save clears the cached photo
 * keys and opens MerchantCollectionCommitActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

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
import com.brinozo.conmoncore.utils.ActivityUtils;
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
 * Acts as its own click listener for the buttons and tappable fields and as the date picker
 * callback, so user input reaches the logic through onClick and onDateSet.
 */
public class MerchantAptitudeCommitActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    private Button mMerchantAptitudeBtn1;
    private Button mMerchantAptitudeBtn2;
    private Button mMerchantAptitudeBtn3;
    private Button mMerchantAptitudeBtn4;
    private Button mMerchantAptitudeBtn5;
    private LinearLayout mMerchantAptitudeGroup1;
    private LinearLayout mMerchantAptitudeGroup2;
    private TextView mMerchantAptitudeGroup3;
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
    private TextView mMerchantAptitudeGroup1Txt;
    /**
     * True in agent mode. It decides whether the agent fields and agent ID photos are validated,
     * and whether fields 3 and 4 are sent or replaced by empty strings.
     */
    private boolean isAdmin = false;
    /**
     * Raw identity flag from the intent, sent unchanged as the identity parameter. Only the value
     * "0" selects legal person mode.
     */
    private String jumpFlag = "";
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Tells which date field the shared picker is serving: "1" for the establishment date, "2" for
     * the fixed-term end, "3" for the permit validity end. It keeps its last value until another
     * date field is tapped.
     */
    private String mTimeType = "0";

    /**
     * Picked dates in epoch milliseconds. A value of 0 means not picked, and checkinput treats
     * that as missing input.
     */
    private long mTime1 = 0;
    private long mTime2 = 0;
    private long mTime3 = 0;
    /**
     * Validity kind sent as indate: "0" for long-term, "1" for fixed term. It stays empty until
     * the validity dialog is answered.
     */
    private String mIndate = "";

    /**
     * Formats picked dates as yyyy-MM-dd for display and for the datetime Hawk keys.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void initData() {
        setTitle("商家资质");

        // Reads the identity flag and switches the form's mode, so the views from initView must
        // already be bound. A null or empty flag leaves isAdmin false and leaves group 2 at its
        // layout visibility.
        Intent intent = getIntent();
        if (intent != null) {
            jumpFlag = intent.getStringExtra("intent_jump_flag");
            if (!TextUtils.isEmpty(jumpFlag)) {
                if (jumpFlag.equals("0")) {
                    mMerchantAptitudeGroup1Txt.setText("法人");
                    isAdmin = false;
                    mMerchantAptitudeGroup2.setVisibility(View.GONE);
                } else {
                    mMerchantAptitudeGroup2.setVisibility(View.VISIBLE);
                    isAdmin = true;
                    mMerchantAptitudeGroup1Txt.setText("经办人");
                }
            }
        }

        // One day-level, non-cyclic picker is reused for all three date fields, and its result
        // comes back to this activity through onDateSet.
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setCallBack(this)
                .setCyclic(false)
                .setTitleStringId("选择时间")
                .build();
    }

    @Override
    public void initView() {
        super.initView();
        mMerchantAptitudeBtn1 = findViewById(R.id.merchant_aptitude_btn1);
        mMerchantAptitudeBtn1.setOnClickListener(this);
        mMerchantAptitudeBtn2 = findViewById(R.id.merchant_aptitude_btn2);
        mMerchantAptitudeBtn2.setOnClickListener(this);
        mMerchantAptitudeBtn3 = findViewById(R.id.merchant_aptitude_btn3);
        mMerchantAptitudeBtn3.setOnClickListener(this);
        mMerchantAptitudeBtn4 = findViewById(R.id.merchant_aptitude_btn4);
        mMerchantAptitudeBtn4.setOnClickListener(this);
        mMerchantAptitudeBtn5 = findViewById(R.id.merchant_aptitude_btn5);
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

        // Defaults the identity label to legal person; initData relabels it when the flag selects
        // agent mode.
        mMerchantAptitudeGroup1Txt = findViewById(R.id.merchant_aptitude_group1_txt);
        mMerchantAptitudeGroup1Txt.setText("法人");
    }

    @Override
    public void onClick(View v) {
        // Buttons 1 to 4 open the photo upload screens, and button 5 runs validation and
        // submission. The three date fields set mTimeType before showing the shared picker, so
        // onDateSet can route the result.
        switch (v.getId()) {
            case R.id.merchant_aptitude_btn1:
                startActivity(new Intent(MerchantAptitudeCommitActivity.this, LegalPersonActivity.class));
                break;
            case R.id.merchant_aptitude_btn2:
                startActivity(new Intent(MerchantAptitudeCommitActivity.this, AgentPersonActivity.class));
                break;
            case R.id.merchant_aptitude_btn3:
                startActivity(new Intent(MerchantAptitudeCommitActivity.this, BusinessLicenseActivity.class));
                break;
            case R.id.merchant_aptitude_btn4:
                startActivity(new Intent(MerchantAptitudeCommitActivity.this, ServicePermissionActivity.class));
                break;
            case R.id.merchant_aptitude_btn5:
                checkinput();
                break;

            case R.id.merchant_aptitude_group1: {
                showDialogAuthorFragment();
            }
            break;
            case R.id.merchant_aptitude_group3: {
                showDialogDateFragment();
            }
            break;

            case R.id.merchant_aptitude_edt7: {
                mTimeType = "1";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
            }
            break;

            case R.id.merchant_aptitude_edt8: {
                mTimeType = "2";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
            }
            break;
            case R.id.merchant_aptitude_edt11: {
                mTimeType = "3";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
            }
            break;
            default:
                break;
        }
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * Validates fields in screen order and stops at the first failure with a toast, returning
     * false, so commit runs only when every check passes. Example: a fixed term whose end date
     * equals the establishment date fails, because mTime2 must be strictly greater than mTime1.
     */
    private boolean checkinput() {
        String str1 = mMerchantAptitudeEdt1.getText().toString();
        String str2 = mMerchantAptitudeEdt2.getText().toString();

        String str3 = mMerchantAptitudeEdt3.getText().toString();
        String str4 = mMerchantAptitudeEdt4.getText().toString();

        String str5 = mMerchantAptitudeEdt5.getText().toString();
        String str6 = mMerchantAptitudeEdt6.getText().toString();
        String str7 = mMerchantAptitudeEdt7.getText().toString();
        String str8 = mMerchantAptitudeEdt8.getText().toString();
        String str9 = mMerchantAptitudeEdt9.getText().toString();
        String str10 = mMerchantAptitudeEdt10.getText().toString();
        String str11 = mMerchantAptitudeEdt11.getText().toString();

        if (TextUtils.isEmpty(str1)) {
            showToastC("请输入法人姓名");
            return false;
        }
        if (TextUtils.isEmpty(str2)) {
            showToastC("请输法人电话");
            return false;
        }

        // A phone number is accepted if it matches either the mobile pattern or the landline
        // pattern.
        if (!RegexUtils.isMobileExact(str2) && !RegexUtils.isTel(str2)) {
            showToastC("手机号格式不正确");
            return false;
        }

        // Agent name and phone are checked only in agent mode.
        if (isAdmin) {
            if (TextUtils.isEmpty(str3)) {
                showToastC("请输入经办人姓名");
                return false;
            }
            if (TextUtils.isEmpty(str4)) {
                showToastC("请输入经办人电话");
                return false;
            }

            if (!RegexUtils.isMobileExact(str4) && !RegexUtils.isTel(str4)) {
                showToastC("手机号格式不正确");
                return false;
            }

        }
        if (TextUtils.isEmpty(str5)) {
            showToastC("请输入商户名称");
            return false;
        }
        if (TextUtils.isEmpty(str6)) {
            showToastC("请输入信用代码");
            return false;
        }
        if (mTime1 == 0) {
            showToastC("请选择成立日期");
            return false;
        }
        // The validity choice is read back from the label text that showDialogDateFragment writes,
        // so these comparisons must match those strings exactly.
        String date = mMerchantAptitudeGroup3.getText().toString();
        if (date.equals("请选择有效期")) {
            showToastC("请选择有效期");
            return false;
        }
        // Only a fixed term needs an end date, and that date must fall after the establishment
        // date; long-term validity skips both checks.
        if (date.equals("固定期限")) {
            if (mTime2 == 0) {
                showToastC("请选择固定日期");
                return false;
            }
            if (mTime2 <= mTime1) {
                showToastC("固定日期必须大于营业执照申请时间");
                return false;
            }
        }

        if (TextUtils.isEmpty(str9)) {
            showToastC("请输入经营者名称");
            return false;
        }
        if (TextUtils.isEmpty(str10)) {
            showToastC("请输入许可证编号");
            return false;
        }
        if (mTime3 == 0) {
            showToastC("请选择有限期止");
            return false;
        }
        // Arguments shift against commit's parameter names: field 8 arrives as str7, field 9 as
        // str8, field 10 as str9, field 11 as str10 and field 7 as str11. Outside agent mode the
        // agent name and phone go out as empty strings.
        if (isAdmin) {
            commit(str1, str2, str3, str4, str5, str6, str8, str9, str10, str11, str7);
        } else {
            commit(str1, str2, "", "", str5, str6, str8, str9, str10, str11, str7);
        }
        return true;
    }

    /**
     * Checks that each required photo key in Hawk is set, then builds the JSON body and posts it
     * with the stored token as the Authorization header. A missing photo stops the method with a
     * toast before the progress indicator appears, so those paths need no dismiss.
     */
    private void commit(String str1, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, String str10, String str11) {
        String[] imageList = new String[]{"https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2077372263,3812230533&fm=200&gp=0.jpg", "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2077372263,3812230533&fm=200&gp=0.jpg"};
        Map<String, Object> params = new HashMap<>();
        params.clear();
        // The six photo keys read here are the same keys that onResume checks and
        // removeInfoImageCache deletes.
        String userid = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String corporationIdCardPros = Hawk.get("corporationIdCardPros");
        String corporationCardCons = Hawk.get("corporationCardCons");
        String businessLicense = Hawk.get("businessLicense");
        String servicePermit = Hawk.get("servicePermit");
        String operatorCardPros = Hawk.get("operatorCardPros");
        String operatorCardCons = Hawk.get("operatorCardCons");

        if (TextUtils.isEmpty(corporationIdCardPros)) {
            showToastC("请上传法人身份证正面照片");
            return;
        }
        if (TextUtils.isEmpty(corporationCardCons)) {
            showToastC("请上传法人身份证反面照片");
            return;
        }

        // Agent ID photos are required only in agent mode, matching the agent field checks in
        // checkinput.
        if (isAdmin) {
            if (TextUtils.isEmpty(operatorCardPros)) {
                showToastC("请上传经本人身份证正面照片");
                return;
            }
            if (TextUtils.isEmpty(operatorCardCons)) {
                showToastC("请上传经本人身份证反面照片");
                return;
            }
        }

        if (TextUtils.isEmpty(businessLicense)) {
            showToastC("请上传营业执照照片");
            return;
        }
        if (TextUtils.isEmpty(servicePermit)) {
            showToastC("请上传许可证照片");
            return;
        }

        // From here on the request ends in onError or onResponse, and both dismiss this progress
        // indicator.
        showProgress("提交信息中...");
        params.put("merchantId", merchantId);
        params.put("corporationName", str1);
        params.put("corporationPhone", str2);
        params.put("corporationCardPros", corporationIdCardPros);
        params.put("corporationCardCons", corporationCardCons);
        params.put("operatorName", str3);
        params.put("operatorPhone", str4);
        params.put("operatorCardPros", operatorCardPros);
        params.put("operatorCardCons", operatorCardCons);
        params.put("identity", jumpFlag);
        params.put("businessLicense", businessLicense);
        params.put("servicePermit", servicePermit);
        params.put("merchantName", str5);
        params.put("creditCode", str6);
        // Because of the shifted arguments, companyName carries field 9 and licenseNumber carries
        // field 10. The str7, str10 and str11 texts are not sent, and the dates go out as raw
        // millisecond values instead.
        params.put("companyName", str8);//公司名称
        params.put("licenseNumber", str9);//许可证编号
        params.put("registerDate", mTime1);
        // operatingPeriod is sent even for long-term validity. In that case it holds the last
        // fixed date picked, or 0.
        params.put("operatingPeriod", mTime2);
        params.put("expiryDate", mTime3);
        params.put("indate", mIndate);

        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.service.example/merchant/merAptitude/toSave")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {
                        // Success needs code 1 and data other than the string "false". Data of
                        // "false" shows the server message, while any other code shows a generic
                        // retry toast and only logs the message.
                        if (response.getCode() == 1) {
                            if (response.getData().equals("false")) {
                                showToastC(response.getMsg());
                            } else {
                                // Photo keys are cleared only on success, so a failed attempt
                                // keeps the uploads for a retry.
                                removeInfoImageCache();
                                showToastC("提交成功");
                                ActivityUtils.startActivity(MerchantCollectionCommitActivity.class);
                                // Marker key written after a successful save; this class never
                                // reads it.
                                Hawk.put("businessLicense222", "businessLicense222");
                            }
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());
                        }
                        dismisProgress();
                    }
                });
    }

    /**
     * Deletes the six photo keys and nothing else, so the datetime keys from onDateSet and the
     * user, token and merchant keys remain.
     */
    private void removeInfoImageCache() {
        Hawk.delete("corporationIdCardPros");
        Hawk.delete("corporationCardCons");
        Hawk.delete("operatorCardPros");
        Hawk.delete("operatorCardCons");
        Hawk.delete("businessLicense");
        Hawk.delete("servicePermit");
    }

    public void showDialogAuthorFragment() {
        BottomItemIntervalDialog dialog = BottomItemIntervalDialog.newInstance("请选择身份", new String[]{"法人", "经办人"});
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Position 0 marks validity as long-term: field 8 shows the long-term text and is disabled,
     * and indate becomes "0". Any other position re-enables field 8 with a prompt and sets indate
     * to "1". The group 3 label written here is what checkinput compares against.
     */
    public void showDialogDateFragment() {
        BottomItemIntervalDialog dialog = BottomItemIntervalDialog.newInstance("请选择身份", new String[]{"长期有效", "固定有效期"});
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomItemIntervalDialog.OnClickListener() {
            @Override
            public void click(int postion) {
                if (postion == 0) {
                    mMerchantAptitudeEdt8.setText("长期有效");
                    mMerchantAptitudeGroup3.setText("长期有效");
                    mMerchantAptitudeEdt8.setEnabled(false);
                    mIndate = "0";
                } else {
                    mMerchantAptitudeEdt8.setEnabled(true);
                    mMerchantAptitudeEdt8.setText("请选择固定期限");
                    mMerchantAptitudeGroup3.setText("固定期限");
                    mIndate = "1";
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_aptitude;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        String corporationIdCardPros = Hawk.get("corporationIdCardPros");
        String corporationCardCons = Hawk.get("corporationCardCons");
        String operatorCardPros = Hawk.get("operatorCardPros");
        String operatorCardCons = Hawk.get("operatorCardCons");
        String businessLicense = Hawk.get("businessLicense");
        String servicePermit = Hawk.get("servicePermit");

        // For each ID card pair the later checks overwrite the earlier ones. With only the back
        // stored, the button reads uploaded back. With only the front stored, it reads uploaded
        // front. With both stored, it reads uploaded.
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
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Stores the picked millisecond value in the field that mTimeType selects and mirrors the
        // formatted date into a matching datetime Hawk key. Example: after field 11 is tapped,
        // mTimeType is "3", so a pick sets mTime3 and field 11's text.
        String text = getDateToString(millseconds);
        Log.i("qweqweasdasd", "time" + text + "  :mTimeType::" + mTimeType);
        if (mTimeType.equals("1")) {
            Hawk.put("datetime1", "" + text);
            mTime1 = millseconds;
            mMerchantAptitudeEdt7.setText("" + text);
        }
        if (mTimeType.equals("2")) {
            Hawk.put("datetime2", "" + text);
            mTime2 = millseconds;
            mMerchantAptitudeEdt8.setText("" + text);
        }
        if (mTimeType.equals("3")) {
            Hawk.put("datetime3", "" + text);
            mTime3 = millseconds;
            mMerchantAptitudeEdt11.setText("" + text);
        }
    }

    /**
     * Formats in the device's default time zone. At UTC, for example, 86400000 gives 1970-01-02.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }
}
