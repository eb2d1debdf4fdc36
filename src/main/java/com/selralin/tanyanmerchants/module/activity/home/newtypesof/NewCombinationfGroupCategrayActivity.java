/*
 * Shows a merchant's standard dish combinations as a paged, pull-to-refresh list and lets the user
 * open, delete or add entries. requestDate fetches page 1 and rebuilds the adapter through
 * setAdapter, while loadMore appends later pages; mPage and mPageNums are shared between them so
 * paging stops after the last page. commit and commitdel post a new name or a delete request, then
 * change the current adapter in place instead of reloading. Every request is a JSON POST whose
 * Authorization header and merchant id are read from Hawk. initData and the callbacks use views
 * that initView looks up, so initView has to run first.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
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
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.CombinationofdishesBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/*
 * --------------------------
 *
 *
 * 标准套餐分类设置
 *
 * --------------------------
 * */

public class NewCombinationfGroupCategrayActivity extends BaseActivity {
    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    /**
     * Rebuilt by every successful reload in setAdapter; commit, commitdel and loadMore change
     * whichever instance is current at that moment.
     */
    private HomeAdapter homeAdapter;
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Current page of the list; it starts at 1, is replaced by the server's current page after
     * each successful reload, and is then advanced by loadMore.
     */
    private int mPage = 1;
    /**
     * Total page count; it is 4 until a successful reload replaces it with the server's page
     * count, and loadMore stops once mPage would go past it.
     */
    private int mPageNums = 4;

