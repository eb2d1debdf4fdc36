/*
 * Shows the details of one order that is already marked as redeemed, fetched from the server and
 * written into a fixed set of text views. initView binds the views. initData sets the title and
 * calls requestDate, which reads the auth token and order number from Hawk storage and issues a
 * GET request. The response callback then fills each view, putting "暂无数据" where a nullable field
 * is missing. The stored order number must be saved before this screen opens, because it is the
 * only thing that chooses which order is loaded.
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

public class OrderYiDetailsActivity extends BaseActivity{
    /**
     * Each field is bound once in initView; the response callback writes to them, so they must be
     * bound before a response arrives.
     */
    private TextView mActivityOrderDaiDetailsTablename;
    private TextView mActivityOrderDaiDetailsJine0;
    private TextView mActivityOrderDaiDetailsYuding6;
    private TextView mActivityOrderDaiDetailsYuding5;
    private TextView mActivityOrderDaiDetailsYuding4;
    private TextView mActivityOrderDaiDetailsYuding3;
    private TextView mActivityOrderDaiDetailsOrder4;
    private TextView mActivityOrderDaiDetailsOrder3;
    private TextView mActivityOrderDaiDetailsOrder2;
    private TextView mActivityOrderDaiDetailsOrder1;
    private TextView mActivityOrderDaiDetailsYuding2;
    private TextView mActivityOrderDaiDetailsYuding1;
    private TextView mActivityOrderDaiDetailsOrder5;
    private TextView mActivityOrderDaiDetailsJine1;
    private TextView mActivityOrderDaiDetailsJine1s;
    private TextView mActivityOrderDaiDetailsJine2;
    private TextView mActivityOrderDaiDetailsJine3;

    @Override
    protected void initData() {
        // The request is started with type 1, so a progress dialog is shown while it runs.
        setTitle("订单详情");
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityOrderDaiDetailsOrder1 = (TextView) findViewById(R.id.activity_order_dai_details_order1);
        mActivityOrderDaiDetailsOrder2 = (TextView) findViewById(R.id.activity_order_dai_details_order2);
        mActivityOrderDaiDetailsOrder3 = (TextView) findViewById(R.id.activity_order_dai_details_order3);
        mActivityOrderDaiDetailsOrder4 = (TextView) findViewById(R.id.activity_order_dai_details_order4);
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
     * The type flag controls the progress dialog: 1 shows it before the call and dismisses it in
     * both callbacks, while any other value skips both, so showing and dismissing always match.
     */
    private void requestDate(final int type) {
        //提示网络
        if ( !ConmonUtil.isConnected(mContext) ) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if ( type == 1 ) {
            showProgress("查询中...");
        }
        // Of the four stored values read here, only the Authorization token and orderNo go into
        // the request. A missing token or order number is passed through as it stands.
        String id = (String) Hawk.get("userId");
        String string = (String) Hawk.get("Authorization");
        String string1 = (String) Hawk.get("merchantId");
        String orderNo = (String) Hawk.get("orderNo");
        OkHttpUtils
                .get()
                .addHeader("Authorization",string)
                .addParams("orderNo",orderNo)
                .url("https://api.merchant-app.example/order/ordOrder/infoForApp")
                .build()

                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                    // On a network or parse failure, the views keep their layout defaults and only
                    // a toast is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if ( type == 1 ) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllActivityBean bean, int id) {
                        if ( type == 1 ) {
                            dismisProgress();
                        }
                        // Only code 1 with non-null data fills the screen. Any other code, or a
                        // null data object, gives the same "not found" toast and leaves the views
                        // unchanged.
                        if ( bean.getCode() == 1 ) {
                            if ( bean.getData() != null ){
                                OrderAllActivityBean.DataBean data = bean.getData();
                                mActivityOrderDaiDetailsOrder1.setText(data.getOrderNo() == null ? "暂无数据" : "" + data.getOrderNo());
                                // The status text is fixed to "已核销" whatever the server returns,
                                // because this screen is only used for redeemed orders.
                                mActivityOrderDaiDetailsOrder2.setText("已核销");
                                mActivityOrderDaiDetailsOrder3.setText(data.getCreateTime() == null ? "暂无数据" : "" + data.getCreateTime());
                                mActivityOrderDaiDetailsOrder4.setText(data.getAcceptTime() == null ? "暂无数据" : "" + data.getAcceptTime());
                                mActivityOrderDaiDetailsYuding1.setText(data.getPresetTime() == null ? "暂无数据" : "" + data.getPresetTime());
                                mActivityOrderDaiDetailsYuding2.setText("" + data.getPresetPop());
                                // The order type is turned into text: "0" shows "点餐", and any
                                // other value shows "人均".
                                String s = "" + data.getOrderType();
                                if (!TextUtils.isEmpty(s)){
                                    if (s.equals("0")){
                                        mActivityOrderDaiDetailsYuding3.setText("点餐");
                                    }else {
                                        mActivityOrderDaiDetailsYuding3.setText("人均");
                                    }
                                }
                                // Money fields are divided by 100.0 and shown with Java's default
                                // double formatting. For example, 1250 shows "￥12.5" and 1200
                                // shows "￥12.0", not "￥12.00".
                                mActivityOrderDaiDetailsJine1.setText("￥" + data.getDiscount()/100.0);
                                mActivityOrderDaiDetailsJine1s.setText("￥" + data.getMerDiscount()/100.0);
                                mActivityOrderDaiDetailsYuding4.setText(data.getContact() == null ? "暂无数据" : "" + data.getContact());
                                mActivityOrderDaiDetailsYuding5.setText(data.getMobile() == null ? "暂无数据" : "" + data.getMobile());
                                mActivityOrderDaiDetailsYuding6.setText(data.getDish() == null ? "暂无数据" : "" + data.getDish());
                                // The total is converted the same way, so an amount of 8800 shows
                                // "￥88.0".
                                mActivityOrderDaiDetailsJine0.setText("" + data.getAmount()/100.0 == null ? "暂无数据" : "￥" + data.getAmount()/100.0);
                                // The location code picks the seat label: 0 is "包间", 1 is "大厅" and
                                // 2 is "均可". A table name is added after a slash when present, so
                                // location 1 with table "A3" reads "大厅/A3". Any other code leaves
                                // the view's text unchanged.
                                if (data.getLocation() == 0){
                                    mActivityOrderDaiDetailsTablename.setText( "包间" + (data.getTableName() == null ? "" : "/" + data.getTableName()));
                                }else if (data.getLocation() == 1 ){
                                    mActivityOrderDaiDetailsTablename.setText( "大厅" + (data.getTableName() == null ? "" : "/" + data.getTableName()));
                                }else if (data.getLocation() == 2){
                                    mActivityOrderDaiDetailsTablename.setText( "均可" + (data.getTableName() == null ? "" : "/" + data.getTableName()));
                                }
                                // The payment is also divided by 100.0, so 3050 shows "￥30.5".
                                mActivityOrderDaiDetailsJine2.setText("" + data.getPayment()/100.0 == null ? "暂无数据" : "￥" + data.getPayment()/100.0);
                                // The pre-payment status "0" shows "未支付", and any other value
                                // shows "已支付".
                                String s1 = "" + data.getPreStatus();
                                if (!TextUtils.isEmpty(s1)){
                                    if (s1.equals("0")){
                                        mActivityOrderDaiDetailsJine3.setText("未支付");
                                    }else {
                                        mActivityOrderDaiDetailsJine3.setText("已支付");
                                    }
                                }

                            }else {
                                showToastC("暂未查询到订单信息");
                            }
                        } else {
                            showToastC("暂未查询到订单信息");
                        }

                    }

                });
    }

    /**
     * The layout's view IDs must match every findViewById call in initView, or the casts there
     * return null and the response callback fails when it sets text.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_yi_details;
    }
}
