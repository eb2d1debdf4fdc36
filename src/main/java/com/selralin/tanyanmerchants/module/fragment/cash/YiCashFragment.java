/*
 * Shows one merchant's voucher orders that the server returns for acceptState 1, as a
 * single-column list with pull-to-refresh and load-more. Each time the fragment becomes visible,
 * and on each retry, requestDate loads page 1 with a progress dialog. A pull-to-refresh loads page
 * 1 again without the dialog. Either load rebuilds the adapter through setAdapter. Load-more uses
 * the shared mPage and mPageNums counters to fetch the next page and appends it.
 * getMultipleItemData turns server records into typed rows, and HomeAdapter draws each row.
 * MultipleStatusView switches between content, empty, error, loading and no-network screens.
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

public class YiCashFragment extends BaseFragment {
    private HomeAdapter homeAdapter;

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * mPage is the last page loaded and mPageNums the total page count. After a non-empty
     * first-page load, both are overwritten from the server response. loadMore reads and advances
     * them.
     */
    private int mPage = 1, mPageNums = 4;

    /**
     * Returns a new instance whose argument bundle is empty, so nothing is restored from arguments
     * later.
     */
    public static YiCashFragment getInstance(String title) {
        YiCashFragment sf = new YiCashFragment();
        sf.setArguments(new Bundle());
        return sf;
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base call runs first, and the load is only started when the fragment turns visible.
        // Each time it does, page 1 is requested again with the progress dialog shown (type 1).
        // The Handler is bound to the calling thread's looper, so the request starts 100 ms later
        // on that same thread.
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
     * Used by the status view's retry button. It goes through loading(), so the loading screen is
     * shown before the network check.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();//点击重试
        }
    };

    private void init(View view) {
        mTestRecyclerview = view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = view.findViewById(R.id.include_refreshLayout);

        // The custom header with its arrow drawable and text colour replaces the refresh layout's
        // default header. LoadingView serves as the footer shown during load-more.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        //初始化页面时检查网络
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with a span count of 1 lays items out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);

        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // When offline, finishRefreshing must be called here, or the header would stay in its
            // refreshing state; requestDate would only toast and return.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Type 0 skips the progress dialog, since the refresh header already shows progress.
            requestDate(0);

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * type 1 means a foreground load that shows and later dismisses the progress dialog; any other
     * value is silent. The page parameter is always "1", so this method always replaces the list
     * instead of extending it.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String token = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .addParams("acceptState", "1")
                .addParams("page", "1")
                .addParams("limit", "10")
                .url("https://api.shop.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Any failure replaces the list with the error screen, whatever was shown
                        // before.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Both callbacks finish refreshing, which ends a pull-to-refresh. For a
                        // type 1 load with no refresh in progress this has nothing to end.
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
                        // Content is shown only if the code is 1 and at least one record came
                        // back. Otherwise, for example when the code is 1 but the records are
                        // empty, the custom order-empty layout fills the whole view.
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            // setAdapter builds a new adapter, so rows added by earlier load-more
                            // calls are dropped.
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });

    }

    /**
     * Maps records to typed rows. Only records with orderType 2 and preStatus 1 become rows, and
     * any other record is silently left out. Example: orderType 2, preStatus 1, acceptState 4,
     * refundStatus 2 gives type 29; the same record with acceptState 3 gives no row. So the
     * returned list can be shorter than the input, or empty.
     */
    public List<AllCashOrderItem> getMultipleItemData(List<CashOrderAllFragmentBean.RecordsBean> data) {

        List<AllCashOrderItem> listorder = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            int acceptState = data.get(i).getAcceptState();
            int preStatus = data.get(i).getPreStatus();
            int refundStatus = data.get(i).getRefundStatus();
            // orderType is compared after being turned into text and parsed back to an int, so its
            // string form must be a valid integer or parseInt throws.
            if (Integer.parseInt("" + data.get(i).getOrderType()) == 2) {

                if (preStatus == 1 && acceptState == 2) {//未核销
                    listorder.add(new AllCashOrderItem(28, 3, data.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 2) {//退款
                    listorder.add(new AllCashOrderItem(29, 3, data.get(i)));
                } else if (preStatus == 1 && acceptState == 4 && refundStatus == 1) {//退款
                    listorder.add(new AllCashOrderItem(30, 3, data.get(i)));
                } else if (preStatus == 1 && acceptState == 1) {//已核销
                    listorder.add(new AllCashOrderItem(31, 3, data.get(i)));
                } else if (preStatus == 1 && acceptState == 7) {
                    listorder.add(new AllCashOrderItem(32, 3, data.get(i)));
                }
            }

        }
        return listorder;
    }

    private void setAdapter(CashOrderAllFragmentBean response) {
        // The adapter is created again on every first-page load, which resets the rows and
        // restarts the load animation.
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(response.getRecords()));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so it also works for rows appended
                // by loadMore. The detail screen gets the order number as "id" and the voucher
                // count as "num".
                startActivity(new Intent(mContext, OrderCashDetailsActivity.class).putExtra("id", homeAdapter.getData().get(position).getBean().getOrderNo()).putExtra("num", homeAdapter.getData().get(position).getBean().getVoucherNum()));
            }
        });
    }

    /**
     * The loading screen is shown first and then replaced by the no-network screen when offline.
     * When online, requestDate(1) adds the progress dialog.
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

    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page is advanced before the bounds check. Example: with mPage 3 and mPageNums 4,
        // page 4 is requested. The next call computes 5, toasts that there is no more data and
        // returns without a request.
        mPage += 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchantId)
                .addParams("acceptState", "1")
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.shop.example/order/voucherOrder/page")
                .build()
                .execute(new GenericsCallback<CashOrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolling the page back means the next load-more asks for the same page
                        // again. The error screen is only shown when nothing has been displayed
                        // yet.
                        mPage -= 1;
                        if (homeAdapter == null) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(CashOrderAllFragmentBean response, int id) {
                        // Records are appended whenever the list is non-null and an adapter exists,
                        // even when code is not 1. The status view below is decided separately.
                        if (response.getRecords() != null && homeAdapter != null) {
                            homeAdapter.addData(getMultipleItemData(response.getRecords()));
                            homeAdapter.notifyDataSetChanged();
                        }
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();

                    }
                });
    }

    /**
     * All five row types (28 to 32) from getMultipleItemData share one layout. convert chooses the
     * status text from the record itself, not from the item type.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<AllCashOrderItem, HomeAdapter.MyHoudle> {
        class MyHoudle extends BaseViewHolder {
            public MyHoudle(View view) {
                super(view);
            }
        }

        public HomeAdapter(Context context, List data) {
            super(data);
            addItemType(28, R.layout.fg_item_cash_layout);
            addItemType(29, R.layout.fg_item_cash_layout);
            addItemType(30, R.layout.fg_item_cash_layout);
            addItemType(31, R.layout.fg_item_cash_layout);
            addItemType(32, R.layout.fg_item_cash_layout);
        }


        @Override
        protected void convert(MyHoudle helper, AllCashOrderItem item) {
            // The status label uses only acceptState when preStatus is 1. Types 29 and 30 both
            // fall under acceptState 4 and show the same refund label. Every other case, including
            // types 31 and 32, shows the grey "已核销" label.
            int acceptState = item.getBean().getAcceptState();
            int preStatus = item.getBean().getPreStatus();
            helper.setText(R.id.fg_item_cash_layout_num, "订单编号：" + item.getBean().getOrderNo());

            if (preStatus == 1 && acceptState == 2) {//未核销
                helper.setText(R.id.fg_item_cash_layout_state, "未核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else if (preStatus == 1 && acceptState == 4) {//退款
                helper.setText(R.id.fg_item_cash_layout_state, "退款");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#ec7627"));
            } else {
                helper.setText(R.id.fg_item_cash_layout_state, "已核销");
                helper.setTextColor(R.id.fg_item_cash_layout_state, Color.parseColor("#333333"));

            }
            // Assumes getMktVoucher() is non-null for every row, since getFaceValue is called on
            // it directly.
            helper.setText(R.id.fg_item_cash_layout_title, item.getBean().getMktVoucher().getFaceValue() + "元代金券");
            helper.setText(R.id.fg_item_cash_layout_amount, "数量：" + item.getBean().getVoucherNum() + "张");
            helper.setText(R.id.fg_item_cash_layout_phone, "手机号：" + item.getBean().getMobile());
            // Registering the child view with this id is what makes the fragment's
            // OnItemChildClickListener fire for taps on it.
            helper.addOnClickListener(R.id.layout);

        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_wei_cash;
    }

}
