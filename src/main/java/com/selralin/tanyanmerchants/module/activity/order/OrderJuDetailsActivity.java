/*
 * Shows the details of a rejected order. When data is initialised, it checks connectivity and
 * shows a progress dialog. It then sends a GET request for the order whose number is held in Hawk
 * under "orderNo", using the stored Authorization value as a header. The parsed reply is written
 * straight into the text views that initView binds, so those fields must be set before a reply is
 * handled.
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
 * <p>
 * 描述：拒单详情
 */
public class OrderJuDetailsActivity extends BaseActivity {


    /**
     * 订单号
     */
    private TextView mActivityOrderDaiDetailsOrder1;
    /**
     * 订单状态
     */
    private TextView mActivityOrderDaiDetailsOrder2;
    /**
     * 下单时间
     */
    private TextView mActivityOrderDaiDetailsOrder3;
    /**
     * 拒单时间
     */
    private TextView mActivityOrderDaiDetailsOrder4;
    /**
     * 拒绝原因
     */
    private TextView mActivityOrderDaiDetailsOrder5;
    /**
     * 预定到店时间
     */
    private TextView mActivityOrderDaiDetailsYuding1;
    /**
     * 到店人数
     */
    private TextView mActivityOrderDaiDetailsYuding2;
    /**
     * 订单类型
     */
    private TextView mActivityOrderDaiDetailsYuding3;
    /**
     * 联系人
     */
    private TextView mActivityOrderDaiDetailsYuding4;
    /**
     * 联系电话
     */
    private TextView mActivityOrderDaiDetailsYuding5;
    /**
     * 预点菜
     */
    private TextView mActivityOrderDaiDetailsYuding6;
    /**
     * 订单金额
     */
    private TextView mActivityOrderDaiDetailsJine0;
    /**
     * 折扣优惠
     */
    private TextView mActivityOrderDaiDetailsJine1;
    /**
     * 商家优惠
     */
    private TextView mActivityOrderDaiDetailsJine1s;
    /**
     * 用户支付
     */
    private TextView mActivityOrderDaiDetailsJine2;
    /**
     * 支付状态
     */
    private TextView mActivityOrderDaiDetailsJine3;
    /**
     * 包间  大厅
     */
    private TextView mActivityOrderDaiDetailsTablename;


    /**
     * The returned layout must hold every id looked up in initView; if one is missing,
     * findViewById gives null and the matching setText in onResponse fails.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_ju_details;
    }

    /**
     * Passes type 1 so that requestDate shows a progress dialog during the query and dismisses it
     * in both callbacks.
     */
    @Override
    protected void initData() {
        setTitle("订单详情");
        requestDate(1);
    }

