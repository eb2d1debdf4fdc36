/*
 * Shows a paged list of the merchant's orders fetched with acceptState 4, with each row drawn in
 * one of two layouts chosen by its refund status. When the fragment becomes visible, or on retry
 * or pull-to-refresh, requestDate fetches the first page, rebuilds the adapter and records the
 * current page and page count in mPage and mPageNums. Load-more reads those two fields to request
 * the next page, and rolls mPage back when that request fails. Every request reads the
 * Authorization and merchantId values from Hawk. Tapping a row stores its order number in Hawk
 * under "orderNo" before opening a detail screen or starting a phone call.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderTuiFragment extends BaseFragment {
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Last page number shown, taken from the response's current page. loadMore increments it
     * before each request and decrements it again when that request fails.
     */
    private int mPage=1;
    /**
     * Total page count, used as the upper limit in loadMore. The starting value of 4 holds only
     * until the first successful response replaces it with getPages().
     */
    private int mPageNums=4;
    private String mType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_ju;
    }

    /**
     * Builds the fragment and stores the title in its arguments under "key_fragment_title".
     */
    public static OrderTuiFragment getInstance(String title) {
        OrderTuiFragment sf = new OrderTuiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title",title);
        sf.setArguments(bundle);
        return sf;
    }
    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        init(root);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the switch to visible triggers a request, so hiding the fragment sends nothing. The
        // Handler is created on the calling thread, and after 100 ms it runs a first-page load
        // with what = 1, which shows the progress dialog.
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
    private void init(View root) {
        mTestRecyclerview = root.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = root.findViewById(R.id.include_refreshLayout);

        // Custom pull-down header with its own arrow drawable and text colour. LoadingView is the
        // footer shown during load-more.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        // 网络失败重试
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Shows the no-network state at once when the fragment starts offline. The retry listener
        // set just above leads back into loading().
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        // A grid with one span lays out items as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

    }
    /**
     * Fetches the first page. what == 1 is used by the visibility and retry paths and wraps the
     * request in a progress dialog. what == 0 is used by pull-to-refresh, where the refresh header
     * already shows progress. Offline, it only shows a toast, so a pull-to-refresh that passed its
     * own connectivity check still gets its header finished by the callbacks below.
     */
    private void requestDate(int what, String selectCurrnetTypeTitel) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (what == 1) {
            showProgress("查询中...");
        }
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Unlike loadMore, this request sends no page or limit parameters.
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("acceptState","4")
                .addParams("merchantId", merchantId)
                .url("https://api.merchant.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Any network failure switches the page to the error view, whose retry
                        // button calls loading().
                        mTestMultipleStatusView.showError();
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        if (what == 1) {
                            dismisProgress();
                        }
                    }
                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        if (what == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // On success with at least one record, setAdapter replaces the whole list,
                        // so a refresh drops any pages added earlier. mPage and mPageNums are then
                        // reset from the response. A non-1 code or an empty record list shows the
                        // empty layout and leaves both counters unchanged.
                        if (response.getCode()==1){
                            if (response.getRecords() != null && response.getRecords().size() > 0) {
                                setAdapter(response);
                                mPage=response.getCurrent();
                                mPageNums=response.getPages();
                                mTestMultipleStatusView.showContent();
                            }else {
                                mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                    }
                });
    }

    /**
     * Creates a new adapter on every call rather than reusing the old one. The child-click handler
     * therefore always reads rows from the adapter it was registered on.
     */
    private void setAdapter(OrderAllFragmentBean response) {
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(response));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position refers to adapter data, so the item type and the bean come from the
                // same MultipleItem.
                int itemType = homeAdapter.getData().get(position).getItemType();
                OrderAllFragmentBean.RecordsBean bean = homeAdapter.getData().get(position).getBean();
                // Stored before the switch, so both the call path and the detail path leave the
                // tapped order's number in Hawk. The detail activities are started with no extras.
                Hawk.put("orderNo",""+bean.getOrderNo());
                switch (view.getId()) {
                    case R.id.item_fragment_common_call_phone:
                        callPhone(bean);
                        break;
                    default:
                        // Type 15 opens OrderTui1DetailsActivity and type 16 opens
                        // OrderTui2DetailsActivity. Other types are never produced by
                        // getMultipleItemData, so they open nothing.
                        if (itemType==15){
                            ActivityUtils.startActivity(OrderTui1DetailsActivity.class);
                        }else if (itemType==16){
                            ActivityUtils.startActivity(OrderTui2DetailsActivity.class);
                        }
                        break;
                }
            }
        });
    }
    @SuppressLint("CheckResult")
    private void callPhone(OrderAllFragmentBean.RecordsBean bean) {
        // Asks for CALL_PHONE at runtime. If the user denies it, nothing is shown. If granted, a
        // confirmation dialog appears that can't be dismissed by tapping outside it, and only its
        // positive button dials bean.getMobile().
        rxPermissions.request(android.Manifest.permission.CALL_PHONE)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        new CommonDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("拨打电话" + bean.getMobile() + "?")
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("拨打", new View.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onClick(View v) {
                                        PhoneUtils.call(bean.getMobile());
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .show(true);
                    }
                });
    }
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };
    /**
     * Retry entry point. It shows the loading view first. When still offline, it replaces that
     * view with the no-network state and sends no request.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
        requestDate(1,customAppProfile);
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
            requestDate(0,customAppProfile);

        }
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * 加载更多
     *
     * @param refreshLayout
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // Increments before checking, so the page count decides whether another request is sent.
        // Example: with mPage 1 and mPageNums 4, it requests page 2. Once mPage reaches 4, the
        // next call makes it 5, shows "no more data" and returns without a request.
        mPage += 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("acceptState","4")
                .addParams("merchantId", merchantId)
                .addParams("page",""+mPage)
                .addParams("limit","10")
                .url("https://api.merchant.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Rolls back the increment, so the next load-more asks for the same page
                        // again.
                        mPage -= 1;
                        showToastC("网络异常，请稍后重试");
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        refreshLayout.finishLoadmore();
                        // A non-null but empty record list adds nothing and keeps the page
                        // advanced. A non-1 code or null records roll the page back, as the error
                        // path does.
                        if (response.getCode()==1 && response.getRecords() != null) {
                            // homeAdapter is null when no first page has loaded yet. In that case
                            // this page becomes the whole list.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(getMultipleItemData(response));
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            mPage -= 1;
                        }
                    }
                });
    }
    /**
     * Converts records into typed rows. Status "2" becomes type 15 and status "1" becomes type 16,
     * both with 3 as the second constructor argument. Any other status is dropped, and so is a
     * null one, which concatenates to "null". A page can therefore add fewer rows than it has
     * records, or none. getRecords() must be non-null, and both callers check that first.
     */
    public static List<MultipleItem> getMultipleItemData(OrderAllFragmentBean response) {
        List<MultipleItem> res = new ArrayList<>();
        for (int i = 0; i < response.getRecords().size() ; i++) {
            String refundStatus = response.getRecords().get(i).getRefundStatus()+"";
            if (!TextUtils.isEmpty(refundStatus)) {
                if (refundStatus.equals("2")) {
                    res.add(new MultipleItem(15, 3,response.getRecords().get(i)));
                } else if (refundStatus.equals("1")) {
                    res.add(new MultipleItem(16, 3,response.getRecords().get(i)));
                }
            }
        }
        return res;
    }
    private class HomeAdapter extends BaseMultiItemQuickAdapter<MultipleItem, HomeAdapter.MyHoudle> {
        /**
         * Binds type 15 and type 16 to their two row layouts. These numbers must match the types
         * that getMultipleItemData creates and that the click handler tests.
         */
        public HomeAdapter( Context context, List data) {
            super(data);
            addItemType(15, R.layout.item_fragment_order_tui1_adapter);
            addItemType(16, R.layout.item_fragment_order_tui2_adapter);
        }
        @Override
        protected void convert(MyHoudle helper, MultipleItem item) {
            // Registers both child views for the item-child click handler set in setAdapter. A tap
            // on the group opens details, and a tap on the phone view calls.
            helper.addOnClickListener(R.id.item_fragment_order_all_group);
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            switch (helper.getItemViewType()) {
                case 15:
                    helper.setText(R.id.item_fragment_order_tui1_1,item.getBean()==null?"暂无数据":"订单号："+item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_tui1_2,item.getBean()==null?"暂无数据":"待退款");
                    helper.setText(R.id.item_fragment_order_tui1_3,item.getBean()==null?"暂无数据":"订单信息："+item.getBean().getContact()+"/"+item.getBean().getPresetPop()+"人");
                    helper.setText(R.id.item_fragment_order_tui1_4,item.getBean()==null?"暂无数据":"预定时间："+item.getBean().getPresetTime());
                    // Amounts are stored as integers and shown divided by 100 as a double. For
                    // example, 2550 is shown as "￥25.5" and 2500 as "￥25.0".
                    helper.setText(R.id.item_fragment_order_tui1_5,item.getBean()==null?"暂无数据":"订单金额："+"￥"+((double)item.getBean().getAmount())/100);
                    helper.setText(R.id.item_fragment_order_tui1_6,item.getBean()==null?"暂无数据":"￥"+((double)item.getBean().getRefundAmount())/100);
                    // The reason text is shown only when its string form is non-empty, and "暂无数据"
                    // is shown otherwise.
                    helper.setText(R.id.item_fragment_order_tui1_7,item.getBean().getReason()!=null && !TextUtils.isEmpty(""+item.getBean().getReason())?""+item.getBean().getReason():"暂无数据");
                    Log.i("qweasddddd","`` "+item.getBean().getReason());
                    break;
                case 16:
                    // Same bindings as type 15, using the type 16 layout's view ids and its own
                    // status label.
                    helper.setText(R.id.item_fragment_order_tui2_1,item.getBean()==null?"暂无数据":"订单号："+item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_tui2_2,item.getBean()==null?"暂无数据":"已退款");
                    helper.setText(R.id.item_fragment_order_tui2_3,item.getBean()==null?"暂无数据":"订单信息："+item.getBean().getContact()+"/"+item.getBean().getPresetPop()+"人");
                    helper.setText(R.id.item_fragment_order_tui2_4,item.getBean()==null?"暂无数据":"预定时间："+item.getBean().getPresetTime());
                    helper.setText(R.id.item_fragment_order_tui2_5,item.getBean()==null?"暂无数据":"订单金额："+"￥"+((double)item.getBean().getAmount())/100);
                    helper.setText(R.id.item_fragment_order_tui2_6,item.getBean()==null?"暂无数据":"￥"+((double)item.getBean().getRefundAmount())/100);
                    helper.setText(R.id.item_fragment_order_tui2_7,item.getBean().getReason()!=null && !TextUtils.isEmpty(""+item.getBean().getReason())?""+item.getBean().getReason():"暂无数据");
                    break;
                default:
                    break;
            }
        }
        /**
         * Holder type passed as the adapter's second generic parameter.
         */
        class MyHoudle extends BaseViewHolder {
            SwitchView switchView;
            public MyHoudle(View itemView) {
                super(itemView);
            }
        }
    }
}
