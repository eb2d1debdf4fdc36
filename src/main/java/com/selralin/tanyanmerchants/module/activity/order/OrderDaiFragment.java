/*
 * Shows a scrollable list of orders fetched with acceptState 0 for the merchant id stored in Hawk,
 * with pull-to-refresh, load-more, a status view for the loading, empty, error and no-network
 * states, and actions on each row. requestDate fetches the list and rebuilds the adapter, then
 * records the server's current page and page count in mPage and mPageNums. loadMore relies on
 * those two fields to request the next page and appends its records to the same adapter. A reload
 * runs on resume, 100 ms after the page becomes visible, on retry and on pull-to-refresh. Row
 * clicks put the order number into Hawk before starting the next screen.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.storge.LattePreference;
import com.brinozo.conmoncore.tools.SwitchView;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;

import java.util.List;

import okhttp3.Call;

public class OrderDaiFragment extends BaseFragment {
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;

    private String mType;
    /**
     * These hold the last page shown and the total page count; loadMore compares them, and they
     * keep these starting values until a successful requestDate overwrites them.
     */
    private int mPage = 1;
    private int mPageNums = 4;


    /**
     * Stores the title under "key_fragment_title" in the arguments bundle, so a recreated fragment
     * gets the same arguments back.
     */
    public static OrderDaiFragment getInstance(String title) {
        OrderDaiFragment sf = new OrderDaiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible case reloads; hiding the page sends no request. onResume also calls
        // requestDate, so one appearance can send two requests.
        if (isVisibleToUser) {
            // Reload shortly after the page becomes visible
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1, null);
                }
            }, 100);
        }
        Log.i("QWEQWEASDASD", "isVisibleToUser" + isVisibleToUser);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_dai;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        init(root);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Runs from initWidget, so the views, header, footer and listeners exist before the first
     * request's callbacks touch them.
     */
    private void init(View root) {
        mTestRecyclerview = (RecyclerView) root.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.include_refreshLayout);

        //设置头部和底部
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // The no-network view is shown at setup; it stays until a response or a retry replaces it.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        // A one-column grid lays the rows out as a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * type 1 shows and later dismisses a blocking progress dialog; type 0 is used by
     * pull-to-refresh, where the refresh header shows progress instead. The request sends no page
     * or limit parameters, unlike loadMore.
     */
    private void requestDate(int type, String page) {
        //当前网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // The same type check guards dismisProgress in both callbacks, so a dialog is only
        // dismissed when this call opened it.
        if (type == 1) showProgress("查询中...");
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchants = Hawk.get("merchantId");
        OkHttpUtils.get().addHeader("Authorization", token)
                .addParams("acceptState", "0")
                .addParams("merchantId", merchants)
                .url("https://api.shop.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) dismisProgress();
                        // The null check allows for the callback arriving before init has found
                        // the layout.
                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean orderFragmentBean, int id) {
                        Log.i("QWEQWEASDASD", "" + new Gson().toJson(orderFragmentBean));
                        if (type == 1) dismisProgress();
                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();
                        // Only code 1 with at least one record counts as content; an empty list, a
                        // missing list or any other code shows the order-empty layout.
                        if (orderFragmentBean.getCode() == 1 && orderFragmentBean.getRecords() != null && orderFragmentBean.getRecords().size() > 0) {
                            // A new adapter replaces the old one here, so rows appended by earlier
                            // loadMore calls are dropped and the list restarts from this response.
                            setAdapter(orderFragmentBean);
                            // Example: a response with current 1 and pages 3 lets loadMore fetch
                            // pages 2 and 3 before it reports no more data.
                            mPage = orderFragmentBean.getCurrent();
                            mPageNums = orderFragmentBean.getPages();
                            mTestMultipleStatusView.showContent();
                            Log.i("QWEASDDDASDSS", "" + new Gson().toJson(orderFragmentBean));
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        requestDate(1, "");
    }

    /**
     * Stays null until the first successful response; loadMore checks it to decide between
     * building the adapter and appending to it.
     */
    HomeAdapter homeAdapter;

    private void setAdapter(OrderAllFragmentBean orderFragmentBean) {
        homeAdapter = new HomeAdapter(R.layout.item_fragment_order_dai_adapter, (List) orderFragmentBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from the adapter's live data rather than from the response
                // captured here, so rows appended by loadMore resolve to the right record.
                OrderAllFragmentBean.RecordsBean bean = (OrderAllFragmentBean.RecordsBean) homeAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_fragment_order_all_group:
                        // The order number is stored under "orderNo" as a string before the
                        // activity starts.
                        Hawk.put("orderNo", "" + bean.getOrderNo());
                        ActivityUtils.startActivity(OrderDaiDetailsActivity.class);
                        break;
                    case R.id.item_fragment_order_dai_6:
                        Hawk.put("orderNo", "" + bean.getOrderNo());
                        ActivityUtils.startActivity(OrderReceivingActivity.class);
                        break;
                    // Of the three child views registered in convert, only the call-phone view
                    // reaches this branch.
                    default:
                        // The dialog opens only when CALL_PHONE is granted; a denial does nothing
                        // further.
                        rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
                            if (granted) {
                                CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                                builder.setTitle("提示")
                                        .setMessage("拨打电话" + bean.getMobile() + "?").setCanceledOnTouchOutside(false)
                                        .setPositiveButton("拨打", new View.OnClickListener() {
                                            @SuppressLint("MissingPermission")
                                            @Override
                                            public void onClick(View v) {
                                                PhoneUtils.call(bean.getMobile());
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show(true);
                            }
                        });
                        break;
                }
            }
        });
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            OrderDaiFragment.this.loading();
        }
    };

    /**
     * Retry path from the status view: it shows the loading state first, so a missing connection
     * replaces it with the no-network view before any request is sent.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        //当前网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1, LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE"));
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // Without a connection the header must be finished here, because no request callback
            // will run to finish it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            String blance = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");

            // Type 0 skips the progress dialog; the callbacks finish the refresh header.
            requestDate(0, blance);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }

    };


    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // mPage is advanced before the bound check. Example: with mPage 4 and mPageNums 4 it
        // becomes 5, and the load stops with a toast. mPage keeps increasing on later attempts and
        // stays above the bound until requestDate resets it.
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchants = Hawk.get("merchantId");
        OkHttpUtils.get().addHeader("Authorization", token)
                .addParams("acceptState", "0")
                .addParams("merchantId", merchants)
                .addParams("page", "" + mPage)
                .addParams("limit", "" + 10)
                .url("https://api.shop.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The increment is undone on failure, so the next load-more retries the
                        // same page instead of skipping it.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean orderFragmentBean, int id) {
                        // New records are appended to the existing adapter data after the
                        // response code is checked.
                        if (orderFragmentBean.getCode() == 1 && orderFragmentBean.getRecords() != null) {
                            // Handles a load-more that runs before any successful first load, so
                            // appending never happens on a null adapter.
                            if (homeAdapter == null) {
                                setAdapter(orderFragmentBean);
                            } else {
                                homeAdapter.addData(orderFragmentBean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // The footer is finished on every response path, so the load-more
                        // indicator never stays open.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    class HomeAdapter extends BaseQuickAdapter<OrderAllFragmentBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HomeAdapter.MyHoudle helper, OrderAllFragmentBean.RecordsBean item) {
            helper.setText(R.id.item_fragment_order_dai_1, item == null ? "暂无数据" : "订单号：" + item.getOrderNo());
            helper.setText(R.id.item_fragment_order_dai_2, item == null ? "暂无数据" : "订单信息：" + item.getContact() + "/" + item.getPresetPop() + "人");
            helper.setText(R.id.item_fragment_order_dai_3, item == null ? "暂无数据" : "预定时间：" + item.getPresetTime());
            // The amount is divided by 100.0 and joined as a double, so 1250 shows as 12.5 and
            // 1200 as 12.0.
            helper.setText(R.id.item_fragment_order_dai_4, item == null ? "暂无数据" : "订单金额：￥" + item.getAmount() / 100.0);
            // Only views registered here raise onItemChildClick, and the switch in setAdapter
            // routes clicks by these ids.
            helper.addOnClickListener(R.id.item_fragment_order_dai_6);
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            helper.addOnClickListener(R.id.item_fragment_order_all_group);
        }

        /**
         * Custom holder type the adapter is declared with; its constructor only passes the item
         * view on to BaseViewHolder.
         */
        class MyHoudle extends BaseViewHolder {
            SwitchView switchView;

            public MyHoudle(View itemView) {
                super(itemView);
            }
        }
    }

}
