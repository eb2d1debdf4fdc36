/*
 * Shows one cash voucher's details and lets the merchant toggle whether it is on sale. initView
 * reads the voucher id from the launching Intent, binds the views, loads the details with a GET
 * request, and then attaches a switch listener that posts the new selling state. Both requests
 * read the Authorization token and merchantId from Hawk storage at call time. A failed toggle
 * flips the switch back, so the switch keeps matching the server's state.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.suke.widget.SwitchButton;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CashDetailsBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Layout and title come from the BaseActivity hooks getContentLayoutId and initData, and the
 * network work starts from initView.
 */
public class CashDetailsActivity extends BaseActivity {
    private SwitchButton mActivityCashdetailsIssell;
    private TextView mActivityCashdetailsTitle;
    private TextView mActivityCashdetailsAllnum;
    private TextView mActivityCashdetailsMoney;
    private TextView mActivityCashdetailsSellnum;
    private TextView mActivityCashdetailsUsenum;
    private TextView mActivityCashdetailsTime;
    private TextView mActivityCashdetailsXlyh;
    private TextView mActivityCashdetailsUsetime;
    private TextView mActivityCashdetailsRange;
    private TextView mActivityCashdetailsIsrestrain;
    /**
     * Voucher id taken from the Intent extra "id", sent as a parameter by both the details query
     * and the selling-state update.
     */
    private String id;

    @Override
    protected void initData() {
        setTitle("代金券详情");
    }

