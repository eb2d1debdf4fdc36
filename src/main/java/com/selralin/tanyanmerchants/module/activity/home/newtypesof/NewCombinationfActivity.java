/*
 * Shows a merchant's dish combinations as a vertical list with one child fragment per entry, and
 * switches the content area when a row is tapped. requestDate posts the merchant id and paging
 * values as JSON with the stored Authorization header. A successful non-empty reply passes through
 * setDateAdapter, which rebuilds the list and the fragment set. The first entry is selected and
 * its id and name are stored in Hawk. Reloads come from pull-to-refresh, the retry button, an
 * EventBus event with flag 1, and results from the two screens this one opens.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.FragmentUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CombinationofdishesBean;
import com.selralin.tanyanmerchants.module.bean.MessageEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 新增组合功能
 */
public class NewCombinationfActivity extends BaseFragment implements View.OnClickListener {

    private TextView mActivityNewTypesettingTxtsetting;  // 设置
    private TextView mActivityNewTypesettingTxtadding;   // 新增
    private RecyclerView mDateRecyclerview;              // 左侧数据
    private DateHomeAdapter dateAdapter;
    private MultipleStatusView mTestMultipleStatusView;   // 弹性视图
    private TwinklingRefreshLayout mTestRefreshLayout;    // 刷新

    /**
     * Sent as the page number of each request; the shown code never changes it, so every load asks
     * for this page with a limit of 20.
     */
    private int mPage = 1;
    private int mPageNums = 4;
    /**
     * Holds one child fragment per record, in the same order as the list rows, so a row position
     * is also the fragment index used by selectFragment.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>(); // 存放滑动fragment
    /**
     * Set to 1 after a load that returned at least one record and back to 0 after an empty one.
     * The add button uses it to refuse opening the add screen while there is nothing to add to.
     */
    private int mJumpStatus = 0; // 判断子标题是否添加

    /**
     * 获取Fragment
     *
     * @param title 标题
     * @return
     */
    public static NewCombinationfActivity getInstance(String title) {
        // The title is only stored in the arguments bundle under "key_fragment_title"; nothing
        // shown here reads it back.
        NewCombinationfActivity sf = new NewCombinationfActivity();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_combinationf_layout;
    }

    @Override
    protected void initWidget(View root) {

        super.initWidget(root);
        mDateRecyclerview = (RecyclerView) root.findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.include_refreshLayout);

        CostomRefreshView costomRefreshView = new CostomRefreshView(mContext);
        costomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        costomRefreshView.setTextColor(0xff745d5c);

        mTestRefreshLayout.setHeaderView(costomRefreshView);
        // Only pull-down refresh is enabled, and onLoadMore is empty, so the bottom view is never
        // triggered by a load-more gesture.
        mTestRefreshLayout.setEnableLoadmore(false);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Shows the no-network status at once when offline. initData still calls requestDate,
        // which then only shows a toast.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        mActivityNewTypesettingTxtsetting = (TextView) root.findViewById(R.id.activity_new_typesetting_txtsetting);
        mActivityNewTypesettingTxtadding = (TextView) root.findViewById(R.id.activity_new_typesetting_txtadding);

