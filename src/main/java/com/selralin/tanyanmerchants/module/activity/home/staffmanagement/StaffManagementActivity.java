/*
 * Lists a merchant's staff in a one-column RecyclerView, with pull-to-refresh and load-more over a
 * paged GET endpoint that returns 10 records per page. requestDate always fetches page 1 and
 * replaces the adapter. It also resets mPage and mPageNums from the response, which loadMore then
 * uses to step through and bound later pages, appending their records. The list is reloaded in
 * onResume, so changes made on the add and info screens appear on return. Tapping a row's group
 * view stores that staff member's userId in Hawk and opens the info screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.staffmanagement;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.StaffManagementBean;

import java.util.List;

import okhttp3.Call;

public class StaffManagementActivity extends BaseActivity {
    /**
     * 初始页
     */
    private int mPage = 1;
    /**
     * 总页数
     */
    private int mPageNums = 4;
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Stays null until a page-1 response returns at least one record; loadMore only appends when
     * it is non-null.
     */
    private HomeAdapter homeAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_staff_management;
    }

    @Override
    protected void initData() {
        setTitle("员工管理");
        // A span count of 1 makes the grid behave as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // On first open this load and the one in onResume both run, so two page-1 requests are in
        // flight.
        requestDate(1);//1：有loading   0:没有loading
    }

    @Override
    protected void initView() {
        super.initView();
        // mAdd is inherited from BaseActivity; here it is made visible and opens the add-staff
        // screen.
        mAdd.setVisibility(View.VISIBLE);
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(StaffManagementAddActivity.class);
            }
        });
        // initData dereferences mTestRecyclerview, so it relies on initView having assigned these
        // views first.
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        //设置HeaderView和FooterView
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        // ARGB colour with full alpha for the refresh header text.
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        /*点击重新加载*/
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        /*判断网络*/
        if (!ConmonUtil.isConnected(mContext)) {
            // The no-network state is checked only here at creation; later loss of connection is
            // reported by toasts in the request paths.
            mTestMultipleStatusView.showNoNetwork();
        }
        /*刷新*/
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * Always requests page 1 and rebuilds the list from scratch, so any pages appended by loadMore
     * are dropped. With flag 1 it shows and later dismisses a progress dialog; with flag 0 it runs
     * silently.
     */
    private void requestDate(int flag) {//flag=1有加载动画，
        if (ConmonUtil.isConnected(mContext)) {
            if (flag == 1) {
                showProgress("查询中...");
            }
            String auth = Hawk.get("Authorization");
            String id = Hawk.get("merchantId");
            OkHttpUtils.get()
                    .addHeader("Authorization", auth)
                    .addParams("merchantId", id + "")
                    .addParams("limit", "10")
                    .addParams("page", "1")
                    .url("https://api.shop-service.example/merchant/merUser/page")
                    .build()
                    .execute(new GenericsCallback<StaffManagementBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            // The error page replaces whatever list was shown, even if earlier
                            // data had loaded.
                            mTestMultipleStatusView.showError();
                            if (flag == 1) {
                                dismisProgress();
                            }
                            // The null check covers a response arriving before or without the
                            // refresh layout.
                            if (mTestRefreshLayout != null) {
                                mTestRefreshLayout.finishRefreshing();
                            }
                        }

                        @Override
                        public void onResponse(StaffManagementBean response, int id) {
                            if (flag == 1) {
                                dismisProgress();
                            }
                            if (mTestRefreshLayout != null) {
                                mTestRefreshLayout.finishRefreshing();
                            }
                            // A successful code with zero records still shows the empty page, not
                            // an empty list.
                            if (response.getCode() == 1 && response.getRecords().size()>0) {
                                setAdapter(response);
                                // The paging state comes from the server. For example, current=1
                                // and pages=3 allow two load-more calls, for pages 2 and 3, before
                                // the "no more data" toast.
                                mPage = response.getCurrent();
                                mPageNums = response.getPages();
                                mTestMultipleStatusView.showContent();
                            } else {
                                mTestMultipleStatusView.showEmpty();
                            }
                        }
                    });
        } else {
            showToastC("网络无链接,请稍后在试");
        }
    }

    private void setAdapter(StaffManagementBean response) {
        // A new adapter replaces the old one, so scroll position resets and later appends go into
        // this adapter's list.
        homeAdapter = new HomeAdapter(R.layout.item_staffmanagerment_adapter_item, response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps on the first row are ignored and never open the detail screen.
                if (position == 0) return;
                // The selected staff member's userId is handed to the info screen through Hawk
                // under "addstaffid", not as an intent extra.
                Hawk.put("addstaffid",""+homeAdapter.getData().get(position).getUserId());
               ActivityUtils.startActivity(StaffManagementInfoActivity.class);

            }
        });
    }

    /**
     * 点击重新加载
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };


    /**
     * Retry path: it switches the status view to loading first, falls back to the no-network page
     * when offline, and otherwise reloads with a progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();//showEmpty()空数据页面   showError()错误页面    showLoading()加载中...   showNoNetwork()没有网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }

        requestDate(1);
    }


    /**
     * 下拉刷新和上拉加载监听
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // The spinner must be finished here, or the layout would stay in its refreshing state
            // while offline.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            /*不要进度条  加载中***/
            requestDate(0);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Silent reload on each resume, which also collapses the list back to page 1.
        requestDate(0);
    }

    //上拉加载更多
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page is advanced before the bound check. With mPage=4 and mPageNums=4 it becomes 5,
        // which exceeds 4, so no request is made and mPage stays at 5 until the next requestDate
        // resets it.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String auth = Hawk.get("Authorization");
        String id = Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", auth)
                .addParams("merchantId", id+"")
                .addParams("limit", "10")
                .addParams("page", ""+mPage)
                .url("https://api.shop-service.example/merchant/merUser/page")
                .build()
                .execute(new GenericsCallback<StaffManagementBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolling the page back lets the next load-more request the same page
                        // again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(StaffManagementBean response, int id) {
                        // Appends only when an adapter exists; a success without an adapter is
                        // treated like a failure and rolls the page back.
                        if (response.getCode() == 1 && homeAdapter != null) {
                            mTestMultipleStatusView.showContent();
                            homeAdapter.addData(response.getRecords());
                            homeAdapter.notifyDataSetChanged();
                        } else {
                            mPage--;
                            // The empty page is shown only if nothing is listed, so a failed
                            // append keeps the existing rows visible.
                            if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            }
                        }
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    private class HomeAdapter extends BaseQuickAdapter<StaffManagementBean.RecordsBean, BaseViewHolder> {
        /**
         * Takes a raw List, passed straight to BaseQuickAdapter as the backing data.
         */
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StaffManagementBean.RecordsBean item) {
            // Rows with an empty userType skip all binding and only get the click target below.
            if (!TextUtils.isEmpty(item.getUserType())) {
                String text = "";
                // Maps permission "0" to 接单, "1" to 核销 and any other non-empty value to both; an
                // empty permission leaves the text empty.
                if (!TextUtils.isEmpty(item.getPermission())) {
                    if(item.getPermission().equals("0")){
                        text = "接单";
                    }else if(item.getPermission().equals("1")){
                        text = "核销";
                    }else {
                        text = "接单、核销";
                    }
                }else {
                    text = "";
                }
                // Rows with userType "2" get fixed labels and the boss icon, and txt3 is hidden;
                // the permission text is not used.
                if (item.getUserType().equals("2")) {//boss

                    helper.setText(R.id.item_staffmanagerment_adapter_txt1, "Boss");
                    helper.setText(R.id.item_staffmanagerment_adapter_txt2, item != null ? "管理员" : "暂无数据");
                    helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_txt3).setVisibility(View.GONE);
                    helper.setText(R.id.item_staffmanagerment_adapter_txt4, "管理员");
                    helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_group1).setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(R.mipmap.boss)
                            .placeholder(R.drawable.ic_eletric_fan)
                            .error(R.drawable.ic_app_procaable_icon)
                            .into((ImageView) helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_img1));
                } else if (!TextUtils.isEmpty(item.getStatus())&&item.getStatus().equals("0")){
                    // Rows with status "0" show the nickname, the permission text (or 暂无数据 when it
                    // is empty) and the 员工 label.
                    helper.setText(R.id.item_staffmanagerment_adapter_txt1, item == null ? "暂无数据" : item.getNickName());
                    helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_txt3).setVisibility(View.VISIBLE);
                    helper.setText(R.id.item_staffmanagerment_adapter_txt2, text != "" ? text : "暂无数据");
                    helper.setText(R.id.item_staffmanagerment_adapter_txt3, "员工");
                    helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_group1).setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(R.mipmap.men)
                            .placeholder(R.drawable.ic_eletric_fan)
                            .error(R.drawable.ic_app_procaable_icon)
                            .into((ImageView) helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_img1));
                } else {
                    // Any other status hides the whole group, so the row shows nothing clickable.
                    helper.convertView.findViewById(R.id.item_staffmanagerment_adapter_group1).setVisibility(View.GONE);
                }
            }

            // Registers group1 as the child view whose clicks reach onItemChildClick in
            // setAdapter.
            helper.addOnClickListener(R.id.item_staffmanagerment_adapter_group1);//设置点击事件
        }
    }
}
