/*
 * Shows the merchant's current refund rule as read-only text. initView binds two fill-in-the-blank
 * views and a disabled text view, then fetches the merchant record. onResume fetches it again, so
 * each return to this screen redraws the rule, including a return from the edit screen that the
 * header button opens. Each fetch posts the cached merchant id with the cached Authorization
 * token, stores the name, logo and refund period in Hawk, and picks one of two rule texts from the
 * refund period.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.text.AnswerRange;
import com.brinozo.conmoncore.tools.text.FillBlankView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 *退款规则查询
 *
 */
public class TheRefundRulesQueryActivity extends BaseActivity implements View.OnClickListener{
    private String mInterval1 = "";
    private String mInterval2 = "";
    private String mInterval3 = "";
    private String mScale1 = "";
    private String mScale2 = "";
    private FillBlankView mFbvContent;
    private FillBlankView mFbvContent2;

    private TextView mActivityTheRefundQueryRulesEdit;
    private Button mFbvBtn;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_the_refund_query_rules;
    }

    @Override
    protected void initData() {
        setTitle("退款设置");
        // initDatas dereferences mFbvContent and mFbvContent2, which are only assigned in
        // initView, so this call depends on initView having already run.
        initDatas();
        // mSharedGroup and mSharedGroupText are inherited header views; here they become an 编辑
        // button that opens the edit screen, and onResume refreshes the rule when that screen
        // closes.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("编辑");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(TheRefundRulesEditActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();

        mFbvContent = findViewById(R.id.fbv_content);
        mFbvContent.setOnClickListener(this);
        mFbvContent.setOnChickChildListiner(new FillBlankView.OnChickChildListiner() {
            @Override
            public void look(int results) {

            }
        });

        mFbvContent2 = findViewById(R.id.fbv_content2);
        mFbvContent2.setOnClickListener(this);
        mFbvContent2.setOnChickChildListiner(new FillBlankView.OnChickChildListiner() {
            @Override
            public void look(int results) {

            }
        });


        mActivityTheRefundQueryRulesEdit = (TextView) findViewById(R.id.activity_the_refund_query_rules_txt);
        // Disabled so the rule text is display-only.
        mActivityTheRefundQueryRulesEdit.setEnabled(false);
        // Type 0 fetches without a progress dialog.
        requestDateS(0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                return;
        }

    }



    private void initDatas() {
        List<AnswerRange> answerRanges = new ArrayList<>();
        // Each AnswerRange pair lines up with one underscore run in the template below: 商家接单后 is 5
        // characters, so the first 8-underscore run covers 5 to 13.
        answerRanges.add(new AnswerRange(5,13));
        answerRanges.add(new AnswerRange(33,41));
        answerRanges.add(new AnswerRange(47,55));
        mFbvContent.setData("商家接单后"+"________"+"小时（含1小时）退订，退还全部金额；"+"超过"+"________"+"小时退订，退"+"________"+"%作为食材损耗费。"
                ,answerRanges);

        List<AnswerRange> answerRanges2 = new ArrayList<>();
        // Same scheme for the second template: 距预定开餐时间 is 7 characters, giving 7 to 15 for the
        // first run, and the 7-underscore run after 不足 covers 44 to 51; editing either string
        // means recounting these offsets.
        answerRanges2.add(new AnswerRange(7,15));
        answerRanges2.add(new AnswerRange(44,51));
        answerRanges2.add(new AnswerRange(63,71));
        answerRanges2.add(new AnswerRange(92,100));
        mFbvContent2.setData("距预定开餐时间"+"________"+"小时以上（不含1小时）退订，退"+"_"+"还全部金额，距用餐时间不足"+"_______"+"小时（含1小时）退订，退"
                +"________"+"%作为食材损耗费。下单时间与与预定时间间隔"+"________"+"小时，商家接单后，不予退款",answerRanges2);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches on every resume so changes saved on the edit screen appear without restarting
        // this activity.
        requestDateS(0);
    }

    /**
     * Posts {"id": merchantId} to getOne. Type 1 wraps the call in a 查询中 progress dialog that both
     * callbacks dismiss, and any other value runs silently. Without a connection it only shows a
     * toast and sends nothing.
     */
    private  void requestDateS(int type){
        if(!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(type==1){
            showProgress("查询中...");
        }
        Map<String, String> map = new HashMap<>();
        map.clear();
        String userId = Hawk.get("userId");
        String s = Hawk.get("Authorization");
        // merchantId defaults to an empty string when not cached, so the request is still sent.
        map.put("id",Hawk.get("merchantId",""));
        OkHttpUtils
                .postString()
                .addHeader("Authorization", s)
                .url("https://api.merchant-platform.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()//
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if(type==1){
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        if(type==1){
                            dismisProgress();
                        }
                        // Only code 1 is handled; other codes and a null response leave the text
                        // unchanged and show no message.
                        if (response!=null && response.getCode() == 1){
                            //本地保存商户名称和头像
                            if(!TextUtils.isEmpty(response.getData().getName())){
                                Hawk.put("merchant_name",response.getData().getName());
                            }
                            if(!TextUtils.isEmpty(response.getData().getLogo())){
                                Hawk.put("merchant_logo",""+response.getData().getLogo());
                            }

                            // A freePeriod of 0 selects the non-refundable text. Any other value,
                            // e.g. 30, is cached under refoundRulesValue and rendered as 确认订单后，30
                            // 分钟（含）内退订….
                            String freePeriod = ""+response.getData().getFreePeriod();
                            if(TextUtils.isEmpty(""+response.getData().getFreePeriod()) || freePeriod.equals("0")){
                                //不可退
                                mActivityTheRefundQueryRulesEdit.setText("当确定订单后，不允许退订，如需退订请与商家协商。如未到店就餐，餐厅将扣除全部该订单费用");
                            }else {
                                //可退
                                Hawk.put("refoundRulesValue",""+response.getData().getFreePeriod());
                                mActivityTheRefundQueryRulesEdit.setText("确认订单后，"+response.getData().getFreePeriod()+" 分钟（含）内退订，退还该订单全部实付金额，逾期不可取消，如需退订请与商家协商。如未到店就餐，餐厅将扣除全部该订单费用");
                            }

                        }

                    }
                });
    }
}
