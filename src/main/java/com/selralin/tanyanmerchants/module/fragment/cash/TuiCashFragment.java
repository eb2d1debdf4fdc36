/*
 * Lists voucher orders fetched with acceptState 4 in a RecyclerView that supports pull-to-refresh
 * and load-more. Becoming the visible tab, a retry click and a pull-down all go through
 * requestDate. It fetches page 1, rebuilds the adapter, and records the server's current page and
 * page count in mPage and mPageNums. loadMore then fetches the following pages and appends them to
 * the same adapter. getMultipleItemData turns raw records into typed rows, and HomeAdapter renders
 * every type with one layout, choosing the status label from the record's states.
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

public class TuiCashFragment extends BaseFragment {

    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private RecyclerView mTestRecyclerview;
    /**
     * Last page loaded; loadMore increments it before fetching and rolls it back on error.
     */
    private int mPage = 1;
    /**
     * Total pages from the last successful page-1 response; until one arrives, loadMore allows
     * pages up to 4.
     */
    private int mPageNums = 4;

    public static TuiCashFragment getInstance(String title) {
        TuiCashFragment fragment = new TuiCashFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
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
     * Each time this tab becomes visible, page 1 is fetched again after a 100 ms delay, using type
     * 1 so the progress dialog appears.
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
     * Binds the shared list views, installs the custom refresh header and loading footer, and
     * shows the no-network view up front when offline. A one-column GridLayoutManager lays the
     * list out as a single vertical column.
     */
    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView footerView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(footerView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        GridLayoutManager slm = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(slm);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * type 1 is an explicit load that shows and dismisses a progress dialog; type 0 is a pull-down
     * refresh that relies on the refresh header instead. Both always request page 1 with limit 10.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // Token and merchant id are read from Hawk on every call, so values stored later take
        // effect without recreating this fragment.
        String tokens = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", tokens)
                .addParams("merchantId", merchantId)
                .addParams("acceptState", "4")
                .addParams("page", "1")
                .addParams("limit", "10")
                .url("https://api.merchant-platform.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The refresh layout is finished in both callbacks, so the pull-down
                        // header stops spinning whichever type started the request.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(CashOrderAllFragmentBean s, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // A successful, non-empty page replaces the whole adapter, dropping rows
                        // appended by earlier loadMore calls. With current 1 and pages 3, loadMore
                        // may then fetch pages 2 and 3.
                        if (s.getCode() == 1 && s.getRecords() != null && s.getRecords().size() > 0) {
                            setAdapter(s);
                            mTestMultipleStatusView.showContent();
                            // Paging bounds change only on this success path; an empty or failed
                            // response leaves the previous mPage and mPageNums.
                            mPage = s.getCurrent();
                            mPageNums = s.getPages();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /**
     * Keeps only records with order type 2 and preStatus 1, and gives each a view type from its
     * states: acceptState 2 gives 28, acceptState 4 with refundStatus 2 gives 29, with
     * refundStatus 1 gives 30, acceptState 1 gives 31, acceptState 7 gives 32. Any other
     * combination is dropped, so the result can be shorter than listData.
     */
    public List<AllCashOrderItem> getMultipleItemData(List<CashOrderAllFragmentBean.RecordsBean> listData) {
        List<AllCashOrderItem> data = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            int acceptState = listData.get(i).getAcceptState();
            int preStatus = listData.get(i).getPreStatus();
            int refundStatus = listData.get(i).getRefundStatus();
            // The order type is turned into text and parsed back to an int, so a value that is not
            // numeric text throws NumberFormatException.
            if (Integer.parseInt(listData.get(i).getOrderType() + "") == 2) {
                if (preStatus == 1 && acceptState == 2) {
                    data.add(new AllCashOrderItem(28, 3, listData.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 2) {
                    data.add(new AllCashOrderItem(29, 3, listData.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 1) {
                    data.add(new AllCashOrderItem(30, 3, listData.get(i)));
                } else if (preStatus == 1 && acceptState == 1) {
                    data.add(new AllCashOrderItem(31, 3, listData.get(i)));
                } else if (preStatus == 1 && acceptState == 7) {
                    data.add(new AllCashOrderItem(32, 3, listData.get(i)));
                }
            }
        }
        return data;
    }

    private HomeAdapter homeAdapter;

    /**
     * Builds a fresh HomeAdapter on each call, so the list shows only this response's rows. The
     * child-click listener opens order details for the tapped row.
     */
    private void setAdapter(CashOrderAllFragmentBean data) {
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(data.getRecords()));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the current homeAdapter data; the order number is sent as "id"
                // and the voucher count as "num".
                startActivity(
                        new Intent(mContext, OrderCashDetailsActivity.class)
                                .putExtra("id", homeAdapter.getData().get(position).getBean().getOrderNo())
                                .putExtra("num", homeAdapter.getData().get(position).getBean().getVoucherNum())
                );
            }
        });
    }

    /**
     * 重试点击
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * 加载数据
     */
    void loading() {
        // The loading view is replaced by the no-network view when offline; otherwise
        // requestDate(1) runs with the progress dialog.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);
    }

    /**
     * 下拉刷新 上拉加载监听
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // When offline, the header must be finished here, since no request callback will run
            // to do it.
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
     * Example: with mPage 3 and mPageNums 3, mPage becomes 4, exceeds the count, and the
     * no-more-data toast ends the load without a request.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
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
        final String userId = (String) Hawk.get("userId");
        String tokens = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", tokens)
                .addParams("merchantId", merchantId)
                .addParams("acceptState", "4")
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.merchant-platform.example/order/voucherOrder/page")
                .build().execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                // Undoes the increment so the next pull-up retries the same page.
                mPage--;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onResponse(CashOrderAllFragmentBean s, int id) {
                // Rows are appended only for a successful non-empty page. Otherwise the empty view
                // is shown only when no rows are loaded.
                if (s.getCode() == 1 && s.getRecords() != null && s.getRecords().size() > 0) {
                    // Appends when an adapter exists; one is built here only if loadMore succeeds
                    // before any page-1 load has.
                    if (homeAdapter == null) {
                        setAdapter(s);
                    } else {
                        homeAdapter.addData(getMultipleItemData(s.getRecords()));
                        homeAdapter.notifyDataSetChanged();
                    }
                    mTestMultipleStatusView.showContent();
                } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                    mTestMultipleStatusView.showEmpty();
                }
                // The load-more footer is finished on every response path.
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wei_cash;
    }

    /**
     * All five view types share fg_item_cash_layout. BaseMultiItemQuickAdapter picks the layout by
     * each item's type, and these are the five types getMultipleItemData produces.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<AllCashOrderItem, HomeAdapter.MyHoudle> {

        public HomeAdapter(Context context, List data) {
            super(data);
            addItemType(28, R.layout.fg_item_cash_layout);
            addItemType(29, R.layout.fg_item_cash_layout);
            addItemType(30, R.layout.fg_item_cash_layout);
            addItemType(31, R.layout.fg_item_cash_layout);
            addItemType(32, R.layout.fg_item_cash_layout);
        }

        @Override
        protected void convert(MyHoudle houdle, AllCashOrderItem item) {
            // The label depends only on preStatus and acceptState: acceptState 2 shows the
            // not-redeemed label and 4 the refund label, both orange. Types 31 and 32 (acceptState
            // 1 or 7) fall to the grey redeemed label.
            int acceptState = item.getBean().getAcceptState();
            int preStatus = item.getBean().getPreStatus();
            houdle.setText(R.id.fg_item_cash_layout_num, "订单编号：" + item.getBean().getOrderNo());
            if (preStatus == 1 && acceptState == 2) {
                houdle.setText(R.id.fg_item_cash_layout_state, "未核销");
                houdle.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else if (preStatus == 1 && acceptState == 4) {
                houdle.setText(R.id.fg_item_cash_layout_state, "退款");
                houdle.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else {
                houdle.setText(R.id.fg_item_cash_layout_state, "已核销");
                houdle.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#333333"));
            }

            houdle.setText(R.id.fg_item_cash_layout_title, item.getBean().getMktVoucher().getFaceValue() + "元代金券");
            houdle.setText(R.id.fg_item_cash_layout_amount, "数量：" + item.getBean().getVoucherNum() + "张");
            houdle.setText(R.id.fg_item_cash_layout_phone, "手机号：" + item.getBean().getMobile());
            // Registers R.id.layout for child clicks, which is what fires the details listener set
            // in setAdapter.
            houdle.addOnClickListener(R.id.layout);
        }


        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View convertView) {
                super(convertView);
            }
        }
    }

}
