/*
 * Shows the merchant's tables as a three-column grid, loaded from a remote endpoint with the auth
 * token and merchant id read from Hawk storage. Each resume calls requestTable(1), which shows a
 * progress dialog, and pull-to-refresh calls requestTable(0), which does not. A non-empty response
 * rebuilds the adapter, and the MultipleStatusView switches between loading, empty, no-network,
 * error and content states. Tapping a table whose status is not 2 stores its id in Hawk under
 * "tableQueryId" and opens the details screen. The load-more path appends to the existing adapter,
 * but initWidget disables load-more.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tab1_Table_Bean;

import java.util.List;

import okhttp3.Call;

public class FragmentTablesAll_tab1 extends BaseFragment implements View.OnClickListener, TableSettingActivity.ChickM {

    /**
     * Callback from TableSettingActivity.ChickM; it only logs the position and opens
     * TableSettingAdd1Activity, so the position never reaches that screen.
     */
    @Override
    public void change(int position) {
        Log.i("ZXCZXC", "pos" + position);
        ActivityUtils.startActivity(TableSettingAdd1Activity.class);
    }
    private TablesHomeAdapter homeAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tables_all_tab1;
    }

    @Override
    protected void initData() {
        super.initData();
        // Three columns per row, so each grid cell holds one table.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means returning from the details or add screen refreshes the
        // grid; type 1 also shows the blocking progress dialog.
        requestTable(1);
    }

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private Button mFragmentTablesAllTab1Btn;

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        // These ids come from a shared include layout, so the fields use the include ids rather
        // than ids specific to this fragment.
        mTestRecyclerview = (RecyclerView) rootView.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) rootView.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.include_refreshLayout);

        // 设置下拉刷新
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);

        mTestRefreshLayout.setHeaderView(headerView);
        // 设置上拉加载更多
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // The offline check runs once when the view is built; recovery happens only through the
        // retry listener, which calls loading().
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        // With load-more disabled, pulling up never triggers onLoadMore, so loadMore stays
        // unreachable from the gesture while this is false.
        mTestRefreshLayout.setEnableLoadmore(false);
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        mFragmentTablesAllTab1Btn = (Button) rootView.findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);
    }

    /**
     * Factory that stores the title under "key_fragment_title" in the arguments; nothing shown in
     * this class reads it back.
     */
    public static FragmentTablesAll_tab1 getInstance(String title) {
        FragmentTablesAll_tab1 sf = new FragmentTablesAll_tab1();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state first, so the user sees feedback before the network check either
     * falls back to the no-network view or starts requestTable(1).
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        } else {
            requestTable(1);
        }
    }

    /**
     * The type argument only decides whether a progress dialog is shown and dismissed (1) or not
     * (0, used by pull-to-refresh); the query parameter "type" is always sent as "1".
     */
    private void requestTable(final int type) {
        //请求网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // 获取token
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .addParams("type", "1")
                .url("https://api.merchant.example/merchant/merTable/all")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed request shows the empty view rather than the error view, and
                        // the dialog is dismissed only for type 1 because only that path opened
                        // it.
                        mTestMultipleStatusView.showEmpty();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Ending the refresh here also stops the pull-to-refresh header when the
                        // request came from onRefresh.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1_Table_Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // A null or empty list shows the custom empty layout at match_parent size
                        // (-1, -1). Otherwise setTablesAdapter builds a fresh adapter, so a
                        // refresh replaces the grid contents instead of appending to them.
                        if (response.getData() == null || response.getData().size() <= 0) {
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view, new ViewGroup.LayoutParams(-1, -1));
                        } else {
                            setTablesAdapter(response);
                            mTestMultipleStatusView.showContent();
                        }
                    }
                });
    }


    /**
     * 刷新和加载更多回调
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // When offline, this ends the refresh animation itself, because requestTable returns
            // early without touching the layout.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Type 0 skips the progress dialog since the refresh header already shows activity;
            // the response callback calls finishRefreshing.
            requestTable(0);

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };
    /**
     * mPage only caps how many load-more requests go out; it is not sent with the request.
     * Starting at 1 with mPageNums 4, calls raise it to 2, 3 and 4 and send requests, and the
     * fourth call raises it to 5, which is greater than 4, so it toasts and stops. Nothing shown
     * resets it.
     */
    private int mPage = 1;
    private int mPageNums = 4;

    private void loadMore(final TwinklingRefreshLayout refreshLayout) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        } else {
            mPage += 1;
            if (mPage > mPageNums) {
                showToastC("暂无更多数据");
                refreshLayout.finishLoadmore();
                return;
            }

            String token = Hawk.get("Authorization");
            String merchantId = Hawk.get("merchantId");
            OkHttpUtils
                    .get()
                    .addHeader("Authorization", token)
                    .addParams("merchantId", merchantId)
                    .addParams("type", "1")
                    .url("https://api.merchant.example/merchant/merTable/all")
                    .build()
                    .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            // A load-more failure switches the whole status view to its error
                            // state.
                            mTestMultipleStatusView.showError();

                        }

                        @Override
                        public void onResponse(FragmentTables_tab1_Table_Bean response, int id) {
                            // Code 1 appends the returned list to the adapter built by
                            // setTablesAdapter, so homeAdapter must already exist from an earlier
                            // non-empty requestTable response.
                            if (response.getCode() == 1) {
                                mTestMultipleStatusView.showContent();
                                homeAdapter.addData(response.getData());
                                homeAdapter.notifyDataSetChanged();
                            } else {
                                mTestMultipleStatusView.showEmpty();
                            }
                            // Ends the load-more footer for both the success and the non-1 code
                            // branches.
                            refreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    private void setTablesAdapter(FragmentTables_tab1_Table_Bean response) {
        // A new adapter is created on every successful full load, wrapping the response's list
        // directly.
        homeAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item, response.getData());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current list. Concatenating with "" compares
                // the status as text, so a status whose text is "2" matches whatever type
                // getStatus returns.
                FragmentTables_tab1_Table_Bean.DataBean dataBean = homeAdapter.getData().get(position);
                if(("" + dataBean.getStatus()).equals("2")){
                    //预定中
                    showToastC("当前桌台预定中，请等待桌台释放后查看");
                }else{
                    // The table id is handed to the details screen through Hawk storage rather
                    // than the intent, so TableSettingDetails1Activity has to read "tableQueryId"
                    // back.
                    Hawk.put("tableQueryId", dataBean.getId() + "");
                    ActivityUtils.startActivity(TableSettingDetails1Activity.class);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Binds each DataBean to a grid cell showing the title, a seat range and a badge whose look
     * depends on the status.
     */
    private class TablesHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1_Table_Bean.DataBean, TablesHomeAdapter.MyHodle> {

        public TablesHomeAdapter(int layoutId, List<FragmentTables_tab1_Table_Bean.DataBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(MyHodle helper, FragmentTables_tab1_Table_Bean.DataBean item) {
            String title = item.getTitle();
            // A null title shows the placeholder text. Registering the title as a child click
            // target is what makes onItemChildClick in setTablesAdapter fire for this cell.
            helper.setText(R.id.item_adapter_table_zhuotai_item_txt, (title == null ? "暂无数据" : (item.getTitle() + "")));
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);
            String status = "" + item.getStatus();
            if (!TextUtils.isEmpty(status)) {
                // Status "2" (reserved, per the toast in setTablesAdapter) shows the badge, the
                // selected background and red #ec2751 text. Any other status hides the badge and
                // uses the unselected background with grey #999999.
                if (status.equals("2")) {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, true);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt,R.drawable.table_item_selected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt,Color.parseColor("#ec2751"));
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2,Color.parseColor("#ec2751"));
                } else {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt,R.drawable.table_item_unselected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt,Color.parseColor("#999999"));
                }
                // For example, a seat minimum of 2 and maximum of 4 renders "2人 -- 4人". The null
                // test checks the title, not the seat values, so a missing title also replaces the
                // seat range with the placeholder.
                helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, ((item.getTitle() != null) ? item.getSeatMin() + "人" + " -- " + item.getSeatMax() + "人" : "暂无数据") );
                // The second line's colour is set again for both branches, so non-reserved cells
                // also get grey here, which the else branch above does not set.
                helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2,Color.parseColor(status.equals("2") ? "#ec2751" : "#999999"));
            }
        }

        /**
         * Holds a reference to the title TextView. convert uses the helper's id-based setters
         * instead of this field.
         */
        public class MyHodle extends BaseViewHolder {

            TextView textView;

            public MyHodle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_adapter_table_zhuotai_item_txt);
            }
        }
    }
}
