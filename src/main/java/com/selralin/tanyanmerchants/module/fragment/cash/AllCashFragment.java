/*
 * Lists the merchant's voucher orders in a RecyclerView with pull-to-refresh and load-more, fed by
 * a paged GET to the voucherOrder/page endpoint. init binds the recycler, the MultipleStatusView
 * and the TwinklingRefreshLayout, wires the refresh and retry listeners and requests page one;
 * becoming visible in a pager requests page one again. requestDate installs a fresh HomeAdapter on
 * each non-empty success and records the server's current page and page count in mPage and
 * mPageNums, which loadMore advances to append rows. getMultipleItemData filters records and maps
 * each kept one to a view type that HomeAdapter renders.
 */
package com.selralin.tanyanmerchants.module.fragment.cash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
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
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.OrderCashDetailsActivity;
import com.selralin.tanyanmerchants.module.bean.AllCashOrderItem;
import com.selralin.tanyanmerchants.module.bean.CashOrderAllFragmentBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AllCashFragment extends BaseFragment {
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;

    private int mPage = 1;//页码
    /**
     * Total page count from the last successful page-one response; loadMore stops once mPage
     * passes it. The initial 4 only applies before any response arrives.
     */
    private int mPageNums = 4;

    private HomeAdapter homeAdapter;

    public static AllCashFragment getInstance(String title) {
        AllCashFragment fg = new AllCashFragment();
        fg.setArguments(new Bundle());
        return fg;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        init(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Each time the pager reports this page visible, page one is requested 100 ms later with the
     * progress dialog; the delay is posted on a Handler tied to the calling thread's looper.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1);
                }
            }, 100);
        }
    }

    /**
     * Called from initWidget; sets up the custom refresh header and loading footer, then requests
     * page one. When offline, requestDate only toasts, so the status view stays on the no-network
     * state set below.
     */
    private void init(View view) {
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
        // A one-column grid lays the orders out as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);

        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        requestDate(1);
    }

    /**
     * type 1 is a full load with a blocking progress dialog; type 0 comes from pull-to-refresh,
     * where the refresh header already shows progress. Either way the request asks for page 1 with
     * limit 10, so a refresh always resets the list to the first page.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // Session token and merchant id are read from Hawk storage on every request; the token
        // goes out as the Authorization header.
        String  token = (String) Hawk.get("Authorization");
        String  merchantId = (String) Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization",token)
                .addParams("merchantId",merchantId )
                .addParams("page", "1")
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // On failure the status view switches to the error state even if rows were
                        // already shown, and the refresh header is closed so the gesture ends.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(CashOrderAllFragmentBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Only a code of 1 with at least one record counts as data; any other
                        // code, a null list or an empty page shows the order-empty layout filling
                        // the view.
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                            // Paging state comes from the server here: current 1 and pages 3, for
                            // example, let loadMore fetch pages 2 and 3.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                        }
                    }
                });

    }

    /**
     * Keeps only records whose order type reads as 2 and whose status combination matches one of
     * the listed cases; all others are dropped, so the result can be shorter than the input.
     * Example: preStatus 1, acceptState 1 gives type 31; preStatus 0 gives no row. The second
     * argument, 3, is the same for every kept row.
     */
    public List<AllCashOrderItem> getMultipleItemData(List<CashOrderAllFragmentBean.RecordsBean> list) {
        List<AllCashOrderItem> res = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int   acceptState = list.get(i).getAcceptState();
            int   preStatus  = list.get(i).getPreStatus();
            int   refundStatus  = list.get(i).getRefundStatus();
            // The order type goes through string concatenation and parseInt, so its printed value
            // is compared with 2; a non-numeric value throws NumberFormatException.
            if (Integer.parseInt(""+ list.get(i).getOrderType()) == 2) {

                // map the status combination to the item view type
                if (preStatus == 1 && acceptState == 2 ) {
                    // Checked top to bottom, so acceptState 2 wins whatever refundStatus is;
                    // acceptState 4 with a refundStatus other than 1 or 2 gets no row.
                    res.add(new AllCashOrderItem(28, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 4 &&refundStatus == 2 ) {
                    res.add(new AllCashOrderItem(29, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 1) {
                    res.add(new AllCashOrderItem(30, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 1) {
                    res.add(new AllCashOrderItem(31, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 7) {
                    res.add(new AllCashOrderItem(32, 3, list.get(i)));
                }

            }
        }
        return res;
    }

    /**
     * Builds a new HomeAdapter from the filtered rows and sets it on the recycler, replacing the
     * earlier list, so a refresh discards rows that loadMore had appended.
     */
    private void setAdapter(CashOrderAllFragmentBean bean) {
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(bean.getRecords()));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Opens the details screen with the tapped row's order number under "id" and
                // voucher count under "num"; position indexes homeAdapter's own data, which
                // includes appended rows.
                startActivity(new Intent(mContext, OrderCashDetailsActivity.class)
                .putExtra("id",homeAdapter.getData().get(position).getBean().getOrderNo())
                        .putExtra("num",homeAdapter.getData().get(position).getBean().getVoucherNum()));
            }
        });
    }

    private class HomeAdapter extends BaseMultiItemQuickAdapter<AllCashOrderItem, HomeAdapter.MyHoudle> {

        /**
         * All five view types share one layout; the type only records which status case matched,
         * and convert derives the label from the states again.
         */
        public HomeAdapter(Context mContext, List data) {
            super(data);
            addItemType(28, R.layout.fg_item_cash_layout);
            addItemType(29, R.layout.fg_item_cash_layout);
            addItemType(30, R.layout.fg_item_cash_layout);
            addItemType(31, R.layout.fg_item_cash_layout);
            addItemType(32, R.layout.fg_item_cash_layout);
        }


        @Override
        protected void convert(MyHoudle helper, AllCashOrderItem item) {

            int   acceptState = item.getBean().getAcceptState();
            int   preStatus  = item.getBean().getPreStatus();
            helper.setText(R.id.fg_item_cash_layout_num,"订单编号："+item.getBean().getOrderNo());


            // Only acceptState picks the label here: 2 gives the orange pending label, 4 the
            // orange refund label for types 29 and 30 alike, and types 31 and 32 fall to the dark
            // grey default.
            if (preStatus == 1 && acceptState == 2 ){//未核销
                helper.setText(R.id.fg_item_cash_layout_state,"未核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            }else if (preStatus == 1 && acceptState == 4) {//退款
                helper.setText(R.id.fg_item_cash_layout_state,"退款");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            }
            else{
                helper.setText(R.id.fg_item_cash_layout_state,"已核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#333333"));
            }

            // getMktVoucher() is dereferenced directly, so each kept record needs a voucher object
            // for its title.
            helper.setText(R.id.fg_item_cash_layout_title,item.getBean().getMktVoucher().getFaceValue()+"元代金券");
            helper.setText(R.id.fg_item_cash_layout_amount,"数量："+item.getBean().getVoucherNum()+"张");

            helper.setText(R.id.fg_item_cash_layout_phone,"手机号："+item.getBean().getMobile());
            // Registers R.id.layout as a child click target, which is what makes the listener set
            // in setAdapter fire.
            helper.addOnClickListener(R.id.layout);

        }


        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View view) {
                super(view);
            }
        }
    }

    //=======================================点击重加载========================================
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();

        }
    };

    /**
     * Shows the loading state, then either falls back to the no-network state or reloads page one
     * with the dialog.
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

    //=======================================下拉刷新========================================
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        // When offline the refresh header is closed here; otherwise requestDate(0) closes it in
        // both of its callbacks.
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * mPage is incremented before the bound check: with mPageNums 3 and mPage 2 it becomes 3 and
     * page 3 is requested; the next attempt makes it 4, which exceeds 3, so only a toast shows and
     * the footer closes.
     */
    private void loadMore(final TwinklingRefreshLayout layout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            layout.finishLoadmore();
            return;
        }

        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            layout.finishLoadmore();
            return;
        }

        String  token = (String) Hawk.get("Authorization");
        String  merchantId = (String) Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization",token)
                .addParams("merchantId",merchantId )
                .addParams("page", "" + mPage)
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        showToastC("网络异常，请稍后重试");
                        // Steps mPage back so the next load-more asks for the same page again; the
                        // error state is shown only when no rows are on screen.
                        mPage--;
                        if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showError();
                        }
                        layout.finishLoadmore();

                    }

                    @Override
                    public void onResponse(CashOrderAllFragmentBean response, int id) {
                            // This appends before the code check, when homeAdapter exists from an
                            // earlier successful page-1 load and the record list is non-null.
                            if (homeAdapter != null && response.getRecords() != null) {
                            homeAdapter.addData(getMultipleItemData(response.getRecords()));
                            homeAdapter.notifyDataSetChanged();
                            }
                        // A failed or empty page leaves existing rows visible; the empty state
                        // appears only when nothing has been loaded.
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();

                        }
                        // Closes the load-more footer after either outcome of the response.
                        layout.finishLoadmore();
                    }
                });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_all_cash;
    }
}
