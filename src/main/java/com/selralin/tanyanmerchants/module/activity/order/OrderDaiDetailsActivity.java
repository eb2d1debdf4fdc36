/*
 * Shows one order's details fetched from the server and lets the merchant either refuse it with a
 * reason or move on to the accept screen. initView binds the text views and click targets, and
 * both initData and onResume call requestDate, which sends a GET with the stored auth token and
 * order number and fills the views from the reply. The order number is shared through Hawk
 * storage: requestDate reads it, then writes back the number the server returned, and commit reads
 * it again for the refuse POST. Refusing runs from the refuse button to showDialogFragment, whose
 * submit callback calls commit; a successful reply sets result 123 and finishes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class OrderDaiDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView mActivityOrderDaiDetailsOrder1;
    private TextView mActivityOrderDaiDetailsOrder2;
    private TextView mActivityOrderDaiDetailsOrder3;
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
    private TextView mActivityOrderDaiDetailsJudan;
    private TextView mActivityOrderDaiDetailsJiedan;
    private TextView mActivityOrderDaiDetailsTablename;
    /**
     * Text shown when the dish row is tapped; it starts as the placeholder and is replaced by the
     * server's dish value after each successful load, even when that value is null.
     */
    private String mContent = "暂无数据";
    /**
     * Only assigned once showDialogFragment has run; commit's success path dismisses it.
     */
    BottomEditDialog dialog;

    @Override
    protected int getContentLayoutId() {
        // Layout that must contain every view id looked up in initView.
        return R.layout.activity_order_dai_details;
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityOrderDaiDetailsOrder1 = (TextView) findViewById(R.id.activity_order_dai_details_order1);
        mActivityOrderDaiDetailsOrder2 = (TextView) findViewById(R.id.activity_order_dai_details_order2);
        mActivityOrderDaiDetailsOrder3 = (TextView) findViewById(R.id.activity_order_dai_details_order3);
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

        mActivityOrderDaiDetailsJudan = (TextView) findViewById(R.id.activity_order_dai_details_judan);
        // The refuse and accept buttons both route to onClick, which tells them apart by view id.
        mActivityOrderDaiDetailsJudan.setOnClickListener(this);
        mActivityOrderDaiDetailsJiedan = (TextView) findViewById(R.id.activity_order_dai_details_jiedan);
        mActivityOrderDaiDetailsJiedan.setOnClickListener(this);
        // The dish row is clickable so the full dish text can be opened in a dialog.
        mActivityOrderDaiDetailsYuding6.setOnClickListener(this);
        mActivityOrderDaiDetailsTablename = (TextView) findViewById(R.id.activity_order_dai_details_tablename);
    }

    @Override
    protected void initData() {
        setTitle("订单详情");
        requestDate(1);
    }

    /**
     * The type argument only decides whether a progress indicator is shown and later dismissed;
     * with type 1 it is dismissed in both callbacks. When there is no connection, the method shows
     * a toast and sends no request.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String stoken = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String roomNo = Hawk.get("merchantId");
        // The order to load comes from Hawk, not from the intent, so whatever order number was
        // stored last decides what this screen shows.
        String orderNo = Hawk.get("orderNo");

        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("orderNo", orderNo)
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
                        // Fields are filled only when the code is 1 and data is present; any other
                        // reply leaves the views as they were and shows a toast.
                        if (response.getCode() == 1 && response.getData() != null) {
                            Log.i("testre", new Gson().toJson(response));
                            OrderAllActivityBean.DataBean bean = response.getData();
                            //订单编号
                            mActivityOrderDaiDetailsOrder1.setText(bean.getOrderNo() == null ? "暂无数据" : bean.getOrderNo() + "");
                            //订单状态
                            if (response.getData().getAcceptState() == 0) {
                                mActivityOrderDaiDetailsOrder2.setText("待接单");
                            } else {
                                mActivityOrderDaiDetailsOrder2.setText("已接单");
                                // Any accept state other than 0 counts as accepted and hides both
                                // action buttons; nothing in this class shows them again, so later
                                // reloads keep them hidden.
                                mActivityOrderDaiDetailsJudan.setVisibility(View.GONE);
                                mActivityOrderDaiDetailsJiedan.setVisibility(View.GONE);
                            }
                            //下单时间
                            mActivityOrderDaiDetailsOrder3.setText(bean.getCreateTime() == null ? "暂无数据" : bean.getCreateTime() + "");
                            // Storing the returned number back in Hawk keeps commit refusing the
                            // same order that is on screen.
                            Hawk.put("orderNo", bean.getOrderNo() + "");
                            //预定时间
                            mActivityOrderDaiDetailsYuding1.setText(bean.getPresetTime() == null ? "暂无数据" : bean.getPresetTime() + "");
                            //预定人数
                            mActivityOrderDaiDetailsYuding2.setText(bean.getPresetPop() + "");
                            //定餐类型
                            String ordertype = bean.getOrderType() + "";
                            // An order type of "0" is shown as ordering dishes; every other value
                            // is shown as per-person pricing.
                            if (!TextUtils.isEmpty(ordertype)) {
                                if (ordertype.equals("0")) {
                                    mActivityOrderDaiDetailsYuding3.setText("点餐");
                                } else {
                                    mActivityOrderDaiDetailsYuding3.setText("人均");
                                }
                            }

                            //联系人
                            mActivityOrderDaiDetailsYuding4.setText(bean.getContact() == null ? "暂无数据" : bean.getContact() + "");
                            //联系电话
                            mActivityOrderDaiDetailsYuding5.setText(bean.getMobile() == null ? "暂无数据" : bean.getMobile() + "");
                            //菜品
                            mActivityOrderDaiDetailsYuding6.setText(bean.getDish() == null ? "暂无数据" : bean.getDish() + "");
                            //优惠金额
                            mActivityOrderDaiDetailsJine1.setText("￥" + bean.getDiscount() / 100d);
                            // Each money value is divided by 100d before display, so a value of
                            // 2580 shows as ￥25.8 and 2500 as ￥25.0.
                            mActivityOrderDaiDetailsJine1s.setText("￥" + bean.getMerDiscount() / 100d);
                            // Kept so the dish dialog opened from onClick shows the latest loaded
                            // text.
                            mContent = bean.getDish();
                            //订单金额
                            mActivityOrderDaiDetailsJine0.setText("￥" + bean.getAmount() / 100d);
                            //实付金额
                            mActivityOrderDaiDetailsJine2.setText("￥" + bean.getPayment() / 100d);
                            //支付状态
                            String preStatus = bean.getPreStatus() + "";
                            if (!TextUtils.isEmpty(preStatus)) {
                                // A payment status of "0" is shown as unpaid; any other value is
                                // shown as paid.
                                if (preStatus.equals("0")) {
                                    mActivityOrderDaiDetailsJine3.setText("未支付");
                                } else {
                                    mActivityOrderDaiDetailsJine3.setText("已支付");
                                }
                            }
                            // Locations 0, 1 and 2 map to private room, hall and either; any other
                            // value leaves the table text unchanged.
                            if (bean.getLocation() == 0) {
                                mActivityOrderDaiDetailsTablename.setText("包间");
                            } else if (bean.getLocation() == 1) {
                                mActivityOrderDaiDetailsTablename.setText("大厅");
                            } else if (bean.getLocation() == 2) {
                                mActivityOrderDaiDetailsTablename.setText("均可");
                            }
                        } else {
                            showToastC("暂未查询到订单信息");
                        }
                    }
                });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_order_dai_details_yuding6:
                showDialogTimeWheelFragment(mContent);
                break;
            case R.id.activity_order_dai_details_judan:
                showDialogFragment();
                break;
            case R.id.activity_order_dai_details_jiedan:
                // The accept flow runs in another screen that is told it was opened from order
                // details; no result is requested back, but onResume reloads this order when the
                // user returns.
                startActivity(new Intent(this, OrderReceivingActivity.class).putExtra("intent_jump_flag", "orderDetailsType"));
                break;
            default:
                break;
        }
    }

    /**
     * Builds the bottom dialog with a title and three preset reasons; only the submit listener
     * acts, and the checked-option callback is left empty.
     */
    public void showDialogFragment() {
        // 创建弹窗，第一个参数是标题，第二个是可选的原因
        dialog = BottomEditDialog.newInstance("拒单原因", new String[]{"自动接单", "手动接单", "店家休息"});

        // 显示弹窗
        dialog.show(getSupportFragmentManager(), "dialog");
        // 设置提交按钮的点击事件
        dialog.setListener(new BottomEditDialog.OnClickListener() {
            @Override
            public void click(String text) {
                // An empty reason shows a toast and returns without calling commit, so the dialog
                // stays open for another try.
                if (TextUtils.isEmpty(text)) {
                    showToastC("请输入拒单原因");
                    return;
                }
                commit(text);
            }
        });
        // 选项选中回调，不做处理
        dialog.setCheckListener(new BottomEditDialog.OnCheckedSelectedListener() {
            @Override
            public void click(String text, boolean checked, int index) {

            }
        });

    }

    /**
     * Sends the refusal as a JSON POST body holding the order number and reason, with the stored
     * Authorization header; the progress indicator is dismissed on both the error and the response
     * path.
     */
    private void commit(String text) {
        showProgress("提交中...");
        Map<String, String> map = new HashMap<>();
        map.clear();
        String stoken = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String roomNo = Hawk.get("merchantId");

        // Read from Hawk, where requestDate last wrote the number of the displayed order.
        map.put("orderNo", (String) Hawk.get("orderNo"));
        map.put("reason", text);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/order/ordOrder/refuse")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (response.getCode() == 1) {
                            showToastC("提交成功");
                            // Result code 123 tells the calling screen the order was refused
                            // before this screen finishes.
                            setResult(123);
                            finish();
                            // Closes the refusal dialog that showDialogFragment opened.
                            dialog.dismiss();
                        } else {
                            // Any code other than 1 only shows a retry toast; the screen and
                            // dialog stay open, so the reason can be submitted again.
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        dismisProgress();
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the accept state after returning from the accept
        // screen, so the action buttons are hidden once the order has been accepted.
        requestDate(1);
    }
}