        mActivityNewTypesettingTxtsetting.setOnClickListener(this);
        mActivityNewTypesettingTxtadding.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDateRecyclerview.setLayoutManager(layoutManager);
        mDateRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Type 0 is the quiet load: no progress dialog, and failures do not switch the status view
        // to error.
        requestDate(0);

    }

    /**
     * 视图加载
     */
    void loading() {
        // Retry path: the loading view is shown first, then a type 1 request. That request shows a
        // progress dialog and can switch to the error view.
        mTestMultipleStatusView.showLoading();
        if (ConmonUtil.isConnected(mContext)) {
            requestDate(1);
        } else {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
        }
    }

    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * 声明标识
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        int flag = messageEvent.getFragmentFlag();
        // Only flag 1 triggers a quiet reload; events with any other flag are ignored.
        if (1 == flag) {
            requestDate(0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //注冊事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        //取消注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新配置
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            // When offline, finishRefreshing is called straight away so the pull-down header does
            // not stay stuck in its refreshing state.
            if (ConmonUtil.isConnected(mContext)) {
                requestDate(0);
            } else {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            }
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

        }
    };


    /**
     * 首页的数据
     */
    private void requestDate(final int type) {
        // type selects the mode: 1 shows a progress dialog and may show the error view, while 0
        // (refresh, events, results) only updates on success or empty data.
        if (ConmonUtil.isConnected(mContext)) {
            if (type == 1) {
                showProgress("查询中...");
            }

            Map<String, String> requestParams = new HashMap<>();
            requestParams.clear();
            // The merchant id, token and paging values all come from Hawk or fields, so a fresh
            // set of parameters is built on every call.
            requestParams.put("merchantId", (String) Hawk.get("merchantId"));
            requestParams.put("limit", "20");
            requestParams.put("page", mPage + "");

            // 获取存储值
            String userId = Hawk.get("userId");
            String Authorization = Hawk.get("Authorization");
            // Post JSON
            String requestJson = new Gson().toJson(requestParams);
            OkHttpUtils
                    .postString()
                    .addHeader("Authorization", Authorization)
                    .url("https://api.merchant.example/merchant/basDishCombine/page")
                    .content(requestJson)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .execute(new GenericsCallback<CombinationofdishesBean>(new JsonGenericsSerializator()) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showToastC("网络异常，请稍后重试");
                            if (type == 1) {
                                dismisProgress();
                                mTestMultipleStatusView.showError();
                            }
                            if (mTestRefreshLayout != null) {
                                mTestRefreshLayout.finishRefreshing();
                            }
                        }

                        @Override
                        public void onResponse(CombinationofdishesBean response, int id) {
                            if (type == 1) {
                                dismisProgress();
                            }
                            if (mTestRefreshLayout != null) {
                                mTestRefreshLayout.finishRefreshing();
                            }
                            // isAdded guards against touching views or the child fragment manager
                            // after the fragment was detached while the request was in flight.
                            if (response != null && isAdded()) {
                                // A code of 1 is the success case. Within it, total decides
                                // between rebuilding the list and showing the empty view. For
                                // example, total 0 removes every child fragment and resets
                                // mJumpStatus, so the add button is blocked again.
                                if (response.getCode() == 1) {

                                    if (response.getTotal() > 0) {
                                        setDateAdapter(response);
                                        mTestMultipleStatusView.showContent();
                                        mJumpStatus = 1;
                                    } else {
                                        if (mFragments != null) {
                                            mTestMultipleStatusView.showEmpty();
                                            FragmentUtils.removeAll(getChildFragmentManager());
                                            mJumpStatus = 0;
                                        }
                                    }
                                } else if (type == 1) {
                                    mTestMultipleStatusView.showError();
                                }
                            }
                        }
                    });
        } else {
            showToastC("网络无链接,请稍后在试");
        }
    }

    private void setDateAdapter(CombinationofdishesBean response) {
        // 左侧数据
        dateAdapter = new DateHomeAdapter(R.layout.item_adapter_new_combinations_item, response.getRecords());
        dateAdapter.openLoadAnimation();
        // 循环创建fragment
        if (mFragments != null) {
            // Old child fragments are removed from the manager before the list is cleared.
            // Otherwise fragments from the previous load would stay attached in the container next
            // to the new ones.
            FragmentUtils.removeAll(getChildFragmentManager());
        }
        mFragments.clear();
        // Creates one fragment per record, passing its index as a string, and marks only record 0
        // as selected. For example, 3 records give fragments "0", "1", "2" with only the first row
        // highlighted.
        for (int i = 0; i < response.getRecords().size(); i++) {
            mFragments.add(NewCombinationfFragment.getInstance(i + ""));
            CombinationofdishesBean.RecordsBean recordsBean = response.getRecords().get(i);
            if (i == 0) {
                recordsBean.setSelected(true);
            } else {
                recordsBean.setSelected(false);
            }
        }
        // Stores the id and name of the record that starts selected; the row click handler
        // overwrites these keys whenever another row is chosen.
        Hawk.put("combinationf__id", "" + response.getRecords().get(0).getId());
        Hawk.put("combinationf__name", "" + response.getRecords().get(0).getName());
        mDateRecyclerview.setAdapter(dateAdapter);
        dateAdapter.notifyDataSetChanged();

        // Shows fragment 0 about 100 ms later through a Handler on the current thread's looper,
        // after this method and the adapter setup have finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                selectFragment(0);
            }
        }, 100);

        // 左侧监听事件
        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                List<CombinationofdishesBean.RecordsBean> data = adapter.getData();
                // Every record is deselected and only the tapped one is reselected before
                // notifying. This keeps exactly one highlighted row in the list.
                CombinationofdishesBean.RecordsBean buttonDetailBean = (CombinationofdishesBean.RecordsBean) adapter.getData().get(position);
                for (CombinationofdishesBean.RecordsBean bean : data) {
                    bean.setSelected(false);
                }
                buttonDetailBean.setSelected(true);
                dateAdapter.notifyDataSetChanged();

                // The row position is used directly as the fragment index, which holds because
                // both lists were filled in the same loop.
                selectFragment(position);
                Hawk.put("combinationf__id", "" + buttonDetailBean.getId());
                Hawk.put("combinationf__name", "" + buttonDetailBean.getName());

            }
        });
    }

    /**
     * 左侧数据的布局adapter
     */
    private class DateHomeAdapter extends BaseQuickAdapter<CombinationofdishesBean.RecordsBean, BaseViewHolder> {
        public DateHomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CombinationofdishesBean.RecordsBean item) {
            // Registering the text view as a child click target is what routes taps to the
            // OnItemChildClickListener set in setDateAdapter.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_item_txt);
            // A null record shows placeholder text and is drawn with the unselected colours.
            helper.setText(R.id.item_adapter_new_typesof_item_txt, item == null ? "暂无数据" : item.getName());
            // Selected rows get their own background and text colour; all others use the default
            // pair, so the highlight follows the isSelected flag on each record.
            if (item != null && item.isSelected()) {
                helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#ffffff"));
                helper.setTextColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#ec2587"));
            } else {
                helper.setBackgroundColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#fafafa"));
                helper.setTextColor(R.id.item_adapter_new_typesof_item_txt, Color.parseColor("#000000"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_new_typesetting_txtsetting:  // 设置
                // 跳转新增分组
                startActivityForResult(new Intent(getActivity(), NewCombinationfGroupCategrayActivity.class), 122);

                break;
            case R.id.activity_new_typesetting_txtadding:   // 新增
                // While mJumpStatus is 0 a toast is shown instead of opening the add screen.
                if (mJumpStatus == 0) {
                    showToastC("请添加标准分类");
                } else {
                    startActivityForResult(new Intent(getActivity(), NewCombinationsAdd_selected_Activity.class), 123);
                }

                break;
        }
    }

    /**
     * 设置滑动Fargment
     *
     * @param position 选中
     */
    private void selectFragment(int position) {
        // Walks every fragment once. The chosen one is added to the content container with tag
        // position + "tag" on first use, or shown if already added, and all others are hidden. For
        // example, position 1 of 3 hides fragments 0 and 2.
        for (int i = 0; i < mFragments.size(); i++) {
            if (position == i) {
                if (!mFragments.get(i).isAdded()) {
                    FragmentUtils.add(getChildFragmentManager(), mFragments.get(i),
                            R.id.activity_new_combinationf_content, position + "tag");
                } else {
                    FragmentUtils.show(mFragments.get(i));
                }
            } else {
                FragmentUtils.hide(mFragments.get(i));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 only reloads when the add screen returns result code 123. Any other
        // result, such as a cancel, leaves the list unchanged.
        if (requestCode == 123) {
            if (resultCode == 123) {
                // 刷新页面,重新加载网络请求
                requestDate(0);
            }
        }
        // After the settings screen returns, the list is reloaded quietly regardless of the result
        // code.
        if (requestCode == 122) {
            // 刷新页面,重新加载网络请求.
            requestDate(0);
        }
    }
}
