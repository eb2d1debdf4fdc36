/*
 * Shows a form for a merchant to create a cash voucher and posts it to a server. The form covers
 * sale price, face value, an optional total quantity, a per-use quantity, a validity date range, a
 * daily service time window, a scope of use and whether the voucher can be transferred. Tapping a
 * row opens a bottom popup with wheel lists or two embedded date pickers, or it opens
 * RangeActivity for the scope. The popups write their choices into labels and into fields that
 * commit reads later. Submit checks the labels in a fixed order and asks for confirmation. commit
 * then builds a JSON map from the label strings, the flag strings, the picker dates and the scope
 * value, and closes the screen when the server returns code 1.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.TimeUtils;
import com.brinozo.conmoncore.utils.Validate;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.weigan.loopview.LoopView;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Implements View.OnClickListener so a single onClick can route the four row layouts and the
 * submit button by view id.
 */
public class AddCashcouponActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 出售金额
     */
    private EditText mActivityCsmoney;
    /**
     * 开关按钮
     */
    private SwitchButton mActivityIslimit;
    /**
     * 面值金额
     */
    private EditText mActivityMzmoney;
    /**
     * 发行总数量
     */
    private EditText mActivityNum;
    /**
     * 控制总数
     */
    private LinearLayout mActivityAllnum;
    /**
     * 可使用张数
     */
    private TextView mActivityUsenum;
    /**
     * 点击可使用张数
     */
    private RelativeLayout mActivityUsenumLayout;
    /**
     * 有效期
     */
    private TextView mActivityTime;
    /**
     * 点击有效期
     */
    private RelativeLayout mActivityTimeLayout;
    /**
     * 点击使用时间
     */
    private RelativeLayout mActivityUsetimeLayout;
    /**
     * 使用时间
     */
    private TextView mActivityUsetime;
    /**
     * 点击使用范围
     */
    private RelativeLayout mActivityUserangeLayout;
    /**
     * 使用范围
     */
    private TextView mActivityUserange;
    /**
     * 是否可转赠
     */
    private SwitchButton mActivityIsshare;
    /**
     * 提交按钮
     */
    private TextView mSubmit;
    /**
     * Options for the per-use quantity wheel: "不限张数" followed by "1张" through "10张". commit
     * depends on this wording, because it maps the first entry to "0" and cuts every other entry
     * at "张".
     */
    private List<String> mNumList = new ArrayList<>();
    /**
     * 滚轮
     */
    private TimePickerView pvTime,pvTime2;


    /**
     * Start of the validity range, set live by the callbacks in initTimePicker1. The date popup's
     * confirm and commit both read it, and it goes back to its last confirmed value if the popup
     * closes without a confirm.
     */
    private Date mWheelStartDate;
    /**
     * End of the validity range, set by the callbacks in initTimePicker2, with the same restore
     * rule as mWheelStartDate.
     */
    private Date mWheelEndDate;
    /**
     * Daily service window strings taken from mTimeList by the use-time popup and sent as
     * serviceTimeStart and serviceTimeStop. showBottomNum and showBottomTime have a parameter or
     * local with this same name that hides it.
     */
    private String startTime;
    private String endTime;
    /**
     * 是否有使用时间
     */
    private String isUsedTime = "0";
    /**
     * 是否限制
     */
    private String isLimit = "0";
    /**
     * 是否可转赠
     */
    private String isRestrain = "0";
    /**
     * Filled from the time_array resource. Both wheels in the use-time popup share this list, so
     * their selected indexes map straight back into it.
     */
    private List<String> mTimeList = new ArrayList<>();
    /**
     * Scope code returned by RangeActivity and sent as scopeOfApplication; lable below is only
     * shown in the scope row.
     */
    private String value;
    private String lable;

    @Override
    protected void initData() {
        setTitle("添加代金券");
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityIslimit = (SwitchButton) findViewById(R.id.activity_islimit);
        mActivityCsmoney = (EditText) findViewById(R.id.activity_csmoney);
        mActivityMzmoney = (EditText) findViewById(R.id.activity_mzmoney);
        mActivityNum = (EditText) findViewById(R.id.activity_num);
        mActivityAllnum = (LinearLayout) findViewById(R.id.activity_allnum);
        // Hidden from the start to match isLimit's initial "0". The limit switch listener then
        // keeps the flag and this row's visibility in step.
        mActivityAllnum.setVisibility(View.GONE);
        mActivityUsenum = (TextView) findViewById(R.id.activity_usenum);
        mActivityUsenumLayout = (RelativeLayout) findViewById(R.id.activity_usenum_layout);
        mActivityUsenumLayout.setOnClickListener(this);
        mActivityTime = (TextView) findViewById(R.id.activity_time);
        mActivityTimeLayout = (RelativeLayout) findViewById(R.id.activity_time_layout);
        mActivityTimeLayout.setOnClickListener(this);
        mActivityUsetime = (TextView) findViewById(R.id.activity_usetime);
        mActivityUsetimeLayout = (RelativeLayout) findViewById(R.id.activity_usetime_layout);
        mActivityUsetimeLayout.setOnClickListener(this);
        mActivityUserange = (TextView) findViewById(R.id.activity_userange);
        mActivityUserangeLayout = (RelativeLayout) findViewById(R.id.activity_userange_layout);
        mActivityUserangeLayout.setOnClickListener(this);
        mActivityIsshare = (SwitchButton) findViewById(R.id.activity_isshare);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // Both option lists are filled once here, before any popup can read them.
        initNumDate();
        initDateTime();
        mActivityIslimit.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // isLimit decides two things later: whether submit requires a total quantity, and
                // whether commit sends totalQuantity.
                if (isChecked) {
                    isLimit = "1";
                    mActivityAllnum.setVisibility(View.VISIBLE);
                } else {
                    isLimit = "0";
                    mActivityAllnum.setVisibility(View.GONE);
                }
            }
        });

        mActivityIsshare.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Mapping is inverted on purpose for the request field: a switch that allows
                // sharing means no restraint, so "0" is stored.
                if (isChecked) {
                    isRestrain = "0";
                } else {
                    isRestrain = "1";

                }
            }
        });


    }


    /**
     * Appends to mNumList, so running it twice would repeat the entries. One call gives ["不限张数",
     * "1张", …, "10张"], eleven entries in all.
     */
    private void initNumDate() {
        mNumList.add("不限张数");
        for (int i = 1; i < 11; i++) {
            mNumList.add(i + "张");
        }
    }

    /**
     * Copies every string of the time_array resource into mTimeList in order. It runs once from
     * initView; a second call would append duplicates.
     */
    private void initDateTime() {
        if (mTimeList == null) {
            mTimeList = new ArrayList<>();
        }
        String[] time_array = AddCashcouponActivity.this.getResources().getStringArray(R.array.time_array);
        int length = time_array.length;
        for (int i = 0; i < length; i++) {
            mTimeList.add(time_array[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_time_layout:
                showBottomTime(mActivityTime);
                break;
            case R.id.activity_usenum_layout:
                showBottomNum(mActivityUsenum, mNumList);
                break;
            case R.id.activity_userange_layout:
                // Request code 99 must match the check in onActivityResult, which also expects
                // result code 32.
                startActivityForResult(new Intent(mContext, RangeActivity.class), 99);
                break;
            case R.id.activity_usetime_layout:
                showBottomUserTime(mActivityUsetime);
                break;
            case R.id.submit:
                // The checks run in order, and the first failure shows a toast and returns, so the
                // user sees only one message per tap.
                String csmoney = mActivityCsmoney.getText().toString();
                if (Validate.isNull(csmoney)) {
                    showToastC("请填写出售金额");
                    return;
                }
                String mzmoney = mActivityMzmoney.getText().toString();
                if (Validate.isNull(mzmoney)) {
                    showToastC("请填写面值金额");
                    return;
                }
                double csmoneyNum;
                double mzmoneyNum;
                // Input that is not a number, such as "1.2.3", is caught here before any
                // comparison runs.
                try {
                    csmoneyNum = Double.parseDouble(csmoney);
                    mzmoneyNum = Double.parseDouble(mzmoney);
                } catch (NumberFormatException e) {
                    showToastC("请填写正确的金额");
                    return;
                }
                // Equal amounts pass; for example, price 10 with face value 10 goes on to the next
                // check.
                if (mzmoneyNum < csmoneyNum) {
                    showToastC("面值金额应大于出售金额");
                    return;
                }
                // Price 0 with face value 0 passes the comparison above, so the face value still
                // has to be checked on its own as a positive amount.
                if (mzmoneyNum < 0) {
                    showToastC("面值金额应大于0");
                    return;
                }
                if (mzmoneyNum==0) {
                    showToastC("面值金额应大于0");
                    return;
                }
                String num = mActivityNum.getText().toString();
                // Without the limit, an empty total is allowed; commit then leaves totalQuantity
                // out of the request.
                if (isLimit.equals("1") && Validate.isNull(num)) {
                    showToastC("请填写总数量");
                    return;
                }
                // This label is filled only from the quantity wheel, and commit parses its text,
                // so it must not be empty.
                String usenum = mActivityUsenum.getText().toString();
                if (Validate.isNull(usenum)){
                    showToastC("请选择可使用张数");
                    return;
                }
                // This label is set only after a confirmed range, when both picker dates are
                // non-null, so commit can format them.
                String adddate = mActivityTime.getText().toString();
                if (Validate.isNull(adddate)) {
                    showToastC("请选择有效期");
                    return;
                }
                String usetime = mActivityUsetime.getText().toString();
                if (Validate.isNull(usetime)) {
                    showToastC("请选择使用时间");
                    return;
                }
                String userange = mActivityUserange.getText().toString();
                if (Validate.isNull(userange)) {
                    showToastC("请选择适用范围");
                    return;
                }
                // Only these four strings are passed on; commit reads every other value from
                // fields at the moment the user confirms.
                showDialog("确定要添加此代金券？", csmoney, mzmoney, num, usenum);
                break;
            default:
                break;

        }
    }


    /**
     * Outside touches cannot close the dialog, and the negative button has no listener. The
     * positive button calls commit with type 1 so a progress indicator is shown during the
     * request.
     */
    private void showDialog(String message, final String price, final String faceValue, final String totalNum, final String useNum) {
        CommonDialog.Builder build = new CommonDialog.Builder(this)
                .setTitle("提示")
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        commit(1, price, faceValue, totalNum, useNum);
                    }
                })
                .setNegativeButton("取消", null);
        build.show(true);
    }

    /**
     * type controls the progress indicator: it is shown here and dismissed in both callbacks only
     * when type is 1. No request is sent when there is no network connection.
     */
    private void commit(final int type, String price, String faceValue, String totalNum, String useNum) {
        boolean connected = ConmonUtil.isConnected(mContext);
        if (!connected) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The auth token and merchant id are read from Hawk storage, where other code is expected
        // to have saved them.
        String token = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        Map<String, String> map = new HashMap<>();
        map.clear();

        map.put("merchantId", merchantId);
        map.put("limited", isLimit);
        map.put("price", price);
        map.put("faceValue", faceValue);
        if (isLimit.equals("1")) {
            map.put("totalQuantity", totalNum);
        }
        String substring = null;
        // Example: "3张" has "张" at index 1, so the result is "3"; "10张" gives "10"; "不限张数" sends
        // "0".
        if (useNum.equals("不限张数")) {
            map.put("availableQuantity", "0");
        } else {
            substring = useNum.substring(0, useNum.indexOf("张"));
            map.put("availableQuantity", substring);
        }
        // Both validity dates go out as yyyy-MM-dd strings made by getTime.
        map.put("indateStart", getTime(mWheelStartDate));
        map.put("indateStop", getTime(mWheelEndDate));
        map.put("restDayUsable", isUsedTime);
        map.put("serviceTimeStart", startTime);
        map.put("serviceTimeStop", endTime);
        map.put("scopeOfApplication", value);
        map.put("restrain", isRestrain);


        // The map is sent as a JSON body with the token in the Authorization header. The reply is
        // parsed into VerifyCodeBean by the generic callback.
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/market/mktVoucher")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.i("CashCoupon", "111   " + new Gson().toJson(response));
                        // Only code 1 counts as success and closes the screen. Any other code
                        // leaves the form open with its values so the user can try again.
                        if (response.getCode() == 1) {
                            showToastC("添加成功！");
                            finish();
                        } else {
                            showToastC("添加失败！");
                        }
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_cashcoupon;
    }

    /**
     * Acts only on request 99 with result 32 and non-null data. Any other result keeps the earlier
     * scope choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 99 && resultCode == 32) {
            if (data != null) {
                value = data.getStringExtra("value");
                lable = data.getStringExtra("lable");
                mActivityUserange.setText(lable);
            }
        }
    }

    /**
     * The TextView parameter named startTime is the quantity label, not the service-time field.
     * The popup dims the window to 0.7 alpha, and its dismiss listener sets it back to 1.
     */
    private void showBottomNum(final TextView startTime, final List<String> mList) {
        View pView = View.inflate(mContext, R.layout.choose_usenum, null);
        final PopupWindow mPopWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        // A transparent background drawable, used together with outside-touchable and focusable so
        // that a tap outside the popup closes it.
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.showAtLocation(startTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        WindowManager.LayoutParams lp = AddCashcouponActivity.this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        AddCashcouponActivity.this.getWindow().setAttributes(lp);
        final LoopView loopView = (LoopView) pView.findViewById(R.id.loopView);
        loopView.setItems(mList);
        TextView sureNum = (TextView) pView.findViewById(R.id.sure);
        sureNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                // The wheel's selected index points into the same list given to setItems, so the
                // label gets the exact option text.
                startTime.setText(mList.get(loopView.getSelectedItem()));
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = AddCashcouponActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                AddCashcouponActivity.this.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Both wheels use mTimeList. Only the confirm button changes startTime, endTime and the label;
     * closing the popup any other way leaves them as they were.
     */
    private void showBottomUserTime(final TextView usetime) {
        View pView = View.inflate(mContext, R.layout.choose_usedtime, null);
        final PopupWindow mPopWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.showAtLocation(usetime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        WindowManager.LayoutParams lp = AddCashcouponActivity.this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        AddCashcouponActivity.this.getWindow().setAttributes(lp);
        final LoopView startLayout = (LoopView) pView.findViewById(R.id.startdate_layout);
        final LoopView endLayout = (LoopView) pView.findViewById(R.id.enddate_layout);
        startLayout.setItems(mTimeList);
        endLayout.setItems(mTimeList);
        TextView sure = (TextView) pView.findViewById(R.id.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                startTime = mTimeList.get(startLayout.getSelectedItem());
                endTime = mTimeList.get(endLayout.getSelectedItem());
                // The label shows "start 至 end", while startTime and endTime are sent without the
                // separator.
                usetime.setText(mTimeList.get(startLayout.getSelectedItem())+" 至 "+mTimeList.get(endLayout.getSelectedItem()));
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = AddCashcouponActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                AddCashcouponActivity.this.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * The parameter hides the field with the same name but refers to the same validity label. The
     * pickers write the wheel fields while the user scrolls, and this method decides whether those
     * changes are kept.
     */
    private void showBottomTime(final TextView mActivityTime) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        View pView = View.inflate(mContext, R.layout.choose_time, null);
        final PopupWindow mPopWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.BottomDialog_Animation);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopWindow.showAtLocation(mActivityTime, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        WindowManager.LayoutParams lp = AddCashcouponActivity.this.getWindow().getAttributes();
        lp.alpha = 0.7f;
        AddCashcouponActivity.this.getWindow().setAttributes(lp);
        final LinearLayout startLayout = (LinearLayout) pView.findViewById(R.id.startdate_layout);
        final LinearLayout endLayout = (LinearLayout) pView.findViewById(R.id.enddate_layout);
        final TextView startTime = (TextView) pView.findViewById(R.id.startTime);
        // The start label shows today's date when the popup opens, before any picker callback
        // updates it.
        startTime.setText(sdf.format(new Date()));
        final TextView endTime = (TextView) pView.findViewById(R.id.endTime);
        pView.findViewById(R.id.startline);
        pView.findViewById(R.id.startline);

        // Snapshot of the last confirmed range, taken before the pickers can overwrite the fields,
        // so the dismiss listener can restore it.
        final Date confirmedStart = mWheelStartDate;
        final Date confirmedEnd = mWheelEndDate;
        // Single-element arrays let the anonymous listeners write to these locals, which they can
        // capture only as effectively final.
        final boolean[] confirmed = {false};
        final String[] pendingUsedTime = {isUsedTime};

        // The pickers are built into the two layouts of this popup, and their callbacks update
        // mWheelStartDate and mWheelEndDate directly.
        initTimePicker1(startLayout, startTime);
        initTimePicker2(endLayout, endTime);

        SwitchButton isTrue = (SwitchButton) pView.findViewById(R.id.is_true);
        isTrue.setChecked("1".equals(isUsedTime));
        // Works like two tabs: the tapped label turns red and shows its picker, and the other
        // label turns grey and its picker is hidden.
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTime.setTextColor(Color.parseColor("#EC2751"));
                endTime.setTextColor(Color.parseColor("#666666"));
                startLayout.setVisibility(View.VISIBLE);
                endLayout.setVisibility(View.GONE);
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime.setTextColor(Color.parseColor("#EC2751"));
                startTime.setTextColor(Color.parseColor("#666666"));
                startLayout.setVisibility(View.GONE);
                endLayout.setVisibility(View.VISIBLE);

            }
        });
        // The switch starts from isUsedTime, and a toggle is kept only when the range is confirmed.
        isTrue.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    pendingUsedTime[0] = "1";
                } else {
                    pendingUsedTime[0] = "0";
                }
            }
        });

        TextView sureTime = (TextView) pView.findViewById(R.id.sure);
        sureTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either date can still be null if its picker has never reported a value, so
                // confirm first asks the user to choose.
                if (mWheelStartDate != null && mWheelEndDate != null) {
                    try {
                        long days = TimeUtils.daysBetween(mWheelStartDate, mWheelEndDate);
                        // A day difference below 1 is rejected and the popup stays open. Only a
                        // valid range sets confirmed, commits the pending switch value and updates
                        // the label.
                        if (days < 1) {
                            showToastC("结束时间不能小与开始时间");
                        } else {
                            confirmed[0] = true;
                            isUsedTime = pendingUsedTime[0];
                            mPopWindow.dismiss();
                            mActivityTime.setText(getTime(mWheelStartDate)+" 至 "+getTime(mWheelEndDate));
                        }
                    } catch (ParseException e) {
                        // A parse failure is only printed, so nothing is confirmed and the popup
                        // stays open.
                        e.printStackTrace();
                    }


                } else {
                    showToastC("请选择时间");
                }


            }
        });
        // Runs on every kind of close. Without a confirm, it puts back the dates saved when the
        // popup opened, so scrolling without confirming changes nothing, then restores full window
        // alpha.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!confirmed[0]) {
                    mWheelStartDate = confirmedStart;
                    mWheelEndDate = confirmedEnd;
                }
                WindowManager.LayoutParams params = AddCashcouponActivity.this.getWindow().getAttributes();
                params.alpha = 1f;
                AddCashcouponActivity.this.getWindow().setAttributes(params);
            }
        });

    }


    /**
     * Builds a year-month-day picker, with time wheels off, embedded in the given layout. Its
     * select and change callbacks both write mWheelStartDate and the label. Calendar months count
     * from zero, so 0 is January and 11 is December.
     */
    private void initTimePicker1(LinearLayout ll_timepicker, final TextView tv_weeks) {

        Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 28);


        pvTime = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date2, View v) {//选中事件回调

                mWheelStartDate = date2;

                tv_weeks.setText(getTime(date2));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

                mWheelStartDate = date;

                tv_weeks.setText(getTime(date));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#00000000"))
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(ll_timepicker)
                .setBackgroundId(0)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTitleSize(12)
                .setOutSideCancelable(false)
                .build();

        pvTime.setKeyBackCancelable(false);
        // Shows the picker inside its decor view rather than as a separate dialog, with back and
        // outside cancel both turned off.
        pvTime.show(null, false);
        // Sends the wheel's current date through the select listener, so mWheelStartDate and the
        // label hold the starting date without the user scrolling.
        pvTime.returnData();
    }


    /**
     * Makes a new formatter on each call. The output, such as 2030-12-28, is used both for the
     * labels and for the request fields.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Formats the time of day on a 24-hour clock, for example 14:05.
     */
    private String getHourTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }

    /**
     * Same as initTimePicker1 but writes mWheelEndDate. Both pickers start on the current date, so
     * the end wheel has to move forward before confirm passes the day check.
     */
    private void initTimePicker2(LinearLayout ll_timepicker, final TextView tv_weeks) {

        Calendar selectedDate = Calendar.getInstance(); //系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 28);

        pvTime2 = new TimePickerBuilder(mContext, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date2, View v) {//选中事件回调

                mWheelEndDate = date2;

                tv_weeks.setText(getTime(date2));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

                mWheelEndDate = date;

                tv_weeks.setText(getTime(date));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.parseColor("#00000000"))
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(ll_timepicker)
                .setBackgroundId(0)
                .setTextColorCenter(Color.parseColor("#333333"))
                .setTitleSize(12)
                .setOutSideCancelable(false)
                .build();

        pvTime2.setKeyBackCancelable(false);
        pvTime2.show(null, false);
        // Reports the starting date at once, so mWheelEndDate is set as soon as the popup opens.
        pvTime2.returnData();
    }
}
