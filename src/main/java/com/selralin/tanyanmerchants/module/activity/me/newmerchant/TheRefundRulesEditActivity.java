/*
 * Lets a merchant set the refund rule, either a free-cancellation period in minutes or refunds
 * turned off, and sends it to the server as a single freePeriod value. When the view is built and
 * on each resume, requestDateS loads the merchant record and checks the matching box, filling the
 * minutes field when the stored period is not "0". Two fill-in-the-blank sentences take hour and
 * percentage picks from bottom wheel dialogs; each pick is written into its blank, kept in a field
 * and mirrored to Hawk. The button validates the choice, and commit posts it with the token and
 * merchant id from Hawk, closing the screen on success.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelSingleDialog2;
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelSingleDialog3;
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.text.AnswerRange;
import com.brinozo.conmoncore.tools.text.FillBlankView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 退款设置
 */
public class TheRefundRulesEditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sentence for orders already accepted: blanks 0 and 1 always receive the same hour pick, and
     * blank 2 holds a percentage.
     */
    private FillBlankView mFbvContent;
    /**
     * Pre-booking sentence: blanks 0 and 1 share one hour pick, blank 2 is a percentage and blank
     * 3 is a separate interval.
     */
    private FillBlankView mFbvContent2;
    private Button mFbvBtn;

    /**
     * Minutes field; the check box listeners enable it while ck1 is checked and disable it
     * otherwise.
     */
    private CleanEditText mActivityTheRefundQueryRulesEdit;

    private SmoothCheckBox mActivityTheRefundEditRulesCk1;//是否开启退款
    private SmoothCheckBox mActivityTheRefundEditRulesCk2;//不开启退款


    /**
     * Last hour picks: mInterval1 from the first sentence, mInterval2 from blanks 0/1 and
     * mInterval3 from blank 3 of the second; each is also stored in Hawk under its own field name.
     */
    private String mInterval1 = "";
    private String mInterval2 = "";
    private String mInterval3 = "";
    /**
     * Last percentage picks for blank 2 of each sentence, also stored in Hawk.
     */
    private String mScale1 = "";
    private String mScale2 = "";


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_the_refund_edit_rules;
    }

    @Override
    protected void initData() {
        setTitle("退款设置");

        initDatas();
    }

    @Override
    protected void initView() {
        super.initView();
        mFbvContent = (FillBlankView) findViewById(R.id.fbv_content);
        mFbvContent.setOnClickListener(this);
        // position is the blank index; 0 and 1 open the same hour wheel because one pick fills
        // both blanks.
        mFbvContent.setOnChickChildListiner(new FillBlankView.OnChickChildListiner() {
            @Override
            public void look(int position) {
                if (position == 0 || position == 1) {
                    showDialogTimeWheelSingleFragment(0);
                } else {
                    showDialogTimeWheelSingleFragment3(0);
                }
            }
        });

        mFbvContent2 = (FillBlankView) findViewById(R.id.fbv_content2);
        mFbvContent2.setOnClickListener(this);
        // Blank 3 gets its own hour dialog so it does not overwrite blanks 0 and 1; any other
        // index, here 2, opens the percentage wheel.
        mFbvContent2.setOnChickChildListiner(new FillBlankView.OnChickChildListiner() {
            @Override
            public void look(int position) {
                if (position == 0 || position == 1) {
                    showDialogTimeWheelSingleFragment_t(0);
                } else {
                    if (position == 3) {
                        showDialogTimeWheelSingleFragment_ts(0);
                    } else {
                        showDialogTimeWheelSingleFragment3_t(0);
                    }
                }
            }
        });


        mFbvBtn = (Button) findViewById(R.id.fbv_btn);
        mFbvBtn.setOnClickListener(this);

        mActivityTheRefundQueryRulesEdit = (CleanEditText) findViewById(R.id.activity_the_refund_query_rules_edit);
        mActivityTheRefundEditRulesCk1 = (SmoothCheckBox) findViewById(R.id.activity_the_refund_edit_rules_ck1);
        mActivityTheRefundEditRulesCk2 = (SmoothCheckBox) findViewById(R.id.activity_the_refund_edit_rules_ck2);// 不开启退款
        //默认选中第一个
        mActivityTheRefundEditRulesCk1.setChecked(true);

        // Checking ck1 clears ck2 and enables the minutes field; unchecking it disables the field.
        mActivityTheRefundEditRulesCk1.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    mActivityTheRefundEditRulesCk2.setChecked(false);
                    mActivityTheRefundQueryRulesEdit.setEnabled(true);
                } else {
                    mActivityTheRefundQueryRulesEdit.setEnabled(false);
                }
            }
        });
        // Checking ck2 clears ck1, whose listener then disables the field. Unchecking ck2 does not
        // re-check ck1, so both boxes can end unchecked.
        mActivityTheRefundEditRulesCk2.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    mActivityTheRefundEditRulesCk1.setChecked(false);
                    mActivityTheRefundQueryRulesEdit.setEnabled(false);
                }
            }
        });
        // type 0 loads the saved rule without a progress dialog.
        requestDateS(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fbv_btn:
                //判断是否选中了退款规则，选中了之后退款规则是否都已经输入，并且大于0.
                String content = mActivityTheRefundQueryRulesEdit.getText().toString();
                // Reachable when ck2 is unchecked by tapping it, which leaves neither box checked.
                if (!mActivityTheRefundEditRulesCk1.isChecked() && !mActivityTheRefundEditRulesCk2.isChecked()) {
                    showToastC("请选择一项");
                    return;
                }
                if (mActivityTheRefundEditRulesCk1.isChecked()) {
                    if (TextUtils.isEmpty(content)) {
                        showToastC("请输入时间");
                        return;
                    }
                    // Non-numeric text and values outside int range both throw here, so "abc" and
                    // "99999999999" get the same toast as empty input.
                    int minutes;
                    try {
                        minutes = Integer.parseInt(content);
                    } catch (NumberFormatException e) {
                        showToastC("请输入时间");
                        return;
                    }
                    if (minutes <= 0) {
                        showToastC("输入时间必须大于1分钟");
                        return;
                    }
                    // Sends the typed text rather than the parsed int, so "007" is posted as
                    // "007".
                    commit(content);
                }
                // The listeners keep both boxes from being checked at once, so only one commit
                // runs per press; "0" means refunds are off, and requestDateS maps a stored "0"
                // back to ck2.
                if (mActivityTheRefundEditRulesCk2.isChecked()) {
                    commit("0");
                }
                break;
        }
    }

    /**
     * Posts the chosen period; progress is shown here and dismissed in every callback path.
     */
    private void commit(String content) {
        showProgress("提交信息中...");
        String url = "https://api.merchant-app.example/merchant/merMerchant/unsubscribeRule";
        Map map = new HashMap();
        map.clear();
        String userId = Hawk.get("userId");
        String tokenHead = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Request body is {"id": merchantId, "freePeriod": content}; the Authorization header
        // carries the token saved in Hawk.
        map.put("id", merchantId);
        map.put("freePeriod", content);
        //noinspection unchecked
        OkHttpUtils
                .postString()
                .addHeader("Authorization", tokenHead)
                .url(url)
                .content(new Gson().toJson(map))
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
                        // A null response closes nothing but still dismisses the progress dialog
                        // below.
                        if (response != null) {
                            if (response.getCode() == 1) {//表示成功
                                showToastC("提交成功");
                                // The screen closes only on code 1; any other code shows the
                                // server message and keeps the form open to retry.
                                finish();
                            } else {
                                showToastC("" + response.getMsg());
                                Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());
                            }
                        }
                        dismisProgress();
                    }
                });
    }

    private void initDatas() {
        // Each AnswerRange gives the start index of an underscore run and the index just past it.
        // For example, "商家接单后" is 5 characters, so the first eight underscores span 5 to 13, and
        // the second run starts at 33, after "小时（含1小时）退订，退还全部金额；超过". Editing the sentence means
        // recomputing these offsets.
        List<AnswerRange> list = new ArrayList<>();
        list.add(new AnswerRange(5, 13));//商家接单后________小时（含1小时）退订，退还全部金额；
        list.add(new AnswerRange(33, 41));//超过________小时退订，退________%作为食材损耗费。
        list.add(new AnswerRange(47, 55));
        mFbvContent.setData("商家接单后________小时（含1小时）退订，退还全部金额；超过________小时退订，退________%作为食材损耗费。", list);


        // Four ranges, in the same order as the positions handled by the second sentence's look
        // callback.
        List<AnswerRange> list2 = new ArrayList<>();
        list2.add(new AnswerRange(7, 15));
        list2.add(new AnswerRange(44, 51));
        list2.add(new AnswerRange(63, 71));

        list2.add(new AnswerRange(92, 100));

        mFbvContent2.setData("距预定开餐时间________小时以上（不含1小时）退订，退_还全部金额，距用餐时间不足_______小时（含1小时）退订，退________%作为食材损耗费。下单时间与与预定时间间隔________小时，商家接单后，不予退款", list2);

    }


    /**
     * postion selects the wheel's initial item; a pick fills blanks 0 and 1 of the first sentence
     * and stores flag "the1".
     */
    public void showDialogTimeWheelSingleFragment(int postion) {
        BottomTimeWheelSingleDialog2 mBottomTimeWheel = BottomTimeWheelSingleDialog2.newInstance("选择时间",
                new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, postion);
        mBottomTimeWheel.show(getSupportFragmentManager(), "dialog");
        mBottomTimeWheel.setListener(new BottomTimeWheelSingleDialog2.OnClickListener() {
            @Override
            public void click(String string, String s2) {
                // Keeps all but the last two characters of the picked text; a 4-character pick
                // keeps characters 0 and 1.
                String s = string.trim().substring(0, string.length() - 2).trim();
                mFbvContent.fillAnswer(s, 0);
                mFbvContent.fillAnswer(s, 1);
                Hawk.put("the1", "1");

                mInterval1 = s;
                Hawk.put("mInterval1", mInterval1);
            }
        });
    }

    /**
     * Same as the first hour dialog, but it fills the second sentence's blanks 0 and 1 and stores
     * flag "the2".
     */
    public void showDialogTimeWheelSingleFragment_t(int postion) {
        BottomTimeWheelSingleDialog2 mBottomTimeWheel = BottomTimeWheelSingleDialog2.newInstance("选择时间",
                new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, postion);
        mBottomTimeWheel.show(getSupportFragmentManager(), "dialog");
        mBottomTimeWheel.setListener(new BottomTimeWheelSingleDialog2.OnClickListener() {
            @Override
            public void click(String string, String s2) {
                String s = string.trim().substring(0, string.length() - 2).trim();
                mFbvContent2.fillAnswer(s, 0);
                mFbvContent2.fillAnswer(s, 1);
                Hawk.put("the2", "1");

                mInterval2 = s;
                Hawk.put("mInterval2", mInterval2);
            }
        });
    }

    /**
     * Fills only blank 3 of the second sentence and sets no "the" flag, unlike the other pickers.
     */
    public void showDialogTimeWheelSingleFragment_ts(int postion) {
        BottomTimeWheelSingleDialog2 mBottomTimeWheel = BottomTimeWheelSingleDialog2.newInstance("选择时间",
                new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, postion);
        mBottomTimeWheel.show(getSupportFragmentManager(), "dialog");
        mBottomTimeWheel.setListener(new BottomTimeWheelSingleDialog2.OnClickListener() {
            @Override
            public void click(String string, String s2) {
                String s = string.trim().substring(0, string.length() - 2).trim();
                mFbvContent2.fillAnswer(s, 3);
                mInterval3 = s;
                Hawk.put("mInterval3", mInterval3);
            }
        });
    }


    /**
     * Percentage wheel for blank 2 of the first sentence; stores flag "the3".
     */
    public void showDialogTimeWheelSingleFragment3(int postion) {
        BottomTimeWheelSingleDialog3 mBottomTimeWheel = BottomTimeWheelSingleDialog3.newInstance("选择比例",
                new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, postion);
        mBottomTimeWheel.show(getSupportFragmentManager(), "dialog");
        mBottomTimeWheel.setListener(new BottomTimeWheelSingleDialog3.OnClickListener() {
            @Override
            public void click(String string, String s2) {
                // Only one trailing character is removed here, compared with two for the hour
                // pickers.
                String s = string.trim().substring(0, string.length() - 1).trim();
                mFbvContent.fillAnswer(s, 2);
                Hawk.put("the3", "1");
                mScale1 = s;
                Hawk.put("mScale1", mScale1);
            }
        });
    }

    /**
     * Percentage wheel for blank 2 of the second sentence; stores flag "the4".
     */
    public void showDialogTimeWheelSingleFragment3_t(int postion) {
        BottomTimeWheelSingleDialog3 mBottomTimeWheel = BottomTimeWheelSingleDialog3.newInstance("选择比例",
                new String[]{"鲁菜", "相菜", "北京菜", "济南菜"}, postion);
        mBottomTimeWheel.show(getSupportFragmentManager(), "dialog");
        mBottomTimeWheel.setListener(new BottomTimeWheelSingleDialog3.OnClickListener() {
            @Override
            public void click(String string, String s2) {
                String s = string.trim().substring(0, string.length() - 1).trim();
                mFbvContent2.fillAnswer(s, 2);
                mScale2 = s;
                Hawk.put("mScale2", mScale2);
                Hawk.put("the4", "1");

            }
        });
    }

    /**
     * Reloads on every resume, so returning to the screen re-applies the server's value over
     * unsaved edits.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDateS(0);
    }

    /**
     * type 1 shows and dismisses a progress dialog. When offline, the method shows a toast and
     * returns before any request.
     */
    private void requestDateS(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String url = "https://api.merchant-app.example/merchant/merMerchant/getOne";
        Map map = new HashMap();
        map.clear();
        String userId = Hawk.get("userId");
        String tokenHead = Hawk.get("Authorization");
        // Unlike commit, this read falls back to "" when no merchant id is stored.
        String merchantId = Hawk.get("merchantId", "");
        map.put("id", merchantId);
        //noinspection unchecked
        OkHttpUtils
                .postString()
                .addHeader("Authorization", tokenHead)
                .url(url)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }

                        if (response != null) {
                            if (response.getCode() == 1) {//表示成功
                                // Caches the merchant name and logo in Hawk when they are
                                // non-empty.
                                if (!TextUtils.isEmpty(response.getData().getName())) {
                                    Hawk.put("merchant_name", response.getData().getName());
                                }
                                if (!TextUtils.isEmpty(response.getData().getLogo())) {
                                    Hawk.put("merchant_logo", response.getData().getLogo() + "");
                                }

                                // freePeriod is turned into text by concatenation. Text other than
                                // empty or "0" fills the field and checks ck1, whose listener
                                // clears ck2 and enables the field.
                                String s = response.getData().getFreePeriod() + "";
                                if (!TextUtils.isEmpty(response.getData().getFreePeriod() + "") && !s.equals("0")) {
                                    Hawk.put("refoundRulesValue", response.getData().getFreePeriod() + "");
                                    mActivityTheRefundQueryRulesEdit.setText(response.getData().getFreePeriod() + "");
                                    mActivityTheRefundEditRulesCk1.setChecked(true);
                                } else {
                                    // Checking ck2 clears ck1 and disables the field; any text
                                    // already in the field is left as it is.
                                    mActivityTheRefundEditRulesCk2.setChecked(true);
                                }
                            }
                        }
                    }
                });
    }

}
