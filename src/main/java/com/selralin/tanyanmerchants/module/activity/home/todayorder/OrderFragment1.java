/*
 * Shows today's orders for the stored merchant with acceptState 2, fetched over HTTP into a
 * RecyclerView that sits inside a pull-to-refresh layout and a multi-state view. The base fragment
 * calls initWidget, which binds views and listeners, then initData, which sends the first request.
 * Pull-down refresh repeats that request and rebuilds the adapter, while load-more asks for the
 * next page and appends it. mPage and mPageNums are shared by both paths: a full response resets
 * them from the server, and load-more stops once mPage passes mPageNums. Each row can start a
 * phone call to the order's contact after the CALL_PHONE permission is granted and a confirmation
 * dialog is accepted.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TodayOrderActivityBean;

import java.util.List;

import okhttp3.Call;

public class OrderFragment1 extends BaseFragment {
    private TextView mFragmentOrderFragment1Txt;
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    HomeAdapter homeAdapter;
    private View view;
    /**
     * Current page, as last reported by a full response or advanced by load-more; it starts at 1.
     */
    private int mPage = 1;
    /**
     * Total page count from the server. Until the first response arrives, load-more treats 4 as
     * the limit.
     */
    private int mPageNums = 4;




    /**
     * Creates the fragment with its title stored in the arguments bundle under
     * "key_fragment_title"; nothing in this class reads that title back.
     */
    public static OrderFragment1 getInstance(String title) {
        OrderFragment1 sf = new OrderFragment1();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * Runs before initData, so every view field is bound before any request callback can touch it.
     */
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        init(root);


    }

    /**
     * Passes 1, so the first load shows the blocking progress dialog rather than relying on the
     * refresh header.
     */
    @Override
    protected void initData() {
        super.initData();

        requestDate(1);

    }

    /**
     * Binds the views from the included list layout, installs the custom refresh header and
     * footer, and sets a one-column GridLayoutManager, which lays rows out like a vertical list.
     */
    private void init(View root) {
        mFragmentOrderFragment1Txt = (TextView) root.findViewById(R.id.fragment_order_fragment1_txt);
        mTestRecyclerview = (RecyclerView) root.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.include_refreshLayout);

        LoadingView loadingView = new LoadingView(mContext);
        CostomRefreshView customHeaderView = new CostomRefreshView(mContext);
        customHeaderView.setArrowResource(R.drawable.ic_costom_refalsh);
        customHeaderView.setTextColor(0xff745d5c);

        mTestRefreshLayout.setHeaderView(customHeaderView);
        mTestRefreshLayout.setBottomView(loadingView);
        //空布局或网络异常时点击重试
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        //检查网络连接
        if (!ConmonUtil.isConnected(mContext)) {
            // Only switches the status view here; initData still runs and shows its own toast if
            // the connection is still down.
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * isShow is 1 for the initial load and retry, which show and dismiss a progress dialog, and 0
     * for pull-to-refresh, which relies on the header animation. No page parameter is sent, so the
     * page the server returns sets mPage.
     */
    private void requestDate(int isShow) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (isShow == 1) {
            showProgress("查询中...");
        }
        // Token and merchant id come from Hawk storage written elsewhere; this method only reads
        // them.
        String token = Hawk.get("Authorization");
        String id = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("merchantId", id)
                .addParams("acceptState", "2")
                .url("https://api.merchant.example/order/ordOrder/today/page")
                .build()
                .execute(new GenericsCallback<TodayOrderActivityBean>(new JsonGenericsSerializator()) {

                    // The refresh layout is null-checked because this callback can arrive well
                    // after the request started.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (isShow == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    // Both success and failure paths dismiss the dialog and stop the refresh
                    // animation first, so neither is left spinning whatever the response code is.
                    @Override
                    public void onResponse(TodayOrderActivityBean response, int id) {
                        if (isShow == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        int code = response.getCode();
                        if (code == 1) {
                            // A code of 1 with at least one record replaces the whole list. For
                            // example, current=1, pages=3, total=7 sets mPage 1, mPageNums 3, and
                            // the header reads 7 orders.
                            if (response.getRecords().size() > 0) {
                                setAdapter(response);
                                mTestMultipleStatusView.showContent();
                                mPage = response.getCurrent();
                                mPageNums = response.getPages();

                                mFragmentOrderFragment1Txt.setText("未核销订单" + response.getTotal() + "单");

                            } else {
                                // A code of 1 with zero records shows the empty state; the old
                                // adapter and counters are left as they were.
                                mTestMultipleStatusView.showEmpty();
                            }

                        } else {

                            mTestMultipleStatusView.showEmpty();
                        }


                    }
                });
    }

    /**
     * Builds a new adapter over the response's record list each time, so a refresh discards
     * previously appended pages instead of merging them.
     */
    private void setAdapter(TodayOrderActivityBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_activity_today_order_adapter, bean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        //监听
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Reads the clicked record by position from the adapter's current data, which
                // includes appended pages.
                TodayOrderActivityBean.RecordsBean JsonDataBean = (TodayOrderActivityBean.RecordsBean) homeAdapter.getData().get(i);

                // rxPermissions comes from the base fragment. If the permission is denied, the
                // subscriber does nothing and no dialog appears.
                rxPermissions.request(Manifest.permission.CALL_PHONE)
                        .subscribe(granted -> {              // 发起权限申请，并在回调中接收申请结果
                            if (granted) {
                                // 权限已允许
                                new CommonDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("拨打电话" + JsonDataBean.getMobile() + "?")
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("拨打", new View.OnClickListener() {
                                            @SuppressLint("MissingPermission")
                                            @Override
                                            public void onClick(View v) {
                                                // The mobile number is concatenated with an empty
                                                // string, so the call receives a String even when
                                                // the getter returns another type.
                                                PhoneUtils.call(JsonDataBean.getMobile() + "");

                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show(true);
                            }
                        });
            }
        });
    }


    /**
     * 点击重试时重新加载
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Retry path: shows the loading state, then requests with the progress dialog, or falls back
     * to the no-network state when still offline.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (ConmonUtil.isConnected(mContext)) {
            // 获取数据
            requestDate(1);
        } else {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        }
    }


    /**
     * Pull-down passes 0 so no extra progress dialog covers the refresh header. When offline, the
     * header is stopped at once so it does not keep spinning.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            //下拉刷新
            //检查网络连接
            if (ConmonUtil.isConnected(mContext)) {
                requestDate(0);
            } else {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            }
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * 加载更多
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        //检查网络连接
        if (ConmonUtil.isConnected(mContext)) {
            // Advances the page before the range check. For example, with mPageNums 3 and mPage 3,
            // mPage becomes 4, 4 > 3, and no request is sent.
            mPage += 1;
            if (mPage > mPageNums) {
                showToastC("暂无更多数据");
                refreshLayout.finishLoadmore();
                return;
            }
            String token = Hawk.get("Authorization");
            String id = Hawk.get("merchantId");
            // Same query as requestDate, plus the page number, so the server returns only that
            // page's records.
            OkHttpUtils.get()
                    .addHeader("Authorization", token)
                    .addParams("merchantId", id)
                    .addParams("acceptState", "2")
                    .addParams("page", mPage + "")
                    .url("https://api.merchant.example/order/ordOrder/today/page")
                    .build()
                    .execute(new GenericsCallback<TodayOrderActivityBean>(new JsonGenericsSerializator()) {

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            // Rolls the page back so the next load-more attempt asks for the same
                            // page again.
                            mPage -= 1;
                            refreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onResponse(TodayOrderActivityBean response, int id) {

                            int code = response.getCode();
                            if (code == 1) {
                                //隐藏多状态布局
                                mTestMultipleStatusView.showContent();
                                //刷新列表
                                if (homeAdapter == null) {
                                    setAdapter(response);
                                } else {
                                    homeAdapter.addData(response.getRecords());
                                }
                                // Runs after either branch, so homeAdapter is non-null here
                                // whenever the code is 1.
                                homeAdapter.notifyDataSetChanged();

                            } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {

                                // A failed page leaves a non-empty list untouched and shows the
                                // empty state only when nothing is displayed yet.
                                mTestMultipleStatusView.showEmpty();
                            }

                            // Reached for every response code, so the footer animation stops even
                            // when the data is rejected.
                            refreshLayout.finishLoadmore();
                        }
                    });

        } else {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
        }

    }


    /**
     * Fills one order row: order number, order type with head count, time, contact, phone, table,
     * dish and payment status. It also makes txt_9 clickable for the call action.
     */
    class HomeAdapter extends BaseQuickAdapter<TodayOrderActivityBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TodayOrderActivityBean.RecordsBean item) {
            helper.setText(R.id.item_activity_today_order_adapter_txt_1, item == null ? "暂无数据" : "订单号： " + item.getOrderNo());

            // orderType 0 is shown as 点餐 with the preset head count, 1 as 人均 with it, and any
            // other value leaves the field blank.
            String type = item.getOrderType() + "";
            String typeStr = "";

            if (!TextUtils.isEmpty(type)) {
                if (type.equals("0")) {
                    typeStr = "点餐 / " + item.getPresetPop() + " 人";

                } else if (type.equals("1")) {
                    typeStr = "人均 / " + item.getPresetPop() + " 人";
                }
            }

            helper.setText(R.id.item_activity_today_order_adapter_txt_2, item == null ? "暂无数据" : typeStr);

            helper.setText(R.id.item_activity_today_order_adapter_txt_3, item == null ? "暂无数据" : " " + item.getPresetTime() + "");
            helper.setText(R.id.item_activity_today_order_adapter_txt_4, item == null ? "暂无数据" : "  " + item.getContact());

            // An 11-character number is passed through PhoneUtils.getPhoneCode before display, any
            // other non-empty number is shown as is, and an empty one shows asterisks.
            String phone = item.getMobile();
            if (!TextUtils.isEmpty(phone)) {
                if (phone.length() == 11) {
                    String m = PhoneUtils.getPhoneCode(phone);
                    helper.setText(R.id.item_activity_today_order_adapter_txt_5, item == null ? "暂无数据" : " " + m + "");
                } else {
                    helper.setText(R.id.item_activity_today_order_adapter_txt_5, item == null ? "暂无数据" : " " + phone);
                }
            } else {
                helper.setText(R.id.item_activity_today_order_adapter_txt_5, item == null ? "暂无数据" : " ***");
            }

            helper.setText(R.id.item_activity_today_order_adapter_txt_6, item == null ? "暂无数据" : " " + item.getTableName());

            helper.setText(R.id.item_activity_today_order_adapter_txt_7, item == null ? "暂无数据" : " " + item.getDish());
            // preStatus 0 to 3 maps to the four payment labels listed below; any other non-empty
            // value leaves the label blank.
            String type2 = item.getPreStatus() + "";
            String typeStr2 = "";
            if (!TextUtils.isEmpty(type2)) {
                if (type2.equals("0")) {
                    //0待付款、1已付款、2退款中、3已退款
                    typeStr2 = "待付款";

                } else if (type2.equals("1")) {
                    typeStr2 = "已付款";
                } else if (type2.equals("2")) {
                    typeStr2 = "退款中";
                } else if (type2.equals("3")) {
                    typeStr2 = "已退款";
                }
                helper.setText(R.id.item_activity_today_order_adapter_txt_8, item == null ? "暂无数据" : " " + typeStr2 + "");
            } else {

                // Text shown when the status string is empty.
                helper.setText(R.id.item_activity_today_order_adapter_txt_8, item == null ? "暂无数据" : " " + "支付状态异常" + "");

            }
            // Registers txt_9 as a child view, so tapping it reaches the OnItemChildClickListener
            // installed in setAdapter.
            helper.addOnClickListener(R.id.item_activity_today_order_adapter_txt_9);

        }

    }


    /**
     * Layout inflated by the base fragment; it must contain the header TextView and the included
     * recycler, status and refresh views that init looks up.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_fragment1;
    }
}
