/*
 * Shows a paged list of reconciliation batch records fetched from the server, using a
 * TwinklingRefreshLayout for pull-to-refresh and load-more and a MultipleStatusView to switch
 * between loading, content, empty, error and no-network states. initView looks up the views and
 * wires the listeners, and initData then sets the RecyclerView's layout and makes the first
 * request. requestDate fetches the first page and rebuilds the adapter. loadMore asks for the next
 * page and appends to that adapter. The two share mPage and mPageNums, which requestDate resets
 * from each successful response.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import android.os.Handler;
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
import com.selralin.tanyanmerchants.module.bean.ReconciliationDetailsActivityBean;

import java.util.List;

import okhttp3.Call;

/**
 * 展示列表状态
 */
public class ReconciliationDetailsActivity extends BaseActivity {


    private MultipleStatusView mTestMultipleStatusView;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private ReconciliationDetailsActivity.HomeAdapter homeAdapter;
    /**
     * Last page loaded: set from the response's current page in requestDate, advanced by loadMore
     * and rolled back when a load-more request fails.
     */
    private int mPage = 1;
    /**
     * Total page count from the last non-empty first-page response, used by loadMore to stop.
     * Until such a response arrives it stays 4, so load-more may request pages 2 to 4.
     */
    private int mPageNums = 4;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_reconciliation_details;
    }

    @Override
    protected void initData() {
        setTitle("批次详情");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Type 1 shows a blocking progress dialog; onResume and pull-to-refresh pass 0 to reload
        // without it.
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView costomRefreshView = new CostomRefreshView(mContext);
        costomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        costomRefreshView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(costomRefreshView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Shows the no-network screen right away, because requestDate would only toast when
        // offline.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

    }

    /**
     * Fetches without a page parameter and replaces the whole list through setAdapter. A type of 1
     * wraps the request in a progress dialog that both callbacks dismiss.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // Credentials come from Hawk storage and are sent as the Authorization header and the
        // merchantId query parameter.
        String  authorization = Hawk.get("Authorization");
        String  merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-service.example/order/ordVerifyRecord/page")
                .build()
                .execute(new GenericsCallback<ReconciliationDetailsActivityBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The error view's retry button leads back here through
                        // mRetryClickListener and loading().
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(ReconciliationDetailsActivityBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // A success code with a total of 0 records is shown as empty, the same as
                        // a failure code.
                        if (response.getCode() == 1 && response.getTotal() > 0) {
                            setAdapter(response);
                            // For example, current 1 and pages 3 let load-more fetch pages 2 and 3
                            // before reporting no more data.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });

    }

    /**
     * 设置适配器
     */
    private void setAdapter(ReconciliationDetailsActivityBean homeBean) {
        // A new adapter is built on every call, so earlier rows are dropped; loadMore appends with
        // addData instead.
        homeAdapter = new ReconciliationDetailsActivity.HomeAdapter(R.layout.item_adapter_reconciliation_details_activity_item, homeBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    /**
     * Wired to the status view's retry action in initView.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state first, then rechecks the connection before requesting with the
     * progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);
    }

    /**
     * Increments mPage before the bounds check. Example: mPage 3 and mPageNums 3 give 4 > 3, so it
     * toasts and sends no request.
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            // Every exit path calls finishLoadmore so the footer's loading view stops.
            refreshLayout.finishLoadmore();
            return;
        }
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String merchantId = (String) Hawk.get("merchantId");
        String  authorization = Hawk.get("Authorization");
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .addParams("page", mPage + "")
                .url("https://api.merchant-service.example/order/ordVerifyRecord/page")
                .build()
                .execute(new GenericsCallback<ReconciliationDetailsActivityBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoing the increment makes the next load-more ask for the same page
                        // again.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(ReconciliationDetailsActivityBean response, int id) {
                        if (response.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                            // Appends to the adapter created by setAdapter rather than replacing
                            // it, creating it first if no earlier load did.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });

    }

    /**
     * Handles the refresh header and the load-more footer of mTestRefreshLayout.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Waits two seconds on the main thread, then closes the header and reloads page one
            // without the progress dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    requestDate(0);
                }
            }, 2000);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the list is fetched again silently.
        requestDate(0);
    }

    /**
     * Binds each record's batch number, creation time and receivable amount into three text views
     * of the item layout.
     */
    private class HomeAdapter extends BaseQuickAdapter<ReconciliationDetailsActivityBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<ReconciliationDetailsActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReconciliationDetailsActivityBean.RecordsBean item) {

            // A null record shows placeholder text in all three fields instead of concatenating
            // null values.
            helper.setText(R.id.item_adapter_reconciliation_details_txt1, item == null ? "暂无数据" : "对账批次号: " + item.getBatchNo());
            helper.setText(R.id.item_adapter_reconciliation_details_txt3, item == null ? "暂无数据" : "对账时间: " + item.getCreateTime());
            helper.setText(R.id.item_adapter_reconciliation_details_txt4, item == null ? "暂无数据" : "商家应收: ￥" + item.getBillAmount());

        }
    }
}
