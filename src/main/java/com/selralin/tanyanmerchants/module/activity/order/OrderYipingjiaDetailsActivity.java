/*
 * Shows the full details of an order that has been reviewed: it loads the order whose number is
 * saved in Hawk storage and writes each field of the reply into the text views bound in initView.
 * The status line is always set to 已评价 instead of being taken from the reply. Text fields fall
 * back to 暂无数据 when isNone finds them null or empty. Amounts are divided by 100 and shown with a ￥
 * prefix, and coded fields such as order type, seating location and payment status are mapped to
 * fixed labels.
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

public class OrderYipingjiaDetailsActivity extends BaseActivity {

    /**
     * The Order, Yuding and Jine groups and the table-name view are all looked up in initView and
     * written only from the request callback.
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
        return R.layout.activity_order_yipingjia_details;
    }

    @Override
    protected void initData() {
        setTitle("订单详情");
        // Type 1 shows a progress dialog, which both callbacks dismiss.
        requestDate(1);
    }


    @Override
    protected void initView() {
        super.initView();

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


    /**
     * True for null and for any value whose toString is empty; values such as "0" or a single
     * space count as present.
     */
    private static boolean isNone(Object value) {
        return value == null || TextUtils.isEmpty(value.toString());
    }

    /**
     * 按本地保存的 orderNo（订单号）查询订单详情
     */

    private void requestDate(final int type) {
        // With no connection no request is made and the views keep their layout text.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
        } else {
            if (type == 1) {
                showProgress("查询中...");
            }
            String userId = Hawk.get("userId");
            String token = Hawk.get("Authorization");
            String merchantId = Hawk.get("merchantId");
            String orderNo = Hawk.get("orderNo");

            // Sends the stored token as the Authorization header and the stored orderNo as a query
            // parameter, and parses the reply into OrderAllActivityBean.
            OkHttpUtils.get().addHeader("Authorization", token).addParams("orderNo", orderNo).url("https://api.merchant.example/order/ordOrder/infoForApp").build().execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showToastC("网络异常，请稍后重试");
                    if (type == 1) {
                        dismisProgress();
                    }
                }

                @Override
                public void onResponse(OrderAllActivityBean bean, int id) {
                    if (type == 1) {
                        dismisProgress();
                    }

                    // Only code 1 with a non-null data block fills the screen; any other reply
                    // falls through to the toast at the end.
                    if (bean.getCode() == 1 && bean.getData() != null) {
                        OrderAllActivityBean.DataBean mDataBeans = bean.getData();
                        mActivityOrderDaiDetailsOrder1.setText(isNone(mDataBeans.getOrderNo()) ? "暂无数据" : "" + mDataBeans.getOrderNo());

                        // Fixed label: this screen serves only reviewed orders, so the status is
                        // not read from the reply.
                        mActivityOrderDaiDetailsOrder2.setText("已评价");

                        mActivityOrderDaiDetailsOrder3.setText(isNone(mDataBeans.getCreateTime()) ? "暂无数据" : "" + mDataBeans.getCreateTime());

                        mActivityOrderDaiDetailsOrder4.setText(isNone(mDataBeans.getEndTime()) ? "暂无数据" : "" + mDataBeans.getEndTime());

                        mActivityOrderDaiDetailsOrder5.setText(isNone(mDataBeans.getReason()) ? "暂无数据" : "" + mDataBeans.getReason());

                        mActivityOrderDaiDetailsYuding1.setText(isNone(mDataBeans.getPresetTime()) ? "暂无数据" : "" + mDataBeans.getPresetTime());

                        // Party size is printed as is, with no placeholder check.
                        mActivityOrderDaiDetailsYuding2.setText("" + mDataBeans.getPresetPop());

                        // Order type "0" shows 点餐, and any other value shows 人均.
                        String getOrderType = mDataBeans.getOrderType() + "";
                        if (!TextUtils.isEmpty(getOrderType)) {
                            if (getOrderType.equals("0")) {
                                mActivityOrderDaiDetailsYuding3.setText("点餐");
                            } else {
                                mActivityOrderDaiDetailsYuding3.setText("人均");
                            }
                        }
                        // Both discounts are divided by 100 as doubles, so 500 shows as ￥5.0 and
                        // 1250 as ￥12.5.
                        mActivityOrderDaiDetailsJine1.setText("￥" + (double) mDataBeans.getDiscount() / 100);
                        mActivityOrderDaiDetailsJine1s.setText("￥" + (double) mDataBeans.getMerDiscount() / 100);
                        mActivityOrderDaiDetailsYuding4.setText(isNone(mDataBeans.getContact()) ? "暂无数据" : "" + mDataBeans.getContact());
                        mActivityOrderDaiDetailsYuding5.setText(isNone(mDataBeans.getMobile()) ? "暂无数据" : "" + mDataBeans.getMobile());
                        mActivityOrderDaiDetailsYuding6.setText(isNone(mDataBeans.getDish()) ? "暂无数据" : "" + mDataBeans.getDish());

                        // Location 0 maps to 包间, 1 to 大厅 and 2 to 均可, each followed by "/" and the
                        // table name when one is present; for example, location 1 with table A3
                        // gives 大厅/A3. Any other code leaves the label unchanged.
                        if (mDataBeans.getLocation() == 0) {
                            mActivityOrderDaiDetailsTablename.setText("包间" + (isNone(mDataBeans.getTableName()) ? "" : "/" + mDataBeans.getTableName()));
                        } else if (mDataBeans.getLocation() == 1) {
                            mActivityOrderDaiDetailsTablename.setText("大厅" + (isNone(mDataBeans.getTableName()) ? "" : "/" + mDataBeans.getTableName()));
                        } else if (mDataBeans.getLocation() == 2) {
                            mActivityOrderDaiDetailsTablename.setText("均可" + (isNone(mDataBeans.getTableName()) ? "" : "/" + mDataBeans.getTableName()));
                        }

                        // The string built from the amount is never null, so this always shows the
                        // amount divided by 100; for example, 12800 shows as ￥128.0.
                        mActivityOrderDaiDetailsJine0.setText("" + (mDataBeans.getAmount() / 100) == null ? "暂无数据" : "￥" + (double) mDataBeans.getAmount() / 100);

                        // Payment follows the same rule, so 9950 shows as ￥99.5.
                        mActivityOrderDaiDetailsJine2.setText("" + (mDataBeans.getPayment() / 100) == null ? "暂无数据" : "￥" + (double) mDataBeans.getPayment() / 100);

                        // Refund follows the same rule, so a refund of 0 shows as ￥0.0.
                        mActivityOrderDaiDetailsJine4.setText("" + (mDataBeans.getRefundAmount() / 100) == null ? "暂无数据" : "￥" + (double) mDataBeans.getRefundAmount() / 100);

                        // Payment status is compared as text: "0" shows 未支付 and any other value
                        // shows 已支付.
                        String getPreStatus = mDataBeans.getPreStatus() + "";
                        if (!TextUtils.isEmpty(getPreStatus)) {
                            if (getPreStatus.equals("0")) {
                                mActivityOrderDaiDetailsJine3.setText("未支付");
                            } else {
                                mActivityOrderDaiDetailsJine3.setText("已支付");
                            }
                        }
                    } else {
                        // Reached when the code is not 1 or the data block is missing; the views
                        // keep whatever they showed before.
                        showToastC("暂未查询到订单信息");
                    }

                }
            });

        }
    }
}
