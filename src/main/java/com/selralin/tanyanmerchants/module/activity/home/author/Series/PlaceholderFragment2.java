/*
 * Shows a one-column list fetched by POST from the appCuisine query endpoint and lets the user
 * pick one entry; the pick is written to Hawk and the host activity is finished. Loading is lazy:
 * fetchData runs requestDate after 100 ms, pull-to-refresh reloads after 2 s, and load-more
 * appends later pages until mPage passes mPageNums. The host activity must implement NotifyF1,
 * because onAttach casts it and an item click calls updataStatus1 just before finishing. The
 * MultipleStatusView switches between content, empty, error, loading and no-network views as
 * requests succeed or fail. Its retry button runs loading, which asks requestDate to show a
 * progress dialog.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BasePageFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.I.SelectPostionListioner;
import com.selralin.tanyanmerchants.module.bean.PlaceholderFragmentBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * selectChange from SelectPostionListioner only logs, and f2 from F22 reloads the list the same
 * way fetchData does.
 */
public class PlaceholderFragment2 extends BasePageFragment implements SelectPostionListioner, F22 {
    private TwinklingRefreshLayout mTestRefreshLayout ;
    private RecyclerView mTestRecyclerview ;
    private MultipleStatusView mTestMultipleStatusView ;
    /**
     * Null until the first successful requestDate builds it, which is why loadMore checks it
     * before appending.
     */
    public   HomeAdapter homeAdapter;
    private    String mType  ;
    //传递过来的title
    private    String mTitle  ;
    //页数
    private int mPage =1;
    //最多页数
    private int mPageNums=4;

