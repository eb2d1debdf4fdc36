/*
 * Lists a merchant's voucher orders that the server returns for acceptState 2, in a one-column
 * RecyclerView with pull-to-refresh, load-more and a status view for loading, empty, error and
 * no-network states. Becoming visible, pulling down or tapping retry all call requestDate, which
 * fetches page 1 and rebuilds the adapter, while loadMore fetches later pages and appends them to
 * that adapter. Both requests send the token and merchant id read from Hawk. They share mPage and
 * mPageNums: requestDate sets them from the response and loadMore advances them.
 * getMultipleItemData filters and tags each record before HomeAdapter binds it, and tapping a row
 * opens the order detail screen.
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

/**
 * The fragment's layout comes from getContentLayoutId, and its view fields are assigned in init,
 * so they are null until initWidget has run.
 */
public class WeiCashFragment extends BaseFragment {
    /**
     * setAdapter replaces this after every first-page response that has records; loadMore appends
     * to it only once it exists.
     */
    private HomeAdapter homeAdapter;
    //测试下拉刷新，加载更多
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Switches between content, empty, error, loading and no-network views, and its retry button
     * is wired to mRetryClickListener.
     */
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Creates the fragment with an empty arguments bundle; the sort argument is not put into it.
     */
    public static WeiCashFragment getInstance(String sort) {
        WeiCashFragment sf = new WeiCashFragment();
        Bundle bundle = new Bundle();
        sf.setArguments(bundle);
        return sf;
    }
    @Override
    protected void initWidget(View rootView) {
        super.initWidget(rootView);
        init(rootView);
    }

    @Override
    protected void initData() {
        super.initData();
    }


    /**
     * The current page as reported by the server; loadMore increments it before asking for the
     * next page.
     */
    private int mPage = 1;
    /**
     * The total page count from the server; the initial 4 applies only until a first-page response
     * with records overwrites it.
     */
    private int mPageNums = 4;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list reloads from page 1 with the progress
        // dialog, posted through a new Handler so that it runs 100 ms later rather than inside
        // this callback.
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
     * Wires views, indicators and listeners but starts no request; data arrives only through the
     * visibility hint, a pull, or a retry.
     */
    private void init(View rootView) {
        mTestRecyclerview = rootView.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = rootView.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = rootView.findViewById(R.id.include_refreshLayout);

        //设置下拉刷新样式
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);

        //设置加载更多样式
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // If the device is offline when the views are built, the no-network view is shown at once,
        // and its retry button leads to loading().
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        //一个占一整行
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Type 1 marks a full reload that shows and later dismisses the progress dialog; type 0 comes
     * from pull-to-refresh, where the refresh header already shows progress. Either way, page 1
     * with 10 rows is requested, and finishRefreshing runs on both failure and success.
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

        OkHttpUtils
                .get()
                .addHeader("Authorization",token)
                .addParams("merchantId", merchantId)
                .addParams("acceptState", "2")
                .addParams("page", "1")
                .addParams("limit", "10")
                .url("https://api.shop-service.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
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
                        // On code 1 with records, the adapter is replaced, so pages appended
                        // earlier are dropped, and the page counters are taken from the response.
                        // Example: current 1 and pages 3 let load-more fetch pages 2 and 3; the
                        // next pull then makes mPage 4, which is greater than 3, so it only shows
                        // the no-more-data toast.
                        if (response.getCode() == 1) {
                            if (response.getRecords() != null && response.getRecords().size() > 0) {
                                setAdapter(response);
                                mTestMultipleStatusView.showContent();
                                mPage = response.getCurrent();
                                mPageNums = response.getPages();
                            } else {
                                // An empty result keeps the old adapter and page counters; only
                                // the status view changes.
                                mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }


    /**
     * Binds AllCashOrderItem rows. The five item types share one layout, so the label shown is
     * worked out again in convert from each record's own states.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<AllCashOrderItem, HomeAdapter.MyHoudle> {


        public HomeAdapter(Context mcontext, List<AllCashOrderItem> data) {
            super(data);
            // Every type that getMultipleItemData can produce is registered here so that it gets a
            // layout.
            addItemType(28, R.layout.fg_item_cash_layout);
            addItemType(29, R.layout.fg_item_cash_layout);
            addItemType(30, R.layout.fg_item_cash_layout);
            addItemType(31, R.layout.fg_item_cash_layout);
            addItemType(32, R.layout.fg_item_cash_layout);
        }


        /**
         * The label depends only on preStatus and acceptState. With preStatus 1, acceptState 2
         * gives the pending label in orange, and acceptState 4 gives the refund label in orange
         * for both refundStatus 1 and 2. Everything else, including types 31 and 32 (acceptState 1
         * or 7), gets the redeemed label in grey.
         */
        @Override
        protected void convert(MyHoudle helper, AllCashOrderItem item) {
            int acceptState = item.getBean().getAcceptState();
            int preStatus = item.getBean().getPreStatus();
            helper.setText(R.id.fg_item_cash_layout_num, "订单编号：" + item.getBean().getOrderNo());
            if (preStatus == 1 && acceptState == 2) {
                helper.setText(R.id.fg_item_cash_layout_state, "未核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else if (preStatus == 1 && acceptState == 4) {
                helper.setText(R.id.fg_item_cash_layout_state, "退款");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else {
                helper.setText(R.id.fg_item_cash_layout_state, "已核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#333333"));
            }
            helper.setText(R.id.fg_item_cash_layout_title, item.getBean().getMktVoucher().getFaceValue() + "元代金券");
            int number = item.getBean().getVoucherNum();
            helper.setText(R.id.fg_item_cash_layout_amount, "数量：" + number + "张");
            helper.setText(R.id.fg_item_cash_layout_phone, "手机号：" + item.getBean().getMobile());
            // Registers the child view with id layout, so that taps on it reach the listener set
            // in setAdapter.
            helper.addOnClickListener(R.id.layout);


        }

        /**
         * A plain holder that adds nothing to BaseViewHolder.
         */
        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View view) {
                super(view);
            }
        }
    }

