/*
 * Merchant reconciliation screen. It lists verified orders page by page, shows the merchant's
 * total charge and order count, and lets the merchant ask the server to reconcile. initView binds
 * the views and sets up the pull-to-refresh header, the load-more footer and the retry handler.
 * initData sets up the list and runs the first load. requestDate loads the first page and rebuilds
 * the adapter, resetting mPage and mPageNums from the reply. loadMore moves mPage forward and
 * appends to the same adapter. duizhang posts the reconciliation request, and the header action
 * opens ReconciliationDetailsActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.selralin.tanyanmerchants.module.bean.ReconciliationActivityBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * <p>类说明  对账
 */
public class ReconciliationActivity extends BaseActivity implements View.OnClickListener {
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private RecyclerView mTestRecyclerview;

    /**
     * The last page loaded. requestDate sets it from the server's current page, and loadMore moves
     * it up before each request and back down when the request fails.
     */
    private int mPage = 1;
    /**
     * The total page count from the server. It holds 4 only until the first successful
     * requestDate. For example, with current=1 and pages=3, load-more fetches pages 2 and 3, then
     * shows "暂无更多数据".
     */
    private int mPageNums = 4;
    private TextView mActivityReconciliationTxt1;
    private TextView mActivityReconciliationTxt2;
    private Button mActivityReconciliationDetailsDuizahn;
    /**
     * Null until a successful load calls setAdapter, and replaced by every successful requestDate.
     */
    private HomeAdapter homeAdapter;

    @Override
    protected void initData() {
        setTitle("对账");

        // A grid with one column lays the records out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // The first load shows a progress dialog. onResume also starts a load without a dialog.
        requestDate(1);

        // The shared header action is made visible and labelled here, turning it into the link to
        // the reconciliation records screen.
        mSharedGroup.setVisibility(View.VISIBLE);

        mSharedGroupText.setText("对账记录");

        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ReconciliationDetailsActivity.class);
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();

        // The button's clicks reach onClick, which starts duizhang with a progress dialog.
        mActivityReconciliationDetailsDuizahn = (Button) findViewById(R.id.activity_reconciliation_details_duizahn);
        mActivityReconciliationDetailsDuizahn.setOnClickListener(this);

