/*
 * Shows a merchant's paged message notifications in a pull-to-refresh list and lets the user mark
 * messages as read. initView wires the refresh header, footer and status view, then initData sets
 * up the RecyclerView, loads the list with requestDate and shows the mark-all-read header button.
 * Pull-to-refresh, onResume and every successful read request call requestDate, which rebuilds the
 * adapter from the response and resets mPage and mPageNums; loadMore then uses those two fields to
 * append later pages. Each request reads the Authorization token and merchantId from Hawk and
 * sends them as the header and the pId parameter.
 */
package com.selralin.tanyanmerchants.module.activity.home.msg;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;
import com.selralin.tanyanmerchants.module.bean.MessageInfoActivityBean;
import com.selralin.tanyanmerchants.module.bean.NoticeBean;

import java.util.List;

import okhttp3.Call;

public class MessageInfoOrderActivity extends BaseActivity {

    /**
     * Current page number. requestDate sets it from the response's current page, loadMore raises
     * it before requesting, and loadMore lowers it again if that request fails.
     */
    private int mPage = 1;
    /**
     * Total page count. It keeps its starting value of 4 until a successful requestDate replaces
     * it with the server's page count. loadMore stops once mPage passes it: with 3 pages and mPage
     * at 3, the next load-more makes mPage 4, which is greater than 3, so it shows the
     * no-more-data toast.
     */
    private int mPageNums = 4;
    private RecyclerView mTestRecyclerview;
    /**
     * Retry handler for the status view's error or empty screen; it goes through loading() so the
     * loading state and the network check come before the request.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * onRefresh reloads with type 0, so no progress dialog appears. When offline it ends the
     * refresh animation at once, because no request callback will run to end it.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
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

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_order_info;
    }

    @Override
    protected void initBefore() {
        super.initBefore();

    }

    @Override
    protected void initData() {
        setTitle("消息通知");
        //使用RecyclerView
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mTestRecyclerview.setLayoutManager(layoutManager);
        //设置增加或删除条目的动画
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 1 shows the "查询中..." progress dialog, which requestDate's callbacks dismiss.
        requestDate(1);
        // mSharedGroup is used here as the "mark all read" button; requestDate hides it again
        // whenever the list comes back empty.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("全部已读");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAllMSG(0);
            }
        });
    }

    /**
     * Marks every message in the same scope as the list query (pId, pType 1, group 2) as read.
     * Type 1 wraps the call in a progress dialog; the only caller passes 0.
     */
    private void requestAllMSG(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("请求中...");
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.post().addHeader("Authorization", authorization)
                .addParams("pId", merchantId)
                .addParams("pType", "1")
                .addParams("group", "2")
                //全部已读
                .url("https://api.merchant.example/upms/sysMessageRead/read/all")
                .build()
                .execute(new GenericsCallback<NoticeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Any failure replaces the list with the status view's error screen, even
                        // if messages were already shown.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(NoticeBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (bean.getCode() == 1) {
                            showToastC("已读成功");
                            // The list is reloaded so each row's read status reflects the server
                            // state.
                            requestDate(0);
                        } else {
                            showToastC("已读失败");
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = findViewById(R.id.include_refreshLayout);
        // Custom pull-down header; the text colour is an opaque ARGB value.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // When offline at start-up the no-network screen is shown. requestDate then returns early
        // with a toast, so this screen stays until the user retries.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * Reloads the list from scratch. Type 1 shows a progress dialog; type 0 is used for silent
     * refreshes. No page or limit parameter is sent here, unlike loadMore.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String userId = Hawk.get("userId");
        OkHttpUtils.get().addHeader("Authorization", authorization)
                .addParams("group", "2")
                .addParams("pId", merchantId)
                .addParams("pType", "1")
                .url("https://api.merchant.example/upms/sysMessage/page")
                .build()
                .execute(new GenericsCallback<MessageInfoActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The refresh animation is ended on both success and error, so a
                        // pull-to-refresh never stays spinning.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(MessageInfoActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Content is shown only for code 1 with at least one record. Every other
                        // outcome, including an empty list, shows the empty screen and hides the
                        // mark-all button.
                        if (bean != null && bean.getCode() == 1 && bean.getRecords().size() > 0) {
                            // setAdapter replaces the adapter, so pages appended by loadMore are
                            // dropped. mPage is also reset from the response: after loading pages
                            // 1 to 3, a refresh that returns current 1 makes the next load-more
                            // request page 2.
                            setAdapter(bean);
                            mPage = bean.getCurrent();
                            mPageNums = bean.getPages();
                            mTestMultipleStatusView.showContent();
                            mSharedGroup.setVisibility(View.VISIBLE);
                        } else {
                            mTestMultipleStatusView.showEmpty();
                            mSharedGroup.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter over the response records and attaches the child-click handler. The
     * handler fires for the view registered in convert with addOnClickListener.
     */
    private void setAdapter(MessageInfoActivityBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_adapter_message_info_item, bean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        //item的子view的点击事件
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The record is looked up by position in the adapter's current data, which
                // includes rows appended by loadMore.
                MessageInfoActivityBean.RecordsBean bean = (MessageInfoActivityBean.RecordsBean) homeAdapter.getData().get(position);
                // An order number is passed to OrderReceiverDetailsActivity through the Hawk key
                // "receiverOrderNo", not through an Intent extra.
                if(!TextUtils.isEmpty(bean.getOrderNo())){
                    Hawk.put("receiverOrderNo", ""+bean.getOrderNo());
                    ActivityUtils.startActivity(OrderReceiverDetailsActivity.class);
                }
                // Appending "" always produces a non-empty string, so a read request is sent for
                // every tap, whether or not an order number is present.
                if (!TextUtils.isEmpty(bean.getId()+"")) {
                    requestReadSingleMsg(0, bean.getId()+"", position);
                }
            }
        });
    }

    /**
     * Marks one message read by id. On code 1 it reloads the list and redraws the tapped row.
     * Because requestDate is asynchronous, notifyItemChanged runs on the current adapter before
     * the reloaded adapter replaces it.
     */
    private void requestReadSingleMsg(int type, String id, int pos) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("请求中...");
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.post().addHeader("Authorization", authorization)
                .addParams("pId", merchantId)
                .addParams("pType", "1")
                .addParams("id", id)
                .url("https://api.merchant.example/upms/sysMessageRead/read/one")
                .build()
                .execute(new GenericsCallback<NoticeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(NoticeBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (bean.getCode() == 1) {
                            requestDate(0);
                            homeAdapter.notifyItemChanged(pos);
                        }
                    }
                });
    }

    /**
     * Retry path: it switches to the loading screen first, then falls back to the no-network
     * screen if there is still no connection.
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

    /**
     * Appends the next page of 10 records to the existing list. It must end the footer animation
     * on every path: offline, past the last page, error and response.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // mPage is incremented before the bounds check and is not restored when the check fails,
        // so repeated pulls past the end keep increasing it until requestDate resets it.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        OkHttpUtils.get().addHeader("Authorization", authorization)
                .addParams("group", "2")
                .addParams("pId", merchantId)
                .addParams("pType", "1")
                .addParams("limit", "10")
                .addParams("page", mPage + "")
                .url("https://api.merchant.example/upms/sysMessage/page")
                .build()
                .execute(new GenericsCallback<MessageInfoActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolling back the page number means the next load-more asks for the same
                        // page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MessageInfoActivityBean bean, int id) {
                        if (bean != null && bean.getCode() == 1) {
                            // If no adapter exists yet, because the first load was empty or
                            // failed, the appended page becomes the whole list.
                            if (homeAdapter == null) {
                                setAdapter(bean);
                            } else {
                                homeAdapter.addData(bean.getRecords());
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
     * Refetches the list silently each time the activity resumes, for example after returning from
     * the order details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDate(0);
    }

    /**
     * 适配器
     */
    private class HomeAdapter extends BaseQuickAdapter<MessageInfoActivityBean.RecordsBean, BaseViewHolder> {

        public HomeAdapter(int layoutResId, List<MessageInfoActivityBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        /**
         * Binds one message row. status 0 (unread) shows the dot image and red detail text. Status
         * 1 and any other value hide the dot and use grey text.
         */
        @Override
        protected void convert(BaseViewHolder holder, MessageInfoActivityBean.RecordsBean bean) {

            int status = bean.getStatus();

            // action 1 hides the "查看详情" label entirely (setGone with false). Any other action
            // shows it.
            if (bean.getAction() == 1) {
                holder.setGone(R.id.item_adapter_message_info_txt3, false);
            } else {
                holder.setText(R.id.item_adapter_message_info_txt3, "查看详情");
                holder.setVisible(R.id.item_adapter_message_info_txt3, true);
            }
            if (status == 0) {
                //未读
                holder.setTextColor(R.id.item_adapter_message_info_txt3, getResources().getColor(R.color.red_bag_theme));
                holder.setVisible(R.id.item_adapter_message_info_img_paint, true);
            } else if (status == 1) {
                //已读
                holder.setVisible(R.id.item_adapter_message_info_img_paint, false);
                holder.setTextColor(R.id.item_adapter_message_info_txt3, getResources().getColor(R.color.grey_a5a5a5));
            } else {
                holder.setVisible(R.id.item_adapter_message_info_img_paint, false);
                holder.setTextColor(R.id.item_adapter_message_info_txt3, getResources().getColor(R.color.grey_a5a5a5));
            }
            holder.setText(R.id.item_adapter_message_info_txt1, bean == null ? "暂无数据" : bean.getTitle());
            holder.setText(R.id.item_adapter_message_info_txt2, bean == null ? "暂无数据" : bean.getSendTime());
            holder.setText(R.id.item_adapter_message_info_txt4, bean == null ? "暂无数据" : bean.getContent());
            // Registers the row's group view for child clicks; without this, onItemChildClick in
            // setAdapter would never fire.
            holder.addOnClickListener(R.id.item_adapter_message_info_group);
        }
    }

    public static int IntegerDisplacement(int cap1) {
        return 0;
    }
}
