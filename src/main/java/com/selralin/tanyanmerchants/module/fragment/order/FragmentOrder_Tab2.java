/*
 * Displays chapter names from page 0 of a JSON article list in a RecyclerView, inside a
 * pull-to-refresh layout and a multi-state view for loading, content, empty, error and no-network
 * screens. After initWidget binds the views and listeners, initData configures the list and calls
 * requestDate, which replaces the adapter and takes mPage from the response. Refresh reruns that
 * request after two seconds without the dialog. Load-more appends later pages to the existing
 * adapter and does nothing until some request has built one. mPage and homeAdapter are the state
 * these paths share.
 */
package com.selralin.tanyanmerchants.module.fragment.order;

import android.app.Activity;
import android.os.Bundle;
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
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.LogUtils;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TestBean;

import java.util.List;

import okhttp3.Call;

public class FragmentOrder_Tab2 extends BaseFragment {

    /** 当前页数  */
    private int mPage=1;
    /**
     * Cap checked in loadMore: once mPage, after incrementing, is above 4, no further page is
     * requested.
     */
    private int mPageNums=4;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Creates the fragment with an empty argument Bundle attached.
     */
    public static FragmentOrder_Tab2 newInstance(String param1) {
        Bundle args = new Bundle();
        FragmentOrder_Tab2 fragment = new FragmentOrder_Tab2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Depends on mTestRecyclerview from initWidget, which must run first. The single-column grid
     * behaves as a vertical list, and requestDate(1) shows the progress dialog for this first
     * load.
     */
    @Override
    protected void initData() {
        super.initData();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        requestDate(1);
    }

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private HomeAdapter homeAdapter;

    /**
     * Binds views from the shared include ids and installs the custom refresh header and loading
     * footer. Showing the no-network screen here sets only the initial state; refresh, retry and
     * load-more each recheck connectivity.
     */
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);

        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);

        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * type 1 (initial load and retry) shows the progress dialog and type 0 (pull-down refresh)
     * does not; both callbacks dismiss the dialog only when type is 1. The URL always targets page
     * 0, independent of mPage.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        OkHttpUtils
                .get()
                .url("http://www.wanandroid.com/article/list/0/json")
                .build()
                .execute(new GenericsCallback<TestBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        LogUtils.e("qweqwe", "" + e.getLocalizedMessage());
                        LogUtils.e("qweqwe", "" + e.getMessage());
                        LogUtils.e("qweqwe", "" + e.toString());

                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(TestBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Code 99 shows the empty screen and keeps whatever adapter already
                        // exists. Other codes rebuild the adapter from this page and set mPage to
                        // the reported current page, which loadMore then increments.
                        if (response.getErrorCode()==99) {
                            mTestMultipleStatusView.showEmpty();
                        } else {
                            setAdapter(response);
                            mPage = response.getData().getCurPage();
                            mTestMultipleStatusView.showContent();
                        }
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_productoutline_tab2;
    }

    /**
     * Retry handler: the loading screen appears first, then either the no-network screen is shown
     * or a full reload runs with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        } else {
            requestDate(1);
        }
    }

    /**
     * Each call attaches a brand-new adapter, so pages appended earlier by loadMore are dropped.
     * Item-child clicks come from the text view registered in convert.
     */
    private void setAdapter(TestBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_testtttttttttttttt, bean.getData().getDatas());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private class HomeAdapter extends BaseQuickAdapter<TestBean.DataBean.DatasBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List<TestBean.DataBean.DatasBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TestBean.DataBean.DatasBean item) {
            // Null items fall back to the placeholder string.
            helper.setText(R.id.testttttttt_txt, item == null ? "暂无数据" : item.getChapterName());
            helper.addOnClickListener(R.id.testttttttt_txt);
        }
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            } else {
                // Waits two seconds, closes the refresh header, then reloads with type 0,
                // replacing the list and resetting mPage.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                        requestDate(0);
                    }
                }, 2000);
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Offline pulls only close the footer and leave mPage unchanged.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
        } else {
            // Load-more is refused until a successful requestDate has built the adapter, so the
            // response handler below can append without a null check.
            if (homeAdapter == null) {
                refreshLayout.finishLoadmore();
                return;
            }
            // Advances before requesting, and the URL uses mPage - 1: with curPage 1 from the last
            // response, mPage becomes 2 and list/1/json is fetched. Once mPage passes 4 it keeps
            // growing on each pull, but every pull stops here.
            mPage++;
            if (mPage > mPageNums) {
                showToastC("暂无更多数据");
                refreshLayout.finishLoadmore();
                return;
            }
            OkHttpUtils
                    .get()
                    .url("http://www.wanandroid.com/article/list/" + (mPage - 1) + "/json")
                    .build()
                    .execute(new GenericsCallback<TestBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            // Rolls the page back so a later pull retries the same page.
                            mPage--;
                            refreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onResponse(TestBean response, int id) {
                            // Appends this page even when the error code is 99, so the code is
                            // checked against the combined list afterwards.
                            homeAdapter.addData(response.getData().getDatas());
                            homeAdapter.notifyDataSetChanged();
                            // The empty screen needs both code 99 and no items at all; otherwise
                            // content stays visible.
                            if (response.getErrorCode()==99 && homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            } else {
                                mTestMultipleStatusView.showContent();
                            }
                            // The footer is closed on both branches.
                            refreshLayout.finishLoadmore();
                        }
                    });

        }
    }

}
