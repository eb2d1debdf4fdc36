/*
 * Lists the merchant's member-invitation records page by page and opens the invitation page of a
 * tapped record. requestDate fetches the current page with 10 records per request and replaces the
 * list with a new HomeAdapter, while loadMore fetches the next page and appends to it. Both share
 * mPage and mPageNums, which track the page last asked for and the page count reported by the
 * server. The first load in initData, pull-to-refresh and the status view's retry button all go
 * through requestDate. Tapping a row calls RecordtoVip, which posts the record id, stores the
 * returned invitation URL and opens it in WebActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.baseweb.WebActivity;
import com.selralin.tanyanmerchants.module.bean.MemberManagementHistoryActivityBean;
import com.selralin.tanyanmerchants.module.bean.MemberManagementHistoryDetailsActivityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * @Description:商家会员邀请记录
 */
public class MemberManagementHistoryActivity extends BaseActivity {
    /**
     * 数据
     */
    private RecyclerView mTestRecyclerview;
    /**
     * Supplies the pull-down refresh header and the pull-up load-more footer; its listener is
     * refreshListenerAdapter.
     */
    private TwinklingRefreshLayout testRefreshLayout;
    /**
     * Switches the screen between content, empty, error, loading and no-network states around the
     * list.
     */
    private MultipleStatusView testMultipleStatusView;
    /**
     * Page last asked for, starting at 1; requestDate overwrites it with the page the server
     * reports, and loadMore raises it by one and lowers it again on error.
     */
    private int mPage = 1;
    /**
     * Page count from the last successful requestDate; until that response arrives, the starting
     * value 4 is what bounds loadMore.
     */
    private int mPageNums = 4;
    /**
     * Current list adapter; null until the first successful response, and replaced by every
     * successful requestDate.
     */
    private HomeAdapter homeAdapter;

