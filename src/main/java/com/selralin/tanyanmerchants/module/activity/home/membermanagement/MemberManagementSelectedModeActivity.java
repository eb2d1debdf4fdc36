/*
 * Lets a merchant pick one member-invitation picture template from a paged two-column grid, then
 * submit an invitation record with it. initView wires the views and listeners, and initData sets
 * the grid and loads the current page through requestDate, which rebuilds the adapter on success.
 * Pull-to-refresh resets to page 1 and reloads, while load-more fetches the next page and appends
 * it; mPage, mPageNums, homeAdapter and selectedModeId are shared by all these paths. The button
 * checks the selection and two texts kept in Hawk, then RecordtoVip posts the record and opens the
 * returned link in WebActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.baseweb.WebActivity;
import com.selralin.tanyanmerchants.module.bean.MemberManagementSelectedModeActivityBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBeanString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 会员管理-选择模板
 */
public class MemberManagementSelectedModeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * 1-based page that the next request asks for. It is set from the server's current page after
     * a full load, raised by load-more, and stepped back when that request fails.
     */
    private int mPage = 1;
    /**
     * Total page count reported by the server; load-more stops once mPage would pass it. It holds
     * 4 only until the first load with records overwrites it.
     */
    private int mPageNums = 4;
    /**
     * Null until the first load with records. setAdapter replaces it on every full load, and
     * load-more appends to it.
     */
    private HomeAdapter homeAdapter;
    private Button mActivityMemberManagementSelectedModeBtn;


    /**
     * Sets a two-column grid and starts the first load with type 1, which shows a progress dialog
     * while it runs.
     */
    @Override
    protected void initData() {
        setTitle("选择模板");
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 2);
        mTestRecyclerview.setLayoutManager(mLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        requestDate(1);

    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = findViewById(R.id.include_refreshLayout);
        // Custom pull-down header with its own arrow and text colour; LoadingView is the footer
        // shown during load-more.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Only switches the status view to no-network here; requestDate repeats the check and
        // returns early with a toast.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        mActivityMemberManagementSelectedModeBtn = (Button) findViewById(R.id.activity_member_management_selected_mode_btn);
        mActivityMemberManagementSelectedModeBtn.setOnClickListener(this);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_selected_mode;
    }

    /**
     * Type 1 comes from the first load and retries and brings up a progress dialog; type 0 comes
     * from pull-to-refresh, whose header already shows progress. Each call fetches page mPage with
     * 10 records and status 1.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        final Map<String, String> parm = new HashMap<>();
        parm.clear();

        // Sends the stored Authorization value as a header. The page number comes from mPage,
        // which pull-to-refresh sets to 1 before calling.
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .addParams("limit", "10")
                .addParams("page", mPage + "")
                .addParams("status", "1")
                .url("https://api.shop-platform.example/merchant/merMemberPicture/page")
                .build()
                .execute(new GenericsCallback<MemberManagementSelectedModeActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed load replaces the list with the error state, whose retry button
                        // goes back through loading().
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        // finishRefreshing is called on both outcomes so a pull-to-refresh never
                        // stays open.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(MemberManagementSelectedModeActivityBean bean, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Only a code of 1 with at least one record counts as content, so a
                        // success with an empty list shows the empty state just as an error code
                        // does. On content, the page counters are taken from the response, so
                        // later load-more continues from the server's page.
                        if (bean.getCode() == 1 && bean.getRecords().size() > 0) {
                            setAdapter(bean);
                            mPage = bean.getCurrent();
                            mPageNums = bean.getPages();
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    /**
     * Builds a fresh adapter over the response list, so a refresh discards earlier pages and any
     * selection. All records are marked unselected and selectedModeId is cleared, so no template
     * from a previous list can be submitted.
     */
    private void setAdapter(MemberManagementSelectedModeActivityBean bean) {
        homeAdapter = new HomeAdapter(R.layout.activity_member_management_selected_mode_adapter_item, bean.getRecords());

        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        for (int i = 0; i < bean.getRecords().size(); i++) {
            bean.getRecords().get(i).setSelected(false);
        }
        selectedModeId = "";

        // Single selection: tapping the selected template clears it, otherwise only the tapped one stays selected
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Worked case: with A selected, tapping B clears every flag, selects B and stores
                // B's id. Tapping B again unselects it and leaves selectedModeId empty, which the
                // submit button rejects.
                List<MemberManagementSelectedModeActivityBean.RecordsBean> Records = adapter.getData();
                MemberManagementSelectedModeActivityBean.RecordsBean recordsBean = (MemberManagementSelectedModeActivityBean.RecordsBean) adapter.getData().get(position);

                if (recordsBean.isSelected()) {
                    recordsBean.setSelected(false);
                    selectedModeId = "";
                } else {
                    for (MemberManagementSelectedModeActivityBean.RecordsBean i : Records) {
                        i.setSelected(false);
                    }
                    recordsBean.setSelected(true);
                    selectedModeId = "" + recordsBean.getId();
                }
                // Full rebind so convert updates every visible checkbox, including the one just
                // cleared.
                homeAdapter.notifyDataSetChanged();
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
     * Puts the status view into its loading state before checking the network. It then falls back
     * to the no-network state or reloads with a progress dialog.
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
     * Binds each template record to a grid cell with its picture and checkbox.
     */
    private class HomeAdapter extends BaseQuickAdapter<MemberManagementSelectedModeActivityBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int i, List post_list) {
            super(i, post_list);
        }

        @Override
        protected void convert(MyHoudle helper, MemberManagementSelectedModeActivityBean.RecordsBean recordsBean) {

            Glide.with(mContext).load(recordsBean.getUrl())
                    .placeholder(R.drawable.ic_eletric_fan)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into((ImageView) helper.convertView.findViewById(R.id.activity_member_management_selected_mode_adapter_item_img));
            // Checkbox state is set from the record on every bind, because a recycled cell would
            // otherwise keep the previous record's state.
            if (recordsBean.isSelected()) {
                helper.checkBox.setChecked(true);
            } else {
                helper.checkBox.setChecked(false);
            }


            // Both the picture and the checkbox are registered as child clicks, so tapping either
            // one reaches the selection listener set in setAdapter.
            helper.addOnClickListener(R.id.activity_member_management_selected_mode_adapter_item_img);
            helper.addOnClickListener(R.id.activity_member_management_selected_mode_adapter_item_ck);

        }

        /**
         * Holder that looks up the checkbox once per cell instead of on each bind.
         */
        class MyHoudle extends BaseViewHolder {
            SmoothCheckBox checkBox;

            public MyHoudle(View itemView) {
                super(itemView);

                checkBox = (SmoothCheckBox) itemView.findViewById(R.id.activity_member_management_selected_mode_adapter_item_ck);

            }
        }
    }

    /**
     * Pull-to-refresh restarts from page 1 without a progress dialog; pulling up hands off to
     * loadMore.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {


        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {

            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            mPage = 1;
            requestDate(0);

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {

            loadMore(refreshLayout);

        }

    };

    /**
     * Id of the chosen template as text. Empty means nothing is chosen, and the submit button
     * refuses to proceed.
     */
    private String selectedModeId = "";

    /**
     * Advances mPage before checking it against mPageNums. With mPage 2 and mPageNums 2, the
     * increment gives 3, which exceeds 2, so a toast is shown and no request is sent.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> parm = new HashMap<>();
        parm.clear();

        parm.put("limit", "10");
        parm.put("page", mPage + "");
        parm.put("merchantId", merchantId);

        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .addParams("limit", "10")
                .addParams("page", mPage + "")
                .addParams("status", "1")
                .url("https://api.shop-platform.example/merchant/merMemberPicture/page")
                .build()
                .execute(new GenericsCallback<MemberManagementSelectedModeActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Steps mPage back so the next pull-up asks for the same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MemberManagementSelectedModeActivityBean bean, int id) {

                        // A code of 1 appends the records, or builds the adapter if no full load
                        // has succeeded yet; mPageNums is not updated here. A failing code shows
                        // the empty state only when nothing is on screen yet, so loaded pages stay
                        // visible.
                        if (bean.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                            if (homeAdapter == null) {
                                setAdapter(bean);
                            } else {
                                homeAdapter.addData(bean.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // finishLoadmore runs on both outcomes so the footer never stays spinning.
                        refreshLayout.finishLoadmore();
                    }
                });
    }


    /**
     * Checks run in order: a chosen template, then the invitation text, then the member discount
     * text, both texts read from Hawk. The first empty one stops with a toast, and nothing is
     * sent.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_member_management_selected_mode_btn:

                if (TextUtils.isEmpty(selectedModeId)) {
                    showToastC("请选择模板");
                    return;
                }

                String content_c1 = Hawk.get("content_c1");
                String content_c2 = Hawk.get("content_c2");

                if (TextUtils.isEmpty(content_c1)) {
                    showToastC("请填写邀请语");
                    return;
                }

                if (TextUtils.isEmpty(content_c2)) {
                    showToastC("请填写会员优惠");
                    return;
                }

                RecordtoVip(1, content_c1, content_c2);
                break;
        }
    }

    /**
     * Posts the invitation record as a JSON body containing the merchant id, the two texts, an
     * empty phones value, type 1, and the chosen template id as pictureId.
     */
    private void RecordtoVip(final int type, String content_c1, String content_c2) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("请求中...");
        }

        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        Map<String, String> parm = new HashMap<>();
        parm.clear();
        parm.put("merchant_id", merchantId);
        parm.put("title", content_c1);
        parm.put("content", content_c2);
        parm.put("phones", "");
        parm.put("type", "1");
        parm.put("pictureId", selectedModeId);

        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.shop-platform.example/merchant/merMemberIntiveRecord")
                .content(new Gson().toJson(parm))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBeanString>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed submit switches the status view to its error state, which hides
                        // the grid.
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(VerifyCodeBeanString string, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // The response data is used as a link. For data X, ShearedUrl is stored as
                        // X/1 and ShearedUrl2 as X, and WebActivity opens X/1; any other outcome
                        // shows the server message.
                        if (string.getCode() == 1 && string.getData() != null) {

                            String shearedUrl = string.getData() + "/1";
                            String shearedUrl2 = string.getData();

                            Hawk.put("ShearedUrl", shearedUrl + "");
                            Hawk.put("ShearedUrl2", shearedUrl2 + "");

                            startActivity((new Intent(MemberManagementSelectedModeActivity.this, WebActivity.class)
                                    .putExtra("jumpUrl", shearedUrl)
                            )
                            );
                            Log.i("testUrl", "murl==: " + shearedUrl + "");
                        } else {
                            showToastC(string.getMsg() + "");
                        }
                    }
                });
    }

}
