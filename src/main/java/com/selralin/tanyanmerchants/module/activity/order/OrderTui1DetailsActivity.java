/*
 * Shows the details of one refund-pending order on a merchant screen. initView binds each label
 * and the button once. initData sets the title and calls requestDate, which fetches the order with
 * an authenticated GET and writes the returned fields into those labels from the response
 * callback. Besides the view fields, the only shared state is the token and order number read from
 * Hawk storage, so the order shown is whichever number was stored under orderNo when the request
 * starts. Failures end in a toast and leave the labels as they were.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.OrderAllActivityBean;

import okhttp3.Call;

/**
 *  退款/退款详情页
 */
public class OrderTui1DetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These labels are written only by onResponse. The Order group shows order number, status,
     * creation time, refund or reject time and reason. The Yuding group shows preset time,
     * presetPop, order type, contact, mobile and dish. The Jine group shows amount, discount,
     * merchant discount, payment, pay status and refund amount.
     */
    private TextView mActivityOrderDaiDetailsOrder1;
    private TextView mActivityOrderDaiDetailsOrder2;
    private TextView mActivityOrderDaiDetailsOrder3;
    private TextView mActivityOrderDaiDetailsOrder4;
    private TextView mActivityOrderDaiDetailsOrder5;
    private TextView mActivityOrderDaiDetailsYuding1;
    private TextView mActivityOrderDaiDetailsYuding2;
    private TextView mActivityOrderDaiDetailsYuding3;
    private TextView mActivityOrderDaiDetailsYuding4;
    private TextView mActivityOrderDaiDetailsYuding5;
    private TextView mActivityOrderDaiDetailsYuding6;
    private TextView mActivityOrderDaiDetailsJine0;
    private TextView mActivityOrderDaiDetailsJine1;
    private TextView mActivityOrderDaiDetailsJine1s;
    private TextView mActivityOrderDaiDetailsJine2;
    private TextView mActivityOrderDaiDetailsJine3;
    private TextView mActivityOrderDaiDetailsJine4;
    private Button mActivityOrderDaiDetailsTuikuan;
    /**
     * Shows the seating location mapped from the numeric location code in the reply.
     */
    private TextView mActivityOrderDaiDetailsTablename;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_tui1_details;
    }

    @Override
    protected void initView() {
        super.initView();
        // Each cast assumes the view with that id in activity_order_tui1_details is a TextView, or
        // a Button for tuikuan; a mismatch throws ClassCastException here.
        mActivityOrderDaiDetailsOrder1 = (TextView) findViewById(R.id.activity_order_dai_details_order1);
        mActivityOrderDaiDetailsOrder2 = (TextView) findViewById(R.id.activity_order_dai_details_order2);
        mActivityOrderDaiDetailsOrder3 = (TextView) findViewById(R.id.activity_order_dai_details_order3);
        mActivityOrderDaiDetailsOrder4 = (TextView) findViewById(R.id.activity_order_dai_details_order4);
        mActivityOrderDaiDetailsOrder5 = (TextView) findViewById(R.id.activity_order_dai_details_order5);
        mActivityOrderDaiDetailsYuding1 = (TextView) findViewById(R.id.activity_order_dai_details_yuding1);
        mActivityOrderDaiDetailsYuding2 = (TextView) findViewById(R.id.activity_order_dai_details_yuding2);
        mActivityOrderDaiDetailsYuding3 = (TextView) findViewById(R.id.activity_order_dai_details_yuding3);
        mActivityOrderDaiDetailsYuding4 = (TextView) findViewById(R.id.activity_order_dai_details_yuding4);
        mActivityOrderDaiDetailsYuding5 = (TextView) findViewById(R.id.activity_order_dai_details_yuding5);
        mActivityOrderDaiDetailsYuding6 = (TextView) findViewById(R.id.activity_order_dai_details_yuding6);
        mActivityOrderDaiDetailsJine0 = (TextView) findViewById(R.id.activity_order_dai_details_jine0);
        mActivityOrderDaiDetailsJine1 = (TextView) findViewById(R.id.activity_order_dai_details_jine1);
        mActivityOrderDaiDetailsJine1s = (TextView) findViewById(R.id.activity_order_dai_details_jine1s);
        mActivityOrderDaiDetailsJine2 = (TextView) findViewById(R.id.activity_order_dai_details_jine2);
        mActivityOrderDaiDetailsJine3 = (TextView) findViewById(R.id.activity_order_dai_details_jine3);
        mActivityOrderDaiDetailsJine4 = (TextView) findViewById(R.id.activity_order_dai_details_jine4);
        mActivityOrderDaiDetailsTuikuan = (Button) findViewById(R.id.activity_order_dai_details_tuikuan);
        // Clicks on this button are routed to this activity's onClick.
        mActivityOrderDaiDetailsTuikuan.setOnClickListener(this);
        mActivityOrderDaiDetailsTablename = (TextView) findViewById(R.id.activity_order_dai_details_tablename);

    }

    @Override
    protected void initData() {
        setTitle("订单详情");
        // Passing 1 selects the mode that shows a progress dialog while the request runs.
        requestDate(1);
    }


    /**
     * type only controls the progress dialog: 1 shows it before sending and hides it in both
     * callbacks, while any other value fetches silently. The result arrives in the callback, not
     * as a return value.
     */
    private void requestDate(final int type) {
        // With no connection the method returns after a toast, before any dialog is shown, so
        // nothing needs dismissing.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        String userId = Hawk.get("userId");
        // The token goes into the Authorization header and the order number into the query string,
        // so both must already be in Hawk for the server to find the order.
        String token = Hawk.get("Authorization");
        String marriageId = Hawk.get("merchantId");
        String mOrderNo = Hawk.get("orderNo");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("orderNo",mOrderNo)
                .url("https://api.merchant.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllActivityBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 with a non-null data object fills the screen; any other
                        // reply shows a not-found toast and leaves the labels unchanged.
                        if (response.getCode() == 1 && response.getData() != null) {
                            OrderAllActivityBean.DataBean dataBean = response.getData();
                            mActivityOrderDaiDetailsOrder1.setText(dataBean.getOrderNo() == null ? "暂无数据" : dataBean.getOrderNo() + "");
                            // This status text is fixed for this screen rather than taken from the
                            // reply.
                            mActivityOrderDaiDetailsOrder2.setText("待退款");
                            mActivityOrderDaiDetailsOrder3.setText(dataBean.getCreateTime() == null ? "暂无数据" : dataBean.getCreateTime() + "");
                            String tui = "";
                            // 1.判断退款时间是否为空，不为空则显示，为空则问退单时间
                            if (dataBean.getRefundTime() == null || "".equals(dataBean.getRefundTime())) {
                                if (dataBean.getRejectTime() == null || "".equals(dataBean.getRejectTime())) {
                                    tui = "暂无数据";
                                } else {
                                    tui = dataBean.getRejectTime();
                                }
                            } else {
                                tui = dataBean.getRefundTime() + "";
                            }
                            mActivityOrderDaiDetailsOrder4.setText(tui);
                            // A null reason or one whose string form is empty shows the no-data
                            // text.
                            mActivityOrderDaiDetailsOrder5.setText(dataBean.getReason() == null || "".equals(dataBean.getReason() + "") ? "暂无数据" : dataBean.getReason() + "");
                            mActivityOrderDaiDetailsYuding1.setText(dataBean.getPresetTime() == null ? "暂无数据" : dataBean.getPresetTime() + "");
                            mActivityOrderDaiDetailsYuding2.setText(dataBean.getPresetPop() + "");

                            // The order type is compared as a string: "0" shows 点餐 (ordering
                            // dishes), and any other value shows 人均 (per person).
                            String mPayType = dataBean.getOrderType() + "";
                            if (!TextUtils.isEmpty(mPayType)) {
                                if (mPayType.equals("0")) {
                                    mActivityOrderDaiDetailsYuding3.setText("点餐");
                                } else {
                                    mActivityOrderDaiDetailsYuding3.setText("人均");
                                }
                            }

                            // 0:包间 1:大厅 2:均可
                            if (dataBean.getLocation() == 0) {
                                mActivityOrderDaiDetailsTablename.setText("包间");
                            } else if (dataBean.getLocation() == 1) {
                                mActivityOrderDaiDetailsTablename.setText("大厅");
                            } else if(dataBean.getLocation() == 2){
                                mActivityOrderDaiDetailsTablename.setText("均可");
                            }

                            mActivityOrderDaiDetailsYuding4.setText(dataBean.getContact() == null ? "暂无数据" : dataBean.getContact() + "");
                            mActivityOrderDaiDetailsYuding5.setText(dataBean.getMobile() == null ? "暂无数据" : dataBean.getMobile() + "");
                            mActivityOrderDaiDetailsYuding6.setText(dataBean.getDish() == null ? "暂无数据" : dataBean.getDish() + "");
                            // Amounts are divided by 100.0 and printed through double-to-string
                            // conversion, so 2550 shows as ￥25.5 and 2500 as ￥25.0, with no fixed
                            // two decimals.
                            mActivityOrderDaiDetailsJine1.setText("￥" + (dataBean.getDiscount() / 100.0));
                            mActivityOrderDaiDetailsJine1s.setText("￥" + (dataBean.getMerDiscount() / 100.0));
                            mActivityOrderDaiDetailsJine0.setText("￥" + (dataBean.getAmount() / 100.0));
                            mActivityOrderDaiDetailsJine2.setText("￥" + (dataBean.getPayment() / 100.0));
                            mActivityOrderDaiDetailsJine4.setText("￥" + (dataBean.getRefundAmount() / 100.0));
                            // A pay status of "0" shows 未支付 (unpaid), and any other value shows
                            // 已支付 (paid).
                            String mPayStatus = dataBean.getPreStatus() + "";
                            if (!TextUtils.isEmpty(mPayStatus)) {
                                if (mPayStatus.equals("0")) {
                                    mActivityOrderDaiDetailsJine3.setText("未支付");
                                } else {
                                    mActivityOrderDaiDetailsJine3.setText("已支付");
                                }
                            }
                        } else {
                            showToastC("暂未查询到订单信息");
                        }
                    }

                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