    @Override
    protected void initData() {
        setTitle("历史记录");
        // A grid with one column behaves as a vertical list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 1);
        //设置布局管理器
        mTestRecyclerview.setLayoutManager(linearLayoutManager);
        //设置增加或删除条目的动画
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 1 shows a progress dialog during this first load.
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        testMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        testRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        //下拉头
        testRefreshLayout.setHeaderView(headerView);
        //上拉
        LoadingView loadingView = new LoadingView(mContext);
        testRefreshLayout.setBottomView(loadingView);
        //多状态
        testMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        /*网络连接判断*/
        if (!ConmonUtil.isConnected(mContext)) {
            // requestDate also returns early with a toast while offline, so the no-network state
            // stays until a retry or refresh.
            testMultipleStatusView.showNoNetwork();
        }
        testRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * 刷新
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // The header must be finished here, because requestDate returns early when offline
            // without finishing it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Reloads the first page and replaces the whole list with its records.
            mPage = 1;
            // Type 0 keeps the progress dialog hidden; the response or error callback finishes the
            // refresh header.
            requestDate(0);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            loadMore(refreshLayout);

        }
    };

    //重新加载的监听
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Bound to the status view's retry button in initView.
            loading();
        }
    };

    /**
     * 请求信息
     */
    private void requestDate(int type) {
        /*网络连接判断*/
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Type is 1 for the first load and retries, which show and later dismiss a progress
        // dialog, and 0 for pull-to-refresh.
        if (type == 1) {
            showProgress("查询中...");
        }
        // The token goes out as the Authorization header and the merchant id as a query parameter,
        // both read from Hawk.
        String mergetToke = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> map = new HashMap<>();
        map.clear();
        OkHttpUtils
                .get()
                .addHeader("Authorization", mergetToke)
                .addParams("limit", "10")
                .addParams("page", mPage + "")
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-platform.example/merchant/merMemberIntiveRecord/page")
                .build()
                .execute(new GenericsCallback<MemberManagementHistoryActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure switches the whole screen to the error state, whose retry
                        // button calls loading(), and stops the refresh header.
                        showToastC("网络异常，请稍后重试");
                        testMultipleStatusView.showError();
                        testRefreshLayout.finishRefreshing();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MemberManagementHistoryActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Finishing the refresh here also ends a pull-to-refresh started by
                        // onRefresh.
                        if (testRefreshLayout != null) {
                            testRefreshLayout.finishRefreshing();
                        }
                        // Code 1 with at least one record rebuilds the list from this page alone;
                        // zero records or any other code shows the empty state, even if rows were
                        // shown before.
                        if (bean.getCode() == 1 && bean.getRecords().size() > 0) {
                            setAdapter(bean);
                            // Example: current 1 and pages 3 let loadMore request pages 2 and 3
                            // and refuse page 4.
                            mPage = bean.getCurrent();
                            mPageNums = bean.getPages();
                            testMultipleStatusView.showContent();
                        } else {
                            testMultipleStatusView.showEmpty();
                        }
                    }
                });

    }

    private void setAdapter(MemberManagementHistoryActivityBean bean) {
        // Each call creates a fresh adapter over this response's records, so rows appended earlier
        // by loadMore are dropped.
        homeAdapter = new HomeAdapter(R.layout.activity_member_management_history_adapter_item, bean.getRecords());
        homeAdapter.openLoadAnimation();
        //展示适配器
        mTestRecyclerview.setAdapter(homeAdapter);
        // Row taps arrive as child clicks on the group view registered in convert; position
        // indexes the adapter data, appended pages included.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String recordId = "" + homeAdapter.getData().get(position).getId();
                RecordtoVip(1, recordId);
            }
        });
    }

    void loading() {
        // The loading state is shown first and is replaced at once by the no-network state when
        // offline.
        testMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            testMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);
    }

    /**
     * 加载更多
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        /*网络连接判断*/
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // Advances before checking: with mPage 3 and mPageNums 3 this gives 4, past the last page,
        // so no request is made; mPage keeps growing with each further pull until a refresh resets
        // it to 1.
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String mergetToke = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("limit", "10");
        map.put("page", mPage + "");
        map.put("merchantId", merchantId);

        // Sends the same query as requestDate, only with the advanced page number.
        OkHttpUtils
                .get()
                .addHeader("Authorization", mergetToke)
                .addParams("limit", "10")
                .addParams("page", mPage + "")
                .addParams("merchantId", merchantId)
                .url("https://api.merchant-platform.example/merchant/merMemberIntiveRecord/page")
                .build()
                .execute(new GenericsCallback<MemberManagementHistoryActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the increment so the next pull asks for the same page again.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MemberManagementHistoryActivityBean bean, int id) {
                        // New records are appended after the existing ones. A code other than 1
                        // switches the view to the empty state only when nothing is loaded.
                        if (bean.getCode() == 1) {
                            testMultipleStatusView.showContent();
                            // If no list was built yet, the page received here becomes the first
                            // adapter.
                            if (homeAdapter == null) {
                                setAdapter(bean);
                            } else {
                                homeAdapter.addData(bean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            testMultipleStatusView.showEmpty();
                        }
                        // The footer is finished whatever the response code was.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Type 1 shows a progress dialog while the request runs; the only caller passes 1.
     */
    private void RecordtoVip(int type, String recordId) {
        /*网络连接判断*/
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("请求中...");
        }
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> map = new HashMap<>();
        map.clear();
        // The body is a JSON object with the single key recordId, for example {"recordId":"42"}.
        map.put("recordId", recordId);

        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-platform.example/merchant/merMemberIntive/info")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MemberManagementHistoryDetailsActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MemberManagementHistoryDetailsActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Needs code 1 and a data object; any other outcome shows the server's
                        // message as a toast, which reads "null" when there is none.
                        if (bean.getCode() == 1 && bean.getData() != null) {
                            Log.i("QWEQWEASDAA", "" + bean.getData().getIntiveUrl());
                            // Kept under ShearedUrl2, a key apart from the ShearedUrl key read by
                            // the share screens.
                            Hawk.put("ShearedUrl2", "" + bean.getData().getIntiveUrl());
                            // WebActivity gets the URL with "/1" appended, so an invite URL U
                            // opens as U/1, and the jumpType extra historyDetails.
                            startActivity(new Intent(MemberManagementHistoryActivity.this, WebActivity.class)
                                    .putExtra("jumpUrl", bean.getData().getIntiveUrl() + "/1")
                                    .putExtra("jumpType", "historyDetails"));
                        } else {
                            showToastC("" + bean.getMsg());
                        }
                    }
                });

    }

    /**
     * Binds invitation records to rows through the MyHoudle holder type.
     */
    private class HomeAdapter extends BaseQuickAdapter<MemberManagementHistoryActivityBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<MemberManagementHistoryActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, MemberManagementHistoryActivityBean.RecordsBean item) {
            helper.setText(R.id.activity_member_management_history_adapter_item_txt, "" + item.getTitle());
            // The creation time is shown as the server sent it, after a fixed label.
            helper.setText(R.id.activity_member_management_history_adapter_item_txt2, "创建时间：" + item.getCreateTime());
            String content = item.getContent();
            Log.i("testurls=", "" + content);
            // 取第一段 <p> 标签内的文字
            String[] strings = content.split("</p>");
            // Example: content "<p>Hi</p><p>Bye</p>" splits into "<p>Hi" and "<p>Bye", and
            // dropping the first three characters of the first piece gives "Hi". A first piece
            // shorter than three characters gives an empty text. So does content made only of
            // "</p>", because split then returns no pieces. Content without "</p>" shows the whole
            // string minus its first three characters.
            helper.setText(R.id.activity_member_management_history_adapter_item_txt3, "内容：" + (strings.length > 0 && strings[0].length() >= 3 ? strings[0].substring(3, strings[0].length()) : ""));
            // Registers the row's group view for child clicks, which the listener set in
            // setAdapter turns into a RecordtoVip call.
            helper.addOnClickListener(R.id.activity_member_management_history_adapter_item_group);

        }

        class MyHoudle extends BaseViewHolder {
            SmoothCheckBox checkBox;

            public MyHoudle(View view) {
                super(view);

            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_history;
    }


}
