package com.selralin.tanyanmerchants.modulecommon.fragment;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.storge.LattePreference;
import com.brinozo.conmoncore.tools.SwitchView;
import com.brinozo.conmoncore.tools.bootomlib.BottomEditDialog;
import com.brinozo.conmoncore.tools.bootomlib.BottomTypesofDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Lists the stored merchant's orders requested with acceptState 0. Each row can open a refusal
 * dialog, open OrderReceivingActivity, or show the dish details.
 */
public class StaffOrderActivity extends BaseActivity {
    private RecyclerView mTestRecyclerview;
    /**
     * desc :空布局
     */
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * desc ：刷新与加载
     */
    private TwinklingRefreshLayout mTestRefreshLayout;
    private String mType;
    private int mPage = 1;
    /**
     * 页总数
     */
    private int mPageNums = 4;
    private HomeAdapter homeAdapter;

    @Override
    protected void initData() {
        setTitle("接单");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_staff_order;
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Shows the no-network state at start. The request made from onResume then stops at its
        // own connectivity check.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A span count of 1 lays the rows out as a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * desc 网络请求
     */
    private void requestDate(final int type, String page) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        // Type 1 shows a blocking progress dialog, which both callbacks must dismiss. Type 0
        // (pull-to-refresh) loads without the dialog.
        if (type == 1) {
            showProgress("查询中...");
        }
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String type1 = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "0")
                .addParams("merchantId", type1)
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean bean, int id) {
                        Log.i("QWEQWEASDASD", "" + new Gson().toJson(bean));
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Content is shown only when the code is 1 and at least one record is
                        // present. A code of 1 with an empty record list still shows the empty
                        // layout.
                        if (bean.getCode() == 1 && bean.getRecords() != null && bean.getRecords().size() > 0) {
                            setAdapter(bean);
                            // Page position and page count come from the server's reply, so a
                            // later load-more continues from the page the server reports.
                            mPage = bean.getCurrent();
                            mPageNums = bean.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.layout_order_empty, new ViewGroup.LayoutParams(-1, -1));
                        }
                    }
                });

    }

    //刷新界面
    @Override
    public void onResume() {
        super.onResume();
        requestDate(1, "");
    }

    /**
     * desc 设置适配器
     */
    private void setAdapter(OrderAllFragmentBean bean) {
        // A new adapter replaces the old one on every successful first-page load, including the
        // load on each onResume, so the list restarts from the returned records.
        homeAdapter = new HomeAdapter(R.layout.item_fragment_staff_order_dai_adapter, bean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderAllFragmentBean.RecordsBean bean = homeAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.item_fragment_staff_order_dai_adapter_14:
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        showDialogFragment();
                        break;
                    case R.id.item_fragment_staff_order_dai_adapter_15:
                        Hawk.put("orderNo", bean.getOrderNo() + "");
                        ActivityUtils.startActivity(OrderReceivingActivity.class);
                        break;
                    case R.id.item_fragment_staff_order_dai_adapter_7:
                        showDialogTimeWheelFragment(homeAdapter.getData().get(position).getDish() + "");
                        break;
                    default:
                        break;

                }
            }
        });

    }

    /**
     * Keeps the last refusal dialog so the success callback in commit can dismiss it.
     */
    BottomEditDialog dialog;

    public void showDialogFragment() {
        // Both dialogs on this screen use the tag "dialog".
        dialog = BottomEditDialog.newInstance("拒单原因", new String[]{"自动接单", "手动接单", "店家休息"});
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setListener(new BottomEditDialog.OnClickListener() {
            @Override
            public void click(String nickname) {
                // commit runs only for a non-empty reason. An empty entry only shows a toast.
                if (TextUtils.isEmpty(nickname)) {
                    showToastC("请输入拒单原因");
                } else {
                    commit(nickname);
                }
            }
        });
        dialog.setCheckListener(new BottomEditDialog.OnCheckedSelectedListener() {
            @Override
            public void click(String nickname, boolean isChecked, int postion) {

            }
        });


    }

    //拒单
    private void commit(String nickName) {
        showProgress("提交中...");
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        map.put("orderNo", (String) Hawk.get("orderNo"));
        map.put("reason", nickName);
        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-service.example/order/ordOrder/refuse")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // On success, result code 123 is set before finishing so the caller can
                        // detect the refusal. The progress dialog is dismissed on both branches.
                        if (response.getCode() == 1) {
                            showToastC("提交成功");
                            setResult(123);
                            finish();
                            dialog.dismiss();
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());
                        }
                        dismisProgress();
                    }
                });
    }

    @Override
    public void showDialogTimeWheelFragment(String dish) {
        BottomTypesofDialog dialog = BottomTypesofDialog.newInstance("菜单详情", dish);
        dialog.show(getSupportFragmentManager(), "dialog");

        dialog.setListener(new BottomTypesofDialog.OnClickListener() {
            @Override
            public void click(int position) {

            }
        });
    }


    //数据适配器
    private class HomeAdapter extends BaseQuickAdapter<OrderAllFragmentBean.RecordsBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, OrderAllFragmentBean.RecordsBean item) {
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_1, item == null ? "暂无数据" : item.getOrderNo() + "");
            // Appending "" means this string is never empty (a null becomes "null"), so any value
            // other than "0" is shown as 人均.
            String orderType = item.getOrderType() + "";
            if (!TextUtils.isEmpty(orderType)) {
                if (orderType.equals("0")) {
                    orderType = "点餐";
                } else {
                    orderType = "人均";
                }
            }
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_2, item == null ? "暂无数据" : orderType + "/" + item.getPresetPop() + "人");
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_3, item == null ? "暂无数据" : item.getPresetTime() + "");
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_4, item == null ? "暂无数据" : item.getContact() + "");
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_5, item == null ? "暂无数据" : item.getMobile() + "");
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_7, item == null ? "暂无数据" : item.getDish() + "");
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_9, (item.getRemark() + "").equals("") ? "暂无数据" : item.getRemark() + "");
            // As with orderType, this string is never empty, so every value except "1" is shown as
            // 不接受.
            String acceptAdjust = item.getAcceptAdjust() + "";
            if (!TextUtils.isEmpty(acceptAdjust)) {
                if (acceptAdjust.equals("1")) {
                    acceptAdjust = "接受";
                } else {
                    acceptAdjust = "不接受";
                }
            }
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_10, item == null ? "暂无数据" : acceptAdjust);
            // Amounts are in hundredths. For example, 2550 is shown as ￥25.5, with no padding to
            // two decimals.
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_12, item == null ? "暂无数据" : "消费￥" + item.getAmount() / 100.0 + "     代金券￥" + item.getDiscount() / 100.0);
            helper.setText(R.id.item_fragment_staff_order_dai_adapter_13, item == null ? "暂无数据" : "实付￥" + (item.getPayment()) / 100.0);
            // Only these three child views reach the OnItemChildClickListener, and the switch in
            // setAdapter handles exactly these ids.
            helper.addOnClickListener(R.id.item_fragment_staff_order_dai_adapter_15);
            helper.addOnClickListener(R.id.item_fragment_staff_order_dai_adapter_14);
            helper.addOnClickListener(R.id.item_fragment_staff_order_dai_adapter_7);
        }

        class MyHoudle extends BaseViewHolder {

            SwitchView switchView;

            public MyHoudle(View itemView) {
                super(itemView);

            }
        }
    }


    /**
     * 设置重新加载得监听事件
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    //重新加载
    void loading() {
        // The loading state is shown first so that, when offline, the no-network view replaces it
        // rather than leaving the retry view in place.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1, LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE"));
    }

    /**
     * 下拉刷新 上拉加载  Adapter 直接使用自带加载动画
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // The refresh header stays visible for 2000 ms. It is then closed, and the reload runs
            // with type 0 so no progress dialog appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
                    requestDate(0, customAppProfile);
                }
            }, 2000);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };


    /**
     * desc 加载更多
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // The page counter is advanced before the bound check. For example, with mPage 3 and
        // mPageNums 3 it becomes 4, which is over the bound, so no request is sent.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        String type = (String) Hawk.get("merchantId");
        OkHttpUtils.get()
                .addHeader("Authorization", token)
                .addParams("acceptState", "0")
                .addParams("merchantId", type)
                .addParams("page", mPage + "")
                .addParams("limit", "10")
                .url("https://api.merchant-service.example/order/ordOrder/page")
                .build()
                .execute(new GenericsCallback<OrderAllFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mPage--;
                        if (homeAdapter == null) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(OrderAllFragmentBean bean, int id) {
                        // This appends the new page to the current rows when homeAdapter has
                        // been set by a successful first-page load.
                        if (homeAdapter != null && bean.getRecords() != null) {
                            homeAdapter.addData(bean.getRecords());
                            homeAdapter.notifyDataSetChanged();
                        }
                        if (bean.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });

    }

}