    /**
     * Converts server records into typed rows. It keeps only records with orderType 2 and
     * preStatus 1 that fall into one of five state combinations and drops the rest, so the result
     * can be shorter than the input, and an empty input gives an empty list.
     */
    public List<AllCashOrderItem> getMultipleItemData(List<CashOrderAllFragmentBean.RecordsBean> list) {
        List<AllCashOrderItem> cashOrderItems = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            int acceptState = list.get(i).getAcceptState();
            int preStatus = list.get(i).getPreStatus();
            int refundStatus = list.get(i).getRefundStatus();
            // orderType is read through its text form, so parseInt throws NumberFormatException if
            // that text is not an integer.
            int orderType = Integer.parseInt("" + list.get(i).getOrderType());
            if (orderType == 2) {
                if (preStatus == 1 && acceptState == 2) {
                    //未核销
                    cashOrderItems.add(new AllCashOrderItem(28, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 2) {
                    // Refund records are split on refundStatus: 2 gives type 29 and 1 gives type
                    // 30; acceptState 4 with any other refundStatus is dropped.
                    cashOrderItems.add(new AllCashOrderItem(29, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 1) {
                    cashOrderItems.add(new AllCashOrderItem(30, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 1) {
                    cashOrderItems.add(new AllCashOrderItem(31, 3, list.get(i)));
                } else if (preStatus == 1 && acceptState == 7) {
                    cashOrderItems.add(new AllCashOrderItem(32, 3, list.get(i)));
                }
            }
        }
        return cashOrderItems;
    }

    /**
     * A new adapter is built on every call, so the list shows only the rows of the response passed
     * in.
     */
    private void setAdapter(CashOrderAllFragmentBean bean) {
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(bean.getRecords()));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, OrderCashDetailsActivity.class)
                        .putExtra("id", homeAdapter.getData().get(position).getBean().getOrderNo())
                        .putExtra("num", homeAdapter.getData().get(position).getBean().getVoucherNum())
                );
            }
        });
    }

    /**
     * Attached to the status view in init, so retries from the error or no-network views go
     * through loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading view first, then either falls back to the no-network view or reloads page
     * 1 with the progress dialog.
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

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // When offline, no request callback will close the header, so it is finished here
            // directly.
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

    //获取更多数据
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        // Offline load-more attempts close the footer immediately, since no request callback will
        // do it.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The increment happens before the bound check. Example: after a first page with current 2
        // and pages 2, mPage becomes 3, which is greater than 2, so no request is sent and only
        // the no-more-data toast appears.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
        } else {
            String userId = Hawk.get("userId");
            String token = Hawk.get("Authorization");
            String merchantId = Hawk.get("merchantId");
            OkHttpUtils
                    .get()
                    .addHeader("Authorization", token)
                    .addParams("merchantId", merchantId)
                    .addParams("acceptState", "2")
                    .addParams("page", "" + mPage)
                    .addParams("limit", "10")
                    .url("https://api.shop-service.example/order/voucherOrder/page")
                    .build()
                    .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            // Undoing the increment makes the next load-more ask for the same page
                            // again.
                            mPage--;
                            refreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onResponse(CashOrderAllFragmentBean bean, int id) {
                            CashOrderAllFragmentBean response = bean;
                            // the adapter is only created once a first page with records has arrived
                            if (homeAdapter != null && response.getRecords() != null) {
                                homeAdapter.addData(getMultipleItemData(response.getRecords()));
                                homeAdapter.notifyDataSetChanged();
                            }
                            // A page with no records switches to the empty view only when no
                            // earlier rows are in the adapter.
                            if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                                mTestMultipleStatusView.showContent();
                            } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            }
                            // The footer is closed on every response path, even when nothing was
                            // appended.
                            refreshLayout.finishLoadmore();
                        }
                    });
        }
    }

    @Override
    protected int getContentLayoutId() {
        // BaseFragment uses this layout, which must contain the three include_ views that init
        // looks up.
        return R.layout.fragment_wei_cash;
    }
}
