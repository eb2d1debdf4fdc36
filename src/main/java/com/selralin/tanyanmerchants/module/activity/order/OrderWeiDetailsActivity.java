/*
 * Shows the details of one order fetched from the server. initView binds the labels, and initData
 * sets the title and calls requestDate. requestDate reads the auth token and order number from
 * Hawk storage, sends a GET request and fills the labels from the parsed OrderAllActivityBean. Its
 * callback writes into the views that initView binds, so those must exist by the time the response
 * arrives. The dish text from the response is kept in mContent, so a tap on its label opens a
 * bottom dialog with the full text.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomTypesofDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.OrderAllActivityBean;

import okhttp3.Call;

public class OrderWeiDetailsActivity extends BaseActivity implements View.OnClickListener {


    private TextView mActivityOrderDaiDetailsOrder1;
    private TextView mActivityOrderDaiDetailsOrder2;
    private TextView mActivityOrderDaiDetailsOrder3;
    private TextView mActivityOrderDaiDetailsOrder4;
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
    private TextView mActivityOrderDaiDetailsTablename;
    /**
     * Text for the dish dialog. It stays at the placeholder until a successful response replaces
     * it with the dish field, so a tap before then shows the placeholder.
     */
    private String mContent = "暂无数据";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_wei_details;
    }

    @Override
    protected void initData() {
        setTitle("订单详情");
        // Type 1 makes requestDate show and later dismiss a progress indicator, so this first load
        // is visible to the user.
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();

        mActivityOrderDaiDetailsOrder1 = findViewById(R.id.activity_order_dai_details_order1);
        mActivityOrderDaiDetailsOrder2 = findViewById(R.id.activity_order_dai_details_order2);
        mActivityOrderDaiDetailsOrder3 = findViewById(R.id.activity_order_dai_details_order3);
        mActivityOrderDaiDetailsOrder4 = findViewById(R.id.activity_order_dai_details_order4);
        mActivityOrderDaiDetailsYuding1 = findViewById(R.id.activity_order_dai_details_yuding1);
        mActivityOrderDaiDetailsYuding2 = findViewById(R.id.activity_order_dai_details_yuding2);
        mActivityOrderDaiDetailsYuding3 = findViewById(R.id.activity_order_dai_details_yuding3);
        mActivityOrderDaiDetailsYuding4 = findViewById(R.id.activity_order_dai_details_yuding4);
        mActivityOrderDaiDetailsYuding5 = findViewById(R.id.activity_order_dai_details_yuding5);
        mActivityOrderDaiDetailsYuding6 = findViewById(R.id.activity_order_dai_details_yuding6);
        mActivityOrderDaiDetailsJine0 = findViewById(R.id.activity_order_dai_details_jine0);
        mActivityOrderDaiDetailsJine1 = findViewById(R.id.activity_order_dai_details_jine1);
        mActivityOrderDaiDetailsJine1s = findViewById(R.id.activity_order_dai_details_jine1s);
        mActivityOrderDaiDetailsJine2 = findViewById(R.id.activity_order_dai_details_jine2);
        mActivityOrderDaiDetailsJine3 = findViewById(R.id.activity_order_dai_details_jine3);
        // Only the dish label gets a click listener, so onClick only ever receives this view.
        mActivityOrderDaiDetailsYuding6.setOnClickListener(this);
        mActivityOrderDaiDetailsTablename = findViewById(R.id.activity_order_dai_details_tablename);

    }

    /**
     * Returns early with a toast when there is no connection, and sends no request.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The order number comes only from Hawk, so the screen that opens this one has to store it
        // under orderNo first, along with the Authorization value sent as a header.
        String orderNo = Hawk.get("orderNo");
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("orderNo", orderNo)
                .url("https://api.merchant.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Dismissal mirrors showProgress, which only ran for type 1.
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Labels are filled only when code is 1 and data is present. Any other
                        // response leaves them unchanged and shows a toast.
                        if (bean.getCode() == 1 && bean.getData() != null) {
                            OrderAllActivityBean.DataBean data = bean.getData();
                            mActivityOrderDaiDetailsOrder1.setText(orDefault(data.getOrderNo()));
                            // The verification status is fixed text here, not taken from the
                            // response.
                            mActivityOrderDaiDetailsOrder2.setText("未核销");
                            mActivityOrderDaiDetailsOrder3.setText(orDefault(data.getCreateTime()));
                            mActivityOrderDaiDetailsOrder4.setText(orDefault(data.getAcceptTime()));
                            mActivityOrderDaiDetailsYuding1.setText(orDefault(data.getPresetTime()));
                            mActivityOrderDaiDetailsYuding2.setText(orDefault(data.getPresetPop()));
                            String orderType = data.getOrderType() + "";
                            if (!TextUtils.isEmpty(orderType)) {
                                // Order type 0 shows 点餐, and any other value shows 人均.
                                if (orderType.equals("0")) {
                                    mActivityOrderDaiDetailsYuding3.setText("点餐");
                                } else {
                                    mActivityOrderDaiDetailsYuding3.setText("人均");
                                }
                            }

                            // Amounts are divided by 100.0 and prefixed with ￥, so a discount of
                            // 1250 shows as ￥12.5. The same formatting applies to the merchant
                            // discount, amount and payment below.
                            mActivityOrderDaiDetailsJine1.setText(data.getDiscount() + "" == null ? "暂无数据" : "￥" + data.getDiscount() / 100.0);
                            mActivityOrderDaiDetailsJine1s.setText(data.getMerDiscount() + "" == null ? "暂无数据" : "￥" + data.getMerDiscount() / 100.0);
                            mActivityOrderDaiDetailsYuding4.setText(orDefault(data.getContact()));
                            mActivityOrderDaiDetailsYuding5.setText(orDefault(data.getMobile()));
                            mActivityOrderDaiDetailsYuding6.setText(orDefault(data.getDish()));
                            // Kept for the dialog opened from onClick, which shows this full dish
                            // text.
                            mContent = data.getDish();
                            mActivityOrderDaiDetailsJine0.setText(data.getAmount() / 100.0 + "" == null ? "暂无数据" : "￥" + data.getAmount() / 100.0);
                            mActivityOrderDaiDetailsJine2.setText(data.getPayment() / 100.0 + "" == null ? "暂无数据" : "￥" + data.getPayment() / 100.0);
                            String preStatus = data.getPreStatus() + "";
                            if (!TextUtils.isEmpty(preStatus)) {
                                // Pre-status 0 shows 未支付, and every other value shows 已支付.
                                if (preStatus.equals("0")) {
                                    mActivityOrderDaiDetailsJine3.setText("未支付");
                                } else {
                                    mActivityOrderDaiDetailsJine3.setText("已支付");
                                }
                            }
                            // Locations 0, 1 and 2 pick the area label, with a slash and the table
                            // name appended when the name is not null. For example, location 1
                            // with table A3 gives 大厅/A3. Any other location leaves the label as it
                            // was.
                            if (data.getLocation() == 0) {
                                mActivityOrderDaiDetailsTablename.setText("包间" + (data.getTableName() == null ? "" : "/" + data.getTableName()));
                            } else if (data.getLocation() == 1) {
                                mActivityOrderDaiDetailsTablename.setText("大厅" + (data.getTableName() == null ? "" : "/" + data.getTableName()));

                            } else if (data.getLocation() == 2) {
                                mActivityOrderDaiDetailsTablename.setText("均可" + (data.getTableName() == null ? "" : "/" + data.getTableName()));
                            }

                        } else {
                            showToastC("暂未查询到订单信息");
                        }
                    }
                });
    }

    /**
     * Formats any value by string concatenation and replaces null with the 暂无数据 placeholder, so a
     * missing date, contact or dish shows the placeholder instead of the text null.
     */
    private static String orDefault(Object value) {
        return value == null ? "暂无数据" : value + "";
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_order_dai_details_yuding6) {
                showDialogTimeWheelFragment(mContent);
        }
    }

    @Override
    public void showDialogTimeWheelFragment(String data) {
        // Opens a bottom dialog titled 菜单详情 with the given text, under the fragment tag dialog.
        // The listener is set after show and its click does nothing, so the dialog only displays
        // the text.
        BottomTypesofDialog bottomTypesofDialog = BottomTypesofDialog.newInstance("菜单详情", data);
        bottomTypesofDialog.show(getSupportFragmentManager(), "dialog");
        bottomTypesofDialog.setListener(new BottomTypesofDialog.OnClickListener() {
            @Override
            public void click(int type) {

            }
        });
    }

}
