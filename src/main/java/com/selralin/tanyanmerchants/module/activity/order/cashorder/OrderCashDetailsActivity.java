/*
 * Shows one voucher order, fetched by the order number passed in the "id" intent extra, and lets
 * the merchant jump to the redemption screen while the order still awaits it. requestDate runs
 * from initView and on every resume. On a response code of 1 it copies the three status codes,
 * picks a status label, and decides which of the code list, refund section and submit button to
 * show. It then fills every text field and rebuilds the coupon-code list through setAdapter. The
 * whole content layout stays hidden until a successful response and is hidden again on errors or
 * non-1 codes.
 */
package com.selralin.tanyanmerchants.module.activity.order.cashorder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CashCodeDetailsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OrderCashDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mActivityOrderCashDetailsTitle;
    private TextView mActivityOrderCashDetailsState;
    private TextView mActivityOrderCashDetailsMoney;
    private TextView mActivityOrderCashDetailsSellnum;
    private TextView mActivityOrderCashDetailsAllmoney;
    private TextView mActivityOrderCashDetailsOrdernum;
    private TextView mActivityOrderCashDetailsNum;
    private TextView mActivityOrderCashDetailsTime;
    private TextView mActivityOrderCashDetailsName;
    private TextView mActivityOrderCashDetailsPhone;
    private RecyclerView mActivityOrderCashDetailsCode;
    private TextView mActivityOrderCashDetailsCodenum;
    private TextView mActivityOrderCashDetailsCodetime;
    private LinearLayout mActivityOrderCashDetailsCodeLayout;
    private TextView mSubmit;
    /**
     * Order number from the "id" extra, sent as the orderNo query parameter.
     */
    private String id;
    /**
     * Count from the "num" extra (0 when absent), displayed as-is rather than taken from the
     * response.
     */
    private int num;
    private RelativeLayout mLayout;
    private TextView mActivityOrderCashDetailsRefundMoney;
    private TextView mActivityOrderCashDetailsRefundTime;
    private TextView mActivityOrderCashDetailsRefundReason;
    private LinearLayout mActivityOrderCashDetailsRefundLayout;
    /**
     * Status codes copied from the latest successful response; together they select the branch in
     * onResponse.
     */
    private int accState = 0;
    private int aPreState = 0;
    private int aRefundState = 0;
    private int merchantId;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_cash_details;
    }

    @Override
    protected void initData() {
        setTitle("订单详情");
    }

    @Override
    protected void initView() {
        super.initView();

        id = getIntent().getStringExtra("id");
        num = getIntent().getIntExtra("num", 0);
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        // Hidden until a successful fetch, so the fields appear only after they are filled.
        mLayout.setVisibility(View.GONE);
        mActivityOrderCashDetailsTitle = (TextView) findViewById(R.id.activity_order_cash_details_title);
        mActivityOrderCashDetailsState = (TextView) findViewById(R.id.activity_order_cash_details_state);
        mActivityOrderCashDetailsMoney = (TextView) findViewById(R.id.activity_order_cash_details_money);
        mActivityOrderCashDetailsSellnum = (TextView) findViewById(R.id.activity_order_cash_details_sellnum);
        mActivityOrderCashDetailsAllmoney = (TextView) findViewById(R.id.activity_order_cash_details_allmoney);
        mActivityOrderCashDetailsOrdernum = (TextView) findViewById(R.id.activity_order_cash_details_ordernum);
        mActivityOrderCashDetailsNum = (TextView) findViewById(R.id.activity_order_cash_details_num);
        mActivityOrderCashDetailsTime = (TextView) findViewById(R.id.activity_order_cash_details_time);
        mActivityOrderCashDetailsName = (TextView) findViewById(R.id.activity_order_cash_details_name);
        mActivityOrderCashDetailsPhone = (TextView) findViewById(R.id.activity_order_cash_details_phone);
        mActivityOrderCashDetailsCode = (RecyclerView) findViewById(R.id.activity_order_cash_details_code);
        //创建默认的线性LayoutManager
        LinearLayoutManager mlayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mActivityOrderCashDetailsCode.setLayoutManager(mlayoutManager);
        mActivityOrderCashDetailsCode.setItemAnimator(new DefaultItemAnimator());
        mActivityOrderCashDetailsCodenum = (TextView) findViewById(R.id.activity_order_cash_details_codenum);
        mActivityOrderCashDetailsCodetime = (TextView) findViewById(R.id.activity_order_cash_details_codetime);
        mActivityOrderCashDetailsCodeLayout = (LinearLayout) findViewById(R.id.activity_order_cash_details_code_layout);
        mActivityOrderCashDetailsRefundMoney = (TextView) findViewById(R.id.activity_order_cash_details_refund_money);
        mActivityOrderCashDetailsRefundReason = (TextView) findViewById(R.id.activity_order_cash_details_refund_reason);
        mActivityOrderCashDetailsRefundTime = (TextView) findViewById(R.id.activity_order_cash_details_refund_time);
        mActivityOrderCashDetailsRefundLayout = (LinearLayout) findViewById(R.id.activity_order_cash_details_refund_layout);
        mSubmit = (TextView) findViewById(R.id.submit);
        mSubmit.setOnClickListener(this);
        // First load. onResume also calls requestDate, so the order is queried again whenever the
        // screen comes back to the foreground.
        requestDate(1);
    }

    /**
     * type 1 is the only value used here; it shows a "查询中" progress dialog that both callbacks
     * dismiss. Without a connection it toasts and returns, leaving the layout's visibility as it
     * was.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        String aToken = Hawk.get("Authorization");

        // GET with the stored Authorization header and orderNo as the only query parameter.
        OkHttpUtils
                .get()
                .addHeader("Authorization", aToken)
                .addParams("orderNo", id)
                .url("https://api.merchant-app.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<CashCodeDetailsBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Hides the content on failure, so a failed refresh after an earlier
                        // success also clears the screen.
                        mLayout.setVisibility(View.GONE);
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(CashCodeDetailsBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (response.getCode() == 1) {
                            merchantId = response.getData().getMerchantId();
                            accState = response.getData().getAcceptState();
                            aPreState = response.getData().getPreStatus();
                            aRefundState = response.getData().getRefundStatus();

                            // Every branch requires preStatus 1. acceptState 2 shows "待核销" with
                            // submit visible. acceptState 4 with refundStatus 1 or 2 shows "退款"
                            // with the refund section. acceptState 1 or 7 shows "已核销" with the
                            // code section. Any other combination leaves the label and the three
                            // sections as they were, which on first load means the layout's
                            // defaults.
                            if (aPreState == 1 && accState == 2) {
                                mActivityOrderCashDetailsState.setText("待核销");
                                mActivityOrderCashDetailsCodeLayout.setVisibility(View.GONE);
                                mSubmit.setVisibility(View.VISIBLE);
                                mActivityOrderCashDetailsRefundLayout.setVisibility(View.GONE);
                            } else if (aPreState == 1 && accState == 4 && aRefundState == 2) {
                                mActivityOrderCashDetailsState.setText("退款");
                                mActivityOrderCashDetailsCodeLayout.setVisibility(View.GONE);
                                mSubmit.setVisibility(View.GONE);
                                mActivityOrderCashDetailsRefundLayout.setVisibility(View.VISIBLE);
                            } else if (aPreState == 1 && accState == 4 && aRefundState == 1) {
                                mActivityOrderCashDetailsState.setText("退款");
                                mActivityOrderCashDetailsCodeLayout.setVisibility(View.GONE);
                                mActivityOrderCashDetailsRefundLayout.setVisibility(View.VISIBLE);
                                mSubmit.setVisibility(View.GONE);
                            } else if (aPreState == 1 && accState == 1) {
                                mActivityOrderCashDetailsState.setText("已核销");
                                mActivityOrderCashDetailsCodeLayout.setVisibility(View.VISIBLE);
                                mActivityOrderCashDetailsRefundLayout.setVisibility(View.GONE);
                                mSubmit.setVisibility(View.GONE);
                            } else if (aPreState == 1 && accState == 7) {
                                mActivityOrderCashDetailsState.setText("已核销");
                                mActivityOrderCashDetailsCodeLayout.setVisibility(View.VISIBLE);
                                mActivityOrderCashDetailsRefundLayout.setVisibility(View.GONE);
                                mSubmit.setVisibility(View.GONE);
                            }

                            // Face value and price are shown as received, while payment and
                            // refundAmount are divided by 100d. For example, a payment of 1250
                            // becomes ¥12.5 and 1200 becomes ¥12.0, because Java prints a double
                            // with at least one decimal place.
                            mActivityOrderCashDetailsTitle.setText(response.getData().getMktVoucher().getFaceValue() + "元代金券");
                            mActivityOrderCashDetailsMoney.setText("¥" + response.getData().getMktVoucher().getPrice());
                            mActivityOrderCashDetailsSellnum.setText("x" + response.getData().getVoucherNum() + "张");
                            mActivityOrderCashDetailsAllmoney.setText("¥" + response.getData().getPayment() / 100d);
                            mActivityOrderCashDetailsOrdernum.setText(response.getData().getOrderNo());
                            // Uses the intent's num, not the response's voucherNum that other
                            // fields display.
                            mActivityOrderCashDetailsNum.setText(num + "张");
                            mActivityOrderCashDetailsTime.setText(response.getData().getCreateTime());
                            mActivityOrderCashDetailsName.setText(response.getData().getContact());
                            mActivityOrderCashDetailsPhone.setText(response.getData().getMobile());
                            // The list is rebuilt on every successful response, so it matches the
                            // latest sell records.
                            setAdapter(response);
                            mActivityOrderCashDetailsCodenum.setText(response.getData().getVoucherNum() + "张");
                            mActivityOrderCashDetailsCodetime.setText(response.getData().getPaymentTime());
                            // Refund fields are filled even when the refund section is hidden, so
                            // a later visibility change alone reveals correct values.
                            mActivityOrderCashDetailsRefundMoney.setText("¥" + response.getData().getRefundAmount() / 100d);
                            mActivityOrderCashDetailsRefundReason.setText(response.getData().getReason());
                            mActivityOrderCashDetailsRefundTime.setText(response.getData().getRefundTime());
                            // Revealed only after every field is set.
                            mLayout.setVisibility(View.VISIBLE);
                        } else {
                            // Concatenating with "" prints a null message as the text "null"
                            // instead of throwing.
                            showToastC("" + response.getMsg());
                            mLayout.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Replaced by setAdapter on each successful load, and the RecyclerView is given the same new
     * instance.
     */
    private HomeAdapter homeAdapter;

    //设置数据源
    private void setAdapter(CashCodeDetailsBean response) {
        // One row per sell record, with the list taken directly from the response.
        homeAdapter = new HomeAdapter(R.layout.code_order_list_items, response.getData().getSellRecordList());
        // openLoadAnimation animates rows as they appear.
        homeAdapter.openLoadAnimation();
        mActivityOrderCashDetailsCode.setAdapter(homeAdapter);
    }

    //自定义Adapter
    private class HomeAdapter extends BaseItemDraggableAdapter<CashCodeDetailsBean.DataBean.SellRecordListBean, HomeAdapter.MyHoudle> {
        /**
         * Takes the row layout code_order_list_items and the raw record list; convert reads each
         * item as a SellRecordListBean.
         */
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, CashCodeDetailsBean.DataBean.SellRecordListBean item) {
            // Each row shows only the record's coupon code.
            helper.textView.setText(item.getCouponCode());
        }

        /**
         * Row holder that looks up the code_order_num TextView once per row view, so convert can
         * set text without another lookup.
         */
        class MyHoudle extends BaseViewHolder {
            TextView textView;

            public MyHoudle(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.code_order_num);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // submit is made visible only in the "待核销" branch. It opens the code-entry screen
            // without passing this order, so the code has to be typed or scanned there.
            case R.id.submit:
                ActivityUtils.startActivity(CheckCashActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume means that after redeeming from the screen opened by submit,
        // the status label and sections show the new state.
        requestDate(1);
    }
}
