/*
 * Loads today's orders for the stored merchant from the order endpoint, filtered with acceptState
 * 1, and shows them as cards in a one-column RecyclerView. Each card can start a phone call to the
 * customer. init binds the views and listeners, then initData runs a full load through
 * requestDate. Pull-to-refresh calls requestDate again, and pull-up calls loadMore, which appends
 * the next page. Full loads reset mPage and mPageNums and replace homeAdapter; loadMore advances
 * mPage and appends to homeAdapter. MultipleStatusView switches between the content, empty, error,
 * no-network and loading pages.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TodayOrderActivityBean;

import java.util.List;

import okhttp3.Call;

public class OrderFragment2 extends BaseFragment {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private TextView mFragmentOrderFragment2Txt;

    /**
     * Stores the tab title in the arguments under key_fragment_title; nothing in this class reads
     * that argument back.
     */
    public static OrderFragment2 getInstance(String title) {
        OrderFragment2 fragment = new OrderFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        // Binds the views before any request runs, since requestDate's callbacks write to the
        // status view, refresh layout and count text.
        init(view);
    }

    @Override
    protected void initData() {
        super.initData();
        // Type 1 makes the first load show the blocking progress dialog.
        requestDate(1);
    }

    private void init(View view) {

        mFragmentOrderFragment2Txt = (TextView) view.findViewById(R.id.fragment_order_fragment2_txt);

        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);

        //刷新
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);

        // Footer shown while a load-more request runs; finishLoadmore hides it.
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // When offline at setup, the no-network page shows at once. The request from initData then
        // only toasts and returns, so the page stays until a retry or refresh.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }


        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        /**
         * 设置GridLayoutManager列数*/
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        // A span count of one makes the grid act as a single vertical list of order cards.
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());


    }


    /**
     * Fetches the first page, with no page parameter, and replaces the whole list. Type 1 is an
     * initial or retry load that shows a progress dialog. Type 0 comes from pull-to-refresh, where
     * the header already shows progress, so no dialog is opened or dismissed.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        // Token and merchant id are read from Hawk storage and sent as the Authorization header
        // and the merchantId query parameter.
        String token = Hawk.get("Authorization");
        String merchraxId = Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchraxId)
                .addParams("acceptState", "1")
                .url("https://api.merchant.example/order/ordOrder/today/page")
                .build()
                .execute(new GenericsCallback<TodayOrderActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // On failure the list is swapped for the error page, whose retry click
                        // runs loading().
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(TodayOrderActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Ends the refresh header whether or not this call came from a pull, so a
                        // pull never stays spinning.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Only code 1 with at least one record counts as content; code 1 with zero
                        // records falls through to the empty page.
                        if (bean.getCode() == 1 && (bean.getRecords().size() > 0)) {
                            mTestMultipleStatusView.showContent();
                            setAdapter(bean);
                            // Paging restarts from the server's values. With current 1 and pages
                            // 3, load-more can then fetch pages 2 and 3 before reporting that
                            // there is no more data.
                            mPage = bean.getCurrent();
                            mPageNums = bean.getPages();
                            // Shows the total across all pages, not only the records on screen.
                            mFragmentOrderFragment2Txt.setText("已核销订单" + bean.getTotal() + "单");
                        } else {
                            mTestMultipleStatusView.showEmpty();

                        }
                    }
                });
    }

    /**
     * Null until the first successful load; loadMore checks it to choose between creating a list
     * and appending to one.
     */
    HomeAdapter homeAdapter;

    /**
     * Builds a new adapter over the given records and installs it, so each full load replaces the
     * list instead of adding to it. It also wires the call action.
     */
    private void setAdapter(TodayOrderActivityBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_activity_today_order_adapter2, bean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        //拨打电话
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the record by position in the adapter's current data, which includes
                // pages appended by loadMore.
                final TodayOrderActivityBean.RecordsBean bean = (TodayOrderActivityBean.RecordsBean) homeAdapter.getData().get(position);
                view.getId();
                // The only child view registered in convert is txt_9, so any child click asks for
                // CALL_PHONE through the inherited rxPermissions. If permission is denied, nothing
                // happens.
                rxPermissions.request(Manifest.permission.CALL_PHONE)
                        .subscribe(granted -> {
                            if (granted) {
                                // Once permission is granted, a dialog shows the unconverted
                                // number and can't be dismissed by touching outside. Only the
                                // positive button places the call.
                                new CommonDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("拨打电话" + bean.getMobile() + "?")
                                        .setCanceledOnTouchOutside(false)
                                        .setPositiveButton("拨打", new View.OnClickListener() {
                                            @Override
                                            @SuppressLint("MissingPermission")
                                            public void onClick(View v) {
                                                String mobile = "" + bean.getMobile();
                                                PhoneUtils.call(mobile);

                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show(true);
                            }
                        });
            }
        });


    }


    /**
     * Binds one order record to the card layout: txt_1 to txt_8 get text, and txt_9 is registered
     * for child clicks.
     */
    class HomeAdapter extends BaseQuickAdapter<TodayOrderActivityBean.RecordsBean, BaseViewHolder> {
        public HomeAdapter(int layoutResId, @Nullable List<TodayOrderActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TodayOrderActivityBean.RecordsBean item) {
            String txt = "暂无数据";
            helper.setText(R.id.item_activity_today_order_adapter_txt_1, (item == null) ? txt : ("订单号： " + item.getOrderNo()));
            // Order type 0 shows a dish-order label and type 1 a per-person label, each with the
            // party size. Any other value leaves the line blank.
            int orderType = item.getOrderType();
            String orderType1 = orderType + "";
            String presetPop = "";
            if (!TextUtils.isEmpty(orderType1)) {
                if (orderType1.equals("0")) {
                    presetPop = "点餐 / " + item.getPresetPop() + " 人";
                } else if (orderType1.equals("1")) {
                    presetPop = "人均 / " + item.getPresetPop() + " 人";
                }
            }
            helper.setText(R.id.item_activity_today_order_adapter_txt_2, (item == null) ? txt : presetPop);

            helper.setText(R.id.item_activity_today_order_adapter_txt_3, (item == null) ? txt : (" " + item.getPresetTime()));
            helper.setText(R.id.item_activity_today_order_adapter_txt_4, (item == null) ? txt : ("  " + item.getContact()));
            String mobile = item.getMobile();
            // An 11-character number is passed through PhoneUtils.getPhoneCode before display,
            // other non-empty numbers show unchanged, and null or empty shows ***. The call dialog
            // always uses the unconverted number.
            if (!TextUtils.isEmpty(mobile)) {
                if (mobile.length() == 11) {
                    String phoneCode = PhoneUtils.getPhoneCode(mobile);
                    helper.setText(R.id.item_activity_today_order_adapter_txt_5, (item == null) ? txt : (" " + phoneCode));
                } else {
                    helper.setText(R.id.item_activity_today_order_adapter_txt_5, (item == null) ? txt : (" " + mobile));
                }
            } else {
                helper.setText(R.id.item_activity_today_order_adapter_txt_5, (item == null) ? txt : (" ***"));
            }

            helper.setText(R.id.item_activity_today_order_adapter_txt_6, (item == null) ? txt : (" " + item.getTableName()));
            helper.setText(R.id.item_activity_today_order_adapter_txt_7, (item == null) ? txt : (" " + item.getDish()));

            // Payment status 0 to 3 maps to awaiting payment, paid, refunding and refunded. Any
            // other value shows only the leading space.
            String preStatusStr = item.getPreStatus() + "";
            String preStatus = "";
            if (!TextUtils.isEmpty(preStatusStr)) {
                if (preStatusStr.equals("0")) {
                    preStatus = "待付款";
                } else if (preStatusStr.equals("1")) {
                    preStatus = "已付款";
                } else if (preStatusStr.equals("2")) {
                    preStatus = "退款中";
                } else if (preStatusStr.equals("3")) {
                    preStatus = "已退款";
                }

                helper.setText(R.id.item_activity_today_order_adapter_txt_8, (item == null) ? txt : (" " + preStatus));
            } else {
                helper.setText(R.id.item_activity_today_order_adapter_txt_8, (item == null) ? txt : (" 支付状态异常"));
            }

            helper.addOnClickListener(R.id.item_activity_today_order_adapter_txt_9);

        }

    }


    /**
     * Called by the retry listener: shows the loading page, then either the no-network page when
     * offline or a full load with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) { //获得网络状态
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);

    }

    /**
     * Last loaded page and total page count. They start at 1 and 4 and are overwritten by each
     * successful full load.
     */
    private int mPage = 1;
    private int mPageNums = 4;

    // 网络错误、空页面，点击后刷新事件
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            loading();

        }
    };

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout layout) {
            // When offline, the header must be finished here, because requestDate would return
            // before reaching the callback that ends it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                layout.finishRefreshing();
                return;
            }
            // Type 0 refreshes without the progress dialog.
            requestDate(0);

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);

        }
    };

    /**
     * Fetches the next page and appends it. mPage is advanced before the bounds check, and once it
     * passes mPageNums the request is skipped with a no-more-data toast. Example: with mPage 2 and
     * mPageNums 3, page 3 is requested; the next pull moves mPage to 4 and stops.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {


        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            // Every exit path calls finishLoadmore, so the footer never keeps spinning.
            refreshLayout.finishLoadmore();
            return;
        }

        mPage = mPage + 1;
        if (mPage <= mPageNums) {
        } else {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }


        String token = Hawk.get("Authorization");
        String merchraxId = Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", merchraxId)
                .addParams("acceptState", "1")
                .addParams("page", mPage + "")
                .url("https://api.merchant.example/order/ordOrder/today/page")
                .build()
                .execute(new GenericsCallback<TodayOrderActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the advance so the next pull asks for the same page again.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(TodayOrderActivityBean bean, int id) {
                        // Code 1 appends the returned records, even if there are none. Any other
                        // code shows the empty view only when nothing is loaded.
                        if (bean.getCode() == 1) {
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
                        // The footer ends on every response, whatever the code.
                        refreshLayout.finishLoadmore();

                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        // This layout must contain the count text and the recycler view, status view and refresh
        // layout ids that init looks up.
        return R.layout.fragment_order_fragment2;
    }

}