    /**
     * Set in onAttach by casting the host activity, so a host that does not implement NotifyF1
     * gets a ClassCastException at attach time.
     */
    NotifyF1 notifyF1;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Set here, before onCreateView, because init builds the header, footer and layout manager
        // with mContext.
        mContext = getActivity();
        notifyF1=(NotifyF1)getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from getInstance; a fragment created any other way has no arguments,
        // and getArguments() then returns null and this line throws.
        mTitle = getArguments().getString("key_fragment_title");
        Log.i("qweqweasd",  "mTitle: "+mTitle);
    }




    /**
     * 新建一个Fragment加上这个宣告来用
     */
    public static PlaceholderFragment2 getInstance(String path) {
        PlaceholderFragment2 fragment = new PlaceholderFragment2();
        Bundle args = new Bundle();
        // Stored under the same key that onCreate reads back into mTitle.
        args.putString("key_fragment_title",path);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent, so the root view's layout params are not taken
        // from the container.
        View view = inflater.inflate(R.layout.fragment_series, null);
        init(view);
        return view;
    }

    @Override
    public void fetchData() {
        //延迟加载数据，通过handler延迟一段时间加载数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 0 means no progress dialog; the list just appears when the response arrives.
                requestDate(0);
            }
        }, 100);
    }



    /**
     * Takes the inflated view and finds the three included widgets. It then installs the custom
     * pull header and loading footer, the retry and refresh listeners, and a single-column grid.
     */
    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);

        //设置header和bottomView
        CostomRefreshView header = new CostomRefreshView(mContext);
        header.setArrowResource(R.drawable.ic_costom_refalsh);
        // ARGB value with full alpha, so the header text is opaque.
        header.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(header);

        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);

        //错误布局可以点击重新加载
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        //设置没有网络时候显示无网络页面
        if(!ConmonUtil.isConnected(mContext))
            mTestMultipleStatusView.showNoNetwork();

        //设置刷新监听
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        //初始化recylerview布局
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);

        //加载动画
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    //页面请求数据和刷新时共用数据请求
    /**
     * @param isrefresh 为1时显示查询进度
     */
    private void requestDate(final int isrefresh) {
         /*
         请求网络
         */
        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if(isrefresh == 1)
        showProgress("查询中...");
        Map<String,String> map=new HashMap<>();
        map.clear();
        String userId =(String)Hawk.get("userId");
        String Authorization =(String)Hawk.get("Authorization");
        String prentCode =(String)Hawk.get("prentCode");
        // The value is a fixed "2" as a string, the same one loadMore sends.
        map.put("parentCode",2+"");
        // The body is the map as JSON, e.g. {"parentCode":"2"}, and the Authorization header is
        // whatever string Hawk holds under that key.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop.example/merchant/appCuisine/query")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<PlaceholderFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        //网络异常 显示自定义错误页面
                        mTestMultipleStatusView.showError();
                        if(isrefresh == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(final PlaceholderFragmentBean bean, int id) {
                        if(isrefresh == 1){
                            dismisProgress();
                        }
                        // Content is shown only for code 1 with a non-empty list. Any other code,
                        // a null list or code 1 with zero items all show the empty view.
                        if(bean.getCode()==1&&bean.getData()!=null&&bean.getData().size()>0){
                            setAdapter(bean);
                            mTestMultipleStatusView.showContent();
                        }else{
                            mTestMultipleStatusView.showEmpty();
                        }
                    }
                });
    }

    private void setAdapter(PlaceholderFragmentBean bean) {
        // A new adapter is built on every successful load. It replaces the old one along with its
        // click listener.
        homeAdapter = new HomeAdapter(R.layout.item_adapter_series_item, bean.getData());
        for (int i = 0; i < bean.getData().size(); i++) {
            new PlaceholderFragmentBean.DataBean().setIsselected(false);
        }
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<PlaceholderFragmentBean.DataBean> databeans = adapter.getData();
                PlaceholderFragmentBean.DataBean dataBean = (PlaceholderFragmentBean.DataBean) adapter.getData().get(position);

                // Clearing every item and then marking the clicked one keeps exactly one item
                // selected. notifyDataSetChanged then redraws all checkboxes from the model.
                for (PlaceholderFragmentBean.DataBean databean : databeans) {
                    databean.setIsselected(false);
                }
                dataBean.setIsselected(true);
                homeAdapter.notifyDataSetChanged();

                // The host's updataStatus1 runs before the new id and name are stored, so at that
                // moment Hawk still holds the previous pick.
                notifyF1.updataStatus1();
                // Both values are stored as strings by concatenation, so a null id or title is
                // saved as the text "null".
                Hawk.put("Placeholder_seletcedid",""+dataBean.getId());
                Hawk.put("Placeholder_seletcedname",""+dataBean.getBackTitle());
                getActivity().finish();

            }
        });

    }

    //单击重新加载
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            loading();

        }
    };

    /**
     * Shows the loading view first so the retry tap gets immediate feedback. It then either falls
     * back to the no-network view or requests the list with the progress dialog.
     */
    void loading(){
        //开始加载时候显示加载页面
        mTestMultipleStatusView.showLoading();

        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestDate(1);

    }
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {

            if(!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                // With no network the spinner is stopped at once, otherwise the header would stay
                // open.
                refreshLayout.finishRefreshing();
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The spinner is closed after 2000 ms and before the request is even sent. The
                    // list is updated later, when requestDate's response arrives.
                    refreshLayout.finishRefreshing();
                    requestDate(0);
                }
            }, 2000);

        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout layout) {
            loadMore(layout);
        }
    };

    private void loadMore(final TwinklingRefreshLayout  refreshLayout) {
        //是否有网络
        if(!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        //请求网络（主动点击底部加载)
        mPage++;
        if(mPage>mPageNums){
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        // Asks for the page mPage of the list requestDate loads, e.g. {"parentCode":"2","page":"2"}.
        Map<String,String> map=new HashMap<>();
        map.clear();
        map.put("parentCode",2+"");
        map.put("page",mPage+"");
        String userId =(String)Hawk.get("userId");
        String Authorization =(String)Hawk.get("Authorization");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)

                .url("https://api.shop.example/merchant/appCuisine/query")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<PlaceholderFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the increment so the next load-more asks for the same page again.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(PlaceholderFragmentBean bean, int id) {

                        // Only code 1 with an existing adapter appends to the list. Otherwise the
                        // empty view is shown only when no items are loaded.
                        if(bean.getCode()==1&&homeAdapter!=null){
                            mTestMultipleStatusView.showContent();
                            homeAdapter.addData(bean.getData());
                            homeAdapter.notifyDataSetChanged();
                        }else if(homeAdapter==null||homeAdapter.getData().isEmpty()){
                            mTestMultipleStatusView.showEmpty();
                        }
                        // Runs on every response path so the footer never stays in its loading
                        // state.
                        refreshLayout.finishLoadmore();

                    }
                });

    }

    @Override
    public void selectChange(int postion, Context  context) {
        // Only logs the position; nothing in the list changes.
        Log.i("qweqweasd",  "qweqweasd"+postion);
    }

    /**
     *  实现F22接口，重新请求数据
     */
    @Override
    public void f2() {

        // Reloads without the progress dialog and replaces the current adapter.
        requestDate(0);

    }

    /**
     * Implemented by the hosting activity; the list calls it when the user picks an item.
     */
    interface NotifyF1{
         void updataStatus1();
    }
    /**
     * Binds each entry's title and its selected flag. Taps on the row group and on the checkbox
     * both go to the item-child listener set in setAdapter.
     */
    public class HomeAdapter extends BaseQuickAdapter<PlaceholderFragmentBean.DataBean, HomeAdapter.MyHoudle> {
        public HomeAdapter(int layoutResId, List<PlaceholderFragmentBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHoudle helper, PlaceholderFragmentBean.DataBean item) {
            // A null item gets placeholder text instead of a title.
            helper.setText(R.id.item_adapter_series_item_txt, item==null?"暂无数据":item.getBackTitle());
            helper.addOnClickListener(R.id.item_adapter_series_item_group);
            // Drawn from the model's flag, so selection changes show only after the adapter is
            // notified.
            helper.checkBox.setChecked(item.isIsselected());
            helper.addOnClickListener(R.id.item_adapter_series_item_cb);

        }

        /**
         * The checkbox is disabled at creation so the user cannot toggle it directly. It only
         * mirrors isIsselected.
         */
        class MyHoudle extends BaseViewHolder {
            SmoothCheckBox checkBox;
            public MyHoudle(View view) {
                super(view);
                checkBox=view.findViewById(R.id.item_adapter_series_item_cb);
                checkBox.setEnabled(false);
            }
        }
    }

}
