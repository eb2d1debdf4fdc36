/*
 * Shows one order's details to a merchant and lets the merchant refuse it or go on to accept it.
 * initData calls requestDate, which GETs the order by the number stored in Hawk under
 * receiverOrderNo. On success it fills the bound views, reveals the time and reason rows that fit
 * the order's accept and refund state, caches the dish text in mContent and stores the order
 * number under the Hawk key orderNo. Clicks then open a dish dialog, a refusal dialog or the
 * receiving screen. A refusal reason goes from showDialogFragment into commit, which POSTs it as
 * JSON and, on success, finishes the screen with result 123.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomEditDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;
import com.selralin.tanyanmerchants.module.bean.OrderAllActivityBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Serves as both the screen and the click handler for its own views; the view fields are looked up
 * once in initView and reused by every callback.
 */
public class OrderReceiverDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Holds the dish text handed to the dish dialog; it keeps this placeholder until a successful
     * load replaces it.
     */
    private String mContent="暂无数据";
    /**
     * The Yuding views show preset time, party, order type, contact, mobile and dish, and the Jine
     * views show the amounts and the payment state, all filled in onResponse.
     */
    private TextView mActivityOrderDaiDetailsYuding1;
    private TextView mActivityOrderDaiDetailsYuding2;
    private TextView mActivityOrderDaiDetailsYuding3;
    private TextView mActivityOrderDaiDetailsYuding4;
    private TextView mActivityOrderDaiDetailsYuding5;
    private TextView mActivityOrderDaiDetailsYuding6;
    private TextView mActivityOrderDaiDetailsJine0;
    private TextView mActivityOrderDaiDetailsJine1;
    private TextView mActivityOrderDaiDetailsJine1s;
    private TextView mActivityOrderDaiDetailsJine3;
    private LinearLayout mActivityOrderDaiDetailsEditGroup;
    private TextView mActivityOrderReceiverDetailsOrdernum;
    private TextView mActivityOrderReceiverDetailsOrderstatus;
    private TextView mActivityOrderReceiverDetailsXiadanTime;
    private LinearLayout mActivityOrderReceiverDetailsXiadanTimeG;
    private TextView mActivityOrderReceiverDetailsJiedanTime;
    private TextView mActivityOrderReceiverDetailsJudanTime;
    private LinearLayout mActivityOrderReceiverDetailsJiedanTimeG;
    private TextView mActivityOrderReceiverDetailsShenqingTime;
    private LinearLayout mActivityOrderReceiverDetailsShenqingTimeG;
    private TextView mActivityOrderReceiverDetailsTuikuanYuanyin;
    private LinearLayout mActivityOrderReceiverDetailsTuikuanYuanyinG;
    private LinearLayout mActivityOrderReceiverDetailsJudanTimeG;
    private TextView mActivityOrderReceiverDetailsJudanYuanyin;
    private LinearLayout mActivityOrderReceiverDetailsJudanYuanyinG;
    private TextView mActivityOrderReceiverDetailsHexiaoTime;
    private LinearLayout mActivityOrderReceiverDetailsHexiaoTimeG;
    private TextView mActivityOrderReceiverDetailsTuikuanTime;
    private LinearLayout mActivityOrderReceiverDetailsTuikuanTimeG;
    private TextView mActivityOrderDaiDetailsTablename;
    private TextView mActivityOrderDaiDetailsJine2;
    private TextView mActivityOrderDaiDetailsJudan;
    private TextView mActivityOrderDaiDetailsJiedan;

    /**
     * Gives BaseActivity the layout that the findViewById lookups below depend on.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_receiver_details;
    }

    /**
     * Binds every view by id; exactly four of them get this activity as click listener: the dish
     * row, the refuse button, the accept button and the edit group.
     */
    @Override
    protected void initView() {
        super.initView();
        mActivityOrderDaiDetailsYuding1 = (TextView) findViewById(R.id.activity_order_dai_details_yuding1);
        mActivityOrderDaiDetailsYuding2 = (TextView) findViewById(R.id.activity_order_dai_details_yuding2);
        mActivityOrderDaiDetailsYuding3 = (TextView) findViewById(R.id.activity_order_dai_details_yuding3);
        mActivityOrderDaiDetailsYuding4 = (TextView) findViewById(R.id.activity_order_dai_details_yuding4);
        mActivityOrderDaiDetailsYuding5 = (TextView) findViewById(R.id.activity_order_dai_details_yuding5);
        mActivityOrderDaiDetailsYuding6 = (TextView) findViewById(R.id.activity_order_dai_details_yuding6);
        mActivityOrderDaiDetailsYuding6.setOnClickListener(this);
        mActivityOrderDaiDetailsJine0 = (TextView) findViewById(R.id.activity_order_dai_details_jine0);
        mActivityOrderDaiDetailsJine1 = (TextView) findViewById(R.id.activity_order_dai_details_jine1);
        mActivityOrderDaiDetailsJine1s = (TextView) findViewById(R.id.activity_order_dai_details_jine1s);
        mActivityOrderDaiDetailsJine2 = (TextView) findViewById(R.id.activity_order_dai_details_jine2);
        mActivityOrderDaiDetailsJine3 = (TextView) findViewById(R.id.activity_order_dai_details_jine3);
        mActivityOrderDaiDetailsJudan= (TextView) findViewById(R.id.activity_order_dai_details_judan);
        mActivityOrderDaiDetailsJudan.setOnClickListener(this);
        mActivityOrderDaiDetailsJiedan= (TextView) findViewById(R.id.activity_order_dai_details_jiedan);
        mActivityOrderDaiDetailsJiedan.setOnClickListener(this);
        mActivityOrderDaiDetailsEditGroup = (LinearLayout) findViewById(R.id.activity_order_dai_details_editGroup);
        mActivityOrderDaiDetailsEditGroup.setOnClickListener(this);
        mActivityOrderReceiverDetailsOrdernum = (TextView) findViewById(R.id.activity_order_receiver_details_ordernum);
        mActivityOrderReceiverDetailsOrderstatus = (TextView) findViewById(R.id.activity_order_receiver_details_orderstatus);
        mActivityOrderReceiverDetailsXiadanTime = (TextView) findViewById(R.id.activity_order_receiver_details_xiadan_time);
        mActivityOrderReceiverDetailsXiadanTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_xiadan_time_g);
        mActivityOrderReceiverDetailsJiedanTime = (TextView) findViewById(R.id.activity_order_receiver_details_jiedan_time);
        mActivityOrderReceiverDetailsJudanTime = (TextView) findViewById(R.id.activity_order_receiver_details_judan_time);
        mActivityOrderReceiverDetailsJiedanTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_jiedan_time_g);
        mActivityOrderReceiverDetailsShenqingTime = (TextView) findViewById(R.id.activity_order_receiver_details_shenqing_time);
        mActivityOrderReceiverDetailsShenqingTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_shenqing_time_g);
        mActivityOrderReceiverDetailsTuikuanYuanyin = (TextView) findViewById(R.id.activity_order_receiver_details_tuikuan_yuanyin);
        mActivityOrderReceiverDetailsTuikuanYuanyinG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_tuikuan_yuanyin_g);
        mActivityOrderReceiverDetailsJudanTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_judan_time_g);
        mActivityOrderReceiverDetailsJudanYuanyin = (TextView) findViewById(R.id.activity_order_receiver_details_judan_yuanyin);
        mActivityOrderReceiverDetailsJudanYuanyinG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_judan_yuanyin_g);
        mActivityOrderReceiverDetailsHexiaoTime = (TextView) findViewById(R.id.activity_order_receiver_details_hexiao_time);
        mActivityOrderReceiverDetailsHexiaoTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_hexiao_time_g);
        mActivityOrderReceiverDetailsTuikuanTime = (TextView) findViewById(R.id.activity_order_receiver_details_tuikuan_time);
        mActivityOrderReceiverDetailsTuikuanTimeG = (LinearLayout) findViewById(R.id.activity_order_receiver_details_tuikuan_time_g);
        mActivityOrderDaiDetailsTablename= (TextView) findViewById(R.id.activity_order_dai_details_tablename);
    }

    /**
     * Sets the title and starts the first load with type 1, so a progress dialog is shown while
     * the query runs.
     */
    @Override
    protected void initData() {
        setTitle("订单详情");

        requestDate(1);
    }
    private void requestDate(int type) {
        // The offline check returns before any progress dialog is shown, so this path needs no
        // dismissal.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Only type 1 shows the progress dialog, and both callbacks dismiss it only for type 1, so
        // other types refresh without one.
        if (type == 1) {
            showProgress("查询中...");
        }
        String userId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The order to show is read from Hawk key receiverOrderNo rather than from the intent, so
        // it must be stored before this screen loads.
        String orderNo = Hawk.get("receiverOrderNo");
        // Sends orderNo as a query parameter with the stored Authorization header; the callback
        // parses the body into OrderAllActivityBean.
        OkHttpUtils.get().addHeader("Authorization", authorization)
                .addParams("orderNo", orderNo)
                .url("https://api.merchant-service.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试" );
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllActivityBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 with non-null data counts as a found order; every other
                        // response falls through to the toast at the end.
                        if (response.getCode() == 1 && response.getData() != null) {
                                OrderAllActivityBean.DataBean data = response.getData();

                                mActivityOrderReceiverDetailsOrdernum.setText(data.getOrderNo()+""==null?"暂无数据":data.getOrderNo()+"");

                                String acceptState = data.getAcceptState() + "";
                                // Each known acceptState sets the status text and turns rows on;
                                // the code only ever makes rows VISIBLE, so an unlisted state such
                                // as "5" leaves the status and rows as the layout declares. State
                                // "0" is the only branch that reveals the refuse and accept
                                // buttons.
                                if (!TextUtils.isEmpty(acceptState)) {
                                    if (acceptState.equals("0")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("待接单");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderDaiDetailsJudan.setVisibility(View.VISIBLE);
                                        mActivityOrderDaiDetailsJiedan.setVisibility(View.VISIBLE);
                                    } else if (acceptState.equals("1")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("已核销");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJiedanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsHexiaoTimeG.setVisibility(View.VISIBLE);
                                    } else if (acceptState.equals("8")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("拒单");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJudanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsTuikuanYuanyinG.setVisibility(View.VISIBLE);

                                    } else if (acceptState.equals("7")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("已评价");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJiedanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsHexiaoTimeG.setVisibility(View.VISIBLE);
                                    } else if (acceptState.equals("2")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("未核销");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJiedanTimeG.setVisibility(View.VISIBLE);
                                    } else if (acceptState.equals("3")) {
                                        mActivityOrderReceiverDetailsOrderstatus.setText("已拒单");
                                        mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJudanTimeG.setVisibility(View.VISIBLE);
                                        mActivityOrderReceiverDetailsJudanYuanyinG.setVisibility(View.VISIBLE);
                                    } else if (acceptState.equals("4")) {
                                        // State "4" is split by refundStatus: "2" reveals the
                                        // application, accept and order time rows, "1" reveals the
                                        // refund time, refund reason, order time and application
                                        // rows, and any other value leaves the status text unset.
                                        String refundStatus = data.getRefundStatus() + "";
                                        if (!TextUtils.isEmpty(refundStatus)) {
                                            if (refundStatus.equals("2")) {
                                                mActivityOrderReceiverDetailsOrderstatus.setText("待退款");
                                                mActivityOrderReceiverDetailsShenqingTimeG.setVisibility(View.VISIBLE);
                                                mActivityOrderReceiverDetailsJiedanTimeG.setVisibility(View.VISIBLE);
                                                mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                            } else if (refundStatus.equals("1")) {
                                                mActivityOrderReceiverDetailsOrderstatus.setText("已退款");
                                                mActivityOrderReceiverDetailsTuikuanTimeG.setVisibility(View.VISIBLE);
                                                mActivityOrderReceiverDetailsXiadanTimeG.setVisibility(View.VISIBLE);
                                                mActivityOrderReceiverDetailsTuikuanYuanyinG.setVisibility(View.VISIBLE);
                                                mActivityOrderReceiverDetailsShenqingTimeG.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                                // Caches the dish text for the dish dialog; if the order has no
                                // dish, null replaces the placeholder.
                                mContent=data.getDish();
                                String getRefundTime = "";
                                String getRejectTime = "";

                                if (data.getRefundTime() != null && !"".equals(data.getRefundTime())) {
                                    getRefundTime = data.getRefundTime() + "";
                                }else if (data.getRejectTime() != null && !"".equals(data.getRejectTime())) {
                                    getRejectTime = data.getRejectTime();
                                }

                                // These rows are filled whatever the state is; the visibility
                                // chosen above decides which of them the user sees, and a null
                                // value shows the placeholder.
                                mActivityOrderReceiverDetailsXiadanTime.setText(textOrPlaceholder(data.getCreateTime()));
                                mActivityOrderReceiverDetailsJiedanTime.setText(textOrPlaceholder(data.getAcceptTime()));
                                mActivityOrderReceiverDetailsJudanTime.setText(textOrPlaceholder(data.getRejectTime()));
                                // The same reason value feeds both reason rows; states "8" and
                                // refunded reveal the refund reason row, while state "3" reveals
                                // the refusal reason row.
                                mActivityOrderReceiverDetailsTuikuanYuanyin.setText(textOrPlaceholder(data.getReason()));
                                mActivityOrderReceiverDetailsJudanYuanyin.setText(textOrPlaceholder(data.getReason()));
                                // The application time row shows refundTime, while the refund time
                                // row below shows refundConfirmTime.
                                mActivityOrderReceiverDetailsShenqingTime.setText(textOrPlaceholder(data.getRefundTime()));
                                mActivityOrderReceiverDetailsHexiaoTime.setText(textOrPlaceholder(data.getEndTime()));
                                mActivityOrderReceiverDetailsTuikuanTime.setText(textOrPlaceholder(data.getRefundConfirmTime()));

                                // commit reads this key, so a refusal always sends the order
                                // number from the last successful load.
                                Hawk.put("orderNo",data.getOrderNo()+"");

                                mActivityOrderDaiDetailsYuding1.setText(data.getPresetTime()+""==null?"暂无数据":data.getPresetTime()+"");
                                mActivityOrderDaiDetailsYuding2.setText(data.getPresetPop()+""==null?"暂无数据":data.getPresetPop()+"");
                                // Order type "0" shows the ordering label; any other value shows
                                // the per-person label.
                                String state = data.getOrderType() + "";
                                if (!TextUtils.isEmpty(state)) {
                                    if (state.equals("0")) {
                                        mActivityOrderDaiDetailsYuding3.setText("点餐");
                                    } else {
                                        mActivityOrderDaiDetailsYuding3.setText("人均");
                                    }
                                }
                                mActivityOrderDaiDetailsYuding4.setText(textOrPlaceholder(data.getContact()));
                                mActivityOrderDaiDetailsYuding5.setText(data.getMobile()+""==null?"暂无数据":data.getMobile()+"");
                                // The amount rows that follow divide the integer amounts by 100 as
                                // doubles before prefixing ￥, so 2550 shows as ￥25.5 and 2500 as
                                // ￥25.0.
                                mActivityOrderDaiDetailsYuding6.setText(data.getDish()+""==null?"暂无数据":data.getDish()+"");

                                //折扣金额
                                mActivityOrderDaiDetailsJine1.setText(data.getDiscount()+""==null?"暂无数据": "￥"+((double)(data.getDiscount()))/100);
                                //实收金额
                                mActivityOrderDaiDetailsJine0.setText(data.getAmount()+""==null?"暂无数据": "￥"+((double)(data.getAmount()))/100);
                                //我方折扣
                                mActivityOrderDaiDetailsJine1s.setText(data.getMerDiscount()+""==null?"暂无数据": "￥"+((double)(data.getMerDiscount()))/100);


                                //0包间 1大厅  2均可（对订单来说使用哪种用餐位置）
                                if (data.getLocation()==0){
                                    // A location outside 0, 1 and 2 sets no text, so the table
                                    // name row keeps whatever it had.
                                    mActivityOrderDaiDetailsTablename.setText("包间");
                                }else if (data.getLocation()==1){
                                    mActivityOrderDaiDetailsTablename.setText("大厅");
                                }else if (data.getLocation()==2){
                                    mActivityOrderDaiDetailsTablename.setText("均可");
                                }
                                //实付金额
                                mActivityOrderDaiDetailsJine2.setText(data.getPayment()+""==null?"暂无数据": "￥"+((double)(data.getPayment()))/100);
                                //支付状态
                                String preStatus = data.getPreStatus() + "";
                                // Pre-status "0" shows as unpaid; every other value counts as
                                // paid.
                                if (!TextUtils.isEmpty(preStatus)) {
                                    if (preStatus.equals("0")) {
                                        mActivityOrderDaiDetailsJine3.setText("未支付");
                                    } else {
                                        mActivityOrderDaiDetailsJine3.setText("已支付");
                                    }
                                }
                        } else {
                            // On this path no view is touched, so the screen keeps its layout
                            // defaults or the data from an earlier load.
                            showToastC("暂未查询到订单信息");
                        }

                    }
                });

    }

    /**
     * Returns the placeholder only for null; anything else is turned into text by string
     * concatenation, so an Integer 12 gives "12" and an empty string stays empty.
     */
    private String textOrPlaceholder(Object value) {
        return value == null ? "暂无数据" : value + "";
    }

    /**
     * Kept as a field so commit's success callback can dismiss the refusal dialog; it is null
     * until showDialogFragment runs.
     */
    BottomEditDialog dialog;
    @Override
    public void onClick(View view) {

        // Dispatches on view id; the edit group has a listener but no case, so its clicks reach
        // default and do nothing.
        switch (view.getId()) {

            // Refusing only opens the reason dialog; nothing is sent until a non-empty reason is
            // submitted.
            case R.id.activity_order_dai_details_judan://拒单
                showDialogFragment();

                break;
            // Passes the cached dish text, which is the placeholder if no load has succeeded yet.
            case R.id.activity_order_dai_details_yuding6://菜品

                showDialogTimeWheelFragment(mContent);
                break;
            // Accepting is handed to OrderReceivingActivity, tagged with the jump flag
            // orderReceiver so that screen can tell where it was opened from.
            case R.id.activity_order_dai_details_jiedan://接单
                Intent intent = new Intent(this, OrderReceivingActivity.class)
                        .putExtra("intent_jump_flag", "orderReceiver");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Builds the bottom dialog with a title and three preset choices, shows it and then attaches
     * the submit and check listeners.
     */
    public void showDialogFragment() {
        dialog = BottomEditDialog.newInstance("拒单原因", new String[]{"自动接单", "手动接单", "店家休息"});
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomEditDialog.OnClickListener() {
            @Override
            public void click(String content) {
                // An empty reason keeps the dialog open and prompts again; only non-empty text
                // reaches commit.
                if (TextUtils.isEmpty(content)) {
                    showToastC("请输入拒单原因");
                    return;
                }

                commit(content);

            }
        });

        // Choice selections are received but not acted on; only the submitted text matters.
        dialog.setCheckListener(new BottomEditDialog.OnCheckedSelectedListener() {
            @Override
            public void click(String content, boolean isChecked, int position) {

            }
        });

    }

    /**
     * Sends the refusal for the stored order with the given reason and closes the screen when the
     * server accepts it.
     */
    private void commit(String content) {

        showProgress("提交中...");
        Map<String, String> contentMap = new HashMap<>();
        contentMap.clear();
        String userId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        // Uses the orderNo key written by requestDate's success path, not receiverOrderNo, so it
        // depends on a load having succeeded first.
        String orderNo = Hawk.get("orderNo");

        contentMap.put("orderNo", orderNo);
        contentMap.put("reason", content);

        // The body is a JSON object with the fields orderNo and reason, sent as UTF-8 JSON with
        // the stored Authorization header.
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant-service.example/order/ordOrder/refuse")
                .content(new Gson().toJson(contentMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean o, int id) {
                        // Only code 1 counts as success: it shows a toast, sets the result,
                        // finishes the activity and dismisses the dialog.
                        if (o.getCode() == 1) {
                            showToastC("提交成功");
                            // A caller that started this screen for a result receives 123 only
                            // after a refusal the server accepted.
                            setResult(123);
                            finish();
                            dialog.dismiss();
                        } else {
                            // Any other code keeps the screen and dialog open so the user can
                            // retry, and logs the server message.
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd","response.getMsg() "+o.getMsg());
                        }

                        // Runs for both outcomes of a parsed response; onError dismisses the
                        // progress dialog on its own.
                        dismisProgress();
                    }
                });
    }
}
