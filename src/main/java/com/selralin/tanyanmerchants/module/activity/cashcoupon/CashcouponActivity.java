/*
 * Lists the merchant's vouchers in a pull-to-refresh list, pages in further results on load-more,
 * and lets each voucher be opened or deleted. requestDate fetches the first page and rebuilds the
 * adapter. It stores the server's current page and page count in mPage and mPageNums. loadMore
 * then advances mPage and appends records to that adapter until mPage passes mPageNums. Deleting
 * goes through a confirmation dialog to delete, which reloads the first page silently on success,
 * and onResume also reloads it silently each time the screen returns to the front.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CashcouponBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 代金券
 */
public class CashcouponActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Page index shared by both loaders: set from the server's current field after a first-page
     * load, then incremented by loadMore, which rolls it back when its request fails.
     */
    private int mPage = 1;
    /**
     * Total page count reported by the server. The starting value is overwritten by the same
     * successful load that creates homeAdapter, and loadMore returns early while homeAdapter is
     * null, so loadMore never compares against the starting value.
     */
    private int mPageNums = 4;
    private TextView mAddCollect;
    /**
     * Shown when a load returns records; add_collect_layout is shown instead when it returns none,
     * and the two are always toggled together.
     */
    private RelativeLayout mDataLayout;
    private RelativeLayout mAddCollectLayout;
    private LinearLayout mMainActionBarAdd;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_cashcoupon;
    }

    @Override
    protected void initData() {

        setTitle("代金券");
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();

        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headers = new CostomRefreshView(mContext);
        headers.setArrowResource(R.drawable.ic_costom_refalsh);
        headers.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headers);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // The no-network state is shown up front here because requestDate only shows a toast when
        // offline.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with a span count of 1 lays the vouchers out as a single column.
        GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(staggeredGridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());


        mDataLayout = (RelativeLayout) findViewById(R.id.data_layout);
        mAddCollect = (TextView) findViewById(R.id.add_collect);
        mAddCollect.setOnClickListener(this);
        mAddCollectLayout = (RelativeLayout) findViewById(R.id.add_collect_layout);

        mMainActionBarAdd = (LinearLayout) findViewById(R.id.main_action_bar_add);
        mMainActionBarAdd.setOnClickListener(this);
        // This action-bar button and add_collect both open AddCashcouponActivity through onClick.
        mMainActionBarAdd.setVisibility(View.VISIBLE);
    }

    /**
     * Null until a first-page load returns records; replaced on every such load and appended to by
     * loadMore.
     */
    private HomeAdapter homeAdapter;

    /**
     * Loads page 1 with a limit of 10 whatever mPage holds. type 1 wraps the request in a progress
     * dialog; type 0 shows none, relying on the refresh header or on nothing.
     */
    private void requestDate(int type) {


        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }


        // Both values are read from Hawk storage on every request and sent as they are, as a
        // header and a query parameter.
        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/market/mktVoucher/getVoucher")
                .addParams("merchantId", merchantId)
                .addParams("limit", "10")
                .addParams("page", "1")
                .build()
                .execute(new GenericsCallback<CashcouponBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        // The progress dialog was only shown for type 1, so it is only dismissed
                        // then.
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Ends a pull-down refresh if this request came from one, so the header
                        // stops spinning.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(CashcouponBean info, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Only code 1 with at least one record counts as data. An error code and
                        // an empty list both swap in the add-voucher placeholder and leave the
                        // status view as it was.
                        if (info.getCode() == 1 && info.getRecords() != null && info.getRecords().size() > 0) {

                            mDataLayout.setVisibility(View.VISIBLE);
                            mAddCollectLayout.setVisibility(View.GONE);

                            setAdapter(info);

                            // Example: a reply with current 1 and pages 3 lets loadMore fetch
                            // pages 2 and 3, and then stop.
                            mPage = info.getCurrent();
                            mPageNums = info.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mDataLayout.setVisibility(View.GONE);
                            mAddCollectLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * Builds a fresh adapter over the returned records, so a refresh discards any pages appended
     * by loadMore. Taps on a row's content child open CashDetailsActivity.
     */
    private void setAdapter(CashcouponBean info) {
        homeAdapter = new HomeAdapter(R.layout.items_cashcoupon_layout, info.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getData() includes appended records, so position indexes the whole list; the id
                // is passed as a String extra.
                startActivity(new Intent(mContext, CashDetailsActivity.class)
                        .putExtra("id", "" + homeAdapter.getData().get(position).getId())
                );
            }
        });
    }


    /**
     * Retry handler for the status view: shows the loading state, then either switches to
     * no-network when offline or runs a first-page load with the progress dialog.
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

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Pull-down reloads page 1 without a dialog; when offline it finishes the header at once so it
     * does not keep spinning.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout customRefreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                customRefreshLayout.finishRefreshing();
                return;
            }
            requestDate(0);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Fetches page mPage + 1 and appends its records to the current adapter, finishing the
     * load-more footer on every path.
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }

        // No adapter means no first page has loaded yet, so there is nothing to append to.
        if (homeAdapter == null) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        // The increment happens before the bound check. With mPage 3 and mPageNums 3, mPage
        // becomes 4, the check fails and no request is sent; the next first-page load resets mPage
        // from the server.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }


        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/market/mktVoucher/getVoucher")
                .addParams("merchantId", merchantId)
                .addParams("limit", "10")
                .addParams("page", "" + mPage)
                .build()
                .execute(new GenericsCallback<CashcouponBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the increment so the next load-more asks for the same page again.
                        mPage--;
                        mTestMultipleStatusView.showContent();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(CashcouponBean info, int id) {
                        // Code 1 appends the records to the existing list. Any other code changes
                        // the view only when nothing has been loaded at all, showing the empty
                        // state.
                        if (info.getCode() == 1) {
                            homeAdapter.addData(info.getRecords());
                            homeAdapter.notifyDataSetChanged();
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Called after both branches so the footer stops in every response case.
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_collect:
                ActivityUtils.startActivity(AddCashcouponActivity.class);
                break;
            case R.id.main_action_bar_add:
                ActivityUtils.startActivity(AddCashcouponActivity.class);
                break;
            default:
        }
    }


    /**
     * Binds each voucher record to a row: sale state, quantity line, title, price, a
     * swipe-revealed delete button and a clickable content area.
     */
    private class HomeAdapter extends BaseQuickAdapter<CashcouponBean.RecordsBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(int layout, List datas) {
            super(layout, datas);

        }

        @Override
        protected void convert(final MyHoudle helper, final CashcouponBean.RecordsBean bean) {

            // sellingState 1 shows "on sale" in red; any other value shows "taken down" in grey.
            if (bean.getSellingState() == 1) {
                helper.setText(R.id.item_state, "出售中");
                helper.setTextColor(R.id.item_state, Color.parseColor("#EC2751"));
            } else {
                helper.setText(R.id.item_state, "已下架");
                helper.setTextColor(R.id.item_state, Color.parseColor("#666666"));
            }


            // When limited is 1, the row shows the limit badge and the remaining count. Example:
            // total 50 and sold 12 give 剩余38张. Otherwise the badge is hidden and the sold count is
            // shown.
            if (bean.getLimited() == 1) {
                helper.setVisible(R.id.item_xlyh, true);
                int remaining = bean.getTotalQuantity() - bean.getSoltQuantity();
                helper.setText(R.id.item_num, "剩余" + remaining + "张");
            } else {
                helper.setVisible(R.id.item_xlyh, false);
                helper.setText(R.id.item_num, "已售" + bean.getSoltQuantity() + "张");
            }
            helper.setText(R.id.item_title, bean.getFaceValue() + "代金券");
            helper.setText(R.id.item_money, "¥" + bean.getPrice());


            // A view holds one click listener, so binding replaces it each time and it always
            // captures the bean currently shown in this row. The swipe menu is closed before the
            // dialog opens.
            helper.getView(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EasySwipeMenuLayout) helper.getView(R.id.es)).resetStatus();
                    showDialog("确定要删除此代金券？",helper.getLayoutPosition(),bean.getId());
                }
            });


            // Registers the content view for the adapter's child-click callback set in setAdapter.
            helper.addOnClickListener(R.id.content);
        }

        class MyHoudle extends BaseViewHolder {

            public MyHoudle(View view) {
                super(view);
            }
        }
    }

    /**
     * Confirmation dialog that cannot be dismissed by tapping outside. Confirm calls delete with
     * the progress dialog, and Cancel only closes the dialog.
     */
    private void showDialog(String message, int pos, int id) {
        CommonDialog.Builder builder = new
                CommonDialog
                        .Builder(this);
        builder.setTitle("提示")
                .setMessage(message)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {

                        delete(1,pos,id);

                    }
                })
                .setNegativeButton("取消", null).show(true);
    }

    /**
     * Sends a JSON POST marking the voucher as deleted. On code 1 it reloads page 1 silently,
     * which rebuilds the whole adapter rather than removing the row locally.
     */
    private void delete(int type,int pos ,int id) {


        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("删除中...");
        }

        String token = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        // Gson writes id as a number and deleted as the string "1", alongside merchantId.
        Map<String, Object> params = new HashMap<>();
        params.clear();
        params.put("merchantId", merchantId);
        params.put("id", id);
        params.put("deleted", "1");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant.example/market/mktVoucher/couponCodeDel")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int requestId) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBean bean, int requestId) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (bean.getCode() == 1) {
                            showToastC("删除成功！");
                            requestDate(0);
                        } else {
                            showToastC("删除失败！");
                        }
                    }
                });

    }


    /**
     * Each return to the foreground reloads page 1 without a dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDate(0);
    }
}
