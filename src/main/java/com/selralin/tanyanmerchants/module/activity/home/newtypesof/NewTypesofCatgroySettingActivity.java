/*
 * Lets a merchant list, add, rename and delete dish categories in a single-column list, sending
 * each change as a JSON POST with the Authorization header read from Hawk. initView binds the
 * views and listeners, then initData starts the first load through requestDate, and each
 * successful load builds a fresh HomeAdapter in setAdapter. setAdapter wires the add footer and
 * the row buttons to commit, commitedit and commitdel. After a create or rename succeeds,
 * requestDate(0) rebuilds the list, while a delete removes the row locally. mPage and mPageNums
 * are reset by each full load and limit how far loadMore pages.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TypesofCoursesBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class NewTypesofCatgroySettingActivity extends BaseActivity {

    /**
     * Replaced with a new instance on every successful full load, so the listeners set in
     * setAdapter always belong to the current list; loadMore builds it if it is still null.
     */
    private HomeAdapter homeAdapter;
    /**
     * Switches between the loading, content, empty, error and no-network screens; its retry button
     * runs loading().
     */
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private RecyclerView mTestRecyclerview;
    /**
     * Last page number the server reported as current; loadMore increments it before requesting
     * and decrements it again on a network error.
     */
    private int mPage = 1;

    /**
     * Total page count from the last full load; the starting 4 only limits loadMore before any
     * reply arrives, allowing pages 2 to 4.
     */
    private int mPageNums = 4;


    @Override
    protected void initData() {
        setTitle("添加菜品分类");
        // A span count of 1 lays the categories out as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Passing 1 makes this first load show the blocking progress dialog; refresh, create and
        // rename reloads pass 0 instead.
        requestDate(1);

    }

    @Override
    protected void initView() {
        super.initView();
        mTestRecyclerview = (RecyclerView) findViewById(R.id.include_recyclerview);
        mTestMultipleStatusView = (MultipleStatusView) findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = ((TwinklingRefreshLayout) findViewById(R.id.include_refreshLayout));
        // Custom pull-down header for the refresh layout, with its own arrow drawable and text
        // colour.
        CostomRefreshView CostomRefreshView = new CostomRefreshView(mContext);
        CostomRefreshView.setArrowResource(R.drawable.ic_costom_refalsh);
        CostomRefreshView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(CostomRefreshView);

        LoadingView loadingView = new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadingView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // When offline at start, the no-network screen is shown at once; requestDate also checks
        // the connection and returns early with a toast.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        // Pull-down refreshes go to requestDate(0) and pull-up loads go to loadMore, both through
        // refreshListenerAdapter.
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);
    }

    /**
     * Loads one page of categories (20 per page) for the stored merchant. It always asks for page 1
     * (a reload replaces the list). i == 1 pairs showProgress
     * with dismisProgress; any other value leaves the dialog alone.
     */
    private void requestDate(int i) {
        // An offline call leaves the current screen and list as they are and never opens the
        // progress dialog.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (i == 1) showProgress("查询中...");
        Map<String, String> map = new HashMap<>();
        map.clear();
        String uId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        String merchanId = Hawk.get("merchantId");
        map.put("limit", "20");
        map.put("page", "1");
        map.put("merchantId", merchanId);
        // Same endpoint and body shape as loadMore; only the page value differs.
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/basDishCategory/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCoursesBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (i == 1) dismisProgress();
                        // Finishing here stops the pull-down spinner when this request came from
                        // onRefresh.
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(TypesofCoursesBean response, int id) {
                        if (i == 1) dismisProgress();
                        if (mTestRefreshLayout != null) {
                            mTestRefreshLayout.finishRefreshing();
                        }
                        if (response != null) {
                            if (response.getCode() == 1) {
                                Log.i("QWEQWEASDASD", "ASDASDASDASDAS");
                                // Rebuilds the adapter from the first page, which drops any rows
                                // that loadMore appended.
                                setAdapter(response);
                                // Paging restarts from the reply; for example, current 1 and pages
                                // 3 let loadMore fetch pages 2 and 3 and then stop.
                                mPage = response.getCurrent();
                                mPageNums = response.getPages();
                                mTestMultipleStatusView.showContent();
                                // Caches the whole reply in Hawk under intent_jump_flag; nothing
                                // in this class reads it back.
                                Hawk.put("intent_jump_flag", response);
                            } else {
                                // A reply code other than 1 is shown the same way as an empty
                                // list.
                                mTestMultipleStatusView.showEmpty();
                            }
                        } else {
                            mTestMultipleStatusView.showEmpty();
                        }
                    }

                });
    }

    /**
     * Creates a category for the stored merchant. A reply with any
     * code other than 1 only shows a toast, and the list is left as it was.
     */
    private void commit(final String name) {
        Map<String, String> map = new HashMap<>();
        map.clear();
        String uId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        map.put("merchantId", Hawk.get("merchantId"));
        map.put("name", name);
        // The dialog is dismissed in both callbacks, after the toast.
        showProgress("保存中...");
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/basDishCategory")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (response.getCode() == 1) {
                            showToastC("添加菜品分类成功");
                            // The input footer is detached before the reload, and requestDate(0)
                            // then builds a new adapter that has only the add footer.
                            homeAdapter.removeFooterView(bottomviewedit);
                            requestDate(0);
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        dismisProgress();
                    }
                });
    }

    /**
     * Renames the category with the given id. On success the list is reloaded through
     * requestDate(0), so the row shows the name stored by the server; on failure the row stays in
     * view mode with the typed text.
     */
    private void commitedit(final String name, String id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.clear();
        String uId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        map.put("id", id);
        map.put("name", name);
        showProgress("修改中...");
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/basDishCategory/edit")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (response.getCode() == 1) {
                            showToastC("分类名称修改成功");
                            requestDate(0);
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        dismisProgress();
                    }
                });
    }

    /**
     * Deletes one category, sending its id as a single string under the key ids.
     */
    private void commitdel(String id, final int position) {
        Map<String, String> map = new HashMap<>();
        map.clear();
        showProgress("删除中...");
        String uId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        map.put("ids", id);
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/basDishCategory/delete")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        if (response.getCode() == 1) {
                            showToastC("删除菜品成功");
                            // Only the local row at position is removed; paging state and the
                            // other rows stay as they were loaded.
                            homeAdapter.remove(position);
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }
                        dismisProgress();
                    }
                });
    }

    /**
     * Builds a new adapter around the page's records with two footers: a tappable add row attached
     * now, and an input row with a save button. The input row is kept in bottomviewedit and
     * attached only when the add row is tapped.
     */
    private void setAdapter(TypesofCoursesBean bean) {
        homeAdapter = new HomeAdapter(R.layout.item_adapter_new_typesof_catgroy_settring_item, bean.getRecords());
        View recyclerviewfoot = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_new_typesof_catgroy_settring_item_bottomview, null);
        // Kept in a field so that commit can detach it after a successful create.
        bottomviewedit = LayoutInflater.from(mContext).inflate(R.layout.item_adapter_new_typesof_catgroy_settring_item_bottomview_edit, null);
        final EditText bottomEditText = bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editedit);
        TextView bottomTextview = bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editetsave);
        bottomTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = bottomEditText.getText().toString();
                // A blank name is rejected locally and no request is sent.
                if (TextUtils.isEmpty(content)) {
                    showToastC("请输入分类名称");
                    return;
                }
                commit(content);
            }
        });
        homeAdapter.openLoadAnimation();
        // Only the add row is attached at first; the input row is inserted above it when the add
        // row is tapped.
        homeAdapter.addFooterView(recyclerviewfoot);
        mTestRecyclerview.setAdapter(homeAdapter);
        recyclerviewfoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null parent means the input row is already attached, so a second copy is
                // refused until the current one is saved.
                ViewGroup parent = (ViewGroup) bottomviewedit.getParent();
                if (parent != null) {
                    showToastC("请添加后再操作");
                } else {
                    // Index 0 places the input row before the add row among the footers.
                    homeAdapter.addFooterView(bottomviewedit, 0);
                }
            }
        });
        /**
         * 添加Item的单个子控件点击事件
         */
        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Finds the clicked row's title field, button group and save text by id, so the
                // switch below can move the row between view and edit modes.
                EditText editText = (EditText) adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_title);
                RelativeLayout relativeLayout = (RelativeLayout) adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_group);
                TextView textView = (TextView)adapter.getViewByPosition(mTestRecyclerview, position, R.id.item_adapter_new_typesof_catgroy_settring_group2);
                switch (view.getId()) {
                    case R.id.item_adapter_new_typesof_catgroy_settring_del:
                        // The category is deleted only after the user confirms. The dialog cannot
                        // be closed by touching outside it, and the negative button has no
                        // listener.
                        new CommonDialog.Builder(NewTypesofCatgroySettingActivity.this).setTitle("提示").setMessage("删除该分类后，该分类中的菜品会全部归置到“未分类”中，您确定要删除该分类吗？").setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is read from the adapter data at the clicked position and
                                // sent as a string.
                                commitdel(homeAdapter.getData().get(position).getId() + "", (int) position);
                            }
                        }).setNegativeButton("点错了", null).show(true);
                        break;
                    case R.id.item_adapter_new_typesof_catgroy_settring_edit:
                        // getEditable() is turned into text, so a value of 0 marks a category that
                        // cannot be renamed.
                        String status = homeAdapter.getData().get(position).getEditable()+"";
                        if(status!=null&&status.equals("0")){
                            showToastC("系统菜品不允许修改");
                            return;
                        }
                        String actName = editText.getText().toString();
                        // Enters edit mode: hides the normal button group, shows the save text,
                        // and makes the title editable and focused.
                        relativeLayout.setVisibility(View.GONE);
                        textView.setVisibility(View.VISIBLE);
                        editText.setEnabled(true);
                        // Removes the "(审核中)" marker from the shown name so it is not submitted as
                        // part of the new name.
                        actName = actName.replace("(审核中)","");
                        editText.setText(actName);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        break;
                    case R.id.item_adapter_new_typesof_catgroy_settring_group2:
                        // On save, the typed name must not be empty; the row goes back to view
                        // mode before the request is sent, whatever the result.
                        String name = editText.getText().toString();
                        if(TextUtils.isEmpty(name)){
                            showToastC("请输入要修改的名称");
                            return;
                        }
                        textView.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.VISIBLE);
                        editText.setEnabled(false);
                        commitedit(name,homeAdapter.getData().get(position).getId() + "", (int) position);
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_typesof_catgroy_setting;
    }

    /**
     * Input footer built in setAdapter; a non-null parent means it is currently attached to the
     * list.
     */
    View bottomviewedit;

    /**
     * 重新加载数据
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Retry path: shows the loading screen, then either switches to the no-network screen or runs
     * a full reload with the progress dialog.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        } else
            requestDate(1);

    }

    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            // An offline refresh must stop the spinner itself, because no request runs to finish
            // it.
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            } else requestDate(0);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };

    /**
     * Fetches the next page and appends its records. mPage is advanced before the check: with
     * mPage 2 and mPageNums 2 it becomes 3, exceeds the total and stops with a toast. A network
     * error undoes the advance so the same page is tried again next time.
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
        String uId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        // Same body as requestDate except for the page number, so the page size must stay 20 in
        // both places for the pages to line up.
        map.put("limit", "20");
        map.put("page", mPage + "");
        map.put("merchantId", Hawk.get("merchantId"));
        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/basDishCategory/page")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCoursesBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mPage--;
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(TypesofCoursesBean response, int id) {
                        if (response.getCode() == 1) {
                            // If there is no adapter yet, for example because the first load
                            // failed, one is built from this page instead of appending to it.
                            if (homeAdapter == null) {
                                setAdapter(response);
                            } else {
                                homeAdapter.addData(response.getRecords());
                                homeAdapter.notifyDataSetChanged();
                            }
                            mTestMultipleStatusView.showContent();
                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                        }

                        // The load-more spinner is finished once any reply arrives.
                        refreshLayout.finishLoadmore();
                    }

                });
    }


    /**
     * Binds each category record to a row. The title field gets the record's name, or a
     * placeholder when the record is null.
     */
    private class HomeAdapter extends BaseQuickAdapter<TypesofCoursesBean.RecordsBean, HomeAdapter.MyHodle> {


        public HomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }


        /**
         * Holder that looks up the row's title, button group and save views once, when it is
         * created.
         */
        public class MyHodle extends BaseViewHolder {
            EditText editText;
            RelativeLayout relativeLayout;
            TextView textViewGroup;

            public MyHodle(View view) {
                super(view);
                editText = view.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_title);
                relativeLayout = view.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_group);
                textViewGroup = view.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_group2);
            }
        }

        @Override
        protected void convert(MyHodle helper, TypesofCoursesBean.RecordsBean bean) {
            helper.setText(R.id.item_adapter_new_typesof_catgroy_settring_title, bean == null ? "暂无数据" : bean.getName());
            // Registering these ids routes their taps to onItemChildClick in setAdapter; an id
            // left out here would never reach that switch.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_del);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_edit);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_group2);
        }
    }

}
