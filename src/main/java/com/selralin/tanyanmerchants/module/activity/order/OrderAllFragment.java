/*
 * Shows a merchant's order list in a pull-to-refresh RecyclerView, fetching orders from a remote
 * endpoint with the Authorization header and merchantId read from Hawk storage. requestDate loads
 * the list and replaces the adapter on success, while loadMore fetches the next page and appends
 * it; both switch a MultipleStatusView between content, empty, error and no-network states.
 * getMultipleItemData turns each order record into a typed row from its refund and accept states,
 * and HomeAdapter binds each row type to its own layout. Child clicks store the order number in
 * Hawk before opening another screen or dialing the customer, and mPage and mPageNums carry paging
 * state from the first-page load to later load-more calls.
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.storge.LattePreference;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OrderAllFragment extends BaseFragment {

    /**
     * Status, list and refresh views are looked up in init, so they are null until initWidget has
     * run.
     */
    private MultipleStatusView mTestMultipleStatusView;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    //当前页
    private int mPage = 1;
    //总共有多少页
    private int mPageNums = 4;
    /**
     * Stays null until a response with records arrives; loadMore checks it to decide between
     * creating the adapter and appending to it.
     */
    private HomeAdapter homeAdapter;
    private String mType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_all;
    }

    /**
     * Puts the given title into the fragment arguments under "key_fragment_title" before the
     * fragment is attached.
     */
    public static OrderAllFragment getInstance(String tilte) {
        OrderAllFragment fragment = new OrderAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", tilte);
        fragment.setArguments(bundle);
        return fragment;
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
    public void onResume() {
        super.onResume();
        // Reloads the list with the progress dialog each time the fragment resumes, so returning
        // from a detail screen shows fresh order states.
        requestDate(1, null);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The request is posted 100 ms later rather than run at once, and it runs every time
            // the page becomes visible, on top of the onResume load.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1, null);
                }
            }, 100);
        }
        Log.i("QWEQWEASDASD", "isVisibleToUser" + isVisibleToUser);
    }

    /**
     * Binds the three views, installs the custom pull header and loading footer, and wires retry
     * and refresh listeners; the listeners are set even when there is no network, so a later retry
     * or pull can still load.
     */
    private void init(View root) {
        mTestRecyclerview = root.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = root.findViewById(R.id.include_refreshLayout);
        CostomRefreshView head = new CostomRefreshView(mContext);
        head.setArrowResource(R.drawable.ic_costom_refalsh);
        head.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(head);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with a span count of 1 lays the orders out as a single column.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 请求数据
     *
     * @param flag 1 弹出旋转框
     * @param type 传值，用来获取保存的fragment索引
     */
    private void requestDate(final int flag, final String type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // Flag 1 shows a blocking progress dialog; the pull-to-refresh path passes 0 because the
        // refresh header already shows progress.
        if (flag == 1) {
            showProgress("查询中...");
        }
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        // This request sends no page or limit parameter, so its result is whatever first page the
        // server returns for the merchant.
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .url("https://api.shop-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The error view replaces the list, and its retry button goes through
                        // mRetryClickListener to loading().
                        mTestMultipleStatusView.showError();
                        // The dialog is dismissed only when flag 1 opened it, keeping showProgress
                        // and dismisProgress paired.
                        if (flag == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }
                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        if (flag == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Content is shown only for code 1 with a non-null, non-empty record list;
                        // any other case, including code 1 with no records, shows the order empty
                        // layout filling the parent (-1 means match_parent).
                        if (response.getCode() == 1 && response.getRecords()!=null && response.getRecords().size() > 0) {
                            // A new adapter is built from this response, so a refresh replaces
                            // every row rather than merging with rows loaded by earlier load-more
                            // calls.
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                            // Paging state is taken from the response, e.g. current 1 and pages 3
                            // lets loadMore request pages 2 and 3 before it stops.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                            Log.i("testre", "" + new Gson().toJson(response));
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty,new ViewGroup.LayoutParams(-1,-1));
                        }
                    }
                });
    }


    //数据适配器
    private void setAdapter(OrderAllFragmentBean response) {
        // The adapter is recreated on each call, and the click listener below is attached to that
        // new instance.
        homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(response));
        homeAdapter.openLoadAnimation();

        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Row type and record are read from the adapter's current data at the clicked
                // position, so appended load-more rows resolve to their own records.
                int itemViewType = homeAdapter.getData().get(position).getItemType();
                OrderAllFragmentBean.RecordsBean bean = homeAdapter.getData().get(position).getBean();
                // The order number is stored before any branch, so every screen opened below can
                // read the clicked order from Hawk under "orderNo".
                Hawk.put("orderNo", bean.getOrderNo() + "");
                switch (view.getId()) {
                    case R.id.item_fragment_common_call_phone:
                        callPhone(bean);
                        break;
                    case R.id.item_fragment_order_dai_6:
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        ActivityUtils.startActivity(OrderReceivingActivity.class);
                        break;
                    case R.id.item_fragment_order_yi_7:
                        ActivityUtils.startActivity(EvaluateActivity.class);
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        break;
                    // Any other registered child, such as item_fragment_order_all_group, opens the
                    // detail screen matching the row type; a type without a branch here opens
                    // nothing.
                    default:
                        if (itemViewType == 11) {
                            ActivityUtils.startActivity(OrderDaiDetailsActivity.class);
                        } else if (itemViewType == 12) {
                            ActivityUtils.startActivity(OrderJuDetailsActivity.class);
                        } else if (itemViewType == 13) {
                            ActivityUtils.startActivity(OrderYiDetailsActivity.class);
                        } else if (itemViewType == 14) {
                            ActivityUtils.startActivity(OrderWeiDetailsActivity.class);
                        } else if (itemViewType == 15) {
                            ActivityUtils.startActivity(OrderTui1DetailsActivity.class);
                        } else if (itemViewType == 16) {
                            ActivityUtils.startActivity(OrderTui2DetailsActivity.class);
                        } else if (itemViewType == 73) {
                            ActivityUtils.startActivity(OrderYipingjiaDetailsActivity.class);
                        }
                        break;
                }
            }
        });
    }

    //  ADAPTER
    private class HomeAdapter extends BaseMultiItemQuickAdapter<MultipleItem, HomeAdapter.MyHoudle> {

        public HomeAdapter(Context context, List<MultipleItem> data) {
            super(data);
            addItemType(11, R.layout.item_fragment_order_dai_adapter);
            addItemType(12, R.layout.item_fragment_order_ju_adapter);
            addItemType(13, R.layout.item_fragment_order_yi_adapter);
            addItemType(14, R.layout.item_fragment_order_wei_adapter);
            addItemType(15, R.layout.item_fragment_order_tui1_adapter);
            addItemType(16, R.layout.item_fragment_order_tui2_adapter);
            addItemType(73, R.layout.item_fragment_order_yipingjia_adapter);
        }

        @Override
        protected void convert(MyHoudle helper, MultipleItem item) {
            // These four child ids are registered on every bind so their clicks reach the
            // onItemChildClick handler set in setAdapter.
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            helper.addOnClickListener(R.id.item_fragment_order_dai_6);
            helper.addOnClickListener(R.id.item_fragment_order_yi_7);
            helper.addOnClickListener(R.id.item_fragment_order_all_group);
            String sign;
            double core;
            switch (helper.getItemViewType()) {
                // Pending order row. The amount is divided as a double, so an amount of 2550
                // displays as "订单金额：￥25.5".
                case 11:
                    helper.setText(R.id.item_fragment_order_dai_1, "" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_dai_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_dai_2, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_dai_3, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    sign = "暂无数据";
                    if (item.getBean() != null) {
                        core = item.getBean().getAmount();
                        core = core / 100;
                        sign = "订单金额：￥" + core;
                    }
                    helper.setText(R.id.item_fragment_order_dai_4, sign);
                    break;
                case 12:
                    helper.setText(R.id.item_fragment_order_ju_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_ju_2, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_ju_3, item.getBean() == null ? "暂无数据" : "订单时间：" + item.getBean().getPresetTime());
                    // Dividing by 100.0 forces floating-point division, so 2550 gives 25.5 rather
                    // than the truncated 25 that integer division would give.
                    String appoitment = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_ju_4, appoitment);
                    // The reason is shown when it is non-null and its text is non-empty; otherwise
                    // the placeholder text is used.
                    helper.setText(R.id.item_fragment_order_ju_5, item.getBean().getReason() != null && !"".equals("" + item.getBean().getReason()) ? "" + item.getBean().getReason() : "暂无数据");
                    break;
//                    已接受
                case 13:
                    helper.setText(R.id.item_fragment_order_yi_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_yi_2, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_yi_3, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    String appoitment1 = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_yi_4, appoitment1);
                    // Accepted rows also show the bean's end time as the write-off time.
                    helper.setText(R.id.item_fragment_order_yi_5, item.getBean() != null ? "核销时间：" + item.getBean().getEndTime() : "暂无数据");
                    break;
                case 14:
                    helper.setText(R.id.item_fragment_order_wei_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_wei_2, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_wei_3, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    String appoitment2 = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_wei_4, appoitment2);
                    break;
                case 15:
                    helper.setText(R.id.item_fragment_order_tui1_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_tui1_2, item.getBean() == null ? "暂无数据" : "待退款");
                    helper.setText(R.id.item_fragment_order_tui1_3, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_tui1_4, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    String appoitment3 = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_tui1_5, appoitment3);
                    // Refund rows read the payment into core, but the text shown in the sixth
                    // field comes from getRefundAmount divided by 100.0.
                    core = item.getBean().getPayment();
                    String appoitment4 = "" + core / 100;
                    // A string built by concatenation is never null, so this always takes the
                    // refund amount branch, e.g. a refund amount of 1000 shows "￥10.0".
                    appoitment4 = appoitment4 == null ? "暂无数据" : "￥" + item.getBean().getRefundAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_tui1_6, appoitment4);
                    helper.setText(R.id.item_fragment_order_tui1_7, item.getBean().getReason() != null && !"".equals("" + item.getBean().getReason()) ? "" + item.getBean().getReason() : "暂无数据");
                    break;
                case 16:
                    helper.setText(R.id.item_fragment_order_tui2_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_tui2_2, item.getBean() == null ? "暂无数据" : "已退款");
                    helper.setText(R.id.item_fragment_order_tui2_3, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_tui2_4, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    String appoitment5 = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_tui2_5, appoitment5);
                    core = item.getBean().getPayment();
                    String appoitment6 = "" + core / 100;
                    appoitment6 = appoitment6 == null ? "暂无数据" : "￥" + item.getBean().getRefundAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_tui2_6, appoitment6);
                    helper.setText(R.id.item_fragment_order_tui2_7, item.getBean().getReason() != null && !"".equals("" + item.getBean().getReason()) ? "" + item.getBean().getReason() : "暂无数据");
                    break;
                // Type 73 fills the same view ids as type 13 inside the layout registered for 73,
                // so that layout carries those ids.
                case 73:
                    helper.setText(R.id.item_fragment_order_yi_1, item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());
                    helper.setText(R.id.item_fragment_order_yi_2, item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");
                    helper.setText(R.id.item_fragment_order_yi_3, item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());
                    String appointment = item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.0;
                    helper.setText(R.id.item_fragment_order_yi_4, appointment);
                    helper.setText(R.id.item_fragment_order_yi_5, item.getBean() != null ? "核销时间：" + item.getBean().getEndTime() : "暂无数据");
                    break;
                default:
                    break;
            }

        }

        class MyHoudle extends BaseViewHolder {
            LinearLayout linearLayout;
            LinearLayout.LayoutParams mParams;

            public MyHoudle(View itemView) {
                super(itemView);
            }
        }
    }


    @SuppressLint("CheckResult")
    private void callPhone(final OrderAllFragmentBean.RecordsBean bean) {
        rxPermissions
                .request("android.permission.CALL_PHONE")
                .subscribe(granted -> {
                    if (granted) {
                        // The dialog cannot be closed by touching outside, so the user must press
                        // dial or cancel.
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


    /**
     * 刷新
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            String type = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
            // Flag 0 skips the progress dialog; the request's callbacks call finishRefreshing on
            // both success and error.
            requestDate(0, type);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };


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
     * 重新加载
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String type = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
        requestDate(1, type);
    }


    /**
     * 加载更多
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // mPage is advanced before the request is made, and a failed request steps it back.
        // Only a later successful first-page response sets it again from getCurrent().
        mPage++;
        // Once the page passes the total the request is skipped, e.g. mPage 3 and mPageNums 3
        // becomes 4, which is greater than 3, so only the no-more-data toast is shown.
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        OkHttpUtils
                .get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.shop-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        // Steps the page back so the next pull retries the same page number.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int i) {
                        // New items are appended to the current adapter after the response code
                        // is checked. If setAdapter has not run yet, it is called here so that
                        // homeAdapter is created.
                        // Load-more switches to the content view when the response holds records,
                        // and to the empty view only when no items are loaded at all.
                        if (response.getCode() == 1 && response.getRecords().size() > 0) {
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(getMultipleItemData(response));
                                // notifyDataSetChanged redraws the whole list after addData
                                // appends the new rows.
                                homeAdapter.notifyDataSetChanged();
                            }
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });


    }

    /**
     * Converts density-independent pixels to pixels with the display's density, truncating the
     * result; e.g. 10 dp at density 2.0 gives 20.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    //       过滤数据
    public static List<MultipleItem> getMultipleItemData(OrderAllFragmentBean response) {
        List<MultipleItem> list = new ArrayList<>();
        for (int i = 0; i < response.getRecords().size(); i++) {
            // Both states are turned into strings by concatenation, so a null state becomes the
            // text "null", which matches none of the compared codes.
            String acceptState = "" + response.getRecords().get(i).getAcceptState();
            String refundState = "" + response.getRecords().get(i).getRefundStatus();
            // Concatenated strings are never empty, so this check always passes and the
            // comparisons below decide the type.
            if (!TextUtils.isEmpty(refundState)) {
                if (refundState.equals("2")) {
                    list.add(new MultipleItem(15, 3, response.getRecords().get(i)));
                } else if (refundState.equals("1")) {
                    list.add(new MultipleItem(16, 3, response.getRecords().get(i)));
                }
            }
            // A record refunded or pending refund is skipped here, so it is never added twice.
            if (!TextUtils.isEmpty(acceptState) && !refundState.equals("1") && !refundState.equals("2")) {
                // Accept state mapping: "0" gives 11, "1" gives 13, "2" gives 14, "3" gives 12 and
                // "7" gives 73; e.g. refund status 0 and accept state 1 yields one type 13 row.
                if (acceptState.equals("0")) {
                    list.add(new MultipleItem(11, 3, response.getRecords().get(i)));
                } else if (acceptState.equals("1")) {
                    list.add(new MultipleItem(13, 3, response.getRecords().get(i)));
                } else if (acceptState.equals("2")) {
                    list.add(new MultipleItem(14, 3, response.getRecords().get(i)));
                } else if (acceptState.equals("3")) {
                    list.add(new MultipleItem(12, 3, response.getRecords().get(i)));
                } else if (acceptState.equals("7")) {
                    // A record whose states match none of these codes produces no row, so the list
                    // can be shorter than the record count.
                    list.add(new MultipleItem(73, 3, response.getRecords().get(i)));
                }
            }

        }

        return list;
    }
}
