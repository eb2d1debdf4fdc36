/*
 * Shows the dishes of one category as a checkable list and reports each check or uncheck to the
 * host activity. The host must implement SelectedCombinnationfListiner, because onCreate casts it.
 * initWidget builds the views before initData sends the first request. That request and the retry
 * and pull-to-refresh paths go through requestDate, which rebuilds the adapter and records the
 * current page and page count. loadMore then walks the remaining pages, appending to the same
 * adapter. Every request reads its merchant, combination and auth values from Hawk at call time.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.I.SelectedCombinnationfListiner;
import com.selralin.tanyanmerchants.module.bean.TypesofSettingBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class NewCombinatins_Add_selected_Fragment extends BaseFragment {
    private TextView mStringTitle;
    private String mTitle;
    private String mType;
    private TextView mStringSort;
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Current page, kept by responses: requestDate copies the server's current page into it, and
     * loadMore moves it up and down.
     */
    private int mPage = 1;
    /**
     * Page count ceiling that loadMore checks against. It holds the default of 4 until a
     * successful first load copies the server's page total.
     */
    private int mPageNums = 4;
    private HomeAdapter homeAdapter;
    /**
     * Remembers which titles have already been loaded, so initData fetches once per title. The
     * request methods build their own local maps and do not touch this one.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Receives selection changes. It is set in onCreate from the host activity.
     */
    private SelectedCombinnationfListiner selectedCombinnationfListiner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the host activity as the context for views, network checks and Glide.
        this.mContext = getActivity();

    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        init(view);

    }

    @Override
    protected void initData() {
        super.initData();
        // The title comes from the bundle that getInstance writes, so the fragment has to be
        // created through getInstance or given the same key.
        mTitle = getArguments().getString("key_fragment_title");
        // Example: on the first call with title "A" the map has no entry, so "A" is stored and the
        // load runs. On a later call "A" is found and the method returns before any request.
        if (mMap != null) {
            //如果Map中未加载过该页面数据则执行加载 反之则不执行
            if (mMap.get(mTitle) == null || TextUtils.isEmpty(mMap.get(mTitle))) {
                mMap.put(mTitle, mTitle);
            } else return;
            Log.i("QWEQWEASDASD", "mTitle: " + mTitle);
            if (mStringTitle != null) {
                mStringTitle.setText("" + mTitle);
            }
            // Both the category and mType come from Hawk, not from the arguments. loadMore later
            // sends mType as the category.
            String catgray_selected_id = Hawk.get("catgray_selected_id");
            mType = catgray_selected_id;
            //请求网络数据
            requestDate(0, mType);
            Log.i("qweqweasd", "fetchData" + mType);
        }


    }

    /**
     * 初始化Fragment
     *
     * @param result
     * @return
     */
    public static NewCombinatins_Add_selected_Fragment getInstance(String result) {
        // Stores the title under the same key that initData reads back.
        NewCombinatins_Add_selected_Fragment horizontalFragment = new NewCombinatins_Add_selected_Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", result);
        horizontalFragment.setArguments(bundle);
        return horizontalFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The cast throws ClassCastException if the host activity does not implement the listener
         // interface, so every host must implement it.
         selectedCombinnationfListiner = (SelectedCombinnationfListiner) getActivity();
    }

    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView footerView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(footerView);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Shows the no-network state straight away when offline. Retry then goes through
        // loading().
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);


        // A grid with one column lays the items out as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(gridLayoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    //网络请求数据
    private void requestDate(final int type, final String id) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("查询中...");

        // This is a local map that hides the field of the same name, so the field's title records
        // are left alone.
        Map<String, String> mMap = new HashMap<>();
        mMap.clear();
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        mMap.put("category", "" + id);
        String mMerchantId = Hawk.get("merchantId");
        String mComId = Hawk.get("combinationf__id");
        mMap.put("merchantId", mMerchantId);
        // The combination id lets the server mark dishes already in the combination. convert reads
        // this back as combineSelected.
        mMap.put("combineId", mComId);
        //只查询审核通过的数据
        mMap.put("platformStatus", "1");
        Log.i("qweqweasdasdasd", "combineId " + mComId);
        String json = new Gson().toJson(mMap);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop-backend.example/merchant/basDish/page")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofSettingBean>(new JsonGenericsSerializator()) {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1)
                            dismisProgress();
                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();
                    }

                    @Override
                    public void onResponse(TypesofSettingBean response, int id) {
                        if (type == 1)
                            dismisProgress();
                        if (mTestRefreshLayout != null)
                            mTestRefreshLayout.finishRefreshing();
                        // Code 1 means success. Any other code shows the empty state rather than
                        // an error.
                        if (response.getCode() == 1) {
                            // When the list is empty the adapter and the paging fields are left as
                            // they were, and only the empty view shows.
                            if (response.getRecords().size() > 0) {
                                setAdapter(response);
                                // Copying the server's page fields resets paging after each
                                // refresh, so loadMore continues from the page that was just
                                // loaded.
                                mPage = response.getCurrent();
                                mPageNums = response.getPages();
                                mTestMultipleStatusView.showContent();
                            } else mTestMultipleStatusView.showEmpty();
                        }
                        //请求出错和空数据展示
                        else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }

                });


    }

    private void setAdapter(TypesofSettingBean response) {
        // A new adapter is built on each call, so a refresh drops any items that loadMore appended
        // and any local selections.
        homeAdapter = new HomeAdapter(R.layout.item_adapter_fragment_new_combinationf_add_selected_item, response.getRecords());
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);

        // Child clicks arrive from both the edit view and the checkbox, which convert registers.
        // The clicked view's id does not change the outcome: both toggle the item.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TypesofSettingBean.RecordsBean item = homeAdapter.getItem(position);
                view.getId();
                // The listener is told before the item flag flips. It gets the new state, the id
                // as a string and the price cast to int.
                if (item.isSelected()) {
                    //传值
                    if (selectedCombinnationfListiner != null) {
                        selectedCombinnationfListiner.onSelectedCombinnationfListiner(false, "" + item.getId(), (int) item.getPrice());
                    }

                    item.setSelected(false);

                } else {

                    if (selectedCombinnationfListiner != null) {
                        selectedCombinnationfListiner.onSelectedCombinnationfListiner(true, "" + item.getId(), (int) item.getPrice());
                    }

                    item.setSelected(true);
                }
                // A full rebind makes convert reapply the item's selected flag to its checkbox.
                homeAdapter.notifyDataSetChanged();
            }
        });

    }

    //页面出错点击事件
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state first. When offline it replaces that with the no-network state
     * before returning.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        // Passes type 1 so the retry shows a progress dialog.
        requestDate(1, Hawk.get("catgray_selected_id"));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_combinationf_add_selected_setting;
    }


    private class HomeAdapter extends BaseQuickAdapter<TypesofSettingBean.RecordsBean, HomeAdapter.MyHoudle> {
        /**
         * The raw List is handed to BaseQuickAdapter, which owns it. addData later appends to it.
         */
        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        /**
         * The holder keeps the checkbox so convert can set its state and visibility without
         * looking it up again.
         */
        class MyHoudle extends BaseViewHolder {

            SmoothCheckBox checkBox;

            public MyHoudle(View view) {
                super(view);
                checkBox = (SmoothCheckBox) view.findViewById(R.id.item_adapter_new_typesof_item_check);
            }
        }


        @Override
        protected void convert(MyHoudle helper, TypesofSettingBean.RecordsBean item) {
            helper.setText(R.id.item_adapter_new_typesof_setting_txt1, item == null ? "暂无数据" : item.getName());
            // Shows the price divided by 100 with a yuan sign.
            helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item == null ? "暂无数据" : "￥" + item.getPrice() / 100);

            //设置蒙层字样
            String platformStatus = item.getPlatformStatus();//：0(待审核)、1(通过正常)、2(不通过)
            // Status "0" shows the in-review overlay and "1" hides it; any other value shows
            // review failed. A null status leaves a recycled view's overlay as it was.
            if (platformStatus != null) {
                if (platformStatus.equals("0")) {
                    helper.setVisible(R.id.item_adapter_new_typesof_setting_img_meng, true);
                    helper.setText(R.id.item_adapter_new_typesof_setting_img_meng, "审核中");
                } else if (platformStatus.equals("1")) {
                    helper.setGone(R.id.item_adapter_new_typesof_setting_img_meng, true);
                    helper.setVisible(R.id.item_adapter_new_typesof_setting_img_meng, false);

                } else {
                    helper.setVisible(R.id.item_adapter_new_typesof_setting_img_meng, true);
                    helper.setText(R.id.item_adapter_new_typesof_setting_img_meng, "审核失败");

                }
            }


            // Shows a placeholder image while the picture loads and a different one if it fails.
            Glide.with(mContext)
                    .load(item.getPicUrl1())
                    .placeholder(R.drawable.ic_eletric_fan)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into((ImageView) helper.convertView.findViewById(R.id.item_adapter_new_typesof_setting_img));
            // Registering these child ids is what routes their clicks to the listener set in
            // setAdapter.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_edit);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_check);
            String combineSelected = item.getCombineSelected();
            Log.i("QWEQWEASDASD", "isseletced+" + combineSelected);
            // A combineSelected of "1" hides the checkbox, so the dish cannot be toggled there;
            // any other non-empty value shows it. When the value is empty, the visibility from a
            // recycled view is kept.
            if (!TextUtils.isEmpty(combineSelected)) {
                if (combineSelected.equals("1")) {
                    helper.checkBox.setChecked(true);
                    helper.checkBox.setVisibility(View.GONE);
                } else {
                    helper.checkBox.setChecked(false);
                    helper.checkBox.setVisibility(View.VISIBLE);
                }
            }

            //按选中状态设置勾选框
            helper.checkBox.setChecked(item.isSelected());
        }
    }

    //创建下拉刷新监听事件
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // The refresh indicator has to be finished here, because no request will finish it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            // Reads the category again from Hawk rather than mType, then reloads the first page
            // silently.
            String catgray_selected_id = Hawk.get("catgray_selected_id");
            requestDate(0, catgray_selected_id);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    //上拉加载
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        // Each early return finishes the load-more indicator, or it would keep spinning.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // mPage is incremented before the bound check, so once past the last page every further
        // pull stays past it.
        mPage++;
        // Example: with mPageNums 4 and mPage 1, three pulls request pages 2, 3 and 4. The fourth
        // pull raises mPage to 5 and shows the no-more-data toast.
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        Map<String, String> mMap = new HashMap<>();
        mMap.clear();
        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        mMap.put("category", "" + mType);
        String mMerchantId = Hawk.get("merchantId");
        String mComId = Hawk.get("combinationf__id");
        mMap.put("merchantId", mMerchantId);
        mMap.put("combineId", mComId);
        mMap.put("combineId", mComId);
        // Only load-more requests send an explicit page and limit of 10. The first-page request
        // sends neither.
        mMap.put("page", "" + mPage);
        mMap.put("limit", "10");
        //只查询审核通过的数据
        mMap.put("platformStatus", "1");
        Log.i("qweqweasdasdasd", "combineId " + mComId);

        String json = new Gson().toJson(mMap);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop-backend.example/merchant/basDish/page")
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofSettingBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Undoes the increment so the same page is asked for on the next pull.
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(TypesofSettingBean response, int id) {
                        // A non-success code keeps mPage at the raised value, so the next pull
                        // asks for the page after it.
                        if (response.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                            // Appends to the existing adapter, or creates it if no first-page
                            // load has.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        refreshLayout.finishLoadmore();
                    }

                });
    }
}
