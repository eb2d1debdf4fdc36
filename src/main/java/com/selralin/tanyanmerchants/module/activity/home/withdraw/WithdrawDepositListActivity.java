/*
 * Lists the merchant's withdrawal records with pull-to-refresh and load-more, and opens a record's
 * details when its row is tapped. requestDate always fetches page 1, replaces the adapter through
 * setAdapter and records the server's current page and page count. loadMore moves mPage forward,
 * stops once it passes mPageNums and appends each new page to the existing adapter. A row tap
 * stores the record id under the Hawk key "withdrawOrder" before starting
 * WithdrawDepositDetailsActivity, which reads that key. MultipleStatusView switches between the
 * content, empty, error and no-network states.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.WithdrawDepositListActivityBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 提现列表
 */
public class WithdrawDepositListActivity extends BaseActivity {
    /**
     * mPage is the last page loaded and mPageNums the server's page count. Both are overwritten by
     * each successful requestDate; 4 is only the starting bound before any reply arrives.
     */
    private int mPage = 1;
    private int mPageNums = 4;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;

    /**
     * Null until the first non-empty page arrives; loadMore checks this to choose between creating
     * and appending.
     */
    private HomeAdapter homeAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_withdraw_deposit_list;
    }

    @Override
    protected void initData() {
        setTitle("明细");
        // Uses the recycler view found in initView, so initView must have run before this.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        requestDate(1);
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
        // This only sets the no-network state; the retry listener set just above lets the user try
        // again.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * A type of 1 shows a progress dialog; 0 is used for pull-to-refresh and resume, where the
     * refresh header or the existing list already shows that work is in progress.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("merchantId", merchantId);
        // Always page 1 with 10 rows, so a refresh drops any pages appended by loadMore.
        map.put("page", "1");
        map.put("limit", "10");

        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-backend.example/merchant/merWithdrawalRecord/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<WithdrawDepositListActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            // Stops the pull header spinner; without it a refresh that fails would
                            // keep spinning.
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(WithdrawDepositListActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        Log.i("qweqweasd", "toJson  = " + new Gson().toJson(bean));
                        if (bean.getCode() == 1) {
                            // A successful reply with no records shows the empty state and keeps
                            // the old adapter, mPage and mPageNums.
                            if (bean.getRecords().size() > 0) {
                                setAdapter(bean);
                                // Resets paging from the server's reply, e.g. current 1 and pages
                                // 3 lets loadMore fetch pages 2 and 3.
                                mPage = bean.getCurrent();
                                mPageNums = bean.getPages();
                                mTestMultipleStatusView.showContent();
                            } else {
                                mTestMultipleStatusView.showEmpty();
                            }
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter over the given records each time, replacing any earlier list and the
     * pages appended to it.
     */
    private void setAdapter(WithdrawDepositListActivityBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_adapter_withdraw_deposit_details_item, bean.getRecords());
        homeAdapter.openLoadAnimation();//只有第一次有加载动画
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The id is stored as text and read by the details screen in onResume.
                Hawk.put("withdrawOrder", ""+homeAdapter.getData().get(position).getId());
                ActivityUtils.startActivity(WithdrawDepositDetailsActivity.class);
            }
        });
    }

    private class HomeAdapter extends BaseQuickAdapter<WithdrawDepositListActivityBean.RecordsBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, List<WithdrawDepositListActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, WithdrawDepositListActivityBean.RecordsBean item) {

            helper.setText(R.id.item_adapter_withdraw_deposit_details_item_txt1, "提现");
            // The amount is divided by 100 and shown with a leading " + ", e.g. 5000 shows " +
            // 50.0".
            helper.setText(R.id.item_adapter_withdraw_deposit_details_item_txt2, item == null ? "暂无数据" : " + " + item.getAmount() / 100D);
            helper.setText(R.id.item_adapter_withdraw_deposit_details_item_txt3, item == null ? "暂无数据" : "" + item.getCreateTime());

            // Registering the row group is what lets the onItemChildClick handler in setAdapter
            // fire for taps on it.
            helper.addOnClickListener(R.id.item_adapter_withdraw_deposit_details_item_group);

            // Uses the same status-to-text mapping as the details screen; values other than 0 to 3
            // show the bank-error text.
            String status = "" + item.getStatus();
            if (!TextUtils.isEmpty(status)) {
                helper.setText(R.id.item_adapter_withdraw_deposit_details_item_txt4, status.equals("0") ? "待审核" : status.equals("1") ? "审核通过" : status.equals("2") ? "驳回" : status.equals("3") ? "打款完成" : "银行异常");
            }
        }

    }

    /**
     * Retry handler for the status view: it shows loading, falls back to the no-network state when
     * offline, and otherwise reloads page 1 with the dialog.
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
     * Appends the next page to the existing adapter, or creates it when no earlier requestDate
     * did.
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // Incremented before the bound check, e.g. with mPageNums 3 and mPage 3 the next pull
        // tries 4, shows "no more data" and sends no request.
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("merchantId",merchantId);
        map.put("page", "" + mPage);
        map.put("limit", "10");

        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-backend.example/merchant/merWithdrawalRecord/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<WithdrawDepositListActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolls the page back so the next pull requests the same page again.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(WithdrawDepositListActivityBean bean, int id) {
                        if (bean.getCode() == 1) {
                            Log.i("testrespone", "== " + new Gson().toJson(bean));
                            mTestMultipleStatusView.showContent();
                            if (homeAdapter == null) {
                                setAdapter(bean);
                            } else {
                                homeAdapter.addData(bean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Called on every reply path so the footer spinner always stops.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Connectivity is checked here as well, so that an offline pull can still finish the
            // header; requestDate's own early return would leave it spinning.
            requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 silently on each resume, e.g. after returning from the details screen.
        requestDate(0);
    }
}
