/*
 * Shows a merchant's records from the appPage endpoint as a pull-to-refresh list, ten per request,
 * using the merchant id and Authorization token read from Hawk. requestDate fetches page 1 and
 * rebuilds the adapter; it runs from initData, onResume, pull-down refresh and the retry button,
 * and its result sets the mPage and mPageNums counters. loadMore reads those counters to fetch the
 * next page and appends it to the adapter. Both requests move the MultipleStatusView between
 * content, empty, error and no-network states and end the refresh layout's animations, so the
 * views found in init must exist before any reply. HomeAdapter binds each row's image and a status
 * label.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.ActivityManagerTab_1Bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class ActivityManagerTab_1 extends BaseFragment {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private HomeAdapter homeAdapter;

    /**
     * mPage is the last page loaded; requestDate always asks for page 1. After a successful load
     * it comes from the response's current page, and mPageNums from its page count. mPageNums is
     * 4 only until the first response.
     */
    private int mPage = 1;
    private int mPageNums = 4;
    private View view;

    /**
     * Stores the title in the arguments bundle under key_fragment_title, which Android keeps when
     * it recreates the fragment.
     */
    public static ActivityManagerTab_1 getInstance(String title) {
        ActivityManagerTab_1 sf = new ActivityManagerTab_1();

        Bundle args = new Bundle();
        args.putString("key_fragment_title", title);
        sf.setArguments(args);
        return sf;
    }
    @Override
    public void onResume() {
        super.onResume();
        requestDate(0);
    }
    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        init(view);
    }

    @Override
    protected void initData() {
        super.initData();
        requestDate(0);
    }

    /**
     * Used by the status view's retry button; loading switches to the loading state and then
     * requests with a progress dialog.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };


    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);

        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Without a connection the no-network state shows at once; the requests also check
        // connectivity and return early, leaving this state in place.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        // A grid with a span count of 1 lays items out as a single-column list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    //请求数据
    private void requestDate(int type) {
        // With no connection it shows a toast and returns before any progress dialog opens, so
        // nothing needs dismissing.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // type 1 (from loading) shows a progress dialog that both callbacks dismiss; type 0 from
        // resume, initData and pull-down refresh shows none.
        if (type == 1) {
            showProgress("查询中...");
        }

        String jzkey = Hawk.get("Authorization");
        String jzId = Hawk.get("merchantId");

        Map<String, String> map = new HashMap();
        map.clear();
        map.put("merchantId", jzId);
        map.put("limit", "10");
        // Always page 1 with ten rows, so each call starts the list over; loadMore builds the
        // later pages.
        map.put("page", "1");

        OkHttpUtils.postString()
                .addHeader("Authorization", jzkey)
                .url("https://api.merchant.example/market/mktActivityTheme/appPage")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ActivityManagerTab_1Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The error state is shown even if rows are already on screen, unlike
                        // loadMore's error path, which shows it only when the adapter is null or
                        // empty.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // finishRefreshing ends the pull-down animation; the null check covers the
                        // case where init has not set the layout.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(ActivityManagerTab_1Bean jiezhuHome, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        Log.i("zzxxxxx","1111 "+(new Gson().toJson(jiezhuHome)));

                        // A code other than 1, or code 1 with no records, shows the empty state
                        // and leaves the old adapter and page counters as they were.
                        if (jiezhuHome.getCode() == 1 && jiezhuHome.getRecords().size() > 0) {
                            // setAdapter replaces any earlier list rather than appending, so a
                            // refresh after loadMore drops the appended pages.
                            setAdapter(jiezhuHome);
                            mTestMultipleStatusView.showContent();

                            mPage = jiezhuHome.getCurrent();
                            mPageNums = jiezhuHome.getPages();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }
                });
    }

    /**
     * Builds a new adapter on each call. loadMore appends to the adapter set here last, or sets
     * one here when none exists yet.
     */
    private void setAdapter(ActivityManagerTab_1Bean people) {
        homeAdapter = new HomeAdapter(R.layout.item_activity_manager_tab1_adapter, people.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
    }

    private class HomeAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<ActivityManagerTab_1Bean.RecordsBean, com.chad.library.adapter.base.BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<ActivityManagerTab_1Bean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, ActivityManagerTab_1Bean.RecordsBean item) {
            Glide.with((Context) mContext).load(item.getImgUrl()).placeholder(R.drawable.ic_eletric_fan)// 占位图片
                    .error(R.drawable.ic_app_procaable_icon)// 显示错误图片
                    .into((ImageView) viewHolder.getConvertView().findViewById(R.id.item_activity_manager_tab1_img));
            String yewuStr =item.getPlatformStatus();
            String porjectStr = item.getMerchantStatus();
            // merchantStatus is checked after platformStatus, so "2" or "3" there overrides the
            // platform label. Other values of either field leave the label blank.
            viewHolder.setText(R.id.item_activity_manager_tab1_txt, "");
            viewHolder.setBackgroundColor(R.id.item_activity_manager_tab1_txt, Color.TRANSPARENT);
            if (!TextUtils.isEmpty(yewuStr)){
                if (yewuStr.equals("0")){
                    viewHolder.setText(R.id.item_activity_manager_tab1_txt, "审核中");
                    viewHolder.setBackgroundColor(R.id.item_activity_manager_tab1_txt,Color.parseColor("#ffba27"));
                }else if (yewuStr.equals("1")){
                    viewHolder.setText(R.id.item_activity_manager_tab1_txt, "进行中");
                    viewHolder.setBackgroundColor(R.id.item_activity_manager_tab1_txt,Color.parseColor("#27d4ff"));
                }
            }
            // Example: platformStatus "1" and merchantStatus "3" first set 进行中 on #27d4ff, then
            // this block replaces it with 已结束 on #666666.
            if (!TextUtils.isEmpty(porjectStr)){
                if (porjectStr.equals("2")){
                    viewHolder.setText(R.id.item_activity_manager_tab1_txt, "未开始");
                    viewHolder.setBackgroundColor(R.id.item_activity_manager_tab1_txt,Color.parseColor("#ec2751"));
                }else if (porjectStr.equals("3")){
                    viewHolder.setText(R.id.item_activity_manager_tab1_txt, "已结束");
                    viewHolder.setBackgroundColor(R.id.item_activity_manager_tab1_txt,Color.parseColor("#666666"));
                }
            }
        }
    }

    void loading() {
        // The loading state shows before the connection check, and the no-network branch then
        // replaces it.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        // type 1 adds a progress dialog on top of the loading state while page 1 is fetched.
        requestDate(1);
    }


    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // mPage advances before the limit check: with mPage 1 and mPageNums 3 this asks for page
        // 2; with mPage 3 and mPageNums 3 it becomes 4, exceeds the count and stops without a
        // request.
        mPage += 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String jzkey = Hawk.get("Authorization");
        String jzId = Hawk.get("merchantId");
        Map<String, String> map = new HashMap();

        map.clear();
        map.put("merchantId", jzId);
        map.put("limit", "10");
        map.put("page", "" + mPage);

        OkHttpUtils.postString().addHeader("Authorization", jzkey)
                .url("https://api.merchant.example/market/mktActivityTheme/appPage")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ActivityManagerTab_1Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Stepping mPage back lets the next pull ask for the same page again; with
                        // mPage 2 a failure returns it to 1.
                        mPage -= 1;
                        // The error state replaces the list only when no rows are shown, so a
                        // failed extra page keeps the rows already loaded.
                        if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(ActivityManagerTab_1Bean jiezhuHome, int id) {
                        if (jiezhuHome.getCode() == 1) {
                            mTestMultipleStatusView.showContent();

                            // homeAdapter is null only while no setAdapter call has run yet; then
                            // this page starts the list instead of appending to it.
                            if (homeAdapter == null) {
                                setAdapter(jiezhuHome);
                            } else {
                                homeAdapter.addData(jiezhuHome.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // finishLoadmore runs on each path through loadMore so the footer
                        // animation ends.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // The connection check ends the pull-down animation itself because requestDate returns
            // early without finishing it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }

            // A pull-down reloads page 1 and replaces the adapter.
            requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_avtivity_manager_tab_1;
    }
}
