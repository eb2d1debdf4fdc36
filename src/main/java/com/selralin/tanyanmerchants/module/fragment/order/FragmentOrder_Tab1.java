/*
 * Shows chapter names from a JSON article list in a RecyclerView, inside a pull-to-refresh layout
 * and a multi-state view that switches between loading, content, empty, error and no-network
 * screens. initWidget binds the views and listeners, then initData sets up the list and makes the
 * first request through requestDate. requestDate replaces the adapter and sets mPage from the
 * response's current page. Pull-down refresh reruns requestDate after two seconds without the
 * progress dialog, and pull-up runs loadMore, which appends the next page to the same adapter.
 * mPage and homeAdapter are the state these paths share.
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

public class FragmentOrder_Tab1 extends BaseFragment {

    /** 当前页数  */
    private int mPage=1;
    /**
     * Upper bound for mPage in loadMore: once the incremented page exceeds 4, no request is sent
     * and the no-more-data toast is shown instead.
     */
    private int mPageNums=4;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Returns a new fragment carrying an empty argument Bundle.
     */
    public static FragmentOrder_Tab1 newInstance(String param1) {
        Bundle args = new Bundle();
        FragmentOrder_Tab1 fragment = new FragmentOrder_Tab1();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads mTestRecyclerview, so initWidget must already have run or this throws a
     * NullPointerException. A one-column GridLayoutManager lays items out as a plain vertical
     * list, and type 1 makes this first request show the progress dialog.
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
     * Finds the three views by their include ids and sets up the refresh header and footer. The
     * no-network screen set here is only the starting state; each request path checks connectivity
     * again on its own.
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
     * type 1 marks a request that shows the progress dialog (first load and retry) and type 0
     * marks the pull-down refresh; both callbacks dismiss the dialog only for type 1. The URL is
     * fixed, so this always fetches the same page whatever mPage holds.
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
                .url("http://www.wanandroid.com/article/list/3/json")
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
                        // Error code 99 counts as an empty result and leaves any current adapter
                        // in place. Any other code replaces the adapter and copies the server's
                        // current page into mPage, so the next loadMore continues from that page.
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
        return R.layout.fragment_productoutline_tab1;
    }

    /**
     * Called from the retry button. It shows the loading screen first, then either falls back to
     * the no-network screen or reloads with the progress dialog.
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
     * Builds a new adapter over the response list and attaches it, discarding the previous adapter
     * and any pages appended to it. The child-click listener receives taps on the text view
     * registered in convert.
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
            // A null item shows the placeholder text instead of a chapter name.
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
                // After two seconds the header is closed first, then a silent type 0 reload
                // replaces the whole list and resets mPage.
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
     * mPage is advanced before the request and the URL uses mPage - 1. For example, if the last
     * response reported curPage 2, mPage becomes 3 and list/2/json is requested. Past the cap of 4
     * nothing is fetched, and mPage stays advanced, so later pulls also stop.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
        } else {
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
                            // Undoes the advance so the next pull asks for the same page again.
                            mPage--;
                            refreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onResponse(TestBean response, int id) {
                            // Builds homeAdapter if no earlier load succeeded. Items are
                            // appended before the error code is checked, so a code-99 response
                            // still adds its list.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getData().getDatas());
                                homeAdapter.notifyDataSetChanged();
                            }
                            // The empty screen appears only when the code is 99 and the list is
                            // still empty after appending; otherwise content is shown.
                            if (response.getErrorCode()==99 && homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            } else {
                                mTestMultipleStatusView.showContent();
                            }
                            // Closes the footer in both response branches.
                            refreshLayout.finishLoadmore();
                        }
                    });

        }
    }

}
