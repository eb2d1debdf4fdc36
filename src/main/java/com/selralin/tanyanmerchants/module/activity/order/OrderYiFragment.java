/*
 * Shows one page after another of merchant orders with acceptState 1, fetched with the token and
 * merchantId read from Hawk, in a refreshable list with status screens for loading, empty, error
 * and offline. init must run first, since it finds the views and attaches the refresh listener and
 * retry listener. Becoming visible, pulling down and pressing retry all go through requestDate,
 * which replaces the list with a new adapter. Pulling up goes through loadMore, which appends
 * records to that adapter. Both paths share mPage, mPageNums and homeAdapter: a full load sets the
 * page counters, and loadMore advances mPage against them.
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
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;

import java.util.List;

import okhttp3.Call;

public class OrderYiFragment extends BaseFragment {

    private RecyclerView mTestRecyclerview;

    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Page of the last loaded response. A full load sets it from the response, and loadMore moves
     * it forward by one.
     */
    private int mPage = 1;
    /**
     * Total page count, which loadMore checks against. Before the first successful load it is 4,
     * so loadMore may ask for pages up to 4.
     */
    private int mPageNums = 4;
    private String mType;

    /**
     * Null until the first response with records arrives. loadMore tests it to choose between
     * building the list and appending to it.
     */
    HomeAdapter homeAdapter;

    /**
     * Builds the fragment with the given title stored in its arguments under key_fragment_title.
     */
    public static OrderYiFragment getInstance(String title) {
        OrderYiFragment sf = new OrderYiFragment();
        Bundle b = new Bundle();
        b.putString("key_fragment_title", title);
        sf.setArguments(b);
        return sf;
    }

    /**
     * Each time the fragment becomes visible, the list reloads with the progress dialog. The 100
     * ms post lets the visibility change return before the request starts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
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
    protected void initWidget(View view) {
        super.initWidget(view);
        init(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Finds the list, refresh layout and status view, then sets the custom header and the loading
     * footer. It also hooks up the refresh and retry listeners. Every request path uses these
     * views, so this must run first.
     */
    private void init(View view) {
        mTestRecyclerview = view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = view.findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // When the device is offline at creation, the no-network screen shows at once. When it is
        // online, the status view stays as it is until a request finishes.
        if (ConmonUtil.isConnected(mContext)) {
        } else {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A GridLayoutManager with a span of 1 lays the orders out in a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 获取数据
     */
    private void requestDate(int flag, String page) {
        // When offline, the method stops before any request, so neither the progress dialog nor
        // the refresh header is touched.
        if (ConmonUtil.isConnected(mContext)) {
        } else {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // flag 1 (visibility or retry) shows a blocking progress dialog, and both callbacks
        // dismiss it. flag 0 (pull-to-refresh) relies on the refresh header instead.
        if (flag == 1) {
            showProgress("查询中...");
        }
        String uid = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        // The query carries only acceptState and merchantId, with no page or limit, so it returns
        // whatever page the server gives by default.
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "1")
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (flag == 1) {
                            dismisProgress();
                        }
                        // Guards against a null refresh layout in case the callback arrives before
                        // init has found the view.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        if (flag == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }

                        // Only code 1 with at least one record counts as content. A null list, an
                        // empty list or any other code shows the order-empty layout, stretched to
                        // fill the status view.
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            // Builds a new adapter each time, so a refresh throws away appended
                            // pages and starts again from this response.
                            setAdapter(response);
                            // Example: current 1 and pages 3 let loadMore fetch pages 2 and 3, and
                            // then it reports no more data.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /**
     * Binds one order record per row. convert fills five text fields and registers three clickable
     * children, whose clicks setAdapter's listener handles.
     */
    class HomeAdapter extends BaseQuickAdapter<OrderAllFragmentBean.RecordsBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, OrderAllFragmentBean.RecordsBean item) {
            // A null record shows the placeholder text in every field instead of failing on a
            // getter.
            helper.setText(R.id.item_fragment_order_yi_1, item == null ? "暂无数据" : "订单号：" + item.getOrderNo());
            helper.setText(R.id.item_fragment_order_yi_2, item == null ? "暂无数据" : "订单信息：" + item.getContact() + "/" + item.getPresetPop() + "人");
            helper.setText(R.id.item_fragment_order_yi_3, item == null ? "暂无数据" : "预定时间：" + item.getPresetTime());
            // The amount is divided by 100 as a double. For example, 1250 is shown as 12.5.
            helper.setText(R.id.item_fragment_order_yi_4, item == null ? "暂无数据" : "订单金额：￥" + item.getAmount() / 100d);
            helper.setText(R.id.item_fragment_order_yi_5, item == null ? "暂无数据" : "核销时间：" + item.getEndTime());
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            helper.addOnClickListener(R.id.item_fragment_order_yi_7);
            helper.addOnClickListener(R.id.item_fragment_order_all_group);
        }

        /**
         * The view-holder type that the adapter's generic signature names for its rows.
         */
        class MyHoudle extends BaseViewHolder {
            SwitchView switchView;

            public MyHoudle(View view) {
                super(view);
            }
        }
    }

    /**
     * Each call makes a new adapter and a new child-click listener, replacing the ones attached
     * before.
     */
    private void setAdapter(OrderAllFragmentBean response) {
        homeAdapter = new HomeAdapter(R.layout.item_fragment_order_yi_adapter, response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The record is looked up by the clicked position in the adapter's current data,
                // so appended pages resolve as well.
                OrderAllFragmentBean.RecordsBean item = (OrderAllFragmentBean.RecordsBean) homeAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_fragment_common_call_phone:
                        // The dial dialog appears only after CALL_PHONE is granted. If it is
                        // denied, nothing happens.
                        rxPermissions.request(Manifest.permission.CALL_PHONE)
                                .subscribe(granted -> {
                                    if (granted) {
                                        new CommonDialog.Builder(getActivity())
                                                .setTitle("提示")
                                                .setMessage("拨打电话" + item.getMobile() + "?")
                                                .setCanceledOnTouchOutside(false)
                                                .setPositiveButton("拨打", new View.OnClickListener() {
                                                    @Override
                                                    @SuppressLint("MissingPermission")
                                                    public void onClick(View v) {
                                                        // Dials only after the merchant confirms in the
                                                        // dialog. Cancel just closes it.
                                                        PhoneUtils.call(item.getMobile());
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show(true);
                                    }
                                });
                        break;

                    case R.id.item_fragment_order_all_group:
                        // The order number goes to the next screen through Hawk under orderNo
                        // rather than through intent extras.
                        Hawk.put("orderNo", item.getOrderNo() + "");
                        ActivityUtils.startActivity(OrderYiDetailsActivity.class);
                        break;

                    case R.id.item_fragment_order_yi_7:
                        ActivityUtils.startActivity(EvaluateActivity.class);
                        Hawk.put("orderNo", item.getOrderNo() + "");
                        break;
                }
            }
        });
    }

    /**
     * Handler for the retry button. It shows the loading screen, and when online it reloads with
     * the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (ConmonUtil.isConnected(mContext)) {
        } else {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        // The saved page value is read and passed on, but requestDate does not put it into the
        // query.
        String page = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
        requestDate(1, page);
    }

    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page is advanced before the bound check. Example: with mPageNums 2 and mPage 2,
        // mPage becomes 3, the toast appears and no request is sent.
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        String uid = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "1")
                .addParams("merchantId", merchantId)
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Moves the page back so that the next pull-up asks for the same page
                        // again.
                        mPage = mPage - 1;
                        // The error screen appears only when nothing is listed, so rows already
                        // loaded stay visible.
                        if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        // New records are appended after those already shown, once the response
                        // code is checked.
                        // The status view follows the response code, and the empty screen is
                        // shown only when no records are in the list.
                        if (response.getCode() == 1) {
                            // With no adapter yet, for example after an empty or failed first
                            // load, this response builds the list instead of appending to one.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                            }
                            homeAdapter.notifyDataSetChanged();
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Every response path ends the load-more animation, whatever the code.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Bound to the status view's retry button in init.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Pull-down reloads through requestDate with flag 0, and the callbacks end the animation.
     * Pull-up hands over to loadMore.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                // When offline, the header is closed here, since no callback will arrive to close
                // it.
                refreshLayout.finishRefreshing();
                return;
            }
            String page = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
            requestDate(0, page);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * The layout must contain the list, refresh layout and status view ids that init looks up.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_yi;
    }
}
