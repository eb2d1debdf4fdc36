/*
 * Shows the details of one refunded order on a merchant screen, without any action button.
 * initView binds the labels, and initData sets the title and starts requestDate. requestDate sends
 * an authenticated GET for the order number stored in Hawk, then the callback copies the reply's
 * fields into the labels, using the isBlank helper to replace missing text with a no-data marker.
 * Network loss, request errors and unsuccessful replies each end in a toast.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.text.TextUtils;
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
public class OrderTui2DetailsActivity extends BaseActivity{

    /**
     * These labels are written only in onResponse, in the same groups as the refund-pending
     * screen: order facts, booking details and amounts, plus the seating location label.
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
    private TextView mActivityOrderDaiDetailsTablename;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_tui2_details;
    }

    @Override
    protected void initView() {
        super.initView();
        // Each cast assumes the view with that id in activity_order_tui2_details is a TextView; a
        // different view type throws ClassCastException.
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
        mActivityOrderDaiDetailsTablename = (TextView) findViewById(R.id.activity_order_dai_details_tablename);

    }

    @Override
    protected void initData() {
        setTitle("订单详情");
        // A type of 1 makes the request show a progress dialog and hide it when either callback
        // runs.
        requestDate(1);
    }


    /**
     * Any type other than 1 fetches without a dialog; the outcome is delivered only through the
     * callback.
     */
    private void requestDate(final int type) {
        // Returns early with a toast when offline, so no dialog is left open.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        String userId = Hawk.get("userId");
        // The stored token becomes the Authorization header and the stored orderNo the query
        // parameter, which decides which order the screen displays.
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
                        // Only code 1 with non-null data fills the labels; otherwise a toast
                        // reports that no order was found.
                        if (response.getCode() == 1 && response.getData() != null) {
                            OrderAllActivityBean.DataBean dataBean = response.getData();
                            mActivityOrderDaiDetailsOrder1.setText(dataBean.getOrderNo() + "" == "" ? "暂无数据" : dataBean.getOrderNo() + "");
                            // Fixed status text for this screen, not read from the reply.
                            mActivityOrderDaiDetailsOrder2.setText("已退款");
                            mActivityOrderDaiDetailsOrder3.setText(dataBean.getAcceptTime() + "" == "" ? "暂无数据" : dataBean.getCreateTime() + "");
                            String tui = "";
                            // 1.判断退款时间是否为空，不为空则显示，为空则问退单时间
                            if (dataBean.getRefundTime() == null || "".equals(dataBean.getRefundTime())) {
                                if (dataBean.getRejectTime() == null || "".equals(dataBean.getRejectTime())) {
                                    tui = "暂无数据";
                                } else {
                                    tui = dataBean.getRejectTime();
                                }
                            } else {
                                tui = dataBean.getRefundTime();
                            }
                            mActivityOrderDaiDetailsOrder4.setText(tui);
                            // isBlank treats both null and an empty string as missing, so an empty
                            // reason shows 暂无数据.
                            mActivityOrderDaiDetailsOrder5.setText(isBlank(dataBean.getReason()) ? "暂无数据" : dataBean.getReason() + "");
                            mActivityOrderDaiDetailsYuding1.setText(dataBean.getPresetTime() + "" == "" ? "暂无数据" : dataBean.getPresetTime() + "");
                            mActivityOrderDaiDetailsYuding2.setText(dataBean.getPresetPop() + "" == null ? "暂无数据" : dataBean.getPresetPop() + "");

                            // "0" maps to 点餐 (ordering dishes); every other string form maps to 人均
                            // (per person).
                            String mPayType = dataBean.getOrderType() + "";
                            if (!TextUtils.isEmpty(mPayType)) {
                                if (mPayType.equals("0")) {
                                    mActivityOrderDaiDetailsYuding3.setText("点餐");
                                } else {
                                    mActivityOrderDaiDetailsYuding3.setText("人均");
                                }
                            }

                            mActivityOrderDaiDetailsJine1.setText(dataBean.getDiscount() + "" == null ? "暂无数据" : "￥" + (dataBean.getDiscount() / 100.0));
                            mActivityOrderDaiDetailsJine1s.setText(dataBean.getMerDiscount() + "" == null ? "暂无数据" : "￥" + (dataBean.getMerDiscount() / 100.0));

                            // Contact, mobile and dish fall back to the no-data text when isBlank
                            // is true.
                            mActivityOrderDaiDetailsYuding4.setText(isBlank(dataBean.getContact()) ? "暂无数据" : dataBean.getContact() + "");
                            mActivityOrderDaiDetailsYuding5.setText(isBlank(dataBean.getMobile()) ? "暂无数据" : dataBean.getMobile() + "");
                            mActivityOrderDaiDetailsYuding6.setText(isBlank(dataBean.getDish()) ? "暂无数据" : dataBean.getDish() + "");
                            // Values divided by 100.0 print as doubles, so 1999 shows as ￥19.99
                            // and 2000 as ￥20.0.
                            mActivityOrderDaiDetailsJine0.setText((dataBean.getAmount() / 100.0) + "" == null ? "暂无数据" : "￥" + (dataBean.getAmount() / 100.0));
                            mActivityOrderDaiDetailsJine2.setText((dataBean.getPayment() / 100.0) + "" == null ? "暂无数据" : "￥" + (dataBean.getPayment() / 100.0));
                            mActivityOrderDaiDetailsJine4.setText((dataBean.getRefundAmount() / 100.0) + "" == null ? "暂无数据" : "￥" + (dataBean.getRefundAmount() / 100.0));

                            // A pay status of "0" reads 未支付 (unpaid); any other value reads 已支付
                            // (paid).
                            String mPayStatus = dataBean.getPreStatus() + "";
                            if (!TextUtils.isEmpty(mPayStatus)) {
                                if (mPayStatus.equals("0")) {
                                    mActivityOrderDaiDetailsJine3.setText("未支付");
                                } else {
                                    mActivityOrderDaiDetailsJine3.setText("已支付");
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


                        } else {
                            showToastC("暂未查询到订单信息");
                        }
                    }

                });
    }

    /**
     * Returns true for null or for a value whose string form is empty. A string of spaces counts
     * as present, and a number such as 0 becomes "0", so it counts as present too.
     */
    private static boolean isBlank(Object value) {
        return value == null || "".equals(value + "");
    }

}
