/*
 * Shows the merchant FAQ as an expandable list in which each question record from a paged GET
 * becomes a collapsible group whose one child holds the answer. initView finds the views and wires
 * the refresh header, footer and retry listener; initData then sets up the list and issues the
 * first request, and it relies on initView having assigned the views already. A successful request
 * rebuilds the adapter and records the current page and page count in mPage and mPageNums.
 * Pull-to-refresh re-fetches after a delay, while load-more increments mPage and appends that
 * page's groups to the existing adapter. MultipleStatusView switches between loading, content,
 * empty, error and no-network screens.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import com.selralin.tanyanmerchants.module.bean.MerchantQuestionBean;
import com.selralin.tanyanmerchants.module.bean.expanded.Level0Item;
import com.selralin.tanyanmerchants.module.bean.expanded.Level1Item;
import com.selralin.tanyanmerchants.module.bean.expanded.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;

public class MerchantQuestionActivity extends BaseActivity {


    /**
     * Recreated by each successful requestDate; loadMore appends to whichever adapter the last
     * successful request created.
     */
    private HomeAdapter homeAdapter;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Page last shown: taken from the response's current page, incremented by loadMore and
     * decremented again if that request fails.
     */
    private int mPage = 1;
    /**
     * Total page count, 4 until a response replaces it; loadMore refuses any page above it.
     */
    private int mPageNums = 4;
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Groups built by the last setAdapter call, used as the backing data of homeAdapter.
     */
    ArrayList<MultiItemEntity> list ;
    /**
     * Used by the status view's error and no-network screens so their retry button reloads the
     * page through loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();

        }
    };



    @Override
    protected void initData() {

        setTitle("常见问题");
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Type 1 shows the blocking progress dialog, which is wanted for the first load.
        requestDate(1);

    }


    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview=findViewById( R.id.include_recyclerview);
        mTestMultipleStatusView=findViewById( R.id.include_multiple_status_view);
        mTestRefreshLayout=findViewById( R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loaderView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loaderView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);/*--设置异常界面刷新按钮的监听*/
        // Shows the no-network screen at startup without waiting for a request; requestDate
        // repeats the check and returns early when offline.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }



    /**
     * Fetches the question page and, on success, rebuilds the list from scratch; type 1 wraps the
     * request in a progress dialog (first load and retry), type 0 is the silent pull-to-refresh.
     * No page parameter is sent, so this always loads the server's default page.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) { //--加载时的弹框
            showProgress("查询中...");
        }
        // The login token is read from Hawk under "Authorization" and sent as a header of the same
        // name.
        final String Authorization = (String) Hawk.get("Authorization");

        final Map<String, String> map = new HashMap<>();
        map.clear();

        OkHttpUtils
                .get()
                .addHeader("Authorization",Authorization)
                .url("https://api.merchant-service.example/merchant/merIssue/page")
                .build().execute(new GenericsCallback<MerchantQuestionBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                // The error screen's retry button leads back here through loading().
                mTestMultipleStatusView.showError();
                if (type == 1) {
                    dismisProgress();
                }
            }

            @Override
            public void onResponse(MerchantQuestionBean response, int id) {
                if (type == 1) {
                    dismisProgress();
                }
                // A page is shown only when the code is 1 and it has at least one record; any
                // other code or an empty page switches to the empty view.
                if(response.getCode()==1&&response.getRecords().size()>0){
                    setAdapter(response);
                    // Stores the paging state that loadMore continues from.
                    mPage=response.getCurrent();
                    mPageNums = response.getPages();/*--总页数*/
                    mTestMultipleStatusView.showContent();
                }else {
                    mTestMultipleStatusView.showEmpty();
                }
            }
        });
    }


    /**
     * Builds one top-level group per record, in server order, and uses the question as both its
     * title and subtitle. The answer becomes a single Level1Item attached as a sub-item of that
     * group, not added to res. For example, 3 records give a list of 3 groups.
     */
    private ArrayList<MultiItemEntity> generateData( MerchantQuestionBean response) {
        String[] nameList =  {"Bob", "Andy", "Lily", "Brown", "Bruce"};
        Random random = new Random();

        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < response.getRecords().size(); i++) {
            MerchantQuestionBean.RecordsBean  qusBean = response.getRecords().get(i) ;
            Level0Item lv0 = new Level0Item(qusBean.getQuestion(), qusBean.getQuestion());

            Level1Item lv1 = new Level1Item( qusBean.getAnswer(),qusBean.getAnswer());

            lv0.addSubItem(lv1);
            res.add(lv0);
        }

        return res;
    }
    /**
     * Maps each item type to its layout and binds rows by view type. Level-0 rows expand or
     * collapse their children. Level-1 rows toggle themselves and are removed on long press.
     * Person rows show the name with the parent position and are removed on tap. generateData only
     * produces level-0 and level-1 items.
     */
    public class HomeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        public static final int TYPE_LEVEL_0 = 0;
        public static final int TYPE_LEVEL_1 = 1;
        public static final int TYPE_PERSON = 2;



        public HomeAdapter(List<MultiItemEntity> data) {
            super(data);
            // Each item's type value must be one of these three keys, or no layout is registered
            // for it.
            addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
            addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
            addItemType(TYPE_PERSON, R.layout.item_expandable_lv2);
        }

        @Override
        protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
            // Switches on the holder's view type, so the casts below hold only if each item's type
            // matches the class it is cast to.
            switch (holder.getItemViewType()) {
                case TYPE_LEVEL_0:
                      holder.setImageResource(R.id.iv_head,R.mipmap.ic_merchant_question_group_img);
                    final Level0Item lv0 = (Level0Item) item;
                    holder.setText(R.id.title, lv0.title)
                            .setText(R.id.sub_title, lv0.subTitle)
                            .setImageResource(R.id.iv, lv0.isExpanded() ? R.mipmap.arrow_b : R.mipmap.arrow_r);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read when the click happens, not when the row is
                            // bound, because expanding and collapsing shift the rows below.
                            int pos = holder.getAdapterPosition();
                            Log.d(TAG, "Level 0 item pos: " + pos);
                            // The expanded flag lives in the item, so the arrow drawn at bind time
                            // follows the state after the row is rebound.
                            if (lv0.isExpanded()) {
                                collapse(pos);
                            } else {
                                expand(pos);
                            }
                        }
                    });
                    break;
                case TYPE_LEVEL_1:
                      final Level1Item lv1 = (Level1Item) item;
                    holder.setText(R.id.title, lv1.title)
                            .setText(R.id.sub_title, lv1.subTitle)
                            .setImageResource(R.id.iv, lv1.isExpanded() ? R.mipmap.arrow_b : R.mipmap.arrow_r);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int pos = holder.getAdapterPosition();
                            Log.d(TAG, "Level 1 item pos: " + pos);
                            if (lv1.isExpanded()) {
                                // Level-1 rows pass false as the second argument to collapse and
                                // expand, unlike the single-argument calls used for groups.
                                collapse(pos, false);
                            } else {
                                expand(pos, false);
                            }
                        }
                    });
                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int adapterPosition = holder.getAdapterPosition();
                            // Returning true consumes the long press, so the click listener does
                            // not also fire for it.
                            remove(adapterPosition);
                            return true;
                        }
                    });
                    break;
                case TYPE_PERSON:
                    Person person = (Person) item;
                    // The text shows the adapter's index of the item's parent group next to the
                    // name.
                    holder.setText(R.id.tv, person.name+" parent pos: "+getParentPosition(person));
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int adapterPosition = holder.getAdapterPosition();
                            remove(adapterPosition);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Replaces the adapter on every successful request, so a refresh discards any pages appended
     * by load-more.
     */
    private void setAdapter( MerchantQuestionBean response) {
       list = generateData( response);
        homeAdapter =new HomeAdapter(list);/*--创建适配器*/

        homeAdapter.openLoadAnimation();/*--设置动画*/
        mTestRecyclerview.setAdapter(homeAdapter);

        /*--item点击的子view的监听*/
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


            }

        });
    }

    /*-- 重新加载*/
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate( 1);
    }


    /**
     * Handles pull-to-refresh and load-more gestures from the refresh layout.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            /*--延迟两秒加载*/
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayout.finishRefreshing();
                    requestDate(0);
                }
            }, 2000);

        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // Increments before checking the page count; for example, with 3 pages and mPage at 1,
        // loads fetch 2 and 3, and the next attempt reaches 4 and gets the no-more toast.
        mPage = mPage + 1;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        final String Authorization = (String) Hawk.get("Authorization");
        OkHttpUtils
                .get()
                .addHeader("Authorization",Authorization)
                .addParams("page", mPage + "")
                .url("https://api.merchant-service.example/merchant/merIssue/page")
                .build()
                .execute(new GenericsCallback<MerchantQuestionBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Rolls the counter back so the next load-more requests the same page
                        // again.
                        mPage = mPage - 1;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(MerchantQuestionBean response, int id) {
                        // Appends the groups built from this page after the existing rows.
                        homeAdapter.addData(generateData(response));
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        // Layout that holds the included recycler view, refresh layout and status view looked up
        // in initView.
        return R.layout.activity_merchant_question;
    }
}