    /**
     * Binds each field to its view once. The network callback later only calls setText on these
     * references and never looks the views up again.
     */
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
        mActivityOrderDaiDetailsTablename = (TextView) findViewById(R.id.activity_order_dai_details_tablename);
    }


    /**
     * Loads one order and fills the screen. The type flag only decides whether a progress dialog
     * is shown and dismissed; every other step is the same for any value.
     */
    private void requestDate(final int type) {
        // With no connection, the method toasts and returns before any dialog is shown, so no
        // dialog is left open.
        boolean connected = ConmonUtil.isConnected(mContext);
        if (!connected) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The order number and token are read from Hawk rather than from the Intent, so a caller
        // must store "orderNo" before opening this screen. userId and merchantId are read here but
        // are not sent with the request.
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        String orderNo = (String) Hawk.get("orderNo");
        // The request is asynchronous: execute returns at once, and the callbacks below run once
        // the server replies or the call fails.
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("orderNo", orderNo)
                .url("https://api.shop.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {

                    // On failure the screen keeps its layout defaults. Only a toast is shown, and
                    // the dialog is dismissed under the same type check that opened it.
                    @Override
                    public void onError(final Call call, final Exception e, final int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    // The dialog is dismissed before the body is checked, so it closes on both the
                    // success branch and the "not found" branch.
                    @Override
                    public void onResponse(final OrderAllActivityBean response, final int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // A code other than 1, or a null data object, is treated as "no order
                        // found" and leaves every view unchanged.
                        if (response.getCode() == 1 && response.getData() != null) {
                            OrderAllActivityBean.DataBean data = response.getData();
                            mActivityOrderDaiDetailsOrder1.setText(data.getOrderNo() == null ? "暂无数据" : "" + data.getOrderNo());
                            // The status text is fixed as 拒单 rather than taken from the reply,
                            // because this screen is only for rejected orders.
                            mActivityOrderDaiDetailsOrder2.setText("拒单");
                            mActivityOrderDaiDetailsOrder3.setText(data.getCreateTime() == null ? "暂无数据" : "" + data.getCreateTime());
                            mActivityOrderDaiDetailsOrder4.setText(data.getRejectTime() == null ? "暂无数据" : "" + data.getRejectTime());
                            // Unlike the neighbouring fields, the reason uses TextUtils.isEmpty,
                            // so both a null reason and an empty one show 暂无数据.
                            mActivityOrderDaiDetailsOrder5.setText(TextUtils.isEmpty(data.getReason()) ? "暂无数据" : "" + data.getReason());
                            mActivityOrderDaiDetailsYuding1.setText(data.getPresetTime() == null ? "暂无数据" : "" + data.getPresetTime());
                            mActivityOrderDaiDetailsYuding2.setText("" + data.getPresetPop() == null ? "暂无数据" : "" + data.getPresetPop());

                            String orderType = data.getOrderType() + "";
                            if (!TextUtils.isEmpty(orderType)) {
                                // Only the string "0" maps to 点餐; every other value of the order
                                // type is shown as 人均.
                                if (orderType.equals("0")) {
                                    mActivityOrderDaiDetailsYuding3.setText("点餐");
                                } else {
                                    mActivityOrderDaiDetailsYuding3.setText("人均");
                                }
                            }
                            mActivityOrderDaiDetailsYuding4.setText(data.getContact() == null ? "暂无数据" : "" + data.getContact());
                            mActivityOrderDaiDetailsYuding5.setText(data.getMobile() == null ? "暂无数据" : "" + data.getMobile());
                            mActivityOrderDaiDetailsYuding6.setText(data.getDish() == null ? "暂无数据" : "" + data.getDish());
                            // Dividing by 100.0 yields a double before concatenation, so an amount
                            // of 1250 is shown as ￥12.5 and 1200 as ￥12.0. The same scaling
                            // applies to the discount, merchant discount and payment rows below.
                            mActivityOrderDaiDetailsJine0.setText("" + data.getAmount() / 100.0 == null ? "暂无数据" : "￥" + data.getAmount() / 100.0);
                            mActivityOrderDaiDetailsJine1s.setText("" + data.getMerDiscount() == null ? "暂无数据" : "￥" + data.getMerDiscount() / 100.0);
                            // Only the values 0, 1 and 2 set a label. Any other location value
                            // leaves the table-name view with whatever text the layout gave it.
                            if (data.getLocation() == 0) {
                                mActivityOrderDaiDetailsTablename.setText("包间");
                            } else if (data.getLocation() == 1) {
                                mActivityOrderDaiDetailsTablename.setText("大厅");
                            } else if (data.getLocation() == 2) {
                                mActivityOrderDaiDetailsTablename.setText("均可");
                            }
                            mActivityOrderDaiDetailsJine1.setText("" + data.getDiscount() / 100.0 == null ? "暂无数据" : "￥" + data.getDiscount() / 100.0);
                            mActivityOrderDaiDetailsJine2.setText("" + data.getPayment() / 100.0 == null ? "暂无数据" : "￥" + data.getPayment() / 100.0);

                            // Only "0" is shown as 未支付; any other preStatus value, including one
                            // the server might add later, is shown as 已支付.
                            String preStatus = data.getPreStatus() + "";
                            if (!TextUtils.isEmpty(preStatus)) {
                                if (preStatus.equals("0")) {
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
}
