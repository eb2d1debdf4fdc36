/*
 * Shows order details for the order numbers kept in Hawk storage under "getOrderNoList", fetched
 * by a GET request that carries the stored Authorization header and drawn as a one-column list.
 * initView binds the list, status view and refresh layout and wires their listeners; initData sets
 * up the layout manager and makes the first request, and onResume requests again. requestTable is
 * the shared loader: with type 1 it wraps the call in a progress dialog, with 0 (pull-to-refresh)
 * it does not, and a non-empty result rebuilds the adapter while an empty one shows the empty
 * screen. Tapping a row's dish field opens a bottom dialog with that dish text.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.bootomlib.BottomTypesofDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tabDetailsActivityBean;

import java.util.List;

import okhttp3.Call;

public class FragmentTables_tabDetailsActivity extends BaseActivity {


    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * mPage is incremented by loadMore before it is checked against mPageNums, so with a cap of 4
     * the calls at pages 2, 3 and 4 request data and the next one (mPage 5) only shows the
     * no-more-data toast.
     */
    private int mPage = 1;
    private int mPageNums = 4;


    @Override
    protected void initData() {
        setTitle("订单详情");

        // A span count of 1 makes the grid lay items out as a plain vertical single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(mLayoutManager);
        //数据刷新动画
        DefaultItemAnimator animator = new DefaultItemAnimator();
        //设置item增加/移除动画
        mTestRecyclerview.setItemAnimator(animator);
        // Type 1 shows the progress dialog and dismisses it in both callbacks.
        requestTable(1);
    }


    @Override
    protected void initView() {
        super.initView();
        // initData and the request callbacks use these fields, so initView must have run before
        // them.
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);


        // Custom pull-down header with its own arrow drawable; 0xff745D5C is an ARGB colour with
        // full alpha.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView footerView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(footerView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);


        // Only switches the status view; requestTable makes its own connectivity check and returns
        // early when offline.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // With load-more disabled only pull-to-refresh triggers the listener, so onLoadMore is not
        // reached from this layout.
        mTestRefreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads whenever the screen comes back to the foreground, again with the progress
        // dialog.
        requestTable(1);
    }


    /**
     * type 1 shows a progress dialog that both callbacks dismiss; any other value skips it. When
     * offline it only toasts and returns, leaving the status view as it was.
     */
    private void requestTable(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("查询中...");
        // The order number list is sent as a single orderNoList query parameter, exactly as
        // stored.
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        String orderNoList = (String) Hawk.get("getOrderNoList");
        OkHttpUtils.get().addHeader("Authorization", authorization).addParams("orderNoList", orderNoList)
                .url("https://api.merchant-backend.example/order/ordOrder/queryInfo").build()
                .execute(new GenericsCallback<FragmentTables_tabDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) dismisProgress();
                        // The error screen's retry button leads to mRetryClickListener and
                        // loading().
                        mTestMultipleStatusView.showError();
                    }

                    @Override
                    public void onResponse(FragmentTables_tabDetailsActivityBean response, int id) {
                        if (type == 1) dismisProgress();
                        // A null or empty data list shows the empty screen; a non-empty list
                        // replaces the adapter rather than appending to it.
                        if (response.getData() != null && response.getData().size() > 0) {
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }
                });
    }

    private HomeAdapter homeAdapter;

    /**
     * Builds a new adapter on every call, so earlier rows and the earlier click listener are
     * dropped; homeAdapter keeps the latest one for the click handler and loadMore.
     */
    private void setAdapter(FragmentTables_tabDetailsActivityBean response) {
        homeAdapter = new HomeAdapter(R.layout.item_activity_today_order_adapter, response.getData());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_activity_today_order_adapter_txt_7:
                        // position indexes the adapter's current data, so this is the tapped row's
                        // dish; adding "" turns a null dish into the text "null".
                        String dish = homeAdapter.getData().get(position).getDish();
                        showDialogTimeWheelFragment(dish + "");
                        break;
                }


            }
        });

    }

    /**
     * Binds one DataBean per row into the text views of item_activity_today_order_adapter.
     */
    private class HomeAdapter extends BaseQuickAdapter<FragmentTables_tabDetailsActivityBean.DataBean, BaseViewHolder> {

        public HomeAdapter(int item_connect, List<FragmentTables_tabDetailsActivityBean.DataBean> data) {
            super(item_connect, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final FragmentTables_tabDetailsActivityBean.DataBean data) {
            holder.setText(R.id.item_activity_today_order_adapter_txt_1, (data == null ? "暂无数据" : ("订单号： " + data.getOrderNo())));
            holder.setText(R.id.item_activity_today_order_adapter_txt_2, data == null ? "暂无数据" : (data.getContact() + "/" + data.getPresetPop() + "人"));
            holder.setText(R.id.item_activity_today_order_adapter_txt_3, data == null ? "暂无数据" : (" " + data.getPresetTime() + ""));
            holder.setText(R.id.item_activity_today_order_adapter_txt_4, data == null ? "暂无数据" : ("  " + data.getContact() + ""));
            // An 11-character mobile number is formatted by PhoneUtils.getPhoneCode; an empty
            // number or one of any other length shows "***".
            String mobile = data.getMobile();
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile.length() == 11) {
                    String phoneCode = PhoneUtils.getPhoneCode(mobile);
                    holder.setText(R.id.item_activity_today_order_adapter_txt_5, data == null ? "暂无数据" : (" " + phoneCode + ""));
                } else {
                    holder.setText(R.id.item_activity_today_order_adapter_txt_5, data == null ? "暂无数据" : (" " + "***" + ""));
                }
            } else {
                holder.setText(R.id.item_activity_today_order_adapter_txt_5, data == null ? "暂无数据" : (" " + "***" + ""));
            }

            holder.setText(R.id.item_activity_today_order_adapter_txt_6, data == null ? "暂无数据" : (" " + data.getTableName() + ""));
            holder.setText(R.id.item_activity_today_order_adapter_txt_7, data == null ? "暂无数据" : (" " + data.getDish() + ""));
            // Status codes "0" to "3" map to four payment-status labels; any other value,
            // including "null" from the concatenation, leaves status empty, so a blank label is
            // shown.
            String s = data.getPreStatus() + "";
            String status = "";
            if (!TextUtils.isEmpty(s)) {
                if (s.equals("0")) {
                    status = "待付款";
                } else if (s.equals("1")) {
                    status = "已付款";
                } else if (s.equals("2")) {
                    status = "退款中";
                } else if (s.equals("3")) {
                    status = "已退款";
                }

                holder.setText(R.id.item_activity_today_order_adapter_txt_8, data == null ? "暂无数据" : (" " + status + ""));
            } else {
                holder.setText(R.id.item_activity_today_order_adapter_txt_8, data == null ? "暂无数据" : (" " + "支付状态异常" + ""));
            }


            // Registering these child views routes their taps to the OnItemChildClickListener set
            // in setAdapter, which acts only on txt_7.
            holder.addOnClickListener(R.id.item_activity_today_order_adapter_txt_9);
            holder.addOnClickListener(R.id.item_activity_today_order_adapter_txt_7);
        }
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading screen first, then rechecks connectivity: offline it switches to the
     * no-network screen, online it reloads with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestTable(1);
    }

    /**
     * 下拉刷新、上拉加载监听
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {

        // Offline, the refresh animation is ended at once so the header does not stay stuck.
        // Online, the Handler bound to the calling thread's looper waits 2000 ms, ends the
        // animation and reloads with type 0, so no progress dialog appears over the pull header.
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    requestTable(0);
                }
            }, 2000);
        }


        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };


    /**
     * 加载更多
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        // Offline, load-more is ended at once so the footer does not keep spinning.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }

        // The page counter moves forward before the limit check, so it advances even on the call
        // that is refused.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        String orderNoList = (String) Hawk.get("getOrderNoList");
        OkHttpUtils.get().addHeader("Authorization", authorization).addParams("orderNoList", orderNoList)
                .url("https://api.merchant-backend.example/order/ordOrder/queryInfo").build()
                .execute(new GenericsCallback<FragmentTables_tabDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                    }

                    @Override
                    public void onResponse(FragmentTables_tabDetailsActivityBean response, int id) {
                        homeAdapter.addData(response.getData());
                        homeAdapter.notifyDataSetChanged();
                        // Unlike requestTable, here only a response code of 1 together with at
                        // least one row counts as content.
                        if (response.getCode() == 1 && response.getData().size() > 0) {
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Opens a bottom dialog titled with a fixed header and showing the dish text; the listener
     * ignores the type it receives.
     */
    @Override
    public void showDialogTimeWheelFragment(String dish) {
        BottomTypesofDialog dialog = BottomTypesofDialog.newInstance("菜单详情", dish);
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomTypesofDialog.OnClickListener() {
            @Override
            public void click(int type) {
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must supply the include_recyclerview, include_multiple_status_view and
        // include_refreshLayout ids that initView looks up.
        return R.layout.activity_fragment_tables_tab_details;
    }
}
