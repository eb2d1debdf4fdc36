/*
 * Shows the details of one order and lets the merchant confirm its verification (核销). initData
 * reads the intent_jump_flag extra and calls requestDate, which picks the endpoint from it: "auto"
 * queries quickMark/orderInfo with the merchant id and encrypted data kept in Hawk, while "manual"
 * queries ordOrder/infoForApp with the order number that InputCancelAfterActivity stored under
 * orderNoLists. A successful load fills the text views, records mOrderNum and hides the failure
 * group. Any failure shows that group and relabels the button 返回. The button's label then steers
 * onClick: 返回 closes the screen, and any other label opens a confirm dialog that leads to commit,
 * which posts mOrderNum to ordOrder/confirm.
 */
package com.selralin.tanyanmerchants.module.activity.home.qr;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomTypesofDialog;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.HeXiaoActivityBean;
import com.selralin.tanyanmerchants.module.bean.OrderAllActivityBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 核销页面
 */
public class HeXiaoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown on every failure path of requestDate and hidden only after a successful load.
     */
    private LinearLayout mActivityHeXiaoGroup;//核销体查询失败时View
    /**
     * Fields 1 to 8 show, in this order, the order number, a fixed label, the preset time, the
     * contact, the phone, the table, the dish and the pay status.
     */
    private TextView mItemActivityTodayOrderAdapterTxt1;
    private TextView mItemActivityTodayOrderAdapterTxt2;
    private TextView mItemActivityTodayOrderAdapterTxt3;
    private TextView mItemActivityTodayOrderAdapterTxt4;
    private TextView mItemActivityTodayOrderAdapterTxt5;
    private TextView mItemActivityTodayOrderAdapterTxt6;
    private TextView mItemActivityTodayOrderAdapterTxt7;
    private TextView mItemActivityTodayOrderAdapterTxt8;
    private TextView mItemActivityTodayOrderAdapterTxt9;
    /**
     * Its label doubles as the screen's mode: onClick treats exactly "返回" as "close", so the
     * failure paths and onClick must use the same string.
     */
    private Button mActivityHeXiaoBtn;
    /**
     * Set only by a successful load. commit sends it as orderNo, so it stays empty until then.
     */
    private String mOrderNum = "";//订单号
    /**
     * Null when the extra is absent; requestDate treats null like empty.
     */
    private String mJumpFlag = "";//跳转类型:auto,自动;manual,手动
    /**
     * Text for the dish detail dialog. Only the manual branch replaces this default.
     */
    private String mContent = "暂无数据";//菜单详情内容


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_he_xiao;
    }

    @Override
    protected void initData() {
        //标题
        setTitle("订单信息");

        //获取bundle数据
        Intent intent = getIntent();
        if (intent!=null) {
           mJumpFlag =  intent.getStringExtra("intent_jump_flag");
        }

        //网络请求
        requestDate(1);
    }

    /**
     * 控件的初始化
     */
    @Override
    protected void initView() {
        super.initView();
        mItemActivityTodayOrderAdapterTxt1 = findViewById(R.id.item_activity_today_order_adapter_txt_1);
        mItemActivityTodayOrderAdapterTxt2 = findViewById(R.id.item_activity_today_order_adapter_txt_2);
        mItemActivityTodayOrderAdapterTxt3 = findViewById(R.id.item_activity_today_order_adapter_txt_3);
        mItemActivityTodayOrderAdapterTxt4 = findViewById(R.id.item_activity_today_order_adapter_txt_4);
        mItemActivityTodayOrderAdapterTxt5 = findViewById(R.id.item_activity_today_order_adapter_txt_5);
        mItemActivityTodayOrderAdapterTxt6 = findViewById(R.id.item_activity_today_order_adapter_txt_6);
        mItemActivityTodayOrderAdapterTxt7 = findViewById(R.id.item_activity_today_order_adapter_txt_7);
        mItemActivityTodayOrderAdapterTxt8 = findViewById(R.id.item_activity_today_order_adapter_txt_8);
        mItemActivityTodayOrderAdapterTxt9 = findViewById(R.id.item_activity_today_order_adapter_txt_9);
        //点击事件
        mActivityHeXiaoBtn = findViewById(R.id.activity_he_xiao_btn);
        mActivityHeXiaoBtn.setOnClickListener(this);
        mActivityHeXiaoGroup = findViewById(R.id.activity_he_xiao_group);
    }


    /**
     * 网络请求待确认订单
     *
     * @param type 为 1 时显示加载框
     */
    private void requestDate(final int type) {
        // Returns before the progress dialog is shown, so there is nothing to dismiss; the views
        // keep their layout state.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Each later exit path calls dismisProgress only when type is 1, matching this call.
        if (type == 1) {
            showProgress("查询中...");
        }

        // The Authorization, merchantId and getEncryptedData values were stored in Hawk by other
        // screens. orderNoLists is written by InputCancelAfterActivity just before it opens this
        // screen.
        String authorization = Hawk.get("Authorization");
        String merchatId = Hawk.get("merchantId");
        String getEncryptedData = Hawk.get("getEncryptedData");
        String getOrderNo = Hawk.get("orderNoLists");
// A null or empty flag skips both requests and goes straight to the failure state at the end.
if (!TextUtils.isEmpty(mJumpFlag)){

    // Only the exact value "auto" takes this branch. Any other non-empty value, such as "manual",
    // queries infoForApp by order number.
    if (mJumpFlag.equals("auto")) {
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchatId)
                .addParams("encryptedData", getEncryptedData)
                .url("https://api.merchant.example/order/quickMark/orderInfo")
                .build()
                .execute(new GenericsCallback<HeXiaoActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the progress dialog is closed and the screen switches
                        // to the failure state, so the button only offers 返回.
                        showToastC("网络异常，请稍后重试");
                        if (type == 1)
                            dismisProgress();
                        mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
                        mActivityHeXiaoBtn.setText("返回");
                    }

                    @Override
                    public void onResponse(HeXiaoActivityBean response, int id) {
                        if (type == 1)
                            dismisProgress();
                        // A load counts as successful only when the code is 1 and data is present.
                        // Anything else shows the failure group.
                        if (response.getCode() == 1 && response.getData() != null) {
                            Log.i("", "");
                            HeXiaoActivityBean.DataBean data = response.getData();
                            // This order number is the one commit later confirms.
                            mOrderNum = data.getOrderNo();
                            String payStatus = "";

                            mItemActivityTodayOrderAdapterTxt1.setText(data == null ? "暂无数据" : "订单号： " + data.getOrderNo());
                            mItemActivityTodayOrderAdapterTxt2.setText(data == null ? "暂无数据" : "异常 ");
                            mItemActivityTodayOrderAdapterTxt3.setText(data == null ? "暂无数据" : " " + data.getPresetTime());
                            mItemActivityTodayOrderAdapterTxt4.setText(data == null ? "暂无数据" : "  " + data.getContact());
                            String phoneCode = "";
                            // An empty phone shows " ***". An 11-character number is shown as
                            // formatted by PhoneUtils.getPhoneCode. A non-empty number of any
                            // other length leaves field 5 as the layout set it.
                            String phone = data.getMobile();
                            if (!TextUtils.isEmpty(phone)) {
                                if (phone.length() == 11) {
                                    phoneCode = PhoneUtils.getPhoneCode(phone);
                                    mItemActivityTodayOrderAdapterTxt5.setText(data == null ? "暂无数据" : " " + phoneCode);
                                }
                            } else {
                                mItemActivityTodayOrderAdapterTxt5.setText(data == null ? "暂无数据" : " " + "***");
                            }
                            mItemActivityTodayOrderAdapterTxt6.setText(data == null ? "暂无数据" : " " + data.getTableName());
                            mItemActivityTodayOrderAdapterTxt7.setText(data == null ? "暂无数据" : " " + data.getDish());

                            // preStatus is turned into text, then mapped: "0" 待付款, "1" 已付款, "2"
                            // 退款中, "3" 已退款. For example, preStatus 2 becomes "2" and the field
                            // reads " 退款中".
                            String AppStatus = data.getPreStatus() + "";
                            if (!TextUtils.isEmpty(AppStatus)) {
                                if (AppStatus.equals("0")) {
                                    payStatus = "待付款";
                                } else if (AppStatus.equals("1")) {
                                    payStatus = "已付款";
                                } else if (AppStatus.equals("2")) {
                                    payStatus = "退款中";
                                } else if (AppStatus.equals("3")) {
                                    payStatus = "已退款";
                                }
                                // A status outside 0 to 3 leaves payStatus empty, so the field
                                // shows a single space.
                                mItemActivityTodayOrderAdapterTxt8.setText(data != null ? " " + payStatus : "暂无数据");
                            } else {
                                mItemActivityTodayOrderAdapterTxt8.setText(data != null ? " " + "支付状态异常" : "暂无数据");
                            }
                            // Hiding the group keeps the button's layout label, so a click opens
                            // the confirm dialog instead of closing.
                            mActivityHeXiaoGroup.setVisibility(View.GONE);
                        } else {
                            mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
                            mActivityHeXiaoBtn.setText("返回");
                        }
                    }
                });

    } else {
        // Manual path: looks up the order by the number the input screen saved, with no merchantId
        // or encryptedData parameters.
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("orderNo", getOrderNo)
                .url("https://api.merchant.example/order/ordOrder/infoForApp")
                .build()
                .execute(new GenericsCallback<OrderAllActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1)
                            dismisProgress();
                        mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
                        mActivityHeXiaoBtn.setText("返回");
                    }

                    @Override
                    public void onResponse(OrderAllActivityBean response, int id) {
                        if (type == 1)
                            dismisProgress();
                        if (response.getCode() == 1 && response.getData() != null) {
                            Log.i("", "");
                            OrderAllActivityBean.DataBean data = response.getData();
                            String payStatus = "";
                            // An acceptState of 1 fills no fields and leaves mOrderNum unchanged.
                            // The screen shows the failure group with only 返回 on offer.
                            if (data.getAcceptState() == 1) {
                                mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
                                mActivityHeXiaoBtn.setText("返回");
                            } else {
                                mOrderNum = data.getOrderNo() + "";
                                mItemActivityTodayOrderAdapterTxt1.setText(data == null ? "暂无数据" : "订单号： " + data.getOrderNo());
                                mItemActivityTodayOrderAdapterTxt2.setText(data == null ? "暂无数据" : "异常 ");
                                mItemActivityTodayOrderAdapterTxt3.setText(data == null ? "暂无数据" : " " + data.getPresetTime());
                                mItemActivityTodayOrderAdapterTxt4.setText(data == null ? "暂无数据" : "  " + data.getContact());
                                String phoneCode = "";
                                String phone = data.getMobile();
                                if (!TextUtils.isEmpty(phone)) {
                                    if (phone.length() == 11) {
                                        phoneCode = PhoneUtils.getPhoneCode(phone);
                                        mItemActivityTodayOrderAdapterTxt5.setText(data == null ? "暂无数据" : " " + phoneCode);
                                    }
                                } else {
                                    mItemActivityTodayOrderAdapterTxt5.setText(data == null ? "暂无数据" : " " + "***");
                                }
                                mItemActivityTodayOrderAdapterTxt6.setText(data == null ? "暂无数据" : " " + data.getTableName());
                                // Saved so the dish detail dialog can show the full text.
                                mContent = data.getDish();
                                mItemActivityTodayOrderAdapterTxt7.setText(data == null ? "暂无数据" : " " + data.getDish());

                                // Uses the same status mapping as the auto branch, e.g. preStatus
                                // 0 gives " 待付款".
                                String AppStatus = "" + data.getPreStatus();
                                if (!TextUtils.isEmpty(AppStatus)) {
                                    if (AppStatus.equals("0")) {
                                        payStatus = "待付款";
                                    } else if (AppStatus.equals("1")) {
                                        payStatus = "已付款";
                                    } else if (AppStatus.equals("2")) {
                                        payStatus = "退款中";
                                    } else if (AppStatus.equals("3")) {
                                        payStatus = "已退款";
                                    }
                                    mItemActivityTodayOrderAdapterTxt8.setText(data != null ? " " + payStatus : "暂无数据");
                                } else {
                                    mItemActivityTodayOrderAdapterTxt8.setText(data != null ? " " + "支付状态异常" : "暂无数据");
                                }
                                mActivityHeXiaoGroup.setVisibility(View.GONE);
                            }
                        } else {
                            mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
                            mActivityHeXiaoBtn.setText("返回");
                        }
                    }
                });
    }

} else {
    // No flag means there is no order to query. The progress dialog shown above is closed and the
    // screen goes to the failure state.
    if (type == 1)
        dismisProgress();
    mActivityHeXiaoGroup.setVisibility(View.VISIBLE);
    mActivityHeXiaoBtn.setText("返回");
}

    }


    //底部弹框开始
    public void showDialogTimeWheelFragment(String cotent) {
        // Bottom sheet titled 菜单详情 showing the given text. Its click listener is empty, so
        // choosing an item does nothing here.
        BottomTypesofDialog dialog = BottomTypesofDialog.newInstance("菜单详情", cotent);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomTypesofDialog.OnClickListener() {
            @Override
            public void click(int setPosition) {

            }
        });
    }
    //底部弹框结束


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_he_xiao_btn:
                // Compares the current label: the failure paths set "返回", so a click there only
                // closes the activity.
                if (mActivityHeXiaoBtn.getText().toString().equals("返回")) {
                    finish();
                } else {
                    //对话框组件开始
                    new CommonDialog.Builder(HeXiaoActivity.this)
                            .setTitle("提示")
                            .setMessage("确定立即核销？")
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("立即核销", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // commit runs only from the positive button. The cancel button
                                    // has no listener attached.
                                    commit();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show(true);
                    //对话框组件结束

                }
                break;
            // Shows mContent, which holds 暂无数据 unless the manual branch loaded a dish.
            case R.id.item_activity_today_order_adapter_txt_7://点击弹出详情
                showDialogTimeWheelFragment(mContent);
                break;
        }
    }

    /***
     * 提交确认核销请求
     */
    private void commit() {
        // Closed in both branches of onResponse and in onError.
        showProgress("核销中...");
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        //参数提交
        map.put("merchantId", merchantId);
        // Together with merchantId, this is serialized by Gson into one JSON object that forms the
        // POST body.
        map.put("orderNo", mOrderNum);
        String content = new Gson().toJson(map);
        OkHttpUtils.postString().addHeader("Authorization", Authorization).url("https://api.merchant.example/order/ordOrder/confirm").content(content).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean response, int id) {
                // Success needs code 1 and a true data flag. The toast is shown and the activity
                // closes.
                if (response.getCode() == 1 && response.isData()) {
                    showToastC("核销成功");
                    finish();
                } else {
                    // Code 0 also closes the screen but still shows the slow-network toast. Any
                    // other code keeps the screen open so the merchant can retry.
                    if (response.getCode() == 0){
                        finish();
                    }
                    showToastC("网速缓慢,请您稍后再试");
                    }
                dismisProgress();
            }
        });
    }

}