        // initData calls methods on this RecyclerView, so initView must run before it.
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);

        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        // Retry taps from the error or no-network views go through loading().
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // Starting offline shows the no-network view. Nothing clears it until a retry or a load
        // succeeds.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        mActivityReconciliationTxt1 = (TextView) findViewById(R.id.activity_reconciliation_txt1);
        mActivityReconciliationTxt1.setOnClickListener(this);
        mActivityReconciliationTxt2 = (TextView) findViewById(R.id.activity_reconciliation_txt2);
        mActivityReconciliationTxt2.setOnClickListener(this);

    }

    @Override
    protected int getContentLayoutId() {


        return R.layout.activity_reconciliation;

    }

    /**
     * Loads the first page without a page parameter. A type of 1 adds a progress dialog. On
     * success it rebuilds the adapter, which drops any pages added by loadMore.
     */
    private void requestDate(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.merchant.example/order/ordOrder/verify/page")
                .build()
                .execute(new GenericsCallback<ReconciliationActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The error view covers the list even if records were already shown.
                        mTestMultipleStatusView.showError();

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(ReconciliationActivityBean response, int id) {

                        if (type == 1) {
                            dismisProgress();
                        }

                        // A reply with code 1 but a total of 0 counts as empty, the same as a
                        // failure code. In both cases the empty view is shown and the paging state
                        // is left alone.
                        if (response.getCode() == 1 && response.getTotal() > 0) {

                            setAdapter(response);

                            // Syncs the paging state so the next loadMore continues from the page
                            // just loaded.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();

                            // The total charge is shown as received, without the division by 100
                            // applied to item payments.
                            mActivityReconciliationTxt1.setText(response.getMerCountCharge() + "");
                            mActivityReconciliationTxt2.setText("共计单数：" + response.getTotal() + "单");

                            mTestMultipleStatusView.showContent();

                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }
                });


    }


    /**
     * Binds each reconciliation record to the five text views of the item layout.
     */
    private class HomeAdapter extends BaseQuickAdapter<ReconciliationActivityBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<ReconciliationActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReconciliationActivityBean.RecordsBean item) {

            // These placeholders stay in place when the record is null.
            String orderNO = "暂无数据";
            String EndTime = "暂无数据";
            String Payment = "暂无数据";
            String PlatformCharge = "暂无数据";
            String MerCharge = "暂无数据";

            if (item != null) {
                orderNO = "订单编号：" + item.getOrderNo();
                EndTime = "核销时间：" + item.getEndTime();
                // Only the payment is divided by 100, so 1999 shows as "￥19.99". The platform and
                // merchant charges below are shown as received.
                Payment = "订单收款：￥" + (double) item.getPayment() / 100;
                PlatformCharge = "平台收费：-￥" + item.getPlatformCharge();
                MerCharge = "商家应收：￥" + item.getMerCharge();

            }

            helper.setText(R.id.item_adapter_reconciliation_txt1, orderNO);
            helper.setText(R.id.item_adapter_reconciliation_txt2, EndTime);
            helper.setText(R.id.item_adapter_reconciliation_txt3, Payment);
            helper.setText(R.id.item_adapter_reconciliation_txt4, PlatformCharge);
            helper.setText(R.id.item_adapter_reconciliation_txt5, MerCharge);

        }


    }

    /**
     * Builds a new adapter over the reply's records and attaches it, replacing any adapter already
     * on the list.
     */
    private void setAdapter(ReconciliationActivityBean response) {

        homeAdapter = new HomeAdapter(R.layout.item_adapter_reconciliation_activity_item,
                response.getRecords());

        // Turns on BaseQuickAdapter's item entry animation.
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


            }
        });

    }

    /**
     * 监听开始加载。
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading view first. It is then replaced by the no-network view, or by the content,
     * empty or error view once requestDate calls back.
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
     * Handles the pull-to-refresh and load-more gestures of the TwinklingRefreshLayout.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                // The header has to be finished on every exit path, or it keeps spinning.
                refreshLayout.finishRefreshing();

                return;
            }

            // Waits 2000 ms before closing the header and starting a load without a dialog. The
            // Handler posts to the looper of the thread that created it.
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

    /**
     * 分页上拉加载数据
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        // Offline, the footer is finished and mPage is left unchanged.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();

            return;
        }

        // Moves forward before the bound check. For example, with mPage 2 and mPageNums 2 it
        // becomes 3 and stops. The page stays at 3 until requestDate resets it.
        mPage++;

        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();

            return;
        }

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        // Same endpoint as requestDate, plus an explicit page number.
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .addParams("page", mPage + "")
                .url("https://api.merchant.example/order/ordOrder/verify/page")
                .build()
                .execute(new GenericsCallback<ReconciliationActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Stepping back lets the next pull ask for the same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(ReconciliationActivityBean response, int id) {

                        if (response.getCode() == 1) {

                            mTestMultipleStatusView.showContent();
                            // The adapter is still null if every earlier load failed or came back
                            // empty, so one is created here instead of appending.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                // Appends the new page after the rows already shown.
                                homeAdapter.addData(response.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }

                        } else {
                            // The empty view is shown only when no rows are on screen, so a failed
                            // later page keeps the existing list visible.
                            if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            }
                            mPage--;
                        }
                        // Runs for both reply codes, so the footer always closes after a reply.
                        refreshLayout.finishLoadmore();

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the reconciliation button's id has a case here. Any other view falls through to
        // default.
        switch (v.getId()) {
            case R.id.activity_reconciliation_details_duizahn:
                duizhang(1);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns to the foreground, without a
        // progress dialog.
        requestDate(0);
    }

    /**
     * Posts a JSON body holding just the merchantId. A type of 1 shows a "对账中..." dialog. The
     * result is read only from the reply's boolean data field.
     */
    private void duizhang(int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");

            return;
        }

        if (type == 1) {
            showProgress("对账中...");
        }

        Map<String, Object> map = new HashMap<>();

        map.clear();

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        map.put("merchantId", merchantId);

        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/order/ordVerifyRecord/take")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed reconciliation also switches the list's status view to its
                        // error state.
                        mTestMultipleStatusView.showError();

                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {

                        if (type == 1) {
                            dismisProgress();
                        }

                        // The reply code is not checked. A true data field alone decides between
                        // the success and failure toasts.
                        if (response.isData()) {
                            showToastC("对账成功");
                        } else {
                            showToastC("对账失败");
                        }

                    }
                });

    }


}
