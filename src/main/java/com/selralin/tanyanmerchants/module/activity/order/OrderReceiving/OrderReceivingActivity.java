/*
 * Shows a booking's summary screen: it fetches one order by the order number kept in Hawk storage,
 * fills six text fields from the reply, then builds a two-page tab pager. The reply callback
 * writes into the views found in initView, so it relies on initView having run before the reply
 * arrives. On success the party size and order number are written back to Hawk under new keys
 * before addDate creates the tab fragments.
 */
package com.selralin.tanyanmerchants.module.activity.order.OrderReceiving;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.OrderAllActivityBean;
import com.selralin.tanyanmerchants.module.fragment.FragmentTables;

import java.util.ArrayList;

import okhttp3.Call;

public class OrderReceivingActivity extends BaseActivity {

    private ViewPager vp;
    private SlidingTabLayout tabLayout_9;
    /**
     * Pages in order; MyPagerAdapter takes its page count and items from this list, so its size
     * sets how many tabs the pager shows.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter;
    /**
     * Public and static, so the value from the last opened instance's intent can be read from
     * other classes; it is null when the intent carries no such extra.
     */
    public static String mJumpFlag = "";

    /**
     * Tab titles by position: index 0 goes with the first tab fragment and index 1 with the
     * second. getPageTitle indexes this array directly, so it needs at least as many entries as
     * mFragments.
     */
    private final String[] mTitles = {
            "大厅", "包间",
    };
    private TextView mActivityOrderReceivingTxt1;
    private TextView mActivityOrderReceivingTxt2;
    private TextView mActivityOrderReceivingTxt3;
    private TextView mActivityOrderReceivingTxt4;
    private TextView mActivityOrderReceivingTxt5;
    private TextView mActivityOrderReceivingTxt6;

    @Override
    protected void initData() {
        // Type 1 marks a visible load: a progress dialog is shown before the request and dismissed
        // in both the error and the response callback.
        requestDate(1);

        mJumpFlag = getIntent().getStringExtra("intent_jump_flag");

    }

    @Override
    public void initView() {
        super.initView();
        vp = (ViewPager) findViewById(R.id.table_vp);
        tabLayout_9 = (SlidingTabLayout) findViewById(R.id.table_tl_9);

        mActivityOrderReceivingTxt1 = (TextView) findViewById(R.id.activity_order_receiving_txt1);

        mActivityOrderReceivingTxt2 = (TextView) findViewById(R.id.activity_order_receiving_txt2);

        mActivityOrderReceivingTxt3 = (TextView) findViewById(R.id.activity_order_receiving_txt3);

        mActivityOrderReceivingTxt4 = (TextView) findViewById(R.id.activity_order_receiving_txt4);

        mActivityOrderReceivingTxt5 = (TextView) findViewById(R.id.activity_order_receiving_txt5);

        mActivityOrderReceivingTxt6 = (TextView) findViewById(R.id.activity_order_receiving_txt6);

    }


    /**
     * 按本地保存的 orderNo（订单号）查询订单信息
     */
    private void requestDate(final int type) {
        // With no connection the request is skipped, so the fields keep their layout text and no
        // tabs are built.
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

            // Sends the stored token as the Authorization header and orderNo as a query parameter,
            // and parses the reply into OrderAllActivityBean.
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

                    // Only code 1 with a non-null data block counts as success; any other reply
                    // just shows a toast and leaves the views as they were.
                    if (bean.getCode() == 1 && bean.getData() != null) {
                        OrderAllActivityBean.DataBean mDataBeans = bean.getData();
                        mActivityOrderReceivingTxt1.setText(mDataBeans.getOrderNo() == null ? "暂无数据" : "" + mDataBeans.getOrderNo());

                        mActivityOrderReceivingTxt2.setText(mDataBeans.getContact() == null ? "暂无数据" : "" + mDataBeans.getContact());

                        mActivityOrderReceivingTxt3.setText(mDataBeans.getMobile() == null ? "暂无数据" : "" + mDataBeans.getMobile());

                        // Party size is shown as plain text, without the 暂无数据 placeholder that the
                        // other fields use.
                        mActivityOrderReceivingTxt4.setText("" + mDataBeans.getPresetPop());

                        Hawk.put("getPresetPop", mDataBeans.getPresetPop() + "");

                        Hawk.put("getOrderNo", mDataBeans.getOrderNo() + "");
                        // The tabs match tables to getPresetPop and accept getOrderNo, so they are
                        // built once both are stored.
                        addDate();


                        // Shows the payment divided by 100 as a double with a ￥ prefix; for
                        // example, 2550 becomes ￥25.5 and 3000 becomes ￥30.0.
                        mActivityOrderReceivingTxt6.setText("" + mDataBeans.getPayment() / 100 == null ? "暂无数据" : "￥" + (double) mDataBeans.getPayment() / 100);

                        // Status is compared as text: "0" shows 未支付 and any other value shows 已支付.
                        String getPreStatus = mDataBeans.getPreStatus() + "";
                        if (!TextUtils.isEmpty(getPreStatus)) {
                            if (getPreStatus.equals("0")) {
                                mActivityOrderReceivingTxt5.setText("未支付");
                            } else {
                                mActivityOrderReceivingTxt5.setText("已支付");
                            }
                        }


                    } else {
                        showToastC("暂未查询到订单信息");
                    }

                }
            });

        }
    }


    /**
     * Adds the hall and private-room tab fragments to mFragments, installs a new adapter, binds
     * the tab strip to the pager and selects the first page.
     */
    private void addDate() {
        if (mFragments == null) {
            mFragments = new ArrayList<>();
        }
        mFragments.add(OrderReceivingActivity_tab1.getInstance(mTitles[0]));
        mFragments.add(OrderReceivingActivity_tab2.getInstance(mTitles[1]));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    /**
     * Returns a FragmentTables whose arguments are an empty Bundle.
     */
    public static FragmentTables newInstance(String content) {
        Bundle bundle = new Bundle();
        FragmentTables fragment = new FragmentTables();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_order_receiving;
    }


    /**
     * Serves pages from mFragments and titles from mTitles by the same position.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Empty body, so pages scrolled out of range are not detached, and their fragments stay
         * attached in the FragmentManager.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

}
