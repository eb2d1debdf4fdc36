/*
 * Shows one dish combination as a sectioned list: a header row per group, then one row per dish,
 * each dish row with a delete button. The combination id is read from Hawk under combinationf__id,
 * and every request puts it in a JSON body sent with the stored Authorization token. initData
 * triggers the first load, and then pull-to-refresh and the retry button reload the list through
 * requestDate(int, String), which rebuilds the adapter on success. Deleting a dish asks for
 * confirmation, calls the delete endpoint and, on success, posts an EventBus MessageEvent rather
 * than changing the list itself.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.content.Context;
import android.os.Bundle;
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
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.tools.recycler.Video;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CombinationofdishesBean;
import com.selralin.tanyanmerchants.module.bean.MessageEvent;
import com.selralin.tanyanmerchants.module.bean.MySection;
import com.selralin.tanyanmerchants.module.bean.NewCombinationfFragmentBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

public class NewCombinationfFragment extends BaseFragment {
    private String mTitle;
    /**
     * Records which titles have already loaded, so initData fetches only once per title for this
     * instance.
     */
    private Map<String, String> mMap = new HashMap<>();
    private TextView mStringTitle;
    /**
     * Paging state used only by loadMore; mPage starts at 1 and is compared against the mPageNums
     * cap.
     */
    private int mPage = 1;
    private int mPageNums = 4;
    /**
     * Callback carrying a single string; the host registers it through
     * setOnDataTransmissionListener.
     */
    public interface OnDataTransmissionListener {
        void dataTransmission(String data);
    }
    public void setOnDataTransmissionListener(OnDataTransmissionListener listener) {
        mListener = listener;
    }
    OnDataTransmissionListener mListener;
    /**
     * Replaced with a new instance on every successful load in setAdapter, so any reference held
     * elsewhere can go stale after a refresh.
     */
    private SectionAdapter homeAdapter;
    private String mType;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;
    private RecyclerView mTestRecyclerview;
    /**
     * Sectioned adapter: entries built as headers are drawn with the section head layout, and all
     * others with the dish item layout.
     */
    public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

        public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
            super(layoutResId, sectionHeadResId, data);
        }

        @Override
        protected void convertHead(BaseViewHolder helper, MySection item) {
            helper.setText(R.id.header, item.header);
        }


        @Override
        protected void convert(BaseViewHolder helper, MySection item) {
            // Dish rows wrap a Video holding the name, picture URL, price and id copied from the
            // response.
            Video video = item.t;
            helper.setText(R.id.item_adapter_combinationf_setting_txt1, video.getName());
            // The price shown is getPrice() divided by 100, so the value is treated as hundredths
            // of the displayed unit.
            helper.setText(R.id.item_adapter_combinationf_setting_txt2, " ￥" + video.getPrice() / 100);
            // Glide shows the placeholder drawable while loading and the error drawable if the
            // picture URL fails to load.
            Glide.with((Context) mContext).load(video.getPicUrl1())
                    .placeholder(R.drawable.ic_eletric_fan)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into((ImageView) helper.convertView.findViewById(R.id.item_adapter_combinationf_setting_img));
            // Sends taps on the delete view to the item-child click listener installed in
            // setAdapter.
            helper.addOnClickListener(R.id.item_adapter_combinationf_setting_del);
        }


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Uses the hosting activity as the context for the connectivity checks, views and dialogs
        // below.
        mContext = getActivity();
    }


    @Override
    protected void initWidget(View contentView) {
        super.initWidget(contentView);
        // Finds the views here; initData null-checks mStringTitle in case the title view has not
        // been set when it runs.
        init(contentView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The title comes from the bundle built by getInstance; a fragment created without those
        // arguments has no bundle, so this line throws.
        mTitle = getArguments().getString("key_fragment_title");
        if (mMap != null) {
            // Example: on the first call with title "A", the map has no value for "A", so it
            // stores "A"->"A" and requests data; a later call with "A" finds a non-empty value and
            // does nothing.
            if ((mMap.get(mTitle) == null || TextUtils.isEmpty(mMap.get(mTitle)))) {
                mMap.put(mTitle, mTitle);
                Log.i("QWEQWEASDASD", "mTitle: "+mTitle);
                if (mStringTitle != null) {
                    mStringTitle.setText("" + mTitle);
                }
                // The id is whatever was last stored under combinationf__id, for example by the
                // requestDate(int) success path.
                String typeId = (String) Hawk.get("combinationf__id");
                requestDate(1, typeId);
            }
        }
    }

    /**
     * Factory that puts the title into the arguments bundle, which initData reads back under
     * key_fragment_title.
     */
    public static NewCombinationfFragment getInstance(String s) {
        NewCombinationfFragment sf = new NewCombinationfFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", s);
        sf.setArguments(bundle);
        return sf;
    }

    private void init(View contentView) {
        mTestRecyclerview = contentView.findViewById(R.id.include_recyclerview);
        mStringTitle = (TextView) contentView.findViewById(R.id.fragment_typesof_setting_title);
        mTestMultipleStatusView = contentView.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = contentView.findViewById(R.id.include_refreshLayout);
        //初始化头部刷新View
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745D5C);
        // Custom pull-down header with its own arrow and a fixed text colour; the bottom view only
        // appears when load-more is enabled.
        mTestRefreshLayout.setHeaderView(headerView);
        //初始化尾部加载更多View
        LoadingView bottomView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(bottomView);
        //重试点击事件
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        //是否手动显示无网络试图
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
        // Load-more is turned off, so onLoadMore and loadMore run only if this is enabled again.
        mTestRefreshLayout.setEnableLoadmore(false);
        // A span count of 1 lays the grid out as a single-column list.
        GridLayoutManager msv = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(msv);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Flattens the response into adapter entries: for each group, one header followed by one entry
     * per dish. Example: groups with 3 and 0 dishes give 1+3+1 = 5 entries. A null data or dish
     * list makes the size() call throw.
     */
    public static List<MySection> getSampleData(NewCombinationfFragmentBean combinationofdishesBean) {
        List<MySection> mySections = new ArrayList<>();
        for (int i = 0; i < combinationofdishesBean.getData().size(); i++) {
            // The middle argument becomes the header text drawn by convertHead.
            mySections.add(new MySection(true, combinationofdishesBean.getData().get(i).getName(), true));
            for (int j = 0; j < combinationofdishesBean.getData().get(i).getDishList().size(); j++) {
                NewCombinationfFragmentBean.DataBean.DishListBean dishListBean = combinationofdishesBean.getData().get(i).getDishList().get(j);
                Video video = new Video();
                video.setName(dishListBean.getName());
                video.setPicUrl1(dishListBean.getPicUrl1());
                video.setPrice(dishListBean.getPrice());
                video.setId(dishListBean.getId());
                // Only these four fields are copied; convert and the delete handler read nothing
                // else from the Video.
                mySections.add(new MySection(video));
            }
        }
        return mySections;
    }

    /**
     * type 1 shows and dismisses a blocking progress dialog. The request body takes its id from
     * the Hawk key combinationf__id, not from typeId, and asks for up to 50 dishes in one
     * response.
     */
    private void requestDate(final int type, final String typeId) {
        if (!ConmonUtil.isConnected(mContext)) {
            // Returns before any request, so no progress dialog is shown and no refresh is
            // finished here; onRefresh finishes its own refresh when offline.
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String accessToken = (String) Hawk.get("Authorization");
        map.put("id", (String) Hawk.get("combinationf__id"));
        map.put("limit", "50");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", accessToken)
                .url("https://api.shop.example/merchant/basDishCombine/basDishList")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<NewCombinationfFragmentBean>(new JsonGenericsSerializator()) {
                    // Switches to the error view and ends the progress dialog and refresh
                    // animation, so the UI does not stay in a loading state.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(final NewCombinationfFragmentBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Needs both success code 1 and at least one group; a successful reply
                        // with no groups shows the empty view.
                        if (response.getCode() == 1 && response.getData().size() > 0) {
                            // Builds a fresh adapter from the whole response instead of updating
                            // the old one.
                            setAdapter(response);
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }

                    }
                });
    }

    /**
     * Creates the sectioned adapter from the flattened list and attaches it, replacing any earlier
     * adapter and its click listener.
     */
    private void setAdapter(NewCombinationfFragmentBean response) {
        homeAdapter = new SectionAdapter(R.layout.item_adapter_combinationf_setting_item,
                R.layout.def_section_head, getSampleData(response));
        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                new CommonDialog.Builder(getActivity())
                        .setTitle("提示")
                        .setMessage("确认删除当前菜品？")
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dish is read when the user confirms, from the adapter that
                                // is current at that moment.
                                Video v1 = homeAdapter.getData().get(position).getVideo();
                                del(v1.getId(), position);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show(true);
            }
        });
    }

    /**
     * Bound to the status view's retry button in init.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading view first, then falls back to the no-network view if offline, so retrying
     * offline never stays on the loading screen.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String typeId = (String) Hawk.get("combinationf__id");
        requestDate(1, typeId);
    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // Offline refreshes finish the pull animation here, because requestDate returns
            // without touching the layout.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            String typeId = (String) Hawk.get("combinationf__id");
            // Pull-to-refresh reuses the type 1 path, so a progress dialog appears on top of the
            // refresh header.
            requestDate(1, typeId);
        }

        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Counts pages against mPageNums: with mPage starting at 1, calls that move it to 2, 3 and 4
     * send a request, and the call that moves it to 5 only shows the no-more-data message. The
     * request body carries just the combination id.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        // Incremented before the check, so the page counter also advances on the call that gets
        // refused.
        mPage++;
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String accessToken = (String) Hawk.get("Authorization");
        map.put("id", (String) Hawk.get("combinationf__id"));
        OkHttpUtils
                .postString()
                .addHeader("Authorization", accessToken)
                .url("https://api.shop.example/merchant/basDishCombine/basDishList")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<NewCombinationfFragmentBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Unlike the other paths, this error handler does not call finishLoadmore.
                        mTestMultipleStatusView.showError();
                    }

                    @Override
                    public void onResponse(final NewCombinationfFragmentBean response, int id) {
                        // Refreshes the existing adapter without adding the response data to it.
                        homeAdapter.notifyDataSetChanged();
                        if(response.getCode() == 1) {
                            mTestMultipleStatusView.showContent();
                        }else{
                            mTestMultipleStatusView.showEmpty();
                        }
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Sends the combination id with the single dish id as dishIds, behind a blocking progress
     * dialog.
     */
    private void del( int id,final int position) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        showProgress("删除中...");
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String accessToken = (String) Hawk.get("Authorization");
        map.put("id", (String) Hawk.get("combinationf__id"));
        // A single integer id is sent, so each confirmation deletes one dish.
        map.put("dishIds", id);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", accessToken)
                .url("https://api.shop.example/merchant/basDishCombine/basDish/delete")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Shows the exception message as a second toast after the generic one.
                        showToastC(""+e.getMessage());
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(final VerifyCodeBean response, int id) {
                        // On success, only an EventBus MessageEvent with fragment flag 1 is
                        // posted; the adapter's list is left as it is here, and the dialog is
                        // dismissed whatever the code.
                        if(response.getCode() == 1){
                            MessageEvent messageEvent = new MessageEvent();
                            messageEvent.setFragmentFlag(1);
                            EventBus.getDefault().post(messageEvent);
                        }
                        dismisProgress();
                    }
                });


    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_new_typesof_combinationf_setting;
    }

    /**
     * Fetches the merchant's combination list rather than the dishes.
     */
    private void requestDate(final int type) {
        // Fails fast offline, like the other requests, before any progress dialog is shown.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        // Filters the paged request by the merchant id stored in Hawk.
        map.put("merchantId", (String) Hawk.get("merchantId"));
        String userId = (String) Hawk.get("userId");
        String accessToken = (String) Hawk.get("Authorization");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", accessToken)
                .url("https://api.shop.example/merchant/basDishCombine/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<CombinationofdishesBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(final CombinationofdishesBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        // Requires a non-null reply, code 1 and a positive total; the first record
                        // is then read without checking that the records list is non-empty.
                        if (response != null && response.getCode() == 1 && response.getTotal() > 0) {
                            // Stores the first record's id and name so the later Hawk reads under
                            // combinationf__id pick up this combination.
                            Hawk.put("combinationf__id", "" + response.getRecords().get(0).getId());
                            Hawk.put("combinationf__name", "" + response.getRecords().get(0).getName());
                            // Chains into the dish request for that combination, which rebuilds
                            // the list.
                            requestDate(1, "" + response.getRecords().get(0).getId());
                            showToastC("删除成功");
                        } else {
                            showToastC("删除失败");
                        }
                    }
                });
    }
}
