/*
 * Shows one merchant's orders in acceptState 3 as a pull-to-refresh, single-column list. When the
 * page becomes visible or the retry view is tapped, it loads the first request with a progress
 * dialog; a pull-down repeats that request without the dialog. Each of these loads replaces the
 * adapter and records the current page and page count from the response. A pull-up advances the
 * page, stops once it passes that count, and appends further pages of ten records to the existing
 * adapter. Tapping a row stores its order number in Hawk and opens the detail activity, while
 * tapping the call view asks for phone permission and a confirmation before dialing.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.storge.LattePreference;
import com.brinozo.conmoncore.tools.SwitchView;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;

import java.util.List;

import okhttp3.Call;

public class OrderJuFragment extends BaseFragment {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Stays null until the first non-empty result is shown; loadMore checks it to choose between
     * building a new adapter and appending to the current one.
     */
    HomeAdapter homeAdapter;
    /**
     * Holds the page last reported by the server; loadMore increments it before each request and
     * decrements it again when that request fails.
     */
    private int mPage=1;
    private String mType;
    /**
     * Serves as the load-more limit; it holds 4 until a successful first-page load replaces it
     * with the server's page count.
     */
    private int mPageNums = 4;

    //通过getInstance方法来创建fragment
    public static OrderJuFragment getInstance(String title) {
        // The title goes into the arguments bundle under "key_fragment_title"; nothing in this
        // class reads it back.
        OrderJuFragment fragment = new OrderJuFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_ju;
    }

    @Override
    protected void initWidget(View fragmentRootView) {
        super.initWidget(fragmentRootView);
        init(fragmentRootView);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the list is reloaded, so returning to it refreshes
        // the data; the Handler runs the load 100 ms later, after this callback has returned.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1,null);
                }
            },100);

        }
        Log.i("QWEQWEASDASD", "isVisibleToUser" + isVisibleToUser);
    }

    private void init(View fragmentRootView) {
        mTestRecyclerview = fragmentRootView.findViewById(R.id.include_recyclerview);
        //初始化MultipleStatusView
        mTestMultipleStatusView = fragmentRootView.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = fragmentRootView.findViewById(R.id.include_refreshLayout);

        //设置刷新样式
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        //检查网络
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        //设置刷新监听
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with one span lays the rows out as a single-column list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(mLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * type 1 is a foreground load that shows and later dismisses a progress dialog; type 0 comes
     * from pull-to-refresh, where the refresh header is the only indicator.
     */
    private void requestDate(final int type,String s_type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type ==1){
            showProgress("查询中...");
        }
        final String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // The query sends no page or limit, so it gets the server's default first page; the
        // response's current and pages fields then seed mPage and mPageNums for load-more.
        OkHttpUtils
                .get()
                .addHeader("Authorization",token)
                .addParams("acceptState","3")
                .addParams("merchantId",merchantId)
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type ==1){
                            dismisProgress();
                        }
                        // The refresh header is closed on both error and success, so a pull-down
                        // does not stay spinning.
                        if (mTestRefreshLayout !=null){
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean orderAllFragmentBean, int id) {
                        if (type ==1){
                            dismisProgress();
                        }
                        if (mTestRefreshLayout !=null){
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // A code of 1 with at least one record replaces the whole list; a code of
                        // 1 with no records, or any other code, shows the order-empty layout
                        // filling the view.
                        if (orderAllFragmentBean.getCode() == 1) {
                            if (orderAllFragmentBean.getRecords() !=null && orderAllFragmentBean.getRecords().size()>0){
                                // A new adapter is built each time, so a refresh discards any
                                // pages appended by load-more rather than merging with them.
                                setAdapter(orderAllFragmentBean);
                                mPage = orderAllFragmentBean.getCurrent();
                                mPageNums = orderAllFragmentBean.getPages();
                                mTestMultipleStatusView.showContent();
                            }else {
                                mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty,
                                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                        }else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty,
                                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter over the records list and wires child-view clicks; the two clickable
     * views are registered per row in convert.
     */
    private void setAdapter(final OrderAllFragmentBean orderAllFragmentBean) {
        homeAdapter = new HomeAdapter(R.layout.item_fragment_order_ju_adapter, orderAllFragmentBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, including appended pages, so it
                // maps to the record shown in the tapped row.
                final OrderAllFragmentBean.RecordsBean recordsBean= (OrderAllFragmentBean.RecordsBean) homeAdapter.getData().get(position);
                switch (view.getId()) {

                    case R.id.item_fragment_order_all_group:
                        //订单详情
                        Hawk.put("orderNo",recordsBean.getOrderNo()+"");
                        ActivityUtils.startActivity(OrderJuDetailsActivity.class);

                        break;
                    // Only the call-phone view and the row group get listeners in convert, so any
                    // click reaching this branch comes from the call-phone view.
                    default:
                        //打电话
                        rxPermissions
                                .request(Manifest.permission.CALL_PHONE)
                                .subscribe(granted -> {
                                    // If permission is refused nothing is shown; when it is
                                    // granted, a dialog that ignores outside touches asks to
                                    // confirm the number before PhoneUtils.call dials it.
                                    if (granted) {
                                        new CommonDialog.Builder(getActivity())
                                                .setTitle("提示")
                                                .setMessage("拨打电话"+recordsBean.getMobile()+"?")
                                                .setCanceledOnTouchOutside(false)
                                                .setPositiveButton("拨打", new View.OnClickListener() {
                                                    @SuppressLint("MissingPermission")
                                                    @Override
                                                    public void onClick(View v) {
                                                        PhoneUtils.call(recordsBean.getMobile());
                                                    }
                                                })
                                                .setNegativeButton("取消", null)
                                                .show(true);
                                    }
                                });
                        break;

                }
            }
        });
    }

    /**
     * Binds each RecordsBean to item_fragment_order_ju_adapter, using MyHoudle as the holder type
     * named in its generics.
     */
    class HomeAdapter extends BaseQuickAdapter<OrderAllFragmentBean.RecordsBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, final OrderAllFragmentBean.RecordsBean date) {
            // Each line falls back to the placeholder text when the record itself is null.
            helper.setText(R.id.item_fragment_order_ju_1,date ==null ?"暂无数据" :"订单号："+ date.getOrderNo() );
            helper.setText(R.id.item_fragment_order_ju_2,date ==null ?"暂无数据" :"订单信息："+ date.getContact() + "/" + date.getPresetPop()+"人" );
            helper.setText(R.id.item_fragment_order_ju_3,date ==null ?"暂无数据" :    "订单时间："+  date.getPresetTime() );
            // amount is divided by 100 as a double and concatenated as is, e.g. 1234 shows ￥12.34
            // and 1000 shows ￥10.0.
            helper.setText(R.id.item_fragment_order_ju_4,date ==null ?"暂无数据" :"订单金额："+"￥" +  date.getAmount()/100d );
            // The reason line also falls back to the placeholder when only the reason field is
            // null.
            helper.setText(R.id.item_fragment_order_ju_5,date !=null && date.getReason() !=null ? ""+date.getReason() :"暂无数据" );
            // Registering these child ids is what routes taps on them to the onItemChildClick
            // listener set in setAdapter.
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            helper.addOnClickListener(R.id.item_fragment_order_all_group);

        }

        class MyHoudle extends BaseViewHolder {
            SwitchView switchView;

            public MyHoudle(View itemView) {
                super(itemView);
            }
        }
    }


    /**
     * Handles the retry tap on the error or no-network view.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state, then either falls back to no-network or starts a type 1 load,
     * passing along the stored "TYPESOF_SAVE_CURRENT_PAGE" preference value as s_type.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        //检查网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String s_type="TYPESOF_SAVE_CURRENT_PAGE";//读取本地储存类型
        s_type = LattePreference.getCustomAppProfile(s_type);
        requestDate(1,s_type);
    }

    /**
     * A pull-down reloads the first request without the progress dialog; a pull-up delegates to
     * loadMore.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            //下拉刷新
            //在这里请求数据
            //检查网络
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                // Without a connection the header is closed here, because no request callback will
                // run to close it.
                refreshLayout.finishRefreshing();
                return;
            }

            String s_type="TYPESOF_SAVE_CURRENT_PAGE";//读取本地储存类型
            s_type = LattePreference.getCustomAppProfile(s_type);

            // type 0 keeps the progress dialog hidden; requestDate's callbacks close the refresh
            // header.
            requestDate(0,s_type);

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            //上拉加载
            loadMore(refreshLayout);

        }
    };

    /**
     * 上拉加载下一页内容
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page advances before the limit check. For example, with mPageNums 4 and mPage 4, the
        // next pull-up makes mPage 5, which exceeds the limit, so only the no-more-data toast
        // appears. mPage then stays at 5 until the next first-page load sets it from the response.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        final String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization",token)
                        .addParams("acceptState","3")
                        .addParams("merchantId",merchantId)
                .addParams("page",mPage+"")
                .addParams("limit","10")
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolling the page back lets the next pull-up request the same page again;
                        // the error state is shown only when no list exists yet, so a failure
                        // while appending keeps the loaded rows visible.
                        mPage--;
                        if (homeAdapter == null) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(final OrderAllFragmentBean orderAllFragmentBean, int id) {
                        if (orderAllFragmentBean.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                            // If no adapter exists yet, because the first load was empty or
                            // failed, this page becomes the list; otherwise its records are
                            // appended to the current data.
                            if (homeAdapter == null) {
                                setAdapter(orderAllFragmentBean);
                            } else {
                                homeAdapter.addData(orderAllFragmentBean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }

                        }else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            // A non-1 code shows the default empty state only when nothing is
                            // listed; rows already loaded are otherwise kept.
                            mTestMultipleStatusView.showEmpty();
                        }
                        // The footer is closed after every response, whichever branch ran.
                        refreshLayout.finishLoadmore();
                    }
                });

    }

}
