/*
 * Builds a screen for adding a coupon: the user fills in text fields, toggles two switches and
 * picks four dates, then the form is checked and posted to the server as JSON. initView wires the
 * views, and the four date labels share one picker dialog. onClick records in mTimeType which
 * label opened the picker, and onDateSet uses that tag to store the picked milliseconds in one of
 * mTime1, mTime2, mTime11 or mTime22. The submit button runs checkInput, which stops at the first
 * failing rule with a toast or else passes formatted values to commit. commit posts the map and
 * closes the screen only when the server reports success.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/*
活动管理 优惠券 添加
 */
public class ActivityManagerTab_3_add extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    private SwitchButton mActivityManagerTab3Swich;
    private TextView mActivityManagerTab3Txt1;
    private TextView mActivityManagerTab3Txt2;
    private Button mActivityManagerTab3Btn;
    private SwitchButton mActivityManagerTab3Swich2;
    private LinearLayout mActivityManagerTab3Group;
    private TextView mActivityManagerTab3Txt11;
    private TextView mActivityManagerTab3Txt22;
    private TextView mActivityManagerTab3Swich1txt1;
    private TextView mActivityManagerTab3Swich1txt2;
    private TimePickerDialog mDialogYearMonthDay;
    /**
     * Tag that tells onDateSet which date field the shared picker is filling; "1" to "4" are set
     * in onClick, and the initial "0" matches no branch, so a date set before any label is tapped
     * is only logged.
     */
    private String mTimeType="0";
    private EditText mActivityManagerTab3Edit1;
    private EditText mActivityManagerTab3Edit2;
    private EditText mActivityManagerTab3Edit3;
    private EditText mActivityManagerTab3Edit4;
    private CleanEditText mActivityManagerTab3Edit5;
    private EditText mActivityManagerTab3Edit6;
    /**
     * Picked dates in epoch milliseconds (issue start, issue end, use start, use end); 0 means not
     * chosen yet, which checkInput treats as missing.
     */
    private long mTime1 = 0;
    private long mTime2 = 0;
    private long mTime11 = 0;
    private long mTime22 = 0;
    private EditText mActivityManagerTab3Edit7;
    /**
     * Day-only pattern, so the times are sent without hours or minutes, while comparisons in
     * checkInput still use the full millisecond values.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_manager_tab_3_details;
    }

    @Override
    protected void initData() {
        setTitle("添加优惠券");
    }

    @Override
    public void initView() {
        super.initView();
        mActivityManagerTab3Swich1txt1 = (TextView) findViewById(R.id.activity_manager_tab_3_swichtxt1);
        mActivityManagerTab3Swich1txt2 = (TextView) findViewById(R.id.activity_manager_tab_3_swichtxt2);
        // The minimum is taken when initView runs, so days before the screen was opened cannot be
        // picked; the dialog calls back into this activity's onDateSet.
        mDialogYearMonthDay = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH_DAY)
                .setTitleStringId("选择时间")
                .setCallBack(this)
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .build();
        mActivityManagerTab3Edit1 = (EditText) findViewById(R.id.activity_manager_tab_3_edit1);//优惠券金额
        mActivityManagerTab3Edit2 = (EditText) findViewById(R.id.activity_manager_tab_3_edit2);//使用条件
        mActivityManagerTab3Edit3 = (EditText) findViewById(R.id.activity_manager_tab_3_edit3);//发放总张数
        mActivityManagerTab3Edit4 = (EditText) findViewById(R.id.activity_manager_tab_3_edit4);//领券限制
        // Pre-fills the per-user claim limit with 100, so that field passes the empty check unless
        // the user clears it.
        mActivityManagerTab3Edit4.setText("100");
        mActivityManagerTab3Txt1 = (TextView) findViewById(R.id.activity_manager_tab_3_txt1);//领卷开始时间
        mActivityManagerTab3Txt2 = (TextView) findViewById(R.id.activity_manager_tab_3_txt2);//领卷结束时间
        mActivityManagerTab3Edit5 = (CleanEditText) findViewById(R.id.activity_manager_tab_3_edit5);//使用须知
        mActivityManagerTab3Edit6 = (EditText) findViewById(R.id.activity_manager_tab_3_edit6);//预警数量
        mActivityManagerTab3Edit7=findViewById(R.id.activity_manager_tab_3_edit7);//优惠券名称
        mActivityManagerTab3Swich = (SwitchButton) findViewById(R.id.activity_manager_tab_3_swich);//活动状态
        // Only changes the label text; the switch's checked state itself is read later in commit
        // to set "status".
        mActivityManagerTab3Swich.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mActivityManagerTab3Swich1txt2.setText("活动状态（开启）");
                } else {
                    mActivityManagerTab3Swich1txt2.setText("活动状态（关闭）");
                }
            }
        });
        mActivityManagerTab3Btn = (Button) findViewById(R.id.activity_manager_tab_3_btn);
        mActivityManagerTab3Btn.setOnClickListener(this);
        mActivityManagerTab3Txt1.setOnClickListener(this);
        mActivityManagerTab3Txt2.setOnClickListener(this);
        mActivityManagerTab3Txt11 = (TextView) findViewById(R.id.activity_manager_tab_3_txt11);//使用开始时间
        mActivityManagerTab3Txt22 = (TextView) findViewById(R.id.activity_manager_tab_3_txt22);//使用结束时间
        mActivityManagerTab3Txt11.setOnClickListener(this);
        mActivityManagerTab3Txt22.setOnClickListener(this);
        mActivityManagerTab3Swich2 = (SwitchButton) findViewById(R.id.activity_manager_tab_3_swich2);//预警数量控制
        mActivityManagerTab3Group = (LinearLayout) findViewById(R.id.activity_manager_tab_3_group);//隐藏的预警控件
        // Shows the warning-count input group only while the switch is on, matching checkInput,
        // which reads the warning count only in that state.
        mActivityManagerTab3Swich2.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    mActivityManagerTab3Group.setVisibility(View.VISIBLE);
                    mActivityManagerTab3Swich1txt1.setText("预警状态（开启）");
                } else {
                    mActivityManagerTab3Group.setVisibility(View.GONE);
                    mActivityManagerTab3Swich1txt1.setText("预警状态（关闭）");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The four date labels set their tag before opening the same dialog, because onDateSet has
        // no other way to tell which label asked for a date.
        switch (v.getId()) {
            case R.id.activity_manager_tab_3_txt1:
                mTimeType="1";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.activity_manager_tab_3_txt2:
                mTimeType="2";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.activity_manager_tab_3_txt11:
                mTimeType="3";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.activity_manager_tab_3_txt22:
                mTimeType="4";
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
                break;
            case R.id.activity_manager_tab_3_btn:
                checkInput();
                break;
        }
    }

    /**
     * Checks run in a fixed order and each failure returns right after its toast, so the user sees
     * only the first problem; name, amount, condition and counts come before the dates.
     */
    private void checkInput() {
        String coupon_mount = mActivityManagerTab3Edit1.getText().toString();
        String couponmount=mActivityManagerTab3Edit2.getText().toString();//使用条件
        String enableCoupon=mActivityManagerTab3Edit3.getText().toString();//发放总张数
        String limitCoupon=mActivityManagerTab3Edit4.getText().toString();//限领张数
        String shopSpecial=mActivityManagerTab3Edit5.getText().toString();//使用须知
        String warnNum=mActivityManagerTab3Edit6.getText().toString();//预警数量
        String couponName=mActivityManagerTab3Edit7.getText().toString();
        if (TextUtils.isEmpty(couponName)){
            showToastC("请输入优惠券名称");
            return;
        }
        // Rejects the name according to StringUtils.isNotAllChinese, so only names that helper
        // accepts reach the later checks.
        if (StringUtils.isNotAllChinese(couponName)){
            showToastC("优惠券名称格式不正确");
            return;
        }
        if (TextUtils.isEmpty(coupon_mount)){
            showToastC("请输入优惠券金额");
            return;
        }
        if (Integer.parseInt(coupon_mount)<=0){
            showToastC("优惠券金额必须大于0元");
            return;
        }
        if (TextUtils.isEmpty(couponmount)){
            showToastC("请输入使用条件");
            return;
        }
        if (Integer.parseInt(couponmount)<=0){
            showToastC("使用条件金额必须大于0元");
            return;
        }
        // The spending condition must be strictly greater than the face value: amount 10 with
        // condition 10 is rejected, and 10 with 50 passes.
        if (Integer.parseInt(coupon_mount)>=Integer.parseInt(couponmount)){
            showToastC("使用条件必须大于优惠券面额");
            return;
        }
        if (TextUtils.isEmpty(enableCoupon)){
            showToastC("请输入发放总张数");
            return;
        }
        if (TextUtils.isEmpty(limitCoupon)){
            showToastC("请输入限领张数");
            return;
        }
        if (TextUtils.isEmpty(shopSpecial)){
            showToastC("请输入使用须知");
            return;
        }

        // The warning count is validated only while the warning switch is on; when it is off,
        // warnNum is still passed to commit but is not put in the map.
        if (mActivityManagerTab3Swich2.isChecked()) {//开启
            if (TextUtils.isEmpty(warnNum)){
                showToastC("请输入预警数量");
                return;
            }
            int warnnu = Integer.parseInt(warnNum);
            int enablecou = Integer.parseInt(enableCoupon);
            if (warnnu==0){
                showToast("预警数量必须大于0张");
                return;
            }
            // Example: 500 coupons issued with a warning count of 600 is rejected, and a count of
            // 50 passes.
            if (warnnu>enablecou){
                showToast("预警数量不能大于发放总张数");
                return;
            }
        }
        // A value of 0 means the picker never set this field; ordering needs both ends, e.g.
        // mTime1 = 1000 with mTime2 = 1000 fails because the end must be strictly later.
        if (mTime1==0){
            showToastC("请选择开始时间");
            return;
        }
        if (mTime2==0){
            showToastC("请选择结束时间");
            return;
        }
        if (mTime2<=mTime1){
            showToastC("发放结束时间必须大于发放开始时间");
            return;
        }
        // The use period is checked separately from the issue period; no rule here ties the use
        // dates to the issue dates.
        if (mTime11==0){
            showToastC("请选择开始时间");
            return;
        }
        if (mTime22==0){
            showToastC("请选择结束时间");
            return;
        }
        if (mTime22<=mTime11){
            showToastC("使用结束时间必须大于使用开始时间");
            return;
        }

        // Type 1 makes commit show and later dismiss a progress dialog; all four times are
        // converted to yyyy-MM-dd text before sending.
        commit(1, coupon_mount, couponName, getDateToString(mTime1), getDateToString(mTime2), getDateToString(mTime11),getDateToString(mTime22),warnNum,enableCoupon,shopSpecial,couponmount,limitCoupon);

    }

    /**
     * Formats milliseconds with the shared day-only pattern; used both for the labels and for the
     * request values.
     */
    public String getDateToString(long time) {
        Date d = new Date(time);
        return sf.format(d);
    }

    private void commit(int type, String coupon_mount, String couponName,String mTime1,String mTime2,String mTime11,String mTime22,
                        String warnNum,String enableCoupon ,String shopSpecial,String couponmount,String limitCoupon) {
        // Exits before any request or progress dialog when there is no connection, so nothing
        // needs to be dismissed on this path.
        if (!ConmonUtil.isConnected(mContext)) {//判断联网状态
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("提交中...");
        }

        Map<String, String> map = new HashMap<>();
        map.clear();
        // Merchant id, user id and token are read from Hawk storage; the token becomes the
        // Authorization header, and the merchant id goes into the body.
        String merchantId = Hawk.get("merchantId");
        String userid = Hawk.get("userId");
        String token = Hawk.get("Authorization");

        String url = "https://api.merchant.example/market/mktCouponType";


        // Keys and fixed values form the request body for this endpoint; cou_type, owner_type,
        // isstock and trade_coupons_limit are always sent as constants.
        map.put("merchant_id",merchantId);
        map.put("cou_name",couponName);
        map.put("cou_type","0");
        map.put("face_value",coupon_mount);
        map.put("owner_type","2");
        map.put("cou_start_time",mTime1);
        map.put("cou_end_time",mTime2);
        map.put("use_start_time",mTime11);
        map.put("use_end_time",mTime22);
        map.put("isstock","1");
        map.put("trade_coupons_limit","0");
        // warn_num is added only when warnings are on, so the server gets is_need_warn "0" with no
        // count when they are off.
        if (mActivityManagerTab3Swich2.isChecked()) {//开启
        	map.put("is_need_warn","1");
        	map.put("warn_num", warnNum);
        } else {//关闭
        	map.put("is_need_warn","0");
        }

        if (mActivityManagerTab3Swich.isChecked()) {//活动状态（开启）
        	map.put("status","1");
        } else {//关闭
        	map.put("status","0");
        }
        // Counts and amounts are sent as the raw text typed by the user, not as the parsed
        // integers used in checkInput.
        map.put("couCnt",enableCoupon);
        map.put("declare",shopSpecial);
        map.put("limit_amt",couponmount);
        map.put("limit_obtain",limitCoupon);


        Log.i("SDSDSDSDSD", "---- "+new Gson().toJson(map));

        // Posts the map as a JSON string with a UTF-8 JSON media type, and the reply is parsed
        // into VerifyCodeBean by the generic serializer.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url(url)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure the progress dialog is dismissed for type 1 too,
                        // so the screen is not left blocked.
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Any code other than 1 discards the bean, so the check below falls
                        // through to the failure toast.
                        if (bean.getCode() == 1) {
                        } else {
                            bean = null;
                        }
                        // Success needs code 1 and a true data flag; for example, code 1 with data
                        // false still shows the failure toast and keeps the form open.
                        if (bean != null && bean.isData()) {
                            showToastC("提交成功");
                            finish();
                        } else {
                            showToastC("提交失败，请稍后重试");
                        }
                    }
                });

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Example: if the label that set mTimeType to "3" opened the picker, the chosen millis go
        // to mTime11 and its label shows the yyyy-MM-dd text.
        String text = getDateToString(millseconds);
        if (mTimeType.equals("1")){
            // Each picked date is also written to Hawk under its own key, next to the in-memory
            // milliseconds that the checks use.
            Hawk.put("ac_datetime1",""+text);
            mTime1=millseconds;
            mActivityManagerTab3Txt1.setText(""+text);

        }
        if (mTimeType.equals("2")){
            Hawk.put("ac_datetime2",""+text);
            mTime2=millseconds;
            mActivityManagerTab3Txt2.setText(""+text);

        }
        if (mTimeType.equals("3")){
            Hawk.put("ac_datetime3",""+text);
            mTime11=millseconds;
            mActivityManagerTab3Txt11.setText(""+text);

        }
        if (mTimeType.equals("4")){
            Hawk.put("ac_datetime4",""+text);
            mTime22=millseconds;
            mActivityManagerTab3Txt22.setText(""+text);
        }
        Log.i("timetests","   "+millseconds);

    }
}
