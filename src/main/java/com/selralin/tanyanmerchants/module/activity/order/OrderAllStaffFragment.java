/*
 * Shows a merchant's orders in a pull-to-refresh list with load-more, fetching pages of orders
 * from the backend using the token and merchant id kept in Hawk. A first-page load runs on resume
 * and when the fragment becomes visible, and a pull-down repeats it after a two-second delay; a
 * pull-up fetches the next page and appends its rows. Each record becomes a MultipleItem whose
 * type, chosen from its accept state, picks one of the row layouts registered in the inner
 * adapter. mPage and mPageNums are shared: the first load sets them from the response, and
 * load-more advances and bounds them. Tapping a row stores its order number in Hawk before opening
 * an action or detail screen.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.Manifest;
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

/**
 * 订单-全部
 */
public class OrderAllStaffFragment extends BaseFragment {
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Current page index. A successful first load sets it from the response, loadMore increments
     * it before each request, and a failed load-more steps it back.
     */
    private int mPage = 1;
    /**
     * Total page count. It holds 4 until a successful first load overwrites it with the response's
     * page count; loadMore stops once mPage exceeds it.
     */
    private int mPageNums = 4;
    private String mType;

    /**
     * Puts the title into the argument bundle under key_fragment_title, the standard way for a
     * fragment to keep its arguments when the framework re-creates it.
     */
    public static OrderAllStaffFragment getInstance(String title) {
        OrderAllStaffFragment fragment = new OrderAllStaffFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_all;
    }

