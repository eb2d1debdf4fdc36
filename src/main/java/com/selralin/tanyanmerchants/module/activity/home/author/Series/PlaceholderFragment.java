/*
 * Shows a single-column list of entries fetched by a JSON POST with parentCode "0", and lets the
 * user pick one entry. getInstance stores a title in the arguments, onCreate reads it,
 * onCreateView inflates the layout and init wires the views, and fetchData schedules the first
 * silent request. A successful response is wrapped in a new HomeAdapter. Tapping a row marks it as
 * the only selected entry, tells the host activity through NotifyF2, saves the entry's id and back
 * title in Hawk, and finishes the activity. Pull-to-refresh, the retry button and f1 all lead back
 * to requestDate.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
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
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class PlaceholderFragment extends BasePageFragment implements SelectPostionListioner, F11 {
    /**
     * Read from the arguments in onCreate and only logged.
     */
    private String mTitle;
    private MultipleStatusView mTestMultipleStatusView;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private String mType;
    /**
     * loadMore increments before it checks, so with mPageNums 4 the first three calls request
     * pages 2, 3 and 4, and the fourth call (mPage 5) only shows the no-more-data toast.
     */
    private int mPage = 1;
    private int mPageNums = 4;
    /**
     * The host activity, cast in onAttach and called when a row is tapped.
     */
    NotifyF2 notifyF2;
    /**
     * Null until the first successful requestDate, and replaced by each later one; loadMore and
     * commitTypesof assume it is set.
     */
    public HomeAdapter homeAdapter;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
        // The cast throws ClassCastException unless the hosting activity implements NotifyF2.
        notifyF2 = (PlaceholderFragment.NotifyF2) getActivity();

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment comes from getInstance, so other
        // construction paths fail here.
        Bundle bundle = getArguments();
        mTitle = bundle.getString("key_fragment_title");
        Log.i("qweqweasd", "mTitle: " + mTitle);
    }

    public static PlaceholderFragment getInstance(String title) {
        PlaceholderFragment sf = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_series, null);

        init(view);
        return view;
    }

    @Override
    public void fetchData() {
        // Delays the first load by 100 ms on the current thread's looper; type 0 means no progress
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestDate(0);
            }
        }, 100);

    }

    /**
     * Looks up the status view, list and refresh layout, sets custom header and footer views, and
     * shows the no-network state at once when offline.
     */
    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);


        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        // Opaque ARGB color for the header text.
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);
        // The retry button runs loading(), the only path that uses type 1.
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);


        // A one-column grid lays rows out like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());


    }


    /**
     * Type 1 opens a progress dialog and both callbacks close it; any other type runs silently.
     * When offline it only toasts and returns, leaving the status view as it was.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        String prentCode = (String) Hawk.get("prentCode");
        // The request body serializes to {"parentCode":"0"}.
        map.put("parentCode", "0");

        // Sends the token stored in Hawk as the Authorization header and parses the reply into
        // PlaceholderFragmentBean.
        OkHttpUtils.postString().addHeader("Authorization", authorization).url("https://api.merchant-app.example/merchant/appCuisine/all").content(new Gson().toJson(map)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<PlaceholderFragmentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                mTestMultipleStatusView.showError();
                if (type == 1) {
                    dismisProgress();
                }

            }

            @Override
            public void onResponse(PlaceholderFragmentBean response, int id) {

                if (type == 1) {
                    dismisProgress();
                }

                // Content is shown only for code 1 with a non-empty list; code 1 with an empty
                // list, a null list or any other code shows the empty state.
                if (response.getCode() == 1 && response.getData() != null && response.getData().size() > 0) {
                    setAdapter(response);
                    mTestMultipleStatusView.showContent();
                } else {

                    mTestMultipleStatusView.showEmpty();
                }

            }
        });
    }


    /**
     * Builds a fresh adapter over the response list on every call, so a refresh replaces the rows
     * instead of appending to them.
     */
    private void setAdapter(PlaceholderFragmentBean response) {
        homeAdapter = new HomeAdapter(R.layout.item_adapter_series_item, response.getData());
        for (int i = 0; i < response.getData().size(); i++) {
            PlaceholderFragmentBean.DataBean d = new PlaceholderFragmentBean.DataBean();
            d.setIsselected(false);
        }
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        // Fires for the child views registered in convert, the row group and the checkbox.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<PlaceholderFragmentBean.DataBean> data = adapter.getData();
                PlaceholderFragmentBean.DataBean dataBean = (PlaceholderFragmentBean.DataBean) adapter.getData().get(position);

                // Single selection: clear all, then mark the tapped item
                for (PlaceholderFragmentBean.DataBean dataBean1 : data) {
                    dataBean1.setIsselected(false);
                }
                dataBean.setIsselected(true);
                // Rebinds every row so each checkbox matches the updated flags.
                homeAdapter.notifyDataSetChanged();

                notifyF2.updataStatus2();
                // The choice goes back to the caller as strings under these Hawk keys before the
                // activity closes.
                Hawk.put("Placeholder_seletcedid", "" + dataBean.getId());
                Hawk.put("Placeholder_seletcedname", "" + dataBean.getBackTitle());
                getActivity().finish();

            }
        });

    }


    /**
     * Attached to the status view's retry button in init.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state first, then switches to no-network when offline; otherwise it
     * requests with a progress dialog.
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
     * Refresh stops the spinner at once when offline; otherwise it waits 2 s, stops the spinner
     * and reloads silently.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.finishRefreshing();
                    requestDate(0);
                }
            }, 2000);


        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();

        }
    };


    /**
     * Appends the next page to the existing adapter and sends the page number as a string
     * alongside parentCode "0".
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
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("parentCode", "0");
        map.put("page", mPage + "");
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        OkHttpUtils.postString().addHeader("Authorization", authorization).url("https://api.merchant-app.example/merchant/appCuisine/query").content(new Gson().toJson(map)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<PlaceholderFragmentBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                mTestMultipleStatusView.showError();

            }

            @Override
            public void onResponse(PlaceholderFragmentBean response, int id) {

                // Code 1 appends the returned rows; any other code shows the empty state. Either
                // way the footer is closed afterwards.
                if (response.getCode() == 1) {

                    mTestMultipleStatusView.showContent();
                    homeAdapter.addData(response.getData());
                    homeAdapter.notifyDataSetChanged();
                } else {

                    mTestMultipleStatusView.showEmpty();
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void selectChange(int position, Context context) {
        Log.i("qweqweasd", "qweqweasd" + position);
    }

    @Override
    public void f1() {
        requestDate(0);
    }

    /**
     * The hosting activity must implement this; updataStatus2 is called after a row is selected.
     */
    interface NotifyF2 {
        void updataStatus2();
    }

    /**
     * Type 1 posts to the shelf endpoint and any other type posts to the delete endpoint, with a
     * body of {"id": id}. The shelf toasts go with type 1 and the off-shelf toasts go with every
     * other type.
     */
    private void commitTypesof(final int type, final int id, int extra) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        String uel = "";
        if (type == 1) {
            uel = "https://api.merchant-app.example/merchant/basDish/shelf";
        } else {
            uel = "https://api.merchant-app.example/merchant/basDish/delete";
        }
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        map.put("id", id);
        OkHttpUtils.postString().addHeader("Authorization", authorization).url(uel).content(new Gson().toJson(map)).mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                showToastC("操作失败" + e.getMessage());
                // After a failure the adapter is set again so the rows redraw from the unchanged
                // data.
                homeAdapter.notifyDataSetChanged();
                mTestRecyclerview.setAdapter(homeAdapter);


            }

            @Override
            public void onResponse(VerifyCodeBean response, int id) {

                if (response.getCode() == 1) {

                    if (type == 1) {
                        showToastC("上架成功");
                    } else {
                        showToastC("下架成功");
                    }
                } else {
                    if (type == 1) {
                        showToastC("上架失败");
                    } else {
                        showToastC("下架失败");
                    }
                    homeAdapter.notifyDataSetChanged();
                    mTestRecyclerview.setAdapter(homeAdapter);


                }
            }
        });
    }

    /**
     * List adapter whose rows show a title and a checkbox bound to each entry's selection flag.
     */
    public class HomeAdapter extends BaseQuickAdapter<PlaceholderFragmentBean.DataBean, HomeAdapter.MyHoudle> {


        public HomeAdapter(@LayoutRes int layoutResId, @Nullable List<PlaceholderFragmentBean.DataBean> data) {
            super(layoutResId, data);

        }

        class MyHoudle extends BaseViewHolder {

            /**
             * Cached once in the constructor so convert can reach the checkbox directly.
             */
            SmoothCheckBox checkBox;

            public MyHoudle(View view) {
                super(view);
                checkBox = (SmoothCheckBox) view.findViewById(R.id.item_adapter_series_item_cb);

            }
        }

        @Override
        protected void convert(HomeAdapter.MyHoudle holder, PlaceholderFragmentBean.DataBean item) {
            // Shows a placeholder text when the item is null, otherwise the back title.
            holder.setText(R.id.item_adapter_series_item_txt, item == null ? "暂无数据" : item.getBackTitle());
            // Registering both the group and the checkbox means a tap on either one reaches
            // onItemChildClick.
            holder.addOnClickListener(R.id.item_adapter_series_item_group);
            holder.addOnClickListener(R.id.item_adapter_series_item_cb);
            // Because the tap handler clears every flag before setting one, rebinding here leaves
            // exactly the tapped row checked.
            holder.checkBox.setChecked(item.isIsselected());


        }
    }

}
