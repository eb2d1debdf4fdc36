/*
 * Shows a merchant's tables in a three-column grid, loaded from a backend endpoint using the token
 * and merchant id stored in Hawk. First loads come from onResume and the retry button through
 * requestTable(1), which shows a progress dialog, and pull-to-refresh uses requestTable(0); each
 * successful response replaces the adapter, and MultipleStatusView switches between the loading,
 * empty, no-network, error and content states. loadMore appends rows to the existing adapter,
 * limited by mPage and mPageNums. Tapping a table's title stores its id under "tableQueryId" and
 * opens the detail activity, unless the table's status is 2.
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

public class FragmentTablesAll_tab2 extends BaseFragment implements View.OnClickListener,TableSettingActivity.ChickM2{

    /**
     * The status view's retry button goes through loading(), so a retry resets to the loading
     * state before requesting again.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            loading();//重新加载
        }
    };

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tables_all_tab2;
    }

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;

    @Override
    protected void initData() {
        super.initData();

        // Three tables per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,3);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so returning from the detail or add
        // screens reloads the list with the progress dialog.
        requestTable(1);
    }

    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);

        mTestRecyclerview = rootView.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = rootView.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = rootView.findViewById(R.id.include_refreshLayout);

        CostomRefreshView costomRefreshView = new CostomRefreshView(mContext);
        costomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        costomRefreshView.setTextColor(-9151140);
        mTestRefreshLayout.setHeaderView(costomRefreshView);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // This only sets the no-network state; the actual request starts in onResume, and
        // requestTable checks connectivity again there.
        if(!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        // Load-more is switched off, so the pull-up gesture does not reach onLoadMore and only
        // pull-down refresh is active.
        mTestRefreshLayout.setEnableLoadmore(false);
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        mFragmentTablesAllTab1Btn = rootView.findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);
    }

    /**
     * The title is stored under "key_fragment_title"; nothing in this class reads it back.
     */
    public static FragmentTablesAll_tab2 getInstance(String title){
        FragmentTablesAll_tab2 fragment = new FragmentTablesAll_tab2();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    void loading(){

        // The loading state stays until the no-network branch below or one of requestTable's
        // callbacks replaces it.
        mTestMultipleStatusView.showLoading();

        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        }else {
            requestTable(1);//加载数据
        }

    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // The refresh header has to be finished here because requestTable returns early when
            // offline without touching the refresh layout, which would leave the header spinning.
            if(!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            }else {
                requestTable(0);
            }
        }


        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * mPage is incremented before each load-more check, so with mPageNums of 4 at most three
     * load-more requests go out (pages 2, 3 and 4), and the next attempt is rejected at 5.
     * requestTable does not reset it.
     */
    private int mPage = 1;
    private int mPageNums = 4;

    // type 1 shows a progress dialog while loading, type 0 is a silent refresh
    private void requestTable(final int type){

        // The early return neither shows the progress dialog nor finishes a pending refresh;
        // callers deal with that themselves.
        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type==1) {
            showProgress("查询中...");
        }
        // Sent as the Authorization header and the merchantId query parameter; type "0" here,
        // while loadMore sends "1" to the same endpoint.
        String token = Hawk.get("Authorization");
        String mId = Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", mId)
                .addParams("type", "0")
                .url("https://api.merchant-backend.example/merchant/merTable/all")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Any failure falls back to the plain empty state. The progress dialog is
                        // dismissed only for type 1, because only that type showed it.
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showEmpty();
                        if (type==1) {
                            dismisProgress();
                        }
                        if(mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1_Table_Bean response, int id) {
                        if (type==1) {
                            dismisProgress();
                        }

                        if(mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }

                        // A null or empty data list shows the full-size empty layout and keeps the
                        // current adapter.
                        if (response.getData() == null || response.getData().size() <= 0){
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
                            return ;
                        }
                        // A new adapter is built on every successful response, so a refresh
                        // replaces the rows instead of appending to them.
                        setTablesAdapter(response);
                        mTestMultipleStatusView.showContent();
                    }
                });

    }

    private TablesHomeAdapter homeAdapter;
    private void loadMore(final TwinklingRefreshLayout refreshLayout){

        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }

        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        // The request matches requestTable's except for type "1".
        String token = Hawk.get("Authorization");
        String mId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", mId)
                .addParams("type", "1")
                .url("https://api.merchant-backend.example/merchant/merTable/all")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1_Table_Bean response, int id) {
                        // Only response code 1 counts as success. The rows are appended to
                        // homeAdapter, so setTablesAdapter must already have run.
                        if (response!= null && response.getCode() == 1){
                            homeAdapter.addData(response.getData());
                            homeAdapter.notifyDataSetChanged();
                            mTestMultipleStatusView.showContent();
                        }else {
                            mTestMultipleStatusView.showEmpty();
                        }

                        // The footer is finished for both successful and unsuccessful responses,
                        // but not in onError.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    private void setTablesAdapter(FragmentTables_tab1_Table_Bean response){

        // The adapter gets the response's data list directly as its backing list.
        homeAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item,response.getData());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is looked up by position in the adapter's current data at click time.
                FragmentTables_tab1_Table_Bean.DataBean dataBean = homeAdapter.getData().get(position);
                // Concatenating the status into a string makes the comparison independent of the
                // getter's type. Status 2 only shows a toast saying the table is reserved and must
                // be released first.
                if ((""+dataBean.getStatus()).equals("2")){
                    showToastC("当前桌台预定中，请等待桌台释放后查看");
                }else {
                    // The id is passed to the detail activity through Hawk as a string, not
                    // through the intent.
                    Hawk.put("tableQueryId", ""+dataBean.getId());
                    ActivityUtils.startActivity(TableSettingDetails2Activity.class);
                }
            }
        });

    }

    private Button mFragmentTablesAllTab1Btn;

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void change2(int i) {
        Log.i("ZXCZXC","type"+i);
        ActivityUtils.startActivity(TableSettingAdd1Activity.class);
    }


    /**
     * Binds each table row: the title, the seat range, and status-dependent styling for status 2
     * versus every other status.
     */
    private class TablesHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1_Table_Bean.DataBean, TablesHomeAdapter.MyHodle> {


        public TablesHomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHodle helper, FragmentTables_tab1_Table_Bean.DataBean item) {
            // Fallback text used when the title is null.
            String noData = "暂无数据";

            helper.setText(R.id.item_adapter_table_zhuotai_item_txt,item.getTitle() == null ? noData : ""+item.getTitle());
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);

            // A null status becomes the string "null" here, so it is not empty and falls into the
            // non-2 branch.
            String status = ""+item.getStatus();
            if(!TextUtils.isEmpty(status)) {
                if (status.equals("2")) {
                    // In this adapter library, setGone with true makes the badge visible and false
                    // removes it from the layout, so only status-2 tables show the badge.
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage,true);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt,R.drawable.table_item_selected);

                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#ec2751"));
                } else {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage,false);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt,R.drawable.table_item_unselected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#999999"));
                }

                // The seat range is formatted as min人 -- max人, so 2 and 4 give "2人 -- 4人". Whether
                // it appears depends on the title being non-null, not on the seat values.
                helper.setText(R.id.item_adapter_table_zhuotai_item_txt2,item.getTitle() != null ? item.getSeatMin()+"人"+" -- "+item.getSeatMax()+"人" : noData);
                // This sets the second line's color again with the same status test, overriding
                // the color set in the branch above.
                helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor(status.equals("2") ? "#ec2751" : "#999999"));

            }


        }

        /**
         * The holder caches the title TextView, while convert sets views through the helper by id.
         */
        public  class MyHodle extends BaseViewHolder {
                TextView textView;

            public MyHodle(View view) {
                super(view);
                textView = view.findViewById(R.id.item_adapter_table_zhuotai_item_txt);
            }
        }
    }

}