    @Override
    protected void initWidget(View view) {
        // Calls super first so the base setup has run before init binds views and listeners.
        super.initWidget(view);
        init(view);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 1 shows the blocking progress dialog, which both request callbacks dismiss again.
        requestDate(1, null);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs when a pager shows or hides this fragment. It is separate from the onResume load,
        // so a fragment that both resumes and becomes visible issues two first-page requests.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Posts to the calling thread's looper and loads the first page 100 ms later, with the
            // progress dialog.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1, null);
                }
            }, 100);
        }
        Log.i("QWEQWEASDASD", "isVisibleToUser" + isVisibleToUser);
    }

    private void init(View view) {
        // These ids come from the shared list layout. The later steps dereference these views, so
        // the layout must contain all three ids.
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);
        //刷新
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        // A retry tap on the status view goes through loading(), which re-checks the network
        // first.
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // This only sets the no-network state at setup. Each request still checks the connection
        // again on its own.
        if (!ConmonUtil.isConnected(mContext)) {
            //加个判断
            mTestMultipleStatusView.showNoNetwork();
        }
        // Pull-down is sent to a delayed first-page reload, and pull-up to loadMore.
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with span count 1 lays rows out as a single vertical list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads the first page and replaces the whole list. Type 1 shows and then dismisses a progress
     * dialog; type 0, used by pull-down, relies on the refresh header instead. On success it
     * rebuilds the adapter and resets mPage and mPageNums from the response, so any pages that
     * were appended earlier are dropped.
     */
    private void requestDate(int type, String currentPage) {
        // The check runs before the progress dialog is shown, so going offline leaves no dialog
        // open.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String orderTyp = Hawk.get("merchantId");
        // The GET sends the token as the Authorization header and the merchant id as a query
        // parameter. It names no page or limit, so the server's default page is returned.
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", orderTyp)
                .url("https://api.shop-backend.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网路请求异常时的处理
                        showToastC("网络异常，请稍后重试");
                        // Switches to the error state even if rows are already on screen.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean bean, int id) {
                        //响应数据的处理
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Only code 1 counts as success. Any other code, or a success with no
                        // records, shows the full-size empty order layout.
                        if (bean.getCode() == 1) {
                            if (bean.getRecords() != null && bean.getRecords().size() > 0) {
                                setAdapter(bean);
                                // With current=1 and pages=3, load-more then requests pages 2 and
                                // 3, and a further pull finds 4 > 3 and stops.
                                mPage = bean.getCurrent();
                                mPageNums = bean.getPages();
                                mTestMultipleStatusView.showContent();
                            } else {
                                mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }

                });
    }

    /**
     * Each call builds a new adapter from this bean's records alone and attaches a new child-click
     * listener. Rows shown before are discarded.
     */
    private void setAdapter(OrderAllFragmentBean bean) {
        homeAdapter = new HomeAdapter(getActivity(), this.getMultipleItemData(bean));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both values come from the adapter's current data at the tapped position, so they
                // match the row that was tapped.
                int type = homeAdapter.getData().get(position).getItemType();
                OrderAllFragmentBean.RecordsBean bean = homeAdapter.getData().get(position).getBean();
                // The opened activities are started without extras, so the order number reaches
                // them only through Hawk under orderNo.
                Hawk.put("orderNo", bean.getOrderNo() + "");
                switch (view.getId()) {
                    // The phone icon asks for the call permission, then confirms before dialling.
                    case R.id.item_fragment_common_call_phone:
                        callPhone(bean);
                        break;
                    // The accept button opens the order-receiving screen for the stored order.
                    case R.id.item_fragment_order_dai_6:
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        ActivityUtils.startActivity(OrderReceivingActivity.class);
                        break;
                    // The evaluate button opens the evaluation screen.
                    case R.id.item_fragment_order_yi_7:
                        ActivityUtils.startActivity(EvaluateActivity.class);
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        break;
                    // The default branch covers taps on the row's group view. The item type 11 to
                    // 16 picks which detail screen opens.
                    default:
                        //跳转详情
                        if (type == 11) {
                            ActivityUtils.startActivity(OrderDaiDetailsActivity.class);
                        } else if (type == 12) {
                            ActivityUtils.startActivity(OrderJuDetailsActivity.class);
                        } else if (type == 13) {
                            ActivityUtils.startActivity(OrderYiDetailsActivity.class);
                        } else if (type == 14) {
                            ActivityUtils.startActivity(OrderWeiDetailsActivity.class);
                        } else if (type == 15) {
                            ActivityUtils.startActivity(OrderTui1DetailsActivity.class);
                        } else if (type == 16) {
                            ActivityUtils.startActivity(OrderTui2DetailsActivity.class);
                        }
                        break;
                }
            }
        });
    }

    /**
     * 拨打电话
     */
    @SuppressLint("CheckResult")
    private void callPhone(OrderAllFragmentBean.RecordsBean bean) {
        // Requests CALL_PHONE through rxPermissions. Only when it is granted does a confirmation
        // dialog appear, showing the number and not closing on an outside tap; its positive button
        // dials through PhoneUtils.call. A denial does nothing.
        rxPermissions.request(Manifest.permission.CALL_PHONE).
                subscribe(isGranted -> {
                    if (isGranted) {
                        //申请的权限全部允许
                        new CommonDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("拨打电话" + bean.getMobile() + "?")
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("拨打", new View.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onClick(View view) {
                                         PhoneUtils.call(bean.getMobile());
                                    }
                                }).setNegativeButton("取消", null).show(true);
                    }
                });
    }

    /**
     * Retry path: shows the loading state, then replaces it with the no-network state if offline.
     * Otherwise it runs a first-page request with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        // Reads the saved value under TYPESOF_SAVE_CURRENT_PAGE and passes it as the currentPage
        // argument.
        String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
        requestDate(1, customAppProfile);
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Fetches the next page and appends its rows. Every exit calls finishLoadmore so the footer
     * stops spinning.
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page is incremented before the bound check and is not rolled back when the check
        // fails. Further pulls keep failing the check until a first-page load resets mPage.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String orderTyp = (String) Hawk.get("merchantId");
        // Unlike the first-page request, this one names the page and a limit of 10.
        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .addParams("merchantId", orderTyp)
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.shop-backend.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //网路请求异常时的处理
                        showToastC("网络异常，请稍后重试");
                        // Steps the page back so the next pull retries the same page.
                        mPage--;
                        // The error state is shown only when nothing is displayed, so rows already
                        // loaded stay visible.
                        if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean bean, int id) {
                        // Rows from the next page are appended to the current adapter after the
                        // response code is checked.
                        if (bean.getCode() == 1) {
                            if (bean.getRecords() != null && bean.getRecords().size() > 0) {
                                // The adapter is still null when every first-page load so far
                                // failed or came back empty, so the first page to arrive builds
                                // it.
                                if (homeAdapter == null) {
                                    setAdapter(bean);
                                } else {
                                    // addData appends after the existing rows. A full redraw
                                    // follows.
                                    homeAdapter.addData(getMultipleItemData(bean));
                                    homeAdapter.notifyDataSetChanged();
                                }
                                mTestMultipleStatusView.showContent();
                            } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                                mTestMultipleStatusView.showEmpty();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }

                });
    }

    /**
     * Multi-type adapter. Each MultipleItem's item type selects a layout registered in the
     * constructor, and convert fills that layout from the item's record.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<MultipleItem, HomeAdapter.MyHoudle> {

        public HomeAdapter(Context context, List<MultipleItem> data) {
            super(data);
            // These type numbers must match the ones getMultipleItemData assigns and the detail
            // switch in setAdapter reads.
            addItemType(11, R.layout.item_fragment_order_dai_adapter);//全部-待接单-订单状态
            addItemType(12, R.layout.item_fragment_order_ju_adapter);//全部-拒单-订单状态
            addItemType(13, R.layout.item_fragment_order_yi_adapter);//全部-已接单-订单状态
            addItemType(14, R.layout.item_fragment_order_wei_adapter);//全部-未完成-订单状态
            addItemType(15, R.layout.item_fragment_order_tui1_adapter);//全部-待退款-订单状态
            addItemType(16, R.layout.item_fragment_order_tui2_adapter);//全部-已退款-订单状态
        }

        @Override
        protected void convert(MyHoudle houdle, MultipleItem item) {
            // Registering these ids routes their taps to onItemChildClick in setAdapter. The group
            // id is the one that falls into its default branch.
            houdle.addOnClickListener(R.id.item_fragment_common_call_phone);//拨打电话
            houdle.addOnClickListener(R.id.item_fragment_order_dai_6);//接单
            houdle.addOnClickListener(R.id.item_fragment_order_yi_7);//评价
            houdle.addOnClickListener(R.id.item_fragment_order_all_group);//跳转到详情
            // Dispatches on the view type, which equals the item type registered for the layout.
            switch (houdle.getItemViewType()) {
                case 11://全部-待接单

                    houdle.setText(R.id.item_fragment_order_dai_1, item.getBean().getOrderNo() + "");
                    houdle.setText(R.id.item_fragment_order_dai_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    houdle.setText(R.id.item_fragment_order_dai_2,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_dai_3,
                            item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_dai_4,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额
                    break;
                case 12://全部-拒单-订单状态
                    houdle.setText(R.id.item_fragment_order_ju_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    houdle.setText(R.id.item_fragment_order_ju_2,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_ju_3,
                            item.getBean() == null ? "暂无数据" : "订单时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_ju_4,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额
                    // Shows the reason only when it is non-null and its string form is non-empty;
                    // otherwise it shows the 暂无数据 placeholder.
                    houdle.setText(R.id.item_fragment_order_ju_5,
                            item.getBean().getReason() != null && !"".equals(item.getBean().getReason() + "") ? item.getBean().getReason() + "" : "暂无数据");//拒单原因
                    break;
                case 13://全部-已接单-订单状态
                    houdle.setText(R.id.item_fragment_order_yi_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    houdle.setText(R.id.item_fragment_order_yi_2,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_yi_3,
                            item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_yi_4,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额
                    houdle.setText(R.id.item_fragment_order_yi_5,
                            item.getBean() != null ? "核销时间：" + item.getBean().getEndTime() : "暂无数据");//核销时间
                    break;
                case 14://全部-未完成-订单状态
                    houdle.setText(R.id.item_fragment_order_wei_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    houdle.setText(R.id.item_fragment_order_wei_2,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_wei_3,
                            item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_wei_4,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额
                    break;
                case 15://全部-待退款-订单状态
                    houdle.setText(R.id.item_fragment_order_tui1_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    // This layout's status label is fixed text rather than a field of the record.
                    houdle.setText(R.id.item_fragment_order_tui1_2,
                            item.getBean() == null ? "暂无数据" : "待退款");//退款提示
                    houdle.setText(R.id.item_fragment_order_tui1_3,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_tui1_4,
                            item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_tui1_5,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额

                    // Renders the refund amount scaled by 100.00, in the same way as the order
                    // amount.
                    houdle.setText(R.id.item_fragment_order_tui1_6,

                            item.getBean().getPayment() / 100.00 + "" == null ? "暂无数据" : "￥" + item.getBean().getRefundAmount() / 100.00 );//退款金额




                    houdle.setText(R.id.item_fragment_order_tui1_7,
                            !"".equals(item.getBean().getReason() + "") ? item.getBean().getReason() + "" : "暂无数据");//拒单原因

                    break;
                case 16://全部-已退款-订单状态
                    houdle.setText(R.id.item_fragment_order_tui2_1,
                            item.getBean() == null ? "暂无数据" : "订单号：" + item.getBean().getOrderNo());//订单号
                    houdle.setText(R.id.item_fragment_order_tui2_2,
                            item.getBean() == null ? "暂无数据" : "已退款");//退款提示
                    houdle.setText(R.id.item_fragment_order_tui2_3,
                            item.getBean() == null ? "暂无数据" : "订单信息：" + item.getBean().getContact() + "/" + item.getBean().getPresetPop() + "人");//订单信息
                    houdle.setText(R.id.item_fragment_order_tui2_4,
                            item.getBean() == null ? "暂无数据" : "预定时间：" + item.getBean().getPresetTime());//订单时间
                    houdle.setText(R.id.item_fragment_order_tui2_5,
                            item.getBean() == null ? "暂无数据" : "订单金额：￥" + item.getBean().getAmount() / 100.00);//订单金额

                    houdle.setText(R.id.item_fragment_order_tui2_6,

                            item.getBean().getPayment() / 100.00 + "" == null ? "暂无数据" : "￥" + item.getBean().getRefundAmount() / 100.00 );//退款金额




                    houdle.setText(R.id.item_fragment_order_tui2_7,
                            !"".equals(item.getBean().getReason() + "") ? item.getBean().getReason() + "" : "暂无数据");//拒单原因

                    break;
                default:
            }
        }

        class MyHoudle extends BaseViewHolder {
            LinearLayout linearLayout;
            LinearLayout.LayoutParams mParams;

            public MyHoudle(View view) {
                super(view);
            }
        }

    }

    /**
     * 下拉刷新的接口回调
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            //刷新的处理
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // After 2000 ms the header is closed and the first page is requested with type 0,
            // which shows no progress dialog.
            Handler handler = new Handler();
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            //延迟两秒取消刷新状态并刷新列表数据
                            refreshLayout.finishRefreshing();
                            String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
                            requestDate(0, customAppProfile);
                        }
                    }, 2000);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout layout) {
            //上拉加载更多的处理
            loadMore(layout);
        }
    };

    /**
     * 将dp转成为像素
     */
    private int dip2px(Context context, float dp) {
        // Converts dp to pixels using the display density, truncating toward zero: 16 dp at
        // density 2.0 gives 32.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    //将数据转为集合（每个对象的type类型也使用了展示的样式）
    public static List<MultipleItem> getMultipleItemData(OrderAllFragmentBean bean) {
        List<MultipleItem> data = new ArrayList<>();
        for (int i = 0; i < bean.getRecords().size() ; i++) {
            // String concatenation never yields null, so a null accept state becomes text that
            // matches no branch and the record is skipped.
            String uli = bean.getRecords().get(i).getAcceptState() + "";
            if (TextUtils.isEmpty(uli)) {

            } else if (uli.equals("0")) {
                data.add(new MultipleItem(11, 3, bean.getRecords().get(i)));
            } else if (uli.equals("1")) {

                data.add(new MultipleItem(13, 3, bean.getRecords().get(i)));
            } else if (uli.equals("2")) {

                data.add(new MultipleItem(14, 3, bean.getRecords().get(i)));
            } else if (uli.equals("3")) {

                data.add(new MultipleItem(12, 3, bean.getRecords().get(i)));
            }
        }
        return data;
    }
}
