/*
 * Shows the merchant's notices in a one-column list with pull-to-refresh and load-more, fed by a
 * paged GET that sends the Authorization token and merchantId read from Hawk. initView finds the
 * views and installs the listeners, and initData needs it to have run first because it uses the
 * recycler view found there. requestDate loads the first page, replaces the adapter and records
 * the current page and page count, and pull-to-refresh and onResume both call it. loadMore raises
 * mPage, fetches that page and appends it. Along the way the status view switches between its
 * loading, content, empty, error and no-network pages.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.selralin.tanyanmerchants.module.activity.baseweb.WebActivity;
import com.selralin.tanyanmerchants.module.bean.NoticeBean;

import java.util.List;

import okhttp3.Call;

/**
 * 商家公告
 */

public class NoticeActivity extends BaseActivity {
    /**
     * Last page loaded: set from the response's current page, raised before each load-more request
     * and lowered again if that request fails.
     */
    private int mPage=1;
    /**
     * Total page count from the last successful first-page response; it stays 4 until one arrives.
     */
    private int mPageNums=4;
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Stays null until a first page with records arrives, which is why loadMore checks it.
     */
    private HomeAdapter homeAdapter;

    @Override
    protected void initData() {
        setTitle("公告");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Type 1 shows and dismisses the progress dialog, while type 0, used by pull-to-refresh
        // and onResume, loads without it.
        requestDate(1);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice;
    }
    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);

        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // Only switches to the no-network page; the retry listener set above can still start a
        // load later.
        if(!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // Each path must end the refresh, or the header keeps its refreshing state.
            if (!ConmonUtil.isConnected(NoticeActivity.this.mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            } else {
                requestDate(0);
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            NoticeActivity.this.loadMore(refreshLayout);
        }
    };

    /**
     * Sends no page parameter. On success it builds a new adapter, which drops any appended pages,
     * and resets mPage and mPageNums from the response. When offline it returns after the toast
     * and changes no page.
     */
    private void requestDate(final int type) {
        if(!ConmonUtil.isConnected(NoticeActivity.this.mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(type==1)showProgress("查询中...");
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId",merchantId)
                .url("https://api.merchant.example/merchant/merNotice/page")
                .build()
                .execute(new GenericsCallback<NoticeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if(type==1)dismisProgress();
                        if(mTestRefreshLayout!=null)mTestRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(NoticeBean response, int id) {
                        if(type==1)dismisProgress();
                        if(mTestRefreshLayout!=null)mTestRefreshLayout.finishRefreshing();
                        // Code 1 with no records still shows the empty page.
                        if(response.getCode()==1 && response.getRecords().size()>0){
                            setAdapter(response);
                            // For example, current 1 and pages 3 let loadMore fetch pages 2 and 3,
                            // and the next attempt reports there is no more data.
                            mPage=response.getCurrent();
                            mPageNums=response.getPages();
                            mTestMultipleStatusView.showContent();
                        }else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });

    }
    /**
     * Builds a fresh adapter on each first-page load; the click position indexes into the
     * adapter's data, including appended pages.
     */
    private void setAdapter(NoticeBean response) {
        homeAdapter=new HomeAdapter(R.layout.item_notice_adapter_item,response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked notice's id goes into Hawk as a string under msgid, and the intent
                // carries only the two flag extras.
                Hawk.put("msgid",homeAdapter.getData().get(position).getId()+"");
                startActivity(new Intent(NoticeActivity.this, WebActivity.class)
                        .putExtra("jumpFlag","h5")
                        .putExtra("jumpBlog","notice"));
            }
        });
    }

    /**
     * 占位页
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading page first, then the no-network page when offline; otherwise it starts a
     * first-page load with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(NoticeActivity.this.mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);
    }
    /**
     * With mPage 3 and mPageNums 3, mPage becomes 4, which is greater than 3, so it shows "no
     * more" and stops without a request. mPage stays at 4, and each later attempt raises it again
     * until a refresh resets it from the response.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if(!ConmonUtil.isConnected(NoticeActivity.this.mContext)){
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        mPage++;
        if(mPage>mPageNums){
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        final String authorization = (String) Hawk.get("Authorization");
        OkHttpUtils.get()
                .addHeader("Authorization",authorization)
                .addParams("merchantId",(String) Hawk.get("merchantId"))
                .addParams("page", mPage + "")
                .url("https://api.merchant.example/merchant/merNotice/page")
                .build()
                .execute(new GenericsCallback<NoticeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the increment so the next load-more asks for the same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(NoticeBean response, int id) {
                        // Records are appended to the existing adapter; a code other than 1 shows
                        // the empty page only when nothing is loaded.
                        if(response.getCode()==1 && homeAdapter!=null){
                            mTestMultipleStatusView.showContent();
                            homeAdapter.addData(response.getRecords());
                            homeAdapter.notifyDataSetChanged();
                        }else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Runs on every response so the footer always leaves its loading state.
                        refreshLayout.finishLoadmore();
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page without the dialog each time the screen comes back, for example
        // from WebActivity, which resets the list and the paging.
        requestDate(0);
    }

    /**
     * Binds the title, modify time, a fixed link text and the logo image, and registers the group
     * view whose clicks reach the item child listener set in setAdapter.
     */
    private class HomeAdapter extends BaseQuickAdapter<NoticeBean.RecordsBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List<NoticeBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeBean.RecordsBean item) {

                helper.setText(R.id.item_notice_adapter_txt1, item==null?"暂无数据": item.getTitle());
                helper.setText(R.id.item_notice_adapter_txt2,item!=null?item.getModifyTime()+"":"暂无数据");
                helper.setText(R.id.item_notice_adapter_txt3,"查看详情");

                // Glide shows the placeholder drawable while loading and the error drawable if the
                // logo fails to load.
                Glide.with((Context) mContext).load(item.getTitleLogo())
                        .placeholder(R.drawable.ic_eletric_fan)
                        .error(R.drawable.ic_app_procaable_icon)
                        .into((ImageView) helper.convertView.findViewById(R.id.item_notice_adapter_img1));
                helper.addOnClickListener(R.id.item_notice_adapter_group1);
        }
    }
}
