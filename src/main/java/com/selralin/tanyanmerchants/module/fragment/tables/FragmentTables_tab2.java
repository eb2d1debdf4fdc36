/*
 * Shows a merchant's private rooms (包厢) for one date: a horizontal strip of dates from the
 * calendar endpoint, and below it a three-column grid of tables for the chosen date. requestDate
 * loads the dates. setDateAdapter selects the first date and passes its transfer value to
 * requestTable. Tapping a date moves the selection and fetches tables again. Tapping a table whose
 * status is "2" joins its order numbers with commas, stores them in Hawk under "getOrderNoList"
 * and opens the details activity. Each pane has its own MultipleStatusView (the one without a
 * suffix is for tables, the "1" one for dates), and each has a retry listener that reloads it.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tab1DataBean;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tab1_Table_Bean;

import java.util.List;

import okhttp3.Call;

/**
 * Widgets are looked up in initWidget and configured in initData, so initData depends on
 * initWidget having run first.
 */
public class FragmentTables_tab2 extends BaseFragment {


    private TextView mFragmentTablesTab1Txt;
    private RecyclerView mDateRecyclerview;
    private RecyclerView mTablesRecyclerview;
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView1;
    private TwinklingRefreshLayout mTestRefreshLayout1;

    /**
     * Transfer value of the currently selected date. It starts empty and is set when dates load or
     * a date is tapped. loading() sends it again when the table pane's retry is clicked.
     */
    private String mSelectedTableTime = "";
    private String mSelectedTableTime1 = "";
    /**
     * Both adapters are rebuilt from scratch on each successful response, so neither keeps state
     * between requests.
     */
    private TablesHomeAdapter tablesAdapter;//tables的Adapter
    private DateHomeAdapter dateAdapter;//日期的Adapter

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tables_tab2;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads dates on every resume with type 0, so no progress dialog is shown. Because
        // setDateAdapter always selects index 0, this also moves the selection back to the first
        // date.
        requestDate(0);
    }

    @Override
    protected void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //水平
        mDateRecyclerview.setLayoutManager(layoutManager);
        mDateRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Turning off nested scrolling on the grid means it no longer dispatches nested scroll
        // events to a parent of its own accord.
        mTablesRecyclerview.setNestedScrollingEnabled(false);
        requestDate(0);
        // Three tables per row, e.g. eight tables fill two full rows plus two cells of a third.
        GridLayoutManager mLayoutManager1 = new GridLayoutManager(mContext, 3); //每行3列
        mTablesRecyclerview.setLayoutManager(mLayoutManager1);
        mTablesRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mFragmentTablesTab1Txt = (TextView) view.findViewById(R.id.fragment_tables_tab1_txt);//获取日期的

        mDateRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview_date);
        mTablesRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview_tables);

        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Only the table pane is switched to the no-network view here; the date pane keeps its
        // default state until a request fails.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestMultipleStatusView1 = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view1);
        mTestRefreshLayout1 = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout1);
        mTestMultipleStatusView1.setOnRetryClickListener(mRetryClickListener1);
        // Both refresh layouts have pull-to-refresh and load-more turned off. The only reload
        // paths are resume, date taps and the retry listeners.
        mTestRefreshLayout1.setEnableRefresh(false);
        mTestRefreshLayout1.setEnableLoadmore(false);
        mTestRefreshLayout.setEnableRefresh(false);
        mTestRefreshLayout.setEnableLoadmore(false);

    }

    /**
     * Puts the title into the arguments Bundle under "key_fragment_title" before the fragment is
     * attached.
     */
    public static FragmentTables_tab2 getInstance(String title) {
        FragmentTables_tab2 fragmentTables_tab1 = new FragmentTables_tab2();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        fragmentTables_tab1.setArguments(bundle);
        return fragmentTables_tab1;
    }

    // 桌台状态页重试点击
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Shows the loading state first. If offline, it switches to no-network and stops; otherwise it
     * requests tables for mSelectedTableTime with the progress dialog shown.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();

        //判断网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestTable(1, mSelectedTableTime);
    }


    // 日期状态页重试点击
    final View.OnClickListener mRetryClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading1();
        }
    };

    /**
     * Same flow as loading(), but for the date pane, calling requestDate(1).
     */
    void loading1() {
        mTestMultipleStatusView1.showLoading();

        //判断网络
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView1.showNoNetwork();
            return;
        }
        requestDate(1);
    }

    /**
     * 获取包厢日期
     *
     * @param type 为1时显示查询进度
     */
    private void requestDate(final int type) {
        // When offline it only shows a toast and returns, so the date status view keeps whatever
        // it was showing before.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // The progress dialog is shown only for type 1, and both callbacks dismiss it under the
        // same condition, so calls with type 0 never touch the dialog.
        if (type == 1)
            showProgress("查询中...");
        // The token saved in Hawk is sent as the Authorization header exactly as stored.
        String Authorization = Hawk.get("Authorization");
        String path = "https://api.merchant.example/merchant/merTable/calendar";
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .url(path)
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1DataBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView1.showError();
                        if (type == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1DataBean bean, int id) {
                        if (type == 1)
                            dismisProgress();

                        // Success needs both code 1 and non-null data. A code-1 response with an
                        // empty list still reaches setDateAdapter: the selection loop does
                        // nothing, no table request is made, and the date pane shows an empty
                        // strip as content.
                        if (bean.getCode() == 1 && bean.getData() != null) {
                            setDateAdapter(bean);
                            mTestMultipleStatusView1.showContent();
                        } else {
                            showToastC("暂未查询到包间日期信息");
                            //没有数据
                            mTestMultipleStatusView1.showEmpty(R.layout.empty_view,
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /**
     * 日期适配
     *
     * @param bean 日期数据
     */
    private void setDateAdapter(FragmentTables_tab1DataBean bean) {
        // The adapter wraps the response list directly, so the selected flags set below are what
        // convert reads when drawing.
        dateAdapter = new DateHomeAdapter(R.layout.item_adapter_table2_date_item, bean.getData());
        dateAdapter.openLoadAnimation();
        for (int i = 0; i < bean.getData().size(); i++) {
            FragmentTables_tab1DataBean.DataBean dataBean = bean.getData().get(i);
            // Only index 0 is selected. Its transfer value is requested, stored as
            // mSelectedTableTime and shown in the label; the other entries are cleared so a reused
            // list keeps a single highlight.
            if (i == 0) {
                dataBean.setSelected(true);
                // requestTable takes the date as a parameter, so it does not matter that
                // mSelectedTableTime is assigned on the next line.
                requestTable(1, dataBean.getTransfer());
                mSelectedTableTime = dataBean.getTransfer();
                mFragmentTablesTab1Txt.setText("" + dataBean.getTransfer());
            } else {
                dataBean.setSelected(false);
            }
        }
        mDateRecyclerview.setAdapter(dateAdapter);
        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // bean and dataBean are the same entry at position, read once through the field
                // and once through the callback's adapter.
                FragmentTables_tab1DataBean.DataBean bean = dateAdapter.getData().get(position);
                List<FragmentTables_tab1DataBean.DataBean> data = adapter.getData();
                FragmentTables_tab1DataBean.DataBean dataBean = (FragmentTables_tab1DataBean.DataBean) adapter.getData().get(position);
                // Every flag is cleared before the tapped one is set, which keeps exactly one date
                // highlighted. For example, tapping position 2 of five dates clears all five and
                // then sets the third.
                for (FragmentTables_tab1DataBean.DataBean data1 : data) {
                    data1.setSelected(false);
                }
                dataBean.setSelected(true);
                // Rebinds every row so that convert repaints both the old and the new highlight.
                dateAdapter.notifyDataSetChanged();
                //显示选中的日期
                mFragmentTablesTab1Txt.setText("" + bean.getTransfer());
                requestTable(1, bean.getTransfer());
                mSelectedTableTime = bean.getTransfer();
            }
        });
    }

    /**
     * 请求桌台数据
     */
    private void requestTable(final int type, String date) {
        // Like requestDate, an offline check here leaves the table status view unchanged.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1)
            showProgress("查询中...");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String path = "https://api.merchant.example/merchant/merTable/inquire";
        // Query parameters: merchantId from Hawk, type fixed at "0", and the selected date's
        // transfer value.
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .addParams("type", "0")
                .addParams("date", date)
                .url(path)
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1_Table_Bean bean, int id) {
                        if (type == 1)
                            dismisProgress();
                        // Unlike the date request, no code field is checked; any non-empty data
                        // list is shown. A null or empty list shows the empty view.
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            setTablesAdapter(bean);
                            mTestMultipleStatusView.showContent();
                        } else {
                            //没有数据
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view,
                                    new ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    private void setTablesAdapter(FragmentTables_tab1_Table_Bean bean) {
        tablesAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item, bean.getData());
        tablesAdapter.openLoadAnimation();
        mTablesRecyclerview.setAdapter(tablesAdapter);
        tablesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The status is turned into a string so it can be compared with "2" whatever type
                // getStatus returns.
                FragmentTables_tab1_Table_Bean.DataBean bean = tablesAdapter.getData().get(position);
                String status = bean.getStatus() + "";
                // Clears any previously stored order list before each table tap is handled.
                Hawk.delete("getOrderNoList");
                if (status.equals("2")) {//状态为2时,拼接订单号并查看详情
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = bean.getOrderNoList().size();
                    for (int j = 0; j < size; j++) {
                        if (size == 1) {
                            stringBuilder.append(bean.getOrderNoList().get(j));
                            Hawk.put("getOrderNoList", stringBuilder.toString() + "");
                        } else if (size - 1 == j) {
                            stringBuilder.append(bean.getOrderNoList().get(j));
                        } else {
                            stringBuilder.append(bean.getOrderNoList().get(j) + ",");
                        }
                    }
                    Log.i("qweqweasdasds", "===" + stringBuilder.toString());
                    Hawk.put("getOrderNoList", stringBuilder.toString() + "");
                    //跳转至详情页面
                    ActivityUtils.startActivity(FragmentTables_tabDetailsActivity.class);
                }
            }
        });
    }

    //桌台适配器
    private class TablesHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1_Table_Bean.DataBean, TablesHomeAdapter.MyHodle> {
        public TablesHomeAdapter(int layoutResId, List<FragmentTables_tab1_Table_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHodle helper, FragmentTables_tab1_Table_Bean.DataBean item) {

            // A null title shows the placeholder text instead of the string "null".
            helper.setText(R.id.item_adapter_table_zhuotai_item_txt, item.getTitle() == null ? "暂无数据" :
                    item.getTitle() + "");
            // Registering the title view for child clicks is what makes onItemChildClick in
            // setTablesAdapter fire.
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);

            String status = item.getStatus() + "";
            // The status is never null here because of the string concatenation; only an empty
            // string skips the styling block.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("2")) {
                    // With BaseViewHolder.setGone, true makes the badge visible and false hides
                    // it. Status "2" gives the badge, the selected background and red text.
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, true);//角标可见
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected);//设置
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));
                } else {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);//角标不可见
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_unselected);//不选中
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#999999"));
                }
            }
            //下面的提示
            helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, item.getTitle() == null ? "暂无数据" :
                    item.getSeatMin() + "人" + " -- " + item.getSeatMax() + "人");
            helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#999999"));
        }

        /**
         * textView is cached when the holder is created, but convert styles the row through the
         * helper's id-based setters.
         */
        public class MyHodle extends BaseViewHolder {
            TextView textView;

            public MyHodle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_adapter_table_zhuotai_item_txt);
            }
        }
    }

    //日期适配器
    private class DateHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1DataBean.DataBean, BaseViewHolder> {
        public DateHomeAdapter(int layoutResId, List<FragmentTables_tab1DataBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FragmentTables_tab1DataBean.DataBean item) {

            // Shows getShow() as the label, while taps and requests use getTransfer().
            helper.setText(R.id.item_adapter_table_date_item_txt, item == null ? "暂无数据" : item.getShow());
            helper.addOnClickListener(R.id.item_adapter_table_date_item_txt);

            // The selected flag, set in setDateAdapter and in the click handler, decides between
            // the red highlight and the grey unselected style.
            if (item.isSelected()) {//选中
                helper.setBackgroundRes(R.id.item_adapter_table_date_item_txt, R.drawable.table_item_selected);
                helper.setTextColor(R.id.item_adapter_table_date_item_txt, Color.parseColor("#ec2751"));
            } else {//不选中
                helper.setBackgroundRes(R.id.item_adapter_table_date_item_txt, R.drawable.table_item_unselected);//设置
                helper.setTextColor(R.id.item_adapter_table_date_item_txt, Color.parseColor("#666666"));
            }
        }
    }
}