    /**
     * Sets up the list and starts the first load with type 1, which shows a progress dialog while
     * waiting; pull-to-refresh and onResume use type 0 instead.
     */
    @Override
    protected void initData() {
        setTitle("添加标准分类");
        // A span count of 1 makes the grid behave as a single-column list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(manager);
        //设置布局管理器
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());
        //设置Item增加、移除动画
        requestDate(1);

    }

    /**
     * Looks up the list, status view and refresh layout, and gives the refresh layout a custom
     * arrow header and a bottom loading view for load-more.
     */
    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout);
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);
        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // When offline at start, the no-network state shows right away, and its retry goes through
        // mRetryClickListener to loading().
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * Reloads page 1 and replaces the whole adapter on success. Type 1 shows and later dismisses a
     * progress dialog; any other value only finishes the pull-to-refresh animation. Without a
     * connection it returns after a toast and sends nothing.
     */
    private void requestDate(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, String> params = new HashMap<>();
        params.clear();
        String refreshToken = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");

        String merchantId = Hawk.get("merchantId");

        // Page size is 20 rows. Always page 1, as a reload replaces the list.
        params.put("limit", "20");
        params.put("page", "1");
        params.put("merchantId", merchantId);

        // The paging parameters travel as a JSON body, and the Authorization value from Hawk goes
        // into the header.
        OkHttpUtils.postString()
                .addHeader("Authorization",Authorization)
                .url("https://api.merchant.example/merchant/basDishCombine/page")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<CombinationofdishesBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                // Errors switch the status view to its error state, whose retry listener is
                // mRetryClickListener.
                mTestMultipleStatusView.showError();
                if (type == 1) {
                    dismisProgress();
                }
                // Both callbacks finish the refresh animation, so a pull started by onRefresh does
                // not keep spinning.
                if (mTestRefreshLayout != null) {
                    mTestRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onResponse(CombinationofdishesBean combinationofdishesGroupBean, int i) {
                if (type == 1) {
                    dismisProgress();
                }
                if (mTestRefreshLayout != null) {
                    mTestRefreshLayout.finishRefreshing();
                }

                // A null body or any code other than 1 counts as no data and shows the empty
                // state.
                if (combinationofdishesGroupBean != null && combinationofdishesGroupBean.getCode() == 1) {
                    Log.i("QWEQWEASDASD", "ASDASDASDASDAS");
                    setAdapter(combinationofdishesGroupBean);
                    // Keeps the server's paging position for loadMore; for example, current 1 and
                    // pages 3 allow two more load-more requests, for pages 2 and 3.
                    mPage = combinationofdishesGroupBean.getCurrent();
                    mPageNums = combinationofdishesGroupBean.getPages();
                    mTestMultipleStatusView.showContent();
                    // The whole response is cached in Hawk under intent_jump_flag.
                    Hawk.put("intent_jump_flag",combinationofdishesGroupBean);
                } else {
                    mTestMultipleStatusView.showEmpty();
                }
            }
        });
    }

    /**
     * Posts a new category name for the stored merchant and, on code 1, appends it to the current
     * list without reloading. The appended record has only its name set; its other fields keep the
     * bean's defaults until a later reload replaces the adapter.
     */
    private void commit(final String name) {
        Map<String, String> params = new HashMap<>();
        params.clear();
        String refreshToken = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        params.put("merchantId", Hawk.get("merchantId"));
        params.put("name", name);

        // The progress dialog is dismissed in both callbacks, and on success only after the list
        // has been updated.
        showProgress("保存中...");
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/basDishCategory")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean verifyCodeBean, int i) {

                if (verifyCodeBean.getCode() == 1) {
                    showToastC("添加菜品分类成功");
                    // Removes bottomviewedit from the adapter's footers, then adds the new row at
                    // index getData().size(), which is the end of the list.
                    homeAdapter.removeFooterView(bottomviewedit);
                    CombinationofdishesBean.RecordsBean upDataBean = new CombinationofdishesBean.RecordsBean();
                    upDataBean.setName(name);
                    homeAdapter.addData(homeAdapter.getData().size(), upDataBean);
                } else {
                    showToastC("网速缓慢,请您稍后再试");
                }
                dismisProgress();
            }
        });

    }

    /**
     * Deletes the records whose ids are passed as a string and, on code 1, removes the row at
     * position from the adapter. The position is the one captured when the row was tapped, so it
     * must still point to that row when the response arrives.
     */
    private void commitdel(String ids, final int position) {
        Map<String, String> params = new HashMap<>();
        params.clear();

        showProgress("删除中...");

        String refreshToken = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        params.put("ids", ids);

        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/basDishCombine/delete")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean verifyCodeBean, int i) {

                if (verifyCodeBean.getCode() == 1) {
                    showToastC("删除菜品成功");
                    homeAdapter.remove(position);
                } else {
                    showToastC("网速缓慢,请您稍后再试");
                }
                dismisProgress();
            }
        });
    }

    /**
     * Inflated again by each setAdapter call; its save button calls commit, and commit removes it
     * from the adapter's footers on success.
     */
    View bottomviewedit;

    /**
     * Creates a fresh adapter over the response's records and sets it on the list, replacing any
     * earlier one. It inflates an add footer that opens NewCombinationfAddActivity and an edit
     * view whose save button calls commit. It also sends row button clicks either to the details
     * screen or to a delete dialog.
     */
    private void setAdapter(final CombinationofdishesBean combinationofdishesBean) {
        homeAdapter = new HomeAdapter(R.layout.item_adapter_new_typesof_catgroy_settring_item,
                combinationofdishesBean.getRecords());
        homeAdapter.openLoadAnimation();

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_new_combinations_item_bottomview, null);
        final TextView textView = (TextView) view.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_bottomview);

       bottomviewedit = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_new_typesof_catgroy_settring_item_bottomview_edit, null);
        final EditText bottomvieweditet = (EditText) bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editedit);
        TextView bottomviewedittext = (TextView) bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editetsave);
        bottomviewedittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = bottomvieweditet.getText().toString();
                // An empty name is rejected with a toast, and no request is sent.
                if (TextUtils.isEmpty(s)) {
                    showToastC("请输入分类名称");
                } else {
                    commit(s);
                }
            }
        });
        homeAdapter.openLoadAnimation();
        // Footers sit after all rows, so rows added later by commit and loadMore appear above this
        // add entry.
        homeAdapter.addFooterView(view);
        mTestRecyclerview.setAdapter(homeAdapter);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startActivity(NewCombinationfAddActivity.class);
            }
        });

        // Receives clicks on the three child views registered in convert. The edit button opens
        // the details screen, a click on group2 does nothing, and the delete button reaches the
        // confirmation dialog.
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                CombinationofdishesBean.RecordsBean itemGoodsBean = (CombinationofdishesBean.RecordsBean) adapter.getData().get(position);
                EditText title = (EditText) adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_title);
                RelativeLayout relativeLayout = (RelativeLayout) adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_group);
                TextView textViewgroup = (TextView) adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_group2);
                int id = view.getId();
                if (id == R.id.item_adapter_new_typesof_catgroy_settring_edit) {
                    // The id is stored as a string in Hawk under combinations_edit_id before
                    // NewCombinationfDetailsActivity starts.
                    Hawk.put("combinations_edit_id", "" + itemGoodsBean.getId());
                    ActivityUtils.startActivity(NewCombinationfDetailsActivity.class);
                } else if (id != R.id.item_adapter_new_typesof_catgroy_settring_group2) {
                    // Any other child view (the delete button) asks for confirmation first
                    new CommonDialog.Builder(NewCombinationfGroupCategrayActivity.this)
                            .setTitle("提示")
                            .setMessage("确认删除当前标准 " + ((CombinationofdishesBean.RecordsBean) combinationofdishesBean.getRecords().get(position)).getName() + " ?")
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the id from the adapter's current data when the user
                                    // confirms, while the dialog text took the name from the
                                    // records passed to setAdapter.
                                    commitdel("" + ((CombinationofdishesBean.RecordsBean) homeAdapter.getData().get(position)).getId(), position);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show(true);
                }
            }
        });

    }

    /**
     * Retry handler for the status view; it runs the first-load flow again through loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state, then either falls back to the no-network state when offline or
     * requests page 1 with the progress dialog.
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
     * 下拉刷新回调
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        // An offline refresh ends the animation at once; otherwise requestDate(0) reloads without
        // a progress dialog and finishes the animation in its callbacks.
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
            } else {
                requestDate(0);
            }
        }

        /**
         * 加载更多回调
         * @param refreshLayout
         */
        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Reloads silently each time the screen returns to the foreground, so additions and edits made
     * in the other screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDate(0);
    }

    /**
     * Fetches the next page and appends its records to the current adapter, or builds a new
     * adapter if none exists yet.
     */
    private void loadMore(final TwinklingRefreshLayout refreshLayout) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }

        // mPage is advanced before the range check. With mPageNums 3 and mPage 3 it becomes 4,
        // which is past the count, so loading stops. mPage stays at 4, so later attempts also stop
        // until a reload resets it.
        mPage = mPage + 1;

        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.clear();
        String refreshToken = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        params.put("limit", "20");
        params.put("page", "" + mPage);
        params.put("merchantId", Hawk.get("merchantId"));

        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/basDishCombine/page")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<CombinationofdishesBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToastC("网络异常，请稍后重试");
                // Rolls the page number back so the next load-more asks for the same page again.
                mPage = mPage - 1;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onResponse(CombinationofdishesBean combinationofdishesGroupBean, int i) {

                // A code other than 1 only shows a toast; unlike onError, this branch does not
                // roll mPage back.
                if (combinationofdishesGroupBean.getCode() == 1) {
                    mTestMultipleStatusView.showContent();
                    // With no adapter yet, the page is shown as a fresh list instead of being
                    // appended.
                    if (homeAdapter == null) {
                        setAdapter(combinationofdishesGroupBean);
                    } else {
                        homeAdapter.addData(combinationofdishesGroupBean.getRecords());
                        homeAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToastC("网速缓慢,请您稍后再试");
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Binds each record to one row layout. convert registers the row's delete, edit and group2
     * views for the child click listener that setAdapter installs.
     */
    private class HomeAdapter extends BaseItemDraggableAdapter<CombinationofdishesBean.RecordsBean, HomeAdapter.MyHodle> {

        public HomeAdapter(int layoutResId, List<CombinationofdishesBean.RecordsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHodle helper, CombinationofdishesBean.RecordsBean item) {
            // A null record shows a placeholder text instead of a name.
            helper.setText(R.id.item_adapter_new_typesof_catgroy_settring_title, item == null ? "暂无数据" : item.getName());
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_del);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_edit);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_group2);
        }

        /**
         * Holds direct references to a row's title field, group layout and group2 text view, found
         * once when the holder is created.
         */
        public class MyHodle extends BaseViewHolder {
            EditText editText;
            RelativeLayout relativeLayout;
            TextView textViewGroup;

            public MyHodle(View itemView) {
                super(itemView);

                editText = (EditText) itemView.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_title);
                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_group);
                textViewGroup = (TextView) itemView.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_group2);

            }
        }
    }

    /**
     * Supplies the content layout for this screen; it must contain the include_ list, status and
     * refresh views that initView looks up.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_combinatinf_catgray_setting;
    }
}
