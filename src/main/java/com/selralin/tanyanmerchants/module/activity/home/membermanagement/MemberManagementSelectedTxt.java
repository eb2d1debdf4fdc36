/*
 * Lets the user pick one template text from a paged server list and hands the picked text back to
 * the calling screen. The "intent_jump_flag" extra sets both the title and the "type" query
 * parameter. initView finds the views and wires the refresh and retry listeners before initData
 * sets up the list and loads the first page. requestDate loads a page and rebuilds the adapter,
 * while loadMore appends the next page. Both share mPage and mPageNums. Tapping an item returns
 * its content under "jk", with the parsed flag as the result code, and closes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MemberManagementSelectedTxtBean;
import com.selralin.tanyanmerchants.module.bean.MemberManagementSelectedTxtBean.RecordsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MemberManagementSelectedTxt extends BaseActivity implements View.OnClickListener {

    /**
     * One-based page index sent as the "page" parameter. It is overwritten with the server's
     * current page after each successful full load.
     */
    private int mPage = 1;
    /**
     * Total page count that bounds load-more. It starts at 4 and is replaced by the server's page
     * count after the first successful full load.
     */
    private int mPageNums = 4;
    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Template type from the intent. It is reused as the request's "type" parameter and, parsed as
     * an int, as the result code.
     */
    private String mJumpFlag = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_selectedtxt_mode;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the caller passes no extra, this becomes null and replaces the "" default.
            mJumpFlag = intent.getStringExtra("intent_jump_flag");
        }

        // Only the exact value "1" gives the invitation-phrase title. Any other value falls to the
        // member-policy title.
        if (mJumpFlag.equals("1")) { //邀请语
            setTitle("选择邀请语");
        } else {                     //会员政策
            setTitle("选择会员政策");
        }


        // A grid with a span count of 1 lays the items out as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Type 1 shows a blocking progress dialog for the first load. Pull-to-refresh passes 0
        // because the refresh header already shows progress.
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        initRecyclerView();
    }

    /**
     * The type argument only controls whether the progress dialog is shown and later dismissed.
     * Both callbacks also end any pull-to-refresh in progress.
     */
    private void requestDate(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (type == 1) {
            showProgress("查询中...");
        }

        // The token is read from Hawk storage and sent as the Authorization header.
        String authorization = Hawk.get("Authorization");  //秘钥
        String merchantId = Hawk.get("merchantId");       //商户id

        Map<String, String> headers = new HashMap<>();
        headers.clear();

        // The page size is fixed at 10 and status at 1. Only mPage changes between calls.
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("limit", "10")
                .addParams("page", mPage + "")    //当前页
                .addParams("type", mJumpFlag)    //类型：1:邀请语
                .addParams("status", "1")     //状态
                .url("https://api.shop-service.example/merchant/merMemberTemplate/page")
                .build()
                .execute(new GenericsCallback<MemberManagementSelectedTxtBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        // The error view is shown even if earlier pages were already listed.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }

                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(MemberManagementSelectedTxtBean memberManagementSelectedTxtBean, int i) {
                        if (type == 1) {
                            dismisProgress();
                        }

                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }

                        // Code 1 with at least one record replaces the whole list. Any other
                        // outcome, including an empty page after a refresh, shows the empty view
                        // instead.
                        if (memberManagementSelectedTxtBean.getCode() == 1 && memberManagementSelectedTxtBean.getRecords().size() > 0) {
                            setAdapter(memberManagementSelectedTxtBean);
                            // Taking the server's paging keeps load-more in step. For example,
                            // current=1 and pages=3 lets load-more ask for pages 2 and 3, then
                            // stop when mPage reaches 4.
                            mPage = memberManagementSelectedTxtBean.getCurrent();  //当前页数
                            mPageNums = memberManagementSelectedTxtBean.getPages();  //总页数
                            mTestMultipleStatusView.showContent();

                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    private HomeAdapter homeAdapter;

    /**
     * Each call builds a new adapter over this response's records, so any pages appended before
     * are dropped. Every record's selected flag is cleared so no row starts highlighted.
     */
    private void setAdapter(MemberManagementSelectedTxtBean memberManagementSelectedTxtBean) {
        homeAdapter = new HomeAdapter(R.layout.activity_member_management_selectedtxt_mode_adapter_item, memberManagementSelectedTxtBean.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        for (int i = 0; i < memberManagementSelectedTxtBean.getRecords().size(); i++) {
            memberManagementSelectedTxtBean.getRecords().get(i).setSelected(false);
        }

        // This fires for taps on the item text view, which convert registers as a clickable child.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

                List<RecordsBean> data = baseQuickAdapter.getData();
                RecordsBean tempSelected = (RecordsBean) baseQuickAdapter.getData().get(i);  //列表条目
                // Selection is single-choice: tapping a selected row clears it, and tapping
                // another row clears all rows and then marks that one.
                if (tempSelected.isSelected()) {   //点击的是否已选择
                    tempSelected.setSelected(false);   //取消选中

                } else {

                    for (RecordsBean recordsBean : data) {   //移除所有选中的
                        recordsBean.setSelected(false);
                    }

                    tempSelected.setSelected(true);
                }

                // Whether a row was selected or deselected, the tapped row's content is returned
                // and the screen finishes.
                homeAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                intent.putExtra("jk", tempSelected.getContent());
                // The result code is the flag as a number, e.g. "1" gives 1, so the caller can
                // tell which kind of text came back.
                setResult(Integer.parseInt(mJumpFlag), intent);

                finish();

            }
        });

    }


    /**
     * The list, status view and refresh layout come from an included layout. These fields must be
     * set here before initData uses the RecyclerView.
     */
    private void initRecyclerView() {
        mTestRecyclerview = findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = findViewById(R.id.include_refreshLayout);

        //头部和底部
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        // The color is an opaque ARGB value for the header text.
        headerView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        //重新点击
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // When there is no network at start, the no-network view is shown right away. initData
        // still calls requestDate, which then only shows a toast.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * Called from the status view's retry button. It shows the loading view, then either shows no
     * network again or reloads page 1 with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        } else {
            requestDate(1);
        }
    }


    /**
     * Field initializers run at construction, before initView, so this listener and
     * refreshListenerAdapter already exist when initRecyclerView attaches them.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            } else {
                // A refresh always starts again from page 1.
                mPage = 1;
                requestDate(0);
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Fetches the next page and appends it to the existing adapter. When offline, it returns
     * before the page number changes.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }

        // The page is moved forward before the bound check. Past the last page the request is
        // skipped and only the footer is closed.
        mPage++;

        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        String authorization = Hawk.get("Authorization");  //秘钥
        String merchantId = Hawk.get("merchantId");       //商户id

        Map<String, String> headers = new HashMap<>();
        headers.clear();

        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("limit", "10")
                .addParams("page", mPage + "")    //当前页
                .addParams("type", mJumpFlag)    //类型：1:邀请语
                .addParams("status", "1")     //状态
                .url("https://api.shop-service.example/merchant/merMemberTemplate/page")
                .build()
                .execute(new GenericsCallback<MemberManagementSelectedTxtBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showToastC("网络异常，请稍后重试");
                        // Stepping back on failure makes the next load-more ask for the same page
                        // again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MemberManagementSelectedTxtBean s, int i) {
                        // A code 1 response appends its records, or builds the adapter if no first
                        // page was ever shown. mPage and mPageNums are not updated from this
                        // response.
                        if (s.getCode() == 1) {

                            mTestMultipleStatusView.showContent();
                            if (homeAdapter == null) {
                                setAdapter(s);
                            } else {
                                homeAdapter.addData(s.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }

                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }

                        refreshLayout.finishLoadmore();
                    }
                });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            default:
                break;
        }

    }


    /**
     * Binds each record's content to the item text view and colors its background by the selected
     * flag. MyHoudle keeps a direct reference to that text view.
     */
    private class HomeAdapter extends BaseQuickAdapter<MemberManagementSelectedTxtBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<MemberManagementSelectedTxtBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, MemberManagementSelectedTxtBean.RecordsBean item) {
            helper.setText(R.id.activity_member_management_selectedtxt_mode_adapter_item_txt, item.getContent());

            if (item.isSelected()) {
                // Selected and unselected rows use different background drawables, so
                // notifyDataSetChanged redraws the highlight.
                helper.textView.setBackground(getResources().getDrawable(R.drawable.baseedit_all_radia_selected_txt_yes));
            } else {
                helper.textView.setBackground(getResources().getDrawable(R.drawable.baseedit_all_radia_selected_txt_no));
            }

            // Registers the text view for child clicks. Without this, onItemChildClick never
            // fires.
            helper.addOnClickListener(R.id.activity_member_management_selectedtxt_mode_adapter_item_txt);
        }

        class MyHoudle extends BaseViewHolder {

            TextView textView;

            public MyHoudle(View view) {
                super(view);

                textView = view.findViewById(R.id.activity_member_management_selectedtxt_mode_adapter_item_txt);
            }
        }
    }
}
