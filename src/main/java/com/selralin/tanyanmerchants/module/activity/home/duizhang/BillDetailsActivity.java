/*
 * Shows the detail of a single order, fetched again each time the screen resumes. initView binds
 * nine text views. onResume then calls requestDate, which reads the auth token and the order
 * number saved in Hawk. It sends a GET request and, when the reply code is 1 and it carries data,
 * writes the order number, times and amounts into the views. Amounts arrive in hundredths and are
 * divided by 100 for display.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.BillDetailsActivityBean;

import okhttp3.Call;

/**
 * <p>类说明 账单详情
 */

public class BillDetailsActivity extends BaseActivity {

    /**
     * Bound once in initView and filled only by the success branch of requestDate's callback.
     */
    private TextView mActivityBillDetailsTxt1;
    private TextView mActivityBillDetailsTxt2;
    private TextView mActivityBillDetailsTxt3;
    private TextView mActivityBillDetailsTxt4;
    private TextView mActivityBillDetailsTxt5;
    private TextView mActivityBillDetailsTxt6;
    private TextView mActivityBillDetailsTxt7;
    private TextView mActivityBillDetailsTxt8;
    private TextView mActivityBillDetailsTxt9;

    @Override
    protected void initData() {

        setTitle("账单详情");

    }

    @Override
    protected void initView() {
        super.initView();
        mActivityBillDetailsTxt1 = findViewById(R.id.activity_bill_details_txt1);
        mActivityBillDetailsTxt2 = findViewById(R.id.activity_bill_details_txt2);
        mActivityBillDetailsTxt3 = findViewById(R.id.activity_bill_details_txt3);
        mActivityBillDetailsTxt4 = findViewById(R.id.activity_bill_details_txt4);
        mActivityBillDetailsTxt5 = findViewById(R.id.activity_bill_details_txt5);
        mActivityBillDetailsTxt6 = findViewById(R.id.activity_bill_details_txt6);
        mActivityBillDetailsTxt7 = findViewById(R.id.activity_bill_details_txt7);
        mActivityBillDetailsTxt8 = findViewById(R.id.activity_bill_details_txt8);
        mActivityBillDetailsTxt9 = findViewById(R.id.activity_bill_details_txt9);

    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_bill_details;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen always reloads the order with a
        // progress dialog (type 1).
        requestDate(1);

    }

    /**
     * A type of 1 shows a progress dialog and dismisses it in both callbacks. Any other value
     * loads without one.
     */
    private void requestDate(final int type) {

        // Returning before showProgress means no dialog is left open when offline.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The order number must already be stored under this key by an earlier screen. Only this
        // key decides which order is shown.
        String orderNo = Hawk.get("billgetOrderNo");

        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("orderNo", orderNo)
                .url("https://api.merchant.example/order/ordVerifyDetail/info")
                .build()
                .execute(new GenericsCallback<BillDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(BillDetailsActivityBean response, int id) {

                        if (type == 1) {
                            dismisProgress();
                        }

                        // Any code other than 1, or a null data block, leaves the views as they
                        // were and shows no message.
                        if (response.getCode() == 1) {

                            if (response.getData() != null) {
                                BillDetailsActivityBean.DataBean bean = response.getData();

                                // The cast makes the division floating point, so cents survive.
                                // For example, 1250 becomes "+ 12.5" and 1200 becomes "+ 12.0".
                                // Txt4 shows the same payment with a "￥" prefix.
                                mActivityBillDetailsTxt1.setText("+ " + (double) bean.getPayment() / 100);
                                // Appending "" turns each value into a String before setText.
                                mActivityBillDetailsTxt3.setText(bean.getOrderNo() + "");
                                mActivityBillDetailsTxt4.setText("￥ " + (double) bean.getPayment() / 100);
                                mActivityBillDetailsTxt5.setText(bean.getEndTime() + "");
                                mActivityBillDetailsTxt6.setText("￥" + (double) bean.getPlatformCharge() / 100);
                                mActivityBillDetailsTxt7.setText("" + (double) bean.getRefundAmount() / 100);
                                mActivityBillDetailsTxt8.setText("￥" + (double) bean.getMerCharge() / 100);
                                mActivityBillDetailsTxt9.setText(bean.getCreateTime() + "");
                            }

                        }

                    }
                });

    }


}
