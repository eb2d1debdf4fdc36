/*
 * Lists system messages in a pull-to-refresh RecyclerView, ten per page, and switches a status
 * view between loading, content, empty, error and no-network. Refresh and retry load page 1, which
 * replaces the list; load-more asks for the page after mPage, which appends. mPage and mPageNums
 * come from each successful response, so the next load-more follows the page count the server
 * reported rather than the page that was requested. Every path through requestDate stops both the
 * refresh and the load-more spinners.
 */
package com.selralin.tanyanmerchants.module.activity.home.msg;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MessageInfoActivityBean;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 系统消息: the merchant's system messages (group 1), page by page; a tap opens the message.
 */
public class MessageInfoSystemActivity extends BaseActivity {
    /**
     * The last page received, taken from the response's current field.
     */
    private int mPage = 1;
    /**
     * The total page count from the server. Because it starts equal to mPage, a load-more before
     * any response reports no more data.
     */
    private int mPageNums = 1;
    private MultipleStatusView mStatusView;
    private TwinklingRefreshLayout mRefreshLayout;
    private final BaseQuickAdapter<MessageInfoActivityBean.RecordsBean, BaseViewHolder> mAdapter =
            new BaseQuickAdapter<MessageInfoActivityBean.RecordsBean, BaseViewHolder>(R.layout.item_adapter_message_info_item, new ArrayList<>()) {
                @Override
                protected void convert(BaseViewHolder holder, MessageInfoActivityBean.RecordsBean bean) {
                    // The marker image is visible only when status is 0. Only the group view
                    // registers a click, so taps go to the item-child listener set in initView.
                    holder.setText(R.id.item_adapter_message_info_txt1, bean.getTitle())
                            .setText(R.id.item_adapter_message_info_txt2, bean.getSendTime())
                            .setText(R.id.item_adapter_message_info_txt3, "查看详情")
                            .setText(R.id.item_adapter_message_info_txt4, bean.getContent())
                            .setVisible(R.id.item_adapter_message_info_img_paint, bean.getStatus() == 0)
                            .addOnClickListener(R.id.item_adapter_message_info_group);
                }
            };

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_order_info;
    }

    @Override
    protected void initView() {
        super.initView();
        mStatusView = findViewById(R.id.include_multiple_status_view);
        mRefreshLayout = findViewById(R.id.include_refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.include_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setBottomView(new LoadingView(mContext));
        // Retry shows the loading state and then reloads from page 1.
        mStatusView.setOnRetryClickListener(v -> {
            mStatusView.showLoading();
            requestDate(1);
        });
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                requestDate(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // With mPage 3 and mPageNums 3 the user gets a toast; with mPage 2 of 3, page 3 is
                // requested.
                if (mPage >= mPageNums) {
                    showToastC("暂无更多数据");
                    // No request is made here, so the spinner has to be stopped directly.
                    refreshLayout.finishLoadmore();
                } else {
                    requestDate(mPage + 1);
                }
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The detail screen receives the message content and send time as extras, not an id.
            MessageInfoActivityBean.RecordsBean bean = mAdapter.getData().get(position);
            startActivity(new Intent(mContext, MessageInfoDetailsActivity.class)
                    .putExtra("intent_jump_flag", bean.getContent())
                    .putExtra("intent_jump_flag_time", bean.getSendTime()));
        });
    }

    @Override
    protected void initData() {
        setTitle("系统消息");
        requestDate(1);
    }

    private void requestDate(final int page) {
        // The connection is checked before any request. Only a page-1 load switches to the
        // no-network view; a failed load-more keeps the rows already shown.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            if (page == 1) mStatusView.showNoNetwork();
            finishLoading();
            return;
        }
        // Fixed filters group 1 and pType 1 for the stored merchantId, ten rows per page.
        OkHttpUtils.get().addHeader("Authorization", Hawk.get("Authorization"))
                .addParams("group", "1")
                .addParams("pId", Hawk.get("merchantId"))
                .addParams("pType", "1")
                .addParams("limit", "10")
                .addParams("page", page + "")
                .url("https://api.merchant.example/upms/sysMessage/page")
                .build()
                .execute(new GenericsCallback<MessageInfoActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Only page 1 replaces the list with the error view; a failed later page
                        // leaves the loaded rows visible.
                        if (page == 1) mStatusView.showError();
                        finishLoading();
                    }

                    @Override
                    public void onResponse(MessageInfoActivityBean bean, int id) {
                        // The spinners stop before the code check, so they end on every response.
                        finishLoading();
                        // Any code other than 1 counts as a failure.
                        if (bean.getCode() != 1) {
                            if (page == 1) mStatusView.showError();
                            return;
                        }
                        // Page 1 clears the old rows first, so a refresh replaces the list instead
                        // of duplicating it.
                        if (page == 1) mAdapter.getData().clear();
                        mAdapter.addData(bean.getRecords());
                        mAdapter.notifyDataSetChanged();
                        // A response with current 2 and pages 5 makes the next load-more request
                        // page 3.
                        mPage = bean.getCurrent();
                        mPageNums = bean.getPages();
                        // The empty view appears only when no rows remain after the merge.
                        if (mAdapter.getData().isEmpty()) mStatusView.showEmpty();
                        else mStatusView.showContent();
                    }
                });
    }

    /**
     * Both spinners are stopped because the caller does not track whether a refresh or a load-more
     * started the request.
     */
    private void finishLoading() {
        mRefreshLayout.finishRefreshing();
        mRefreshLayout.finishLoadmore();
    }
}
