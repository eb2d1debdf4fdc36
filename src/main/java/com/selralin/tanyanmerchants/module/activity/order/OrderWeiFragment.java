/*
 * Shows a paged list of orders for the merchant whose id, token and user id are read from Hawk,
 * always querying with acceptState "2" and ten rows per page. Becoming visible or pressing retry
 * loads page 1 with a progress dialog, pull-down loads page 1 again, and pull-up fetches the next
 * page and appends it. The first-page load builds a fresh adapter and records the server's current
 * page and page count in mPage and mPageNums, which loadMore then steps through. Tapping an item's
 * call button asks for the CALL_PHONE permission before offering to dial, while tapping the item
 * body opens the order detail screen.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

public class OrderWeiFragment extends BaseFragment {

    private String mType;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_wei;
    }

    /**
     * Creates the fragment with the given title stored in its arguments under
     * "key_fragment_title".
     */
    public static OrderWeiFragment getInstance(String title) {
        OrderWeiFragment sf = new OrderWeiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        // 初始化控件
        init(root);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment turns visible, a page-1 reload with progress dialog is posted 100
        // ms later on a Handler for the current thread's looper, so switching back to this tab
        // reloads and replaces the list every time.
        if (isVisibleToUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestDate(1, null);
                }
            }, 100);
        }
        Log.i("QWEQWEASDASD", "isVisibleToUser" + isVisibleToUser);


    }

    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * mPage is the last page appended and mPageNums the total page count; both are overwritten by
     * the first successful page-1 response, e.g. current 1 and pages 3 lets loadMore fetch pages 2
     * and 3 and stop when mPage reaches 4.
     */
    private int mPage = 1;
    private int mPageNums = 4;

    /**
     * Set as the retry action of the status view, so the error and no-network states can restart a
     * dialog-backed load through loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loading();
        }
    };

    private void init(View viw) {

        mTestRecyclerview = (RecyclerView) viw.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) viw.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) viw.findViewById(R.id.include_refreshLayout);
        // Builds the pull-down header with a custom arrow and text colour before attaching it to
        // the refresh layout.
        CostomRefreshView costomRefreshView = new CostomRefreshView(mContext);
        costomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        costomRefreshView.setTextColor(-9151140);
        mTestRefreshLayout.setHeaderView((costomRefreshView));//下拉刷新


        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);//上拉加载
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // If there is no connection when the view is created, the no-network state is shown at
        // once; the list and listeners are still set up so a later retry can fill them.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A span count of 1 lays the orders out as a single column.
        GridLayoutManager glm = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(glm);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();

            } else {
                String mType2 = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
                // Type 0 skips the progress dialog; the pull-down spinner is closed through
                // finishRefreshing in both request callbacks.
                requestDate(0, mType2);
            }

        }


        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Type 1 shows a progress dialog and dismisses it when the call returns; type 0 is the
     * pull-to-refresh path, which ends through finishRefreshing instead. Always page 1, as a
     * reload replaces the list.
     */
    private void requestDate(int type, String mType) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1)
            showProgress("查询中...");
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        // Page 1 is requested every time, so mPage is reset from the response rather than from any
        // earlier load-more progress.
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "2")
                .addParams("merchantId", merchantId)
                .addParams("page", "1")
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // The error state carries the retry listener, which reloads through
                        // loading().
                        mTestMultipleStatusView.showError();
                        if (type == 1)
                            dismisProgress();
                        // Ends the pull-down spinner on any failure, including loads started by
                        // visibility or retry where no refresh is running.
                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();

                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {

                        if (type == 1)
                            dismisProgress();

                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();
                        // Only code 1 with at least one record replaces the list; a different
                        // code, null records or an empty page all show the empty-order layout
                        // sized to fill the status view.
                        if (response.getCode() == 1 && response.getRecords() != null && response.getRecords().size() > 0) {
                            //初始化数据
                            setAdapter(response);
                            // Takes the page position from the server so the next pull-up asks for
                            // current + 1.
                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                            mTestMultipleStatusView.showContent();
                        } else
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(-1, -1));


                    }

                });
    }

    HomeAdapter homeAdapter;

    private void setAdapter(OrderAllFragmentBean response) {


        // Each first-page load creates a new adapter over the response's records list, discarding
        // the previous rows; later pages are appended into this adapter's data.
        homeAdapter = new HomeAdapter(R.layout.item_fragment_order_wei_adapter, response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        // Clicks reach this listener only for the child ids registered with addOnClickListener in
        // convert, and the position indexes the adapter's current data.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderAllFragmentBean.RecordsBean bean = (OrderAllFragmentBean.RecordsBean) homeAdapter.getData().get(position);
                // Besides the item group, the only registered child is the call-phone button, so
                // every other id is treated as a call request.
                if (view.getId() != R.id.item_fragment_order_all_group) {
                    //电话
                    rxPermissions
                            .request(Manifest.permission.CALL_PHONE)
                            .subscribe(aBoolean -> {
                                // The dialog appears only when the permission is granted; a
                                // refusal does nothing further.
                                if (aBoolean) {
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
                                            })
                                            .setNegativeButton("取消", null)
                                            .show(true);
                                }

                            });
                } else {

                    // The order number travels to the detail activity through Hawk under
                    // "orderNo", not through intent extras, and is stored before the activity is
                    // started.
                    Hawk.put("orderNo", bean.getOrderNo() + "");

                    ActivityUtils.startActivity(OrderWeiDetailsActivity.class);

                }
            }
        });
    }

    class HomeAdapter extends BaseQuickAdapter<OrderAllFragmentBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, @Nullable List<OrderAllFragmentBean.RecordsBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(MyHoudle helper, OrderAllFragmentBean.RecordsBean item) {
            // A null record fills every field with the placeholder text instead of throwing.
            helper.setText(R.id.item_fragment_order_wei_1, item == null ? "暂无数据" : "订单号：" + item.getOrderNo());
            helper.setText(R.id.item_fragment_order_wei_2, item == null ? "暂无数据" : "订单信息：" + item.getContact()
                    + "/" + item.getPresetPop() + "人");
            helper.setText(R.id.item_fragment_order_wei_3, item == null ? "暂无数据" : "预定时间：" + item.getPresetTime());
            // The amount is divided by 100.0 for display, so a value of 12345 shows as ￥123.45.
            helper.setText(R.id.item_fragment_order_wei_4, item == null ? "暂无数据" : "订单金额：￥" + item.getAmount() / 100.0);

            // Registering both ids makes their clicks reach the item-child listener set in
            // setAdapter.
            helper.addOnClickListener(R.id.item_fragment_common_call_phone);
            helper.addOnClickListener(R.id.item_fragment_order_all_group);
        }

        class MyHoudle extends BaseViewHolder {

            SwitchView switchView;

            public MyHoudle(View view) {
                super(view);

            }
        }
    }

    /**
     * Shows the loading state first; requestDate's callbacks then swap it for content, empty or
     * error, while no connection swaps it for the no-network state without a request.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        } else {
            String mType = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
            requestDate(1, mType);


        }
    }

    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page number is advanced before the bound check, so with mPageNums 3 and mPage 3 it
        // becomes 4, the check fails and no request is sent.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "2")
                .addParams("merchantId", merchantId)
                .addParams("page", "" + mPage)
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Steps the page back so the next pull-up requests the same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();

                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean response, int id) {
                        // homeAdapter is only set after a first load that returned records, so
                        // records are only appended once that load has happened.
                        if (homeAdapter != null && response.getCode() == 1 && response.getRecords() != null) {
                            homeAdapter.addData(response.getRecords());
                            homeAdapter.notifyDataSetChanged();
                        }
                        // The shown state follows the response code: code 1 shows content even
                        // when nothing was appended, while any other code shows the empty view
                        // only if no rows are already listed.
                        if (response.getCode() == 1)
                            mTestMultipleStatusView.showContent();
                        else if (homeAdapter == null || homeAdapter.getData().isEmpty())
                            mTestMultipleStatusView.showEmpty();
                        refreshLayout.finishLoadmore();

                    }

                });
    }
}
