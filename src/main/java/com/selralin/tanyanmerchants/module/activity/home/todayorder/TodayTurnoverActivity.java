/*
 * Shows today's income orders for the merchant saved in Hawk as a list, with pull-to-refresh and
 * load-more. initView finds the views and wires the refresh header, footer and retry listener.
 * initData uses those views, so it must run after initView, and it fires the first request.
 * requestDate fetches a page and replaces the adapter, then copies the server's current page and
 * page count into mPage and mPageNums. loadMore uses those two fields to ask for the next page and
 * append it. MultipleStatusView switches between the loading, content, empty, error and no-network
 * screens.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TodayTurnoverActivityBean;

import java.util.List;

import okhttp3.Call;

public class TodayTurnoverActivity extends BaseActivity {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Page last shown; requestDate overwrites it with the server's current page, and loadMore
     * raises it.
     */
    private int mPage = 1;
    /**
     * Total page count; 4 is used only until the first successful response replaces it.
     */
    private int mPageNums = 4;
    /**
     * Stays null until a response with at least one record arrives; loadMore checks for null
     * before appending.
     */
    private HomeAdapter homeAdapter;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_today_turnover;
    }

    @Override
    protected void initData() {
        setTitle("今日收入");
        // A grid with one span lays the rows out as a single vertical column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 1 shows a blocking progress dialog, which suits the first load; pull-to-refresh
        // passes 0 because the header already shows progress.
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = findViewById(R.id.include_refreshLayout);
        //顶部刷新
        CostomRefreshView mCostomRefreshView = new CostomRefreshView(mContext);
        mCostomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        mCostomRefreshView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(mCostomRefreshView);
        //底部刷新
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        //错误页面
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        //没有网络
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        //设置刷新事件
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

    }


    /**
     * Type 1 (first load or retry) wraps the call in a progress dialog, while type 0
     * (pull-to-refresh) does not. Only merchantId is sent, with no page parameter. Both callbacks
     * call finishRefreshing so the pull header stops spinning whichever way the call ends.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The token and merchant id are read from Hawk storage, where other screens store them.
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.shop-service.example/order/ordOrder/income/today/page")
                .build()
                .execute(new GenericsCallback<TodayTurnoverActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(TodayTurnoverActivityBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Success needs code 1 and at least one record; code 1 with an empty list
                        // still shows the empty screen.
                        if (response.getCode() == 1 && response.getRecords().size() > 0) {
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                            // Keeps the page counters in line with the server. For example,
                            // current 1 and pages 3 let load-more fetch pages 2 and 3, and the
                            // next attempt stops at the limit check.
                            mPage = (int) response.getCurrent();
                            mPageNums = (int) response.getPages();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    /**
     * A new adapter is built on every call, so a refresh replaces the list instead of appending to
     * it; the child-click handler is empty.
     */
    private void setAdapter(TodayTurnoverActivityBean response) {
        homeAdapter = new HomeAdapter(R.layout.item_activity_today_turnover_adapter, response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

    }


    /**
     * Used by the error screen's retry button.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };


    //重新刷新
    void loading() {
        // Shows the loading screen first, then either switches to no-network or starts a type-1
        // request.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);
    }


    /**
     * mPage is raised before the limit check and lowered again on failure. It resyncs with the
     * server when a refresh succeeds.
     */
    private void loadMore(final TwinklingRefreshLayout mTestRefreshLayout) {
        //首先判断是否有网络,没有则提示
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            mTestRefreshLayout.finishLoadmore();
            return;
        }
        ++mPage;
        // With mPageNums 3, a load-more that raises mPage from 3 to 4 stops here with the
        // no-more-data toast and sends nothing.
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            mTestRefreshLayout.finishLoadmore();
            return;
        }

        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .addParams("page", mPage + "")
                .url("https://api.shop-service.example/order/ordOrder/income/today/page")
                .build()
                .execute(new GenericsCallback<TodayTurnoverActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mPage--;
                        mTestRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(TodayTurnoverActivityBean response, int id) {
                        // On code 1 the records are appended, even if there are none. Any other
                        // code shows the empty screen only when nothing is listed yet, so rows
                        // already loaded stay visible. finishLoadmore runs in both branches.
                        if (response.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                            if (homeAdapter == null) {
                                // The adapter is still null when the first load failed or came
                                // back empty, so this page becomes the list's first content.
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        mTestRefreshLayout.finishLoadmore();
                    }
                });
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Passes 0 so that no progress dialog covers the pull header.
            requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Binds each record to three text views; a null record shows the placeholder text in all
     * three.
     */
    private class HomeAdapter extends BaseQuickAdapter<TodayTurnoverActivityBean.RecordsBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List<TodayTurnoverActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TodayTurnoverActivityBean.RecordsBean item) {
            helper.setText(R.id.item_activity_today_turnover_txt1, item == null ? "暂无数据" : "订单号： " + item.getOrderNo());
            helper.setText(R.id.item_activity_today_turnover_txt2, item == null ? "暂无数据" : item.getEndTime() + "");
            // Payment is in cents, so 1250 is shown as "+12.5".
            helper.setText(R.id.item_activity_today_turnover_txt3, item == null ? "暂无数据" : "+" + item.getPayment() / 100.0);
        }
    }
}
