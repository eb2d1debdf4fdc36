/*
 * Shows one category's dishes for a merchant as a draggable list, loaded from a paged endpoint,
 * and lets the user reorder, edit or delete them. The category id, auth token and merchant id all
 * come from Hawk storage, so whatever screen writes "categoryid" decides what every load here
 * fetches. requestDate loads the first page and rebuilds the adapter through setAdapter, and
 * loadMore appends later pages using the mPage/mPageNums it left behind. A drag ends in
 * commitSort, and a delete ends in commitTypesof, and each reloads the list once it succeeds. A
 * sort button switches between a normal mode, with refresh and load-more, and a reorder mode with
 * both turned off.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.SwitchView;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.tools.loading.CostomRefreshView;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;
import com.selralin.tanyanmerchants.module.bean.TypesofSettingBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class NewTypesofSettingFragment extends BaseFragment {

    private RecyclerView mTestRecyclerview;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;
    private TextView mStringTitle;
    private String mTitle;
    /**
     * Page most recently shown; requestDate copies it from the server's current page and loadMore
     * moves it one page ahead per call.
     */
    private int mPage = 1;
    /**
     * Total page count last reported by the server; loadMore stops once mPage would go past it.
     */
    private int mPageNums = 4;
    /**
     * Category id used by loadMore's query; it is refreshed from Hawk on reloads so appended pages
     * match what requestDate fetched.
     */
    private String mType;
    /**
     * Titles already loaded by initData; an entry with a non-empty value stops a second initial
     * request for the same title.
     */
    private Map<String, String> mMap = new HashMap<>();


    /**
     * Sets mContext to the host activity, which init, the adapter's Glide call and every
     * connectivity check use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=getActivity();
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        init(view);
    }

    /**
     * Loads the list only the first time a given title is seen, since mMap keeps that title
     * afterwards; it reads the title from the arguments set by getInstance and the category from
     * Hawk at that moment.
     */
    @Override
    protected void initData() {
        super.initData();
        mTitle = getArguments().getString("key_fragment_title");
        if (mMap != null) {
            if (mMap.get(mTitle) == null
                    || TextUtils.isEmpty(mMap.get(mTitle))) {
                mMap.put(mTitle, mTitle);            //防止重复加载  请求
                Log.i("QWEQWEASDASD", "mTitle: " + mTitle);
                if (mStringTitle != null) {
                    mStringTitle.setText(mTitle + "");
                }
                mType = (String) Hawk.get("categoryid");
                requestDate(0, mType);

                Log.i("qwqweasd", "fetchData"+mType);
            }
        }

    }

    /**
     * Puts the title under "key_fragment_title", the key initData reads back, so a fragment built
     * any other way has no title to load with.
     */
    public static NewTypesofSettingFragment getInstance(String title) {
        NewTypesofSettingFragment fragment = new NewTypesofSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Each resume may reload the list, but only when refrshTypesof finds this fragment's tag
     * marked in Hawk.
     */
    @Override
    public void onResume() {
        super.onResume();
        refrshTypesof();
        Log.i("BaiduMobStat", "Test DeviceId : " + StatService.getTestDeviceId(getActivity()));
    }

    /**
     * 刷新  接口
     */
    private void refrshTypesof() {
        // "typesof_tag" names the fragment that should reload; when it is empty, or belongs to
        // another fragment's tag, nothing is requested.
        String typesoftag = (String) Hawk.get("typesof_tag");
        if (!TextUtils.isEmpty(typesoftag)) {
            String categoryid = (String) Hawk.get("categoryid");
            // On a match the stored category replaces mType, so that loadMore, which builds its
            // query from mType, pages through the same category that was just loaded.
            if (getTag().equals(typesoftag)) {
                mType = categoryid;
                requestDate(0, categoryid);
                Log.i("ASDASDZXCZXC", "categoryid =" + categoryid+"    getTag()=="+getTag());

            }
        }
    }


    /**
     * Text toggles between "排序" and "保存"; that text is the only state the sort button's click
     * handler checks to pick a mode.
     */
    private TextView mStringSort;

    private void init(View view) {
        mTestRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview);
        mStringTitle = (TextView) view.findViewById(R.id.fragment_typesof_setting_title);
        mStringSort = (TextView) view.findViewById(R.id.fragment_typesof_setting_soft);
        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);


        // A custom pull header and a LoadingView footer are installed before the refresh listener,
        // so pull-to-refresh and load-more show these views.
        CostomRefreshView headerView = new CostomRefreshView(mContext);
        headerView.setArrowResource(R.drawable.ic_costom_refalsh);
        headerView.setTextColor(0xff745d5c);
        mTestRefreshLayout.setHeaderView(headerView);

        LoadingView loadView=new LoadingView(mContext);
        mTestRefreshLayout.setBottomView(loadView);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Only the status view is switched to no-network here; no request is made until initData,
        // a retry or a pull.
        if (!ConmonUtil.isConnected(mContext)){
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setOnRefreshListener(refreshListenerAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
        mTestRecyclerview.setLayoutManager(layoutManager);
        mTestRecyclerview.setItemAnimator(new DefaultItemAnimator());

        mStringSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorting needs a loaded adapter; before the first successful load, a tap does
                // nothing.
                if (homeAdapter == null) {
                    return;
                }

                // Entering reorder mode turns off refresh, load-more and overscroll, so a drag
                // gesture can't start a reload. Any earlier touch helper is detached first, so
                // that only one helper drives the RecyclerView.
                if (mStringSort.getText().toString().equals("排序")) {
                    mStringSort.setText("保存");
                    mTestRefreshLayout.setEnableRefresh(false);
                    mTestRefreshLayout.setEnableLoadmore(false);
                    showToastC("长按拖动排序");
                    mTestRefreshLayout.setEnableOverScroll(false);
                    if (itemTouchHelper != null) {
                        itemTouchHelper.attachToRecyclerView(null);
                    }
                    itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(homeAdapter);
                    itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
                    itemTouchHelper.attachToRecyclerView(mTestRecyclerview);
                    homeAdapter.enableDragItem(itemTouchHelper, R.id.item_adapter_new_typesof_setting_group, true);
                    homeAdapter.setOnItemDragListener(onItemDragListener);
                } else {
                    mStringSort.setText("排序");
                    mTestRefreshLayout.setEnableRefresh(true);
                    mTestRefreshLayout.setEnableLoadmore(true);
                    mTestRefreshLayout.setEnableOverScroll(true);
                    homeAdapter.disableDragItem();
                }

            }
        });
    }


    /**
     * Helper pair rebuilt both by the sort toggle and by setAdapter; the old helper is detached
     * before each rebuild.
     */
    ItemDragAndSwipeCallback itemDragAndSwipeCallback;
    ItemTouchHelper itemTouchHelper;
    /**
     * 1-based position where the current drag started, set in onItemDragStart.
     */
    int upNums;
    /**
     * 1-based position where the drag ended; onItemDragEnd may lower it by 2 while working out the
     * new sort value.
     */
    int dnNums;
    OnItemDragListener onItemDragListener = new OnItemDragListener() {
        @Override
        public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            //拖动条目  起始位置 nums
            Log.i("ASDASDASDASD", "onItemDragStart" + pos);
            upNums = pos + 1;
        }

        @Override
        public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {


        }

        // Sends one new sort value for the moved dish, worked out from a neighbour's sort, and
        // reads the list in its new order, since the record at pos is taken as the dragged one.
        // Dropping back in place sends nothing.
        @Override
        public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
            int sort;               //顺序 数据
            dnNums = pos+1;  //拖动条目  结束位置 dnNums       //pos 从0开始
            TypesofSettingBean.RecordsBean recordsBean = homeAdapter.getData().get(pos);
            if (dnNums > upNums) {                       //向下拖
                //从集合 里面  拿到相邻项的值 排序
                Log.i("ASDASDASDASD", " 下滑");
                // Dropped last: the item just above, at index dnNums-2, gets +1. With 5 items,
                // dragging from index 1 to 4 gives upNums=2, dnNums=5, so the value sent is
                // data[3].sort+1 with sortType "1".
                if (dnNums == homeAdapter.getData().size()) {    //最后一个的位置  取上一项 +1
                    int next = dnNums - 2;
                    int i = 1;
                    sort = homeAdapter.getData().get(Math.abs(next)).getSort()+i;
                    commitSort("" + recordsBean.getId(), "" + sort, "" + recordsBean.getCategory(), "1");
                } else {                                      //不是最后一个位置  取下一项 -1
                    // Dropped in the middle while moving down: the item just below, at index
                    // dnNums, gets -1. Dragging from index 0 to 2 gives dnNums=3, so
                    // data[3].sort-1 is sent.
                    int back = dnNums;
                    int i = 1;
                    sort = homeAdapter.getData().get(Math.abs(back)).getSort()-i;
                    commitSort("" + recordsBean.getId(), "" + sort, "" + recordsBean.getCategory(), "1");
                }
            } else if (dnNums < upNums) {           //向上拖
                // Dropped first: the new second item, at index 1, gets -1, and sortType "2" marks
                // an upward move.
                if (dnNums == 1) {                        //第一个条
                    int last = 1;                         //第2  位置 -1
                    int i = 1;
                    sort = homeAdapter.getData().get(last).getSort()-i;
                    commitSort("" + recordsBean.getId(), "" + sort, "" + recordsBean.getCategory(), "2");
                    Log.i("ASDASDASDASD", "dnNums :" + dnNums + "  fff " + sort);
                } else {
                    // Moving up into the middle: the item above, at index dnNums-2, gets +1.
                    // Dragging from index 4 to 2 gives upNums=5, dnNums=3, so data[1].sort+1 is
                    // sent.
                    dnNums -= 2;
                    int i = 1;
                    sort = homeAdapter.getData().get(dnNums).getSort()+i; //上一项 +1
                    commitSort("" + recordsBean.getId(), "" + sort, "" + recordsBean.getCategory(), "2");
                    Log.i("ASDASDASDASD", "dnNums :" + dnNums + "  fff " + sort);
                }
            } else {
                Log.i("ASDASDASDASD", " 等于");
            }
        }
    };

    /**
     * 拖动排序   排序接口
     */
    private void commitSort(String id, String sort, String category, String sortType) {
        showProgress("保存菜品信息中...");
        Map<String, String> gson = new HashMap<>();
        gson.clear();
        String userId = (String) Hawk.get("Authorization");
        String merchantid = Hawk.get("merchantId");
        gson.put("id", id);
        gson.put("sort", sort);
        gson.put("category", category);
        gson.put("merchantId", merchantid);
        gson.put("sortType", sortType);
        OkHttpUtils.postString().addHeader("Authorization", userId).url("https://api.merchant.example/merchant/basDish/edit")
                .content(new Gson().toJson(gson)).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(TypesofCursesAddBean response, int id) {
                if (response.getCode() == 1) {
                    String categoryid = (String) Hawk.get("categoryid");
                    mType = categoryid;
                    requestDate(0, categoryid);
                } else {
                    showToastC("网速缓慢,请您稍后再试");
                }
                dismisProgress();
            }
        });
    }

    OnItemSwipeListener onItemSwipeListener = new OnItemSwipeListener() {
        @Override
        public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder, int pos) {
            BaseViewHolder holder = (BaseViewHolder) viewHolder;
        }

        @Override
        public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos) {

        }

        @Override
        public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            canvas.drawColor(ContextCompat.getColor(getActivity(), R.color.red_bag_theme));
        }
    };
    private HomeAdapter homeAdapter;

    /**
     * Loads the first page (no "page" key, limit 10) for one category. flag 1 also shows and
     * closes a progress dialog, and any other flag loads quietly. It returns early when offline,
     * without finishing a running refresh.
     */
    private void requestDate(int flag, String categogrt) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (flag == 1) {
            showProgress("查询中...");
        }
        Map<String, String> gson = new HashMap<>();
        gson.clear();
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        // Ids "1" and "2" are sent as "labels" and all other ids as "category";
        // HomeAdapter.convert makes the same split when it lays out prices.
        if (categogrt.equals("1") || categogrt.equals("2")) {
            gson.put("labels", "" + categogrt);
        } else {
            gson.put("category",""+categogrt);
        }
        gson.put("limit", "10");
        String merchantId = (String) Hawk.get("merchantId");
        gson.put("merchantId", merchantId);
        OkHttpUtils.postString().addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/basDish/page").content(new Gson().toJson(gson))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<TypesofSettingBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                // On a network error the whole status view switches to its error state, and its
                // retry button leads back here through loading().
                mTestMultipleStatusView.showError();
                if (mTestRefreshLayout != null) {
                    mTestRefreshLayout.finishRefreshing();
                }

                if (flag == 1) {
                    dismisProgress();
                }
            }

            @Override
            public void onResponse(TypesofSettingBean response, int id) {
                if (flag == 1) {
                    dismisProgress();
                }
                if (mTestRefreshLayout != null) {
                    mTestRefreshLayout.finishRefreshing();
                }
                if (response.getCode() == 1) {
                    if (response != null) {
                        // A non-empty page replaces the adapter and records the paging position
                        // for loadMore. The title gets the server total, so "Soup" with 23 dishes
                        // reads "Soup(23)".
                        if (response.getRecords().size()>0){
                            if (response.getRecords().size()>1){
                                mStringSort.setVisibility(View.VISIBLE);
                            }
                            setAdapter(response);

                            mPage = response.getCurrent();
                            mPageNums = response.getPages();
                            mStringTitle.setText(mTitle+"("+response.getTotal()+")");
                            mTestMultipleStatusView.showContent();
                            Log.i("qweqweasdasd",""+ new Gson().toJson(response));
                        }else {
                            mStringSort.setVisibility(View.GONE);
                            mTestMultipleStatusView.showEmpty();
                            mStringTitle.setText(mTitle);
                        }
                    }
                } else {
                    mStringSort.setVisibility(View.GONE);
                    mTestMultipleStatusView.showEmpty();
                    mStringTitle.setText(mTitle);
                }
                // This check runs after every response and sets the sort button's final
                // visibility, overriding the earlier branches: it stays hidden for the 特价 and 招牌
                // titles and is shown for all others, even on empty results.
                if ("特价".equals(mTitle)||"招牌".equals(mTitle)){
                    mStringSort.setVisibility(View.GONE);
                }else {
                    mStringSort.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a new adapter for the given records, replacing any earlier one, and re-creates the
     * drag helper for it. Dragging is thus enabled after every first-page load, whatever the sort
     * button shows.
     */
    private void setAdapter(TypesofSettingBean response) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(20);
        paint.setColor(Color.BLACK);

        homeAdapter = new HomeAdapter(R.layout.item_adapter_new_typesof_setting_item, response.getRecords());
        // Detaching the previous helper stops both the old and the new helper from handling
        // touches on the same RecyclerView.
        if (itemTouchHelper != null) {
            itemTouchHelper.attachToRecyclerView(null);
        }
        itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(homeAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mTestRecyclerview);
        homeAdapter.enableDragItem(itemTouchHelper, R.id.item_adapter_new_typesof_setting_group, true);
        homeAdapter.setOnItemDragListener(onItemDragListener);

        homeAdapter.openLoadAnimation();
        mTestRecyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                TypesofSettingBean.RecordsBean item = homeAdapter.getItem(position);
                return false;
            }
        });

        homeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final TypesofSettingBean.RecordsBean homeItemBean = homeAdapter.getItem(position);
                // Edit and delete are the only child views the adapter registers for clicks. Edit
                // hands the dish id to the details screen through Hawk, and delete asks for
                // confirmation before calling commitTypesof.
                switch (view.getId()) {
                    case R.id.item_adapter_new_typesof_catgroy_settring_edit:
                        Hawk.put("query_catgray_id",""+homeItemBean.getId());   //拿到ID
                        ActivityUtils.startActivity(NewTypesofDetailsActivity.class);
                        break;
                    case R.id.item_adapter_new_typesof_catgroy_settring_del:   //删除
                        new CommonDialog.Builder(getActivity()).setTitle("提示")
                                .setMessage("确认删除当前菜品？")
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // afterflag 0 chooses the delete endpoint; position is
                                        // passed so the row can be removed locally once the server
                                        // confirms.
                                        commitTypesof(0, "" + homeItemBean.getId(), position);

                                    }
                                }).setNegativeButton("取消", null).show(true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Retry path: shows the loading state, falls back to the no-network state when offline, and
     * otherwise loads with a progress dialog (flag 1).
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        String categoryid = (String) Hawk.get("categoryid");
        requestDate(1, categoryid);
    }

    /**
     * Appends the next page for mType. mPage is advanced before the request and taken back by one
     * on a network error, so a retry asks for the same page again.
     */
    private void loadMore(TwinklingRefreshLayout refreshLayout) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            refreshLayout.finishLoadmore();
            return;
        }
        mPage = mPage + 1;
        // Past the last page, nothing is requested. With mPage=3 and mPageNums=3, the increment
        // makes 4 > 3, so the user sees "no more data" and load-more is closed.
        if (mPage > mPageNums) {
            showToastC("暂无更多数据");
            refreshLayout.finishLoadmore();
            return;
        }

        Map<String, String> gson = new HashMap<>();
        gson.clear();
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        if (mType.equals("1") || mType.equals("2")) {
            gson.put("labels", "" + mType);
        } else {
            gson.put("category",""+mType);
        }
        gson.put("limit", "10");
        gson.put("page", "" + mPage);
        String merchantId = (String) Hawk.get("merchantId");
        gson.put("merchantId", merchantId);
        OkHttpUtils.postString().addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/basDish/page").content(new Gson().toJson(gson))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<TypesofSettingBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                mPage = mPage - 1;
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onResponse(TypesofSettingBean response, int id) {
                if (response.getCode() == 1) {
                    mTestMultipleStatusView.showContent();
                    List<TypesofSettingBean.RecordsBean> records = response.getRecords();
                    // Without an adapter, for example after the first page came back empty, this
                    // page becomes the adapter's data. Otherwise its records are added to the end.
                    if (homeAdapter == null) {
                        setAdapter(response);
                    } else {
                        homeAdapter.addData(records);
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
     * Deletes one dish, or with afterflag 1 calls the shelf endpoint, by posting its id as "ids".
     * Success needs both code 1 and a true data flag.
     */
    private void commitTypesof(int afterflag, String data, int pos) {         // 删除 / 上架  菜品
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        String Url = "https://api.merchant.example/merchant/basDish/delete";
        if (afterflag == 1) {
            Url = "https://api.merchant.example/merchant/basDish/shelf";
        } else {
            Url = "https://api.merchant.example/merchant/basDish/delete";
        }
        Map<String, String> gson = new HashMap<>();
        gson.clear();
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        gson.put("ids", data);
        OkHttpUtils.postString().addHeader("Authorization", Authorization)
                .url(Url).content(new Gson().toJson(gson))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                // On a network error the adapter is re-bound, so rows show their current data
                // again.
                homeAdapter.notifyDataSetChanged();
                mTestRecyclerview.setAdapter(homeAdapter);
            }

            @Override
            public void onResponse(final VerifyCodeBean response, int id) {
                if (response.getCode() == 1 && response.isData()) {
                    showToastC("" + response.getMsg());
                    // The row is removed right away. refrshTypesof then reloads from the server
                    // only when this fragment's tag is the one marked in Hawk.
                    homeAdapter.remove(pos);
                    refrshTypesof();

                } else {
                    showToastC("" + response.getMsg());
                }
            }
        });
    }


    /**
     * Binds dish records to rows. It reads "categoryid" from Hawk for each row, so the layout
     * follows the category stored at bind time, not the one the data was loaded with.
     */
    private class HomeAdapter extends BaseItemDraggableAdapter<TypesofSettingBean.RecordsBean, HomeAdapter.MyHoudle> {

        public HomeAdapter(int layoutResId, List<TypesofSettingBean.RecordsBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(MyHoudle helper, final TypesofSettingBean.RecordsBean item) {

            String categoryid = (String) Hawk.get("categoryid");
            String labels = item.getLabels();
            helper.setText(R.id.item_adapter_new_typesof_setting_txt1, item == null ? "暂无数据" : item.getName());
            if (!TextUtils.isEmpty(categoryid)) {
                // For label ids "1" and "2", the edit/delete group is hidden. Prices are divided
                // by 100 before display; when there is a discount, txt2 shows the discounted price
                // and txt3 the full price.
                if (categoryid.equals("1") || categoryid.equals("2")) {
                    helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item.getDiscountPrice() == 0 ? "￥ 0" : "￥" + item.getDiscountPrice() / 100);
                    helper.setText(R.id.item_adapter_new_typesof_setting_txt3, item.getPrice() != 0 ? "￥" + item.getPrice() / 100 : "￥ 0");
                    helper.setGone(R.id.item_adapter_new_typesof_catgroy_settring_group, false);
                    if (item.getDiscountPrice() != 0 && !TextUtils.isEmpty(item.getDiscountPrice() + "")) {
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item.getDiscountPrice() == 0 ? "￥ 0" : "￥" + item.getDiscountPrice() / 100);
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt3, item.getPrice() != 0 ? "￥" + item.getPrice() / 100 : "￥ 0");
                        helper.setGone(R.id.item_adapter_new_typesof_setting_txt3, true);

                    } else {
                        // Without a discount only txt2 is shown, holding the full price, and txt3
                        // is hidden.
                        helper.setGone(R.id.item_adapter_new_typesof_setting_txt3, false);
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item.getPrice() != 0 ? "￥" + item.getPrice() / 100 : "￥ 0");
                    }
                } else {
                    // For ordinary categories the edit/delete group is shown, and prices follow
                    // the same discount rule as the label branch.
                    helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item != null ? "￥" + item.getPrice() / 100 : "暂无数据");
                    helper.setGone(R.id.item_adapter_new_typesof_catgroy_settring_group, true);
                    if (item.getDiscountPrice() != 0 && !TextUtils.isEmpty(item.getDiscountPrice() + "")) {
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item.getDiscountPrice() == 0 ? "￥ 0" : "￥" + item.getDiscountPrice() / 100);
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt3, item.getPrice() != 0 ? "￥" + item.getPrice() / 100 : "￥ 0");
                        helper.setGone(R.id.item_adapter_new_typesof_setting_txt3, true);
                    } else {
                        helper.setGone(R.id.item_adapter_new_typesof_setting_txt3, false);
                        helper.setText(R.id.item_adapter_new_typesof_setting_txt2, item.getPrice() != 0 ? "￥" + item.getPrice() / 100 : "￥ 0");
                    }
                }
            }

            // A status of 0 shows the mask image over the row, and any other value hides it.
            String merchantStatus = item.getMerchantStatus() + "";     //状态为 0 时显示遮罩
            if (!TextUtils.isEmpty(merchantStatus)) {
                if (merchantStatus.equals("0")) {
                    helper.setGone(R.id.item_adapter_new_typesof_setting_img_meng, true);
                } else {
                    helper.setGone(R.id.item_adapter_new_typesof_setting_img_meng, false);
                }
            }


            // Glide shows a placeholder while the picture loads and a fallback image if the load
            // fails.
            Glide.with(mContext).load(item.getPicUrl1()).placeholder(R.drawable.ic_eletric_fan).error(R.drawable.ic_app_procaable_icon).into((ImageView) helper.convertView.findViewById(R.id.item_adapter_new_typesof_setting_img));
            // Registering these two ids routes their taps to the onItemChildClick handler set in
            // setAdapter.
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_del);
            helper.addOnClickListener(R.id.item_adapter_new_typesof_catgroy_settring_edit);
        }


        /**
         * Holder that strikes through txt3 once at creation, so the full price in that view always
         * appears crossed out.
         */
        class MyHoudle extends BaseViewHolder {

            SwitchView switchView;
            TextView priceTxt;

            public MyHoudle(View view) {
                super(view);
                switchView = (SwitchView) view.findViewById(R.id.item_adapter_typesof_setting_switch);
                priceTxt = (TextView) view.findViewById(R.id.item_adapter_new_typesof_setting_txt3);
                priceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }


    /**
     * button  失败点击
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();//失败后点击
        }
    };


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_typesof_setting;
    }


    /**
     * Pull-to-refresh reloads the first page for the category now in Hawk, finishing the refresh
     * at once when offline. Load-more hands off to loadMore, which finishes its own animation on
     * every path.
     */
    RefreshListenerAdapter refreshListenerAdapter = new RefreshListenerAdapter() {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            if (!ConmonUtil.isConnected(mContext)) {
                showToastC("网络无链接,请稍后在试");
                refreshLayout.finishRefreshing();
                return;
            }
            String categoryid = (String) Hawk.get("categoryid");
            requestDate(0, categoryid);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            loadMore(refreshLayout);
        }
    };
}
