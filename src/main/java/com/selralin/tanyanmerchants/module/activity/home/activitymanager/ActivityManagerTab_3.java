/*
 * Shows a merchant's coupon types as a paged list that supports pull-to-refresh and load-more. The
 * fragment stores the auth token and merchant id in Hawk, posts them as JSON to the coupon-type
 * page endpoint, and parses the reply into ActivityManagerTab_3Bean. requestDate replaces the
 * whole adapter with a fresh first page. loadMore advances mPage and appends the next page to the
 * same adapter. Both paths share mPage, mPageNums and homeAdapter. Tapping a row's group view
 * stores that coupon's couCode in Hawk and opens the details screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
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
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.ActivityManagerTab_3Bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class ActivityManagerTab_3  extends BaseFragment {

    private RecyclerView mTestRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Page number last reported by the server as current. loadMore increments it before requesting
     * and decrements it again if the request fails.
     */
    private int mPage = 1;
    /**
     * Total page count. The starting value is only used until the first successful non-empty
     * response overwrites it with bean.getPages().
     */
    private int mPageNums = 4;

    /**
     * Used by the status view's retry button, so error, empty and no-network screens all reload
     * through loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loading(); }
    };

    /**
     * Puts the title into the arguments Bundle under "key_fragment_title" rather than a field, so
     * the framework keeps it when it recreates the fragment.
     */
    public static ActivityManagerTab_3 getInstance(String title) {
        ActivityManagerTab_3 mFragment = new ActivityManagerTab_3();
        Bundle mBundle = new Bundle();
        mBundle.putString("key_fragment_title", title);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        init(view);

    }
    @Override
    protected void initData() {
        super.initData();

        requestDate(1, null);

    }

    private void init(View view) {
        //RecyclehView
        mTestRecyclerview = view.findViewById(R.id.include_recyclerview);
        //MultipleStatusView
        mTestMultipleStatusView = view.findViewById(R.id.include_multiple_status_view);
        //RefreshLayout
        mTestRefreshLayout = view.findViewById(R.id.include_refreshLayout);
        //上拉下来
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xFF745D5C);
        mTestRefreshLayout.setHeaderView(headerView);
        //底部加载
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Checks the network only once, at view setup. Later requests check again on their own.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        //监听
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // A grid with a span count of 1 lays items out as a single-column list.
        GridLayoutManager mGridlayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(mGridlayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads the first page and replaces any existing list. Only page == 1 shows and dismisses the
     * progress dialog, so a pull-to-refresh passes 0 to rely on the header animation instead. The
     * request body holds only merchantId, so the server decides which page and how many rows come
     * back.
     */
    private void requestDate(int page, String mTypesOfAStatus) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (page==1){
            showProgress("查询中...");
        }
        String token = (String) Hawk.get("Authorization");
        String mMerchantId = (String) Hawk.get("merchantId");
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("merchantId", mMerchantId);

        OkHttpUtils
                .postString()
                .addHeader("Authorization",token)
                .url("https://api.merchant.example/market/mktCouponType/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ActivityManagerTab_3Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Shows the error screen even when rows are already on display.
                        mTestMultipleStatusView.showError();
                        if (page==1){
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }


                    }

                    @Override
                    public void onResponse(ActivityManagerTab_3Bean bean, int id) {
                        if (page==1){
                            dismisProgress();
                        }

                        // The refresh header is closed on both success and error, so a pull never
                        // stays stuck spinning.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }

                        // Content appears only when code is 1 and the records list is non-empty.
                        // Any other code, or an empty list, shows the empty screen.
                        if (bean.getCode()==1 ) {
                            if (bean.getRecords()!=null && bean.getRecords().size()>0){
                                setAdapter(bean);
                                // These values come from the reply, so later load-more calls
                                // continue from the page the server actually returned.
                                mPage = bean.getCurrent();
                                mPageNums = bean.getPages();
                                mTestMultipleStatusView.showContent();
                            }else{
                                mTestMultipleStatusView.showEmpty();
                            }
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }
                });

    }



    private HomeAdapter homeAdapter;

    /**
     * Builds a new adapter each time, which drops earlier rows and the previous click listener.
     * This is what makes a refresh a full replacement instead of an append.
     */
    private void setAdapter(ActivityManagerTab_3Bean bean) {
         homeAdapter = new HomeAdapter(getActivity(), getMultipleItemData(bean));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ActivityUtils.startActivity(ActivityManagerTab_3_details.class);
                // Passes the tapped coupon's code to the details screen through Hawk under
                // "couCode". The position indexes the adapter's current data, which includes any
                // appended pages.
                Hawk.put("couCode", homeAdapter.getData().get(position).getBean().getCouCode()+"");
            }
        });

    }


    /**
     * Shows the loading state first. Without a connection it then switches to no-network and
     * returns without making a request.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String customAppProfile = LattePreference.getCustomAppProfile("TYPESOF_SAVE_CURRENT_PAGE");
        requestDate(1, customAppProfile);
    }

    /**
     * Example: with mPage 2 and mPageNums 3, the counter becomes 3, and since 3 ≤ 3 page 3 is
     * requested. On the next pull it becomes 4, which is greater than 3, so the "no more data"
     * toast appears and nothing is sent.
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
        Map<String, String> map = new HashMap<>();
        map.clear();
        map.put("merchantId", (String)Hawk.get("merchantId"));
        map.put("page", mPage + "");
        // Each appended page asks for 10 rows. The page number is sent as a string because the map
        // is typed String to String.
        map.put("limit","10");

        OkHttpUtils
                .postString()
                .addHeader("Authorization",(String)Hawk.get("Authorization"))
                .url("https://api.merchant.example/market/mktCouponType/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<ActivityManagerTab_3Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolls the counter back so the next load-more asks for the same page
                        // again.
                        mPage--;
                        // The error screen replaces the list only when there is nothing to show.
                        // Rows already loaded stay visible.
                        if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showError();
                        }
                        refreshLayout.finishLoadmore();


                    }

                    @Override
                    public void onResponse(ActivityManagerTab_3Bean bean, int id) {

                        // Records are appended whenever the list is non-null, even if the code is
                        // not 1. The status view shows empty only when nothing is loaded.
                        if (bean.getRecords() != null) {
                            // homeAdapter is still null if the first request returned no records,
                            // so the first appended page builds the adapter instead.
                            if (homeAdapter == null) {
                                setAdapter(bean);
                            } else {
                                homeAdapter.addData(getMultipleItemData(bean));
                                homeAdapter.notifyDataSetChanged();
                            }
                        }
                        if (bean.getCode()==1) {
                            mTestMultipleStatusView.showContent();
                        } else if (homeAdapter == null || homeAdapter.getData().isEmpty()) {
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Ends the footer animation on every response path, including empty and
                        // non-1 codes.
                        refreshLayout.finishLoadmore();
                    }
                });
    }
    /**
     * Converts dp to pixels using the display density. For example, 10dp at a density of 2.0 gives
     * 20.0, and the int cast truncates any fraction.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }



    /**
     * Pull-down calls requestDate, and pull-up calls loadMore.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {

        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, such as on return from the
        // details screen. A details-screen change therefore appears without a manual refresh.
        requestDate(1,"");

    }

    /**
     * Wraps every record as item type 31, the only type HomeAdapter registers. Records must be
     * non-null here because size() is called on them.
     */
    public static List<MultipleItemac> getMultipleItemData(ActivityManagerTab_3Bean bean) {
        List<MultipleItemac> list = new ArrayList<>();


        for (int i=0;i<bean.getRecords().size();i++){
            list.add(new MultipleItemac(31, 3, bean.getRecords().get(i)));
        }


        return list;
    }

    /**
     * Multi-type adapter with one registered type. Any other type would get no layout and no
     * binding in convert.
     */
    private class HomeAdapter extends BaseMultiItemQuickAdapter<MultipleItemac, HomeAdapter.MyHoudle> {

        @Override
        protected void convert(final MyHoudle houdle, final MultipleItemac expandableItem) {

            // Registering the group view for child clicks is what lets the fragment's
            // OnItemChildClickListener fire for that view.
            houdle.addOnClickListener(R.id.item_activity_manager_tab2_status1_group);

            switch (houdle.getItemViewType()) {


                case 31:



                    String couName = expandableItem.getBean().getCouName()+"";
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt1,couName+"");

                    ActivityManagerTab_3Bean.RecordsBean bean = expandableItem.getBean();
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt3,bean==null?"暂无数据":expandableItem.getBean().getFaceValue()+"");

                    String couType = expandableItem.getBean().getCouType();
                    // Type "0" shows the voucher label. Any other value, including empty, leaves
                    // the field blank.
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt4,!TextUtils.isEmpty(couType)&&couType.equals("0")?"代金券":"");

                    String status = expandableItem.getBean().getStatus();
                    String status2 = "";
                    if (!TextUtils.isEmpty(status)){
                        // Status "0" shows as disabled and "1" as enabled. Other or empty values
                        // show nothing.
                        if (status.equals("0")){
                            status2 = "停用";
                        }else if (status.equals("1")){
                            status2 = "启用";
                        }
                    }
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt2,status2+"");

                    // Renders the minimum-spend rule. A limitAmt of 100 shows as "满100元可用",
                    // meaning usable on spending 100 yuan.
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt5,expandableItem.getBean()==null?"暂无数据":"满"+expandableItem.getBean().getLimitAmt()+"元可用");

                    // Joins the start and end times with " -- " into a single validity line.
                    houdle.setText(R.id.item_activity_manager_tab2_status1_txt6,expandableItem.getBean()!=null?"有效期"+expandableItem.getBean().getUseStartTime()+" -- "+expandableItem.getBean().getUseEndTime():"暂无数据");


                    break;


            }

        }

        public HomeAdapter(Context context, List<MultipleItemac> data) {
            super(data);
            // Ties item type 31 to the coupon row layout. It has to match the type that
            // getMultipleItemData assigns.
            addItemType(31, R.layout.item_activity_manager_tab2_status1_adapter);

        }

        class MyHoudle extends BaseViewHolder {
            LinearLayout linearLayout;
            LinearLayout.LayoutParams mParams;

            public MyHoudle(View view) {
                super(view);

            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        // The layout must contain the include_recyclerview, include_multiple_status_view and
        // include_refreshLayout ids that init looks up.
        return R.layout.fragment_avtivity_manager_tab_2;
    }

}