    @Override
    protected void initView() {
        super.initView();
        // The id must be read before requestDate runs, because the query sends it as a parameter.
        id = getIntent().getStringExtra("id");
        mActivityCashdetailsIssell = findViewById(R.id.activity_cashdetails_issell);
        mActivityCashdetailsXlyh = findViewById(R.id.activity_cashdetails_xlyh);
        mActivityCashdetailsTitle = findViewById(R.id.activity_cashdetails_title);
        mActivityCashdetailsAllnum = findViewById(R.id.activity_cashdetails_allnum);
        mActivityCashdetailsMoney = findViewById(R.id.activity_cashdetails_money);
        mActivityCashdetailsSellnum = findViewById(R.id.activity_cashdetails_sellnum);
        mActivityCashdetailsUsenum = findViewById(R.id.activity_cashdetails_usenum);
        mActivityCashdetailsTime = findViewById(R.id.activity_cashdetails_time);
        mActivityCashdetailsUsetime = findViewById(R.id.activity_cashdetails_usetime);
        mActivityCashdetailsRange = findViewById(R.id.activity_cashdetails_range);
        mActivityCashdetailsIsrestrain = findViewById(R.id.activity_cashdetails_isrestrain);
        // The details request starts before the listener is attached, and its callback arrives
        // asynchronously after this method returns.
        requestDate(1);
        mActivityCashdetailsIssell.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    // The requested state is 1 when switched on and 0 when off; the type argument
                    // 1 makes changeState show a progress dialog.
                    changeState(1, 1);
                } else {
                    changeState(1, 0);
                }
            }
        });
    }

    /**
     * Flips the switch back without the animation, whose end would call the listener again.
     */
    private void revertSwitch(int state) {
        // Turning the effect off before setChecked and back on afterwards keeps the revert from
        // animating; the requested state 1 becomes unchecked, and 0 becomes checked.
        mActivityCashdetailsIssell.setEnableEffect(false);
        mActivityCashdetailsIssell.setChecked(state != 1);
        mActivityCashdetailsIssell.setEnableEffect(true);
    }

    /**
     * Only the selling state changes, while the voucher id and merchant come from the field and
     * Hawk. On failure the switch is reverted, and on success it is left as the user set it.
     */
    private void changeState(int type, int state) {
        //判断网络连接
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // A progress dialog is shown only when type is 1, which is what every call here passes;
        // each callback path closes it under the same condition.
        if (type == 1) {
            showProgress("更改中...");
        }
        //每次请求添加
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The body is built as a map and serialized with Gson into a JSON object with merchantId,
        // id and sellingState keys.
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("merchantId", merchantId);
        map.put("id", id);
        map.put("sellingState", state);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.shop-service.example/market/mktVoucher/updateSellingState")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The request never reached the server, so the switch returns to the state
                        // before the user's tap.
                        revertSwitch(state);
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Code 1 is taken as success; any other code shows the server message and
                        // undoes the toggle.
                        if (response.getCode() != 1) {
                            showToastC(response.getMsg() + "");
                            revertSwitch(state);
                        }
                    }
                });
    }

    /**
     * Loads the voucher details and fills every view from them; type 1 adds a progress dialog, as
     * in changeState.
     */
    private void requestDate(int type) {
        //判断网络连接
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        //每次请求添加
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .url("https://api.shop-service.example/market/mktVoucher/getVoucherDetails")
                .addParams("merchantId", merchantId)
                .addParams("id", id)
                .build()
                .execute(new GenericsCallback<CashDetailsBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(CashDetailsBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Views are filled only when the code is 1 and data is present; otherwise
                        // only the server message is shown, and the earlier view contents stay.
                        if (response.getCode() == 1 && response.getData() != null) {
                            if (response.getData().getSellingState() == 1) {
                                mActivityCashdetailsIssell.setChecked(true);
                            } else {
                                mActivityCashdetailsIssell.setChecked(false);
                            }
                            // Limited vouchers show the total and the remaining count, total minus
                            // sold: a total of 100 with 30 sold shows 70 remaining. Unlimited
                            // vouchers hide the limited-offer label, blank the total and show the
                            // sold count instead.
                            if (response.getData().getLimited() == 1) {
                                mActivityCashdetailsXlyh.setVisibility(View.VISIBLE);
                                mActivityCashdetailsAllnum.setText("总数" + response.getData().getTotalQuantity() + "张");
                                mActivityCashdetailsSellnum.setText("剩余" + (response.getData().getTotalQuantity() - response.getData().getSoltQuantity()) + "张");
                            } else {
                                mActivityCashdetailsXlyh.setVisibility(View.GONE);
                                mActivityCashdetailsAllnum.setText("");
                                mActivityCashdetailsSellnum.setText("已售" + response.getData().getSoltQuantity() + "张");
                            }
                            mActivityCashdetailsTitle.setText(response.getData().getFaceValue() + "代金券");
                            mActivityCashdetailsMoney.setText("¥" + response.getData().getPrice());
                            // An available quantity of 0 is shown as no limit on usable vouchers,
                            // not as zero.
                            if (response.getData().getAvailableQuantity() == 0) {
                                mActivityCashdetailsUsenum.setText("可使用张数：不限张数");
                            } else {
                                mActivityCashdetailsUsenum.setText("可使用张数：" + response.getData().getAvailableQuantity() + "张");
                            }
                            // The validity text is the same start and stop dates either way;
                            // restDayUsable 1 selects the weekend and holiday usable suffix, and
                            // any other value selects the not-usable one.
                            if (response.getData().getRestDayUsable() == 1) {
                                mActivityCashdetailsTime.setText("有效期：" + response.getData().getIndateStart() + "至" + response.getData().getIndateStop() + "(周末、节假日通用)");
                            } else {
                                mActivityCashdetailsTime.setText("有效期：" + response.getData().getIndateStart() + "至" + response.getData().getIndateStop() + "(周末、节假日不通用)");
                            }
                            mActivityCashdetailsUsetime.setText("使用时间：" + response.getData().getServiceTimeStart() + "-" + response.getData().getServiceTimeStop());
                            mActivityCashdetailsRange.setText("适用范围：" + response.getData().getScopeAapplication());
                            // Restrain 0 means the voucher can be combined with the merchant's
                            // other offers; any other value means it cannot.
                            if (response.getData().getRestrain() == 0) {
                                mActivityCashdetailsIsrestrain.setText("是否与商家其他优惠同享：可以同享");
                            } else {
                                mActivityCashdetailsIsrestrain.setText("是否与商家其他优惠同享：不可同享");
                            }
                        } else {
                            showToastC(response.getMsg() + "");
                        }
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        // BaseActivity inflates this layout, so every findViewById id in initView must exist in
        // it.
        return R.layout.activity_cash_detils;
    }
}
