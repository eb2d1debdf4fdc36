/*
 * Shows the merchant's bill list with pull-to-refresh and paged load-more, plus a header with
 * yesterday's income and the order count. requestDate loads the list without a page parameter,
 * rebuilds the adapter, and records the returned current and total page numbers. loadMore uses
 * these numbers to decide whether to ask for the next page and append it. requestDateAll fills the
 * two header text views from a separate count endpoint. All three requests send the Authorization
 * and merchantId values stored in Hawk. Tapping a row stores its order number in Hawk before
 * opening BillDetailsActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.selralin.tanyanmerchants.module.bean.BillActivityBean;
import com.selralin.tanyanmerchants.module.bean.BillActivitySmailBean;

import java.util.List;

import okhttp3.Call;

public class BillActivity extends BaseActivity {
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private RecyclerView mTestRecyclerview;
    private HomeAdapter homeAdapter;
    /**
     * Current page and total page count, overwritten from each successful response; loadMore
     * compares them to stop paging.
     */
    private int mPage =1;
    private int mPageNums =4;
    private TextView mActivityBillTxt1;
    private TextView mActivityBillTxt2;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);            //加载重新加载界面
        // Only the status view is switched here; the refresh and retry listeners are still set, so
        // loading can be retried.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        mActivityBillTxt1 = (TextView) findViewById(R.id.activity_bill_txt1);
        mActivityBillTxt2 = (TextView) findViewById(R.id.activity_bill_txt2);
    }

    @Override
    protected void initData() {
        setTitle("账单");
        // A single-column grid, so the list reads like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        requestDate(1);
    }

    /**
     * type 1 shows a blocking progress dialog for the first load or a retry; type 0 loads silently
     * for refresh and resume.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1){
            showProgress("查询中...");
        }
        String Authorization = (String) Hawk.get("Authorization");
        // Like the other requests in this class, no default is passed when no merchantId is
        // stored.
        String merchantId = Hawk.get("merchantId");
        // No page parameter is sent, unlike loadMore, so this request always replaces the list
        // rather than extending it.
        OkHttpUtils.get()
                .addHeader("Authorization",Authorization)
                .addParams("merchantId",merchantId)
                .url("https://api.merchant-backend.example/order/ordVerifyDetail/page")
                .build()
                .execute(new GenericsCallback<BillActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1){
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(BillActivityBean response, int id) {
                        if (type ==1){
                            dismisProgress();
                        }
                        // A response with code 1 but a total of 0, or any other code, shows the
                        // empty state rather than the error state.
                        if (response.getCode() ==1 && response.getTotal()> 0 ){
                            // A new adapter replaces the old one, so a refresh drops any pages
                            // added by load-more.
                            setAdapter(response);
                            mPage =response.getCurrent();
                            mPageNums =response.getPages();
                            mTestMultipleStatusView.showContent();
                        }else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    private void setAdapter(BillActivityBean response) {
        homeAdapter = new HomeAdapter(R.layout.ia_activity_bill_item,response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The order number is passed through Hawk rather than through the Intent.
                Hawk.put("billgetOrderNo",homeAdapter.getData().get(position).getOrderNo()+"");
                ActivityUtils.startActivity(BillDetailsActivity.class);
            }
        });
    }

    /**
     * 重新加载
     */

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * The loading state is shown before the network check, so with no connection the view switches
     * straight to no-network.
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
     * 刷新监听器
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)){
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Refreshing is ended before the silent request starts, after a fixed 2000 ms delay.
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

    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page number is increased before the check. With current 3 of 3 pages it becomes 4,
        // which exceeds 3, so no request is sent.
        mPage++;
        if (mPage > mPageNums){
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String merchantId = (String) Hawk.get("merchantId");
        String Authorization = (String) Hawk.get("Authorization");
        OkHttpUtils.get()
                .addHeader("Authorization",Authorization)
                .addParams("merchantId",merchantId)
                .addParams("page", mPage + "")
                .url("https://api.merchant-backend.example/order/ordVerifyDetail/page")
                .build()
                .execute(new GenericsCallback<BillActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The page number is rolled back so that the next load-more asks for the
                        // same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }
                    @Override
                    public void onResponse(BillActivityBean response,  int id) {
                        // An empty page appends nothing; the empty state appears only when the
                        // list has no rows at all.
                        if (response.getCode() == 1 && response.getRecords().size()> 0){
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                                // addData is followed by a full notifyDataSetChanged.
                                homeAdapter.notifyDataSetChanged();
                            }
                            mPage =response.getCurrent();
                            mPageNums =response.getPages();
                            mTestMultipleStatusView.showContent();
                        }else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });
    }
    private class HomeAdapter extends BaseQuickAdapter<BillActivityBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<BillActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BillActivityBean.RecordsBean item) {
            helper.setText(R.id.ia_activity_bill_item_txt1,item==null?"暂无数据":"订单号: "+item.getOrderNo());
            // A null record shows a placeholder; the charge is divided by 100.0, so 1250 displays
            // as "+ 12.5".
            helper.setText(R.id.ia_activity_bill_item_txt2,item==null?"暂无数据":"+ "+item.getMerCharge()/100.0);
            // Registering the row group as a child-click view is what makes the adapter's
            // item-child click listener fire.
            helper.addOnClickListener(R.id.ia_activity_bill_item_group);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen silently reloads both the list and the daily totals.
        requestDate(0);
        requestDateAll(0);
    }

    //每日入账

    private void requestDateAll(final int type){
        if (!ConmonUtil.isConnected(mContext)){
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1){
            showProgress("查询中...");
        }
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization",Authorization)
                .addParams("merchantId",merchantId)
                .url("https://api.merchant-backend.example/order/ordVerifyDetail/count")
                .build()
                .execute(new GenericsCallback<BillActivitySmailBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1){
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(BillActivitySmailBean response, int id) {
                        if (type ==1){
                            dismisProgress();
                        }
                        if (response.getCode() == 1 && response.getData()!=null){
                            // The amount is divided by 100.0, so 3050 displays as "昨日入账 30.5".
                            // Nothing is updated when data is null or the code is not 1.
                            mActivityBillTxt1.setText("昨日入账 "+response.getData().getAmount()/100.0);
                            mActivityBillTxt2.setText("共计 "+response.getData().getSize()+"单");
                        }
                    }
                });
    }
}
