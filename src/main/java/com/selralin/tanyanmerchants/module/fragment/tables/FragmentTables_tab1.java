/*
 * Shows a merchant's table bookings by date. requestDate fetches the list of dates from the
 * calendar endpoint and setDateAdapter shows them in a horizontal list. It selects the first date
 * and calls requestTable, which loads that date's tables into a three-column grid. Two status
 * views report each section: mTestMultipleStatusView1 covers the dates and mTestMultipleStatusView
 * covers the tables, and each has its own retry listener. mSelectedTableTime holds the selected
 * date so a table retry can repeat the last query. Tapping a table whose status is "2" joins its
 * order numbers into Hawk under "getOrderNoList" and opens the details activity.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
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
import com.google.gson.Gson;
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

public class FragmentTables_tab1 extends BaseFragment {

    private View view;
    private TextView mFragmentTablesTab1Txt;
    private RecyclerView mDateRecyclerview;
    private RecyclerView mTablesRecyclerview;
    private DateHomeAdapter dateAdapter;
    private TablesHomeAdapter tablesAdapter;
    /**
     * Holds the transfer value of the currently selected date; it stays "" until a date response
     * selects one, and loading() passes it back to requestTable on retry.
     */
    private String mSelectedTableTime = "";
    private MultipleStatusView mTestMultipleStatusView;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView1;
    private TwinklingRefreshLayout mTestRefreshLayout1;
    private String mSelectedTableTime1 = "";
    private NestedScrollView mFragmentTablesTab1Nes;

    /**
     * Wired to the tables status view, so its retry button reloads tables for the last selected
     * date.
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };
    /**
     * Wired to the dates status view, so its retry button reloads the whole date list with a
     * progress dialog.
     */
    final View.OnClickListener mRetryClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading1();
        }
    };


    /**
     * Fetches the dates again on every resume; each successful fetch rebuilds the date adapter and
     * reselects the first date, so a date chosen before leaving the screen is not kept.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestDate(0);
    }

    @Override
    protected void initData() {
        super.initData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mDateRecyclerview.setLayoutManager(linearLayoutManager);
        mDateRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mDateRecyclerview.setNestedScrollingEnabled(false);
        requestDate(0);

        // Three columns per row, so for example seven tables lay out as rows of 3, 3 and 1.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        mTablesRecyclerview.setLayoutManager(gridLayoutManager);
        mTablesRecyclerview.setItemAnimator(new DefaultItemAnimator());
        mTablesRecyclerview.setNestedScrollingEnabled(false);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tables_tab1;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        mFragmentTablesTab1Txt = (TextView) view.findViewById(R.id.fragment_tables_tab1_txt);
        mDateRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview_date);
        mTablesRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview_tables);

        mTestMultipleStatusView = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout);


        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);
        // Checks connectivity when the view is created, so the table area shows the no-network
        // state before any request is tried.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }

        mTestMultipleStatusView1 = (MultipleStatusView) view.findViewById(R.id.include_multiple_status_view1);
        mTestRefreshLayout1 = (TwinklingRefreshLayout) view.findViewById(R.id.include_refreshLayout1);
        mTestMultipleStatusView1.setOnRetryClickListener(mRetryClickListener1);
        mTestRefreshLayout1.setEnableRefresh(false);
        mTestRefreshLayout1.setEnableLoadmore(false);
        mTestRefreshLayout.setEnableRefresh(false);
        mTestRefreshLayout.setEnableLoadmore(false);
    }


    /**
     * Stores the title in the fragment arguments under "key_fragment_title", where Android keeps
     * it if it recreates the fragment.
     */
    public static FragmentTables_tab1 getInstance(String title) {
        FragmentTables_tab1 sf = new FragmentTables_tab1();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * A type of 1 marks a user retry: it shows a progress dialog and reports errors on the dates
     * status view. A type of 0 (initData, onResume) only shows toasts. When offline it shows a
     * toast and returns without changing any status view.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The token is read from Hawk on each call, so a token stored after login or a refresh is
        // used on the next request.
        String authorization = (String) Hawk.get("Authorization");
        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant-service.example/merchant/merTable/calendar")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1DataBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // Only the retry path opened a progress dialog, so only that path
                        // dismisses one and switches the dates view to its error state.
                        if (type == 1) {
                            dismisProgress();
                            mTestMultipleStatusView1.showError();
                        }
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1DataBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        Log.i("qweqweasdzxc", "" + new Gson().toJson(response));
                        // Success needs code 1 and a non-null list. An empty list still counts as
                        // content, which gives an empty date strip and no table request.
                        if (response.getCode() == 1 && response.getData() != null) {
                            setDateAdapter(response);
                            mTestMultipleStatusView1.showContent();
                        } else {
                            showToastC("暂未查询到大厅日期信息");
                            mTestMultipleStatusView1.showEmpty(R.layout.empty_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                    }
                });
    }

    /**
     * Builds a new adapter on each response instead of updating the old one. For dates [d0, d1,
     * d2], d0 is flagged selected and d1 and d2 are cleared. Tables are then requested for d0's
     * transfer value, which is also stored and shown in the header text. With an empty list
     * nothing is selected and mSelectedTableTime keeps its earlier value.
     */
    private void setDateAdapter(FragmentTables_tab1DataBean bean) {
        dateAdapter = new DateHomeAdapter(R.layout.item_adapter_table_date_item, bean.getData());
        dateAdapter.openLoadAnimation();
        for (int i = 0; i < bean.getData().size(); i++) {
            FragmentTables_tab1DataBean.DataBean dataBean = bean.getData().get(i);
            if (i == 0) {
                dataBean.setSelected(true);
                requestTable(1, dataBean.getTransfer());
                mSelectedTableTime = dataBean.getTransfer();
                mFragmentTablesTab1Txt.setText("" + dataBean.getTransfer());
            } else {
                dataBean.setSelected(false);
            }
        }

        mDateRecyclerview.setAdapter(dateAdapter);

        // Clears every flag, then flags the tapped date. The full notifyDataSetChanged redraws the
        // previously highlighted item as unselected. The tables are then requested for the new
        // date, which is recorded for retries.
        dateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FragmentTables_tab1DataBean.DataBean dataBean2 = dateAdapter.getData().get(position);
                List<FragmentTables_tab1DataBean.DataBean> data = adapter.getData();
                FragmentTables_tab1DataBean.DataBean dataBean = (FragmentTables_tab1DataBean.DataBean) adapter.getData().get(position);
                for (FragmentTables_tab1DataBean.DataBean dataBean1 : data) {
                    dataBean1.setSelected(false);
                }
                dataBean.setSelected(true);
                dateAdapter.notifyDataSetChanged();
                mFragmentTablesTab1Txt.setText("" + dataBean2.getTransfer());
                requestTable(1, dataBean2.getTransfer());
                mSelectedTableTime = dataBean2.getTransfer();
            }
        });
    }

    /**
     * Binds only the NestedScrollView that wraps the tab.
     */
    public void initView(View view) {
        mFragmentTablesTab1Nes = (NestedScrollView) view.findViewById(R.id.fragment_tables_tab1_nes);
    }


    /**
     * Shows loading before the connectivity check, so going offline replaces it with the
     * no-network state. If no date has been selected yet, the retry queries with an empty date.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        requestTable(1, mSelectedTableTime);
    }

    /**
     * Same pattern for the date list: when online it re-runs requestDate in retry mode, so a
     * success also reselects the first date and reloads the tables.
     */
    void loading1() {
        mTestMultipleStatusView1.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView1.showNoNetwork();
            return;
        }
        requestDate(1);
    }


    /**
     * Sends the merchant id from Hawk, a fixed "type" of "1" and the given date. The method's own
     * type argument only controls the progress dialog. Every call in this class passes 1.
     */
    private void requestTable(int type, String date) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String authorization = (String) Hawk.get("Authorization");

        String merchantId = (String) Hawk.get("merchantId");

        OkHttpUtils
                .get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .addParams("type", "1")
                .addParams("date", date)
                .url("https://api.merchant-service.example/merchant/merTable/inquire")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1_Table_Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // On a failed request the tables area shows its default empty state, not
                        // an error state.
                        mTestMultipleStatusView.showEmpty();
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1_Table_Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // A null or empty list shows the custom empty layout stretched to fill the
                        // status view.
                        if (response.getData() != null && response.getData().size() > 0) {
                            setTablesAdapter(response);
                            mTestMultipleStatusView.showContent();
                        } else {
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                    }
                });
    }

    /**
     * Replaces the grid's adapter on each response. The click listener only acts on tables whose
     * status is "2". Other taps just remove any stored order list.
     */
    private void setTablesAdapter(FragmentTables_tab1_Table_Bean bean) {
        tablesAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item, bean.getData());
        tablesAdapter.openLoadAnimation();
        mTablesRecyclerview.setAdapter(tablesAdapter);

        tablesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FragmentTables_tab1_Table_Bean.DataBean dataBean = tablesAdapter.getData().get(position);

                // Converting the status to a String lets the same "2" check work whatever type
                // getStatus returns. The old "getOrderNoList" entry is deleted first, so a list
                // left by an earlier tap is never read for a different table.
                String isStatus = dataBean.getStatus() + "";
                Hawk.delete("getOrderNoList");
                if (isStatus.equals("2")) {
                    // Join the table's order numbers with commas for the details screen
                    StringBuilder jilu = new StringBuilder();
                    // Worked example: the orders ["A", "B", "C"] give "A,B,C", because only the
                    // last one is added without a trailing comma. A single order ["A"] gives "A".
                    // An empty list stores "".
                    int size = dataBean.getOrderNoList().size();
                    for (int i = 0; i < size; i++) {
                        if (size == 1) {
                            jilu.append(dataBean.getOrderNoList().get(i));
                            Hawk.put("getOrderNoList", "" + jilu.toString());
                        } else {
                            if (size - 1 == i) {
                                jilu.append(dataBean.getOrderNoList().get(i));
                            } else {
                                jilu.append(dataBean.getOrderNoList().get(i) + ",");
                            }

                        }
                    }
                    Log.i("qweqweasdasds", "===" + jilu.toString());
                    // This write after the loop covers every size. For a single order it repeats
                    // the value already written inside the loop.
                    Hawk.put("getOrderNoList", "" + jilu.toString());
                    // The activity starts without extras, so the order numbers reach it only
                    // through the Hawk entry written above.
                    ActivityUtils.startActivity(FragmentTables_tabDetailsActivity.class);
                }
            }


        });

    }

    /**
     * Each date item is a single text view showing getShow(). Registering it as a child click view
     * sends taps to the listener set in setDateAdapter. The selected flag sets the background and
     * colour, and both branches set them because recycled holders keep the look of the last item
     * they showed.
     */
    private class DateHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1DataBean.DataBean, BaseViewHolder> {

        public DateHomeAdapter(int layoutResId, List<FragmentTables_tab1DataBean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, FragmentTables_tab1DataBean.DataBean dataBean) {

            holder.setText(R.id.item_adapter_table_date_item_txt, (dataBean == null ? "暂无数据" : dataBean.getShow()));
            holder.addOnClickListener(R.id.item_adapter_table_date_item_txt);

            if (dataBean.isSelected()) {
                holder.setBackgroundRes(R.id.item_adapter_table_date_item_txt, R.drawable.table_item_selected);
                holder.setTextColor(R.id.item_adapter_table_date_item_txt, Color.parseColor("#ec2751"));
            } else {
                holder.setBackgroundRes(R.id.item_adapter_table_date_item_txt, R.drawable.table_item_unselected);
                holder.setTextColor(R.id.item_adapter_table_date_item_txt, Color.parseColor("#666666"));
            }
        }
    }

    private class TablesHomeAdapter extends BaseQuickAdapter<FragmentTables_tab1_Table_Bean.DataBean, TablesHomeAdapter.MyHodle> {


        public TablesHomeAdapter(int layoutResId, List<FragmentTables_tab1_Table_Bean.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(TablesHomeAdapter.MyHodle helper, FragmentTables_tab1_Table_Bean.DataBean dataBean) {

            helper.setText(R.id.item_adapter_table_zhuotai_item_txt, (dataBean.getTitle() == null ? "暂无数据" : "" + dataBean.getTitle()));
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);

            // Status "2" shows the badge view, the highlighted background and red text. Any other
            // status hides the badge and uses grey. Both branches set every property so a recycled
            // row does not keep the look of a table drawn earlier.
            String isStatus = dataBean.getStatus() + "";
            if (!TextUtils.isEmpty(isStatus)) {
                if (isStatus.equals("2")) {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, true);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#ec2751"));
                } else {
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_unselected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#999999"));
                }
                // The capacity line joins the seat bounds: seatMin 2 and seatMax 4 give "2人 --
                // 4人". It falls back to the placeholder only when the title is null.
                helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, (dataBean.getTitle() == null ? "暂无数据" : dataBean.getSeatMin() + "人 -- " + dataBean.getSeatMax() + "人"));
                helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor(isStatus.equals("2") ? "#ec2751" : "#999999"));
            }


        }

        /**
         * Holder type used by TablesHomeAdapter. It looks up the table-name text view once when
         * the holder is created and keeps it in textView.
         */
        public class MyHodle extends BaseViewHolder {

            TextView textView;

            public MyHodle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_adapter_table_zhuotai_item_txt);
            }

        }
    }


}
