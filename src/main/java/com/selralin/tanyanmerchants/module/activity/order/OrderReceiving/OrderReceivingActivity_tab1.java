/*
 * Fragment that lets a merchant pick a hall table for an order and then accept that order. Once
 * the views are bound, initData calls requestDate, which fetches a calendar and takes the date of
 * its first entry. requestTable then loads the tables for that date into a three-column grid.
 * Tapping a selectable table records its id and name in tableID and tableName, which the button
 * handler passes to orderReceiving. The retry button on the status view runs loading(), which
 * reuses the stored date, kept in mSelectedTableTime, when one exists.
 */
package com.selralin.tanyanmerchants.module.activity.order.OrderReceiving;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;
import com.selralin.tanyanmerchants.module.bean.FragmentTables_tab1DataBean;
import com.selralin.tanyanmerchants.module.bean.OrderReceivingfragment_tab1Bean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 大厅tab1
 */

public class OrderReceivingActivity_tab1 extends BaseFragment implements View.OnClickListener {

    /**
     * Grid of table cells. It gets its layout manager in initData and a new adapter on each
     * successful table query.
     */
    private RecyclerView mTablesRecyclerview;
    private TextView mFragmentTablesTab1Txt;
    private TablesHomeAdapter tablesAdapter;
    /**
     * Date string from the first calendar entry. It stays empty until a calendar response with
     * code 1 and data arrives, and loading() checks it to decide whether the calendar must be
     * fetched again.
     */
    private String mSelectedTableTime = "";


    /**
     * Switches the page between the loading, no-network, error, empty and content states.
     */
    private MultipleStatusView mTestMultipleStatusView;
    /**
     * Pull-to-refresh and load-more are both switched off in initWidget, so data is reloaded only
     * through initData and the retry path.
     */
    private TwinklingRefreshLayout mTestRefreshLayout;

    /**
     * Registered on the status view in initWidget, so its retry button leads to loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    @Override
    protected void initData() {
        super.initData();

        // Three cells per row, so seven tables lay out as rows of 3, 3 and 1.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(mContext, 3);
        mTablesRecyclerview.setLayoutManager(linearLayoutManager);
        mTablesRecyclerview.setItemAnimator(new DefaultItemAnimator());

        // Type 1 makes the request show and later dismiss the progress dialog.
        requestDate(1);


    }

    private Button mFragmentOrderReceivingTab1Btn;

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);
        mTablesRecyclerview = (RecyclerView) root.findViewById(R.id.include_recyclerview_tables);
        mFragmentOrderReceivingTab1Btn = (Button) root.findViewById(R.id.fragment_order_receiving_tab1_btn);
        mFragmentOrderReceivingTab1Btn.setOnClickListener(this);


        mTestMultipleStatusView = (MultipleStatusView) root.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = (TwinklingRefreshLayout) root.findViewById(R.id.include_refreshLayout);

        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);


        // Shows the offline state up front. The requestDate call that initData makes next will
        // also toast and return without a request.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        mTestRefreshLayout.setEnableRefresh(false);
        mTestRefreshLayout.setEnableLoadmore(false);

    }

    /**
     * Factory that stores the given title in the arguments under "key_fragment_title".
     */
    public static OrderReceivingActivity_tab1 getInstance(String title) {
        OrderReceivingActivity_tab1 sf = new OrderReceivingActivity_tab1();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order_receiving_tab1;
    }


    /**
     * Only type 1 shows and dismisses a progress dialog, and any other value runs silently.
     * Without a connection it toasts and returns before any request, leaving the status view
     * unchanged.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // The session token is read from Hawk storage and sent as the Authorization header on
        // every request here.
        String Authorization = Hawk.get("Authorization");

        OkHttpUtils.get().addHeader("Authorization", Authorization).url("https://api.merchant-service.example/merchant/merTable/calendar").build().execute(new GenericsCallback<FragmentTables_tab1DataBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                // The error state exposes the retry button, whose listener calls loading().
                mTestMultipleStatusView.showError();
                if (type == 1) {
                    dismisProgress();
                }
            }

            @Override
            public void onResponse(FragmentTables_tab1DataBean response, int id) {
                if (type == 1) {
                    dismisProgress();
                }
                Log.i("qweqweasdzxc", "" + new Gson().toJson(response));

                // Needs code 1 and at least one entry. Only the first entry's transfer value is
                // used as the date.
                if (response.getCode() == 1 && response.getData() != null && response.getData().size() > 0) {
                    // The date is stored before the table query, so a later retry can go straight
                    // to requestTable without fetching the calendar.
                    mSelectedTableTime = "" + response.getData().get(0).getTransfer();
                    requestTable(1, "" + response.getData().get(0).getTransfer());

                } else {
                    // On this path only a toast is shown, and the status view keeps whatever state
                    // it had.
                    showToastC("暂未查询到大厅信息");
                }
            }
        });
    }

    /**
     * Retry path from the status view. It reuses the date remembered by requestDate, or loads the
     * calendar first until a calendar request has succeeded.
     */
    void loading() {
        // Loading is shown first and replaced by the no-network state if the connection check
        // fails.
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        // An empty date means no calendar request has succeeded yet, so the calendar is fetched
        // instead of the tables.
        if (TextUtils.isEmpty(mSelectedTableTime)) {
            requestDate(1);
        } else {
            requestTable(1, mSelectedTableTime);
        }
    }

    /**
     * Sends type fixed to "1", the chosen date, and merchantId and presetNum read from the Hawk
     * keys "merchantId" and "getPresetPop". Type 1 has the same progress-dialog meaning as in
     * requestDate.
     */
    private void requestTable(final int type, String date) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String presetNum = Hawk.get("getPresetPop");

        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("merchantId", merchantId)
                .addParams("type", "1")
                .addParams("date", date)
                .addParams("presetNum", presetNum)
                .url("https://api.merchant-service.example/merchant/merTable/inquire")
                .build()
                .execute(new GenericsCallback<OrderReceivingfragment_tab1Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        // A failed table query switches the page to the empty state.
                        mTestMultipleStatusView.showEmpty();

                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(OrderReceivingfragment_tab1Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }

                        // Unlike the calendar response, the result code is not checked here; a
                        // non-empty data list alone decides that content is shown.
                        if (response.getData() != null && response.getData().size() > 0) {
                            setTablesAdapter(response);
                            mTestMultipleStatusView.showContent();
                        } else {
                            showToastC("暂未查询到数据");
                            // Inflates R.layout.empty_view as the empty state, stretched to fill
                            // the status view in both directions.
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }


                    }
                });
    }

    /**
     * A new adapter is built for every successful response, so selection flags from an earlier
     * list are dropped with it.
     */
    private void setTablesAdapter(final OrderReceivingfragment_tab1Bean response) {
        tablesAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item, response.getData());
        tablesAdapter.openLoadAnimation();
        mTablesRecyclerview.setAdapter(tablesAdapter);
        // Fires only for the title text view, which convert registers with addOnClickListener for
        // each cell.
        tablesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderReceivingfragment_tab1Bean.DataBean dataBean = tablesAdapter.getData().get(position);

                // String concatenation turns the value into text, so only a value that prints as
                // "1" makes the table selectable. Taps on any other table are ignored.
                String numMatch = "" + dataBean.getNumMatch();
                if (!TextUtils.isEmpty(numMatch)) {
                    if (numMatch.equals("1")) {

                        tableID = "" + dataBean.getId();
                        tableName = "" + dataBean.getTitle();
                        List<OrderReceivingfragment_tab1Bean.DataBean> datas = adapter.getData();
                        OrderReceivingfragment_tab1Bean.DataBean dataBean1 = (OrderReceivingfragment_tab1Bean.DataBean) adapter.getData().get(position);
                        // Every item's flag is cleared before the tapped one is set, so at most
                        // one table is selected at a time. notifyDataSetChanged then rebinds all
                        // cells so convert repaints them.
                        for (OrderReceivingfragment_tab1Bean.DataBean sel : datas) {
                            sel.setSelected(false);
                        }

                        dataBean1.setSelected(true);
                        tablesAdapter.notifyDataSetChanged();

                    }
                }


            }
        });


    }

    /**
     * Binds each table bean to a cell. Colours and backgrounds are decided from numMatch, status
     * and the selection flag.
     */
    private class TablesHomeAdapter extends BaseQuickAdapter<OrderReceivingfragment_tab1Bean.DataBean, TablesHomeAdapter.MyHodle> {


        public TablesHomeAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(MyHodle helper, OrderReceivingfragment_tab1Bean.DataBean item) {
            String title = item.getTitle();
            // A null title shows a placeholder instead of the text "null".
            helper.setText(R.id.item_adapter_table_zhuotai_item_txt, title == null ? "暂无数据" : "" + item.getTitle());
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);

            // Three cases follow. If numMatch is "1" and status is "2", the cell is drawn
            // highlighted with the badge shown. If numMatch is "1" with any other status, the
            // badge is hidden and the cell is highlighted only when selected. Any other numMatch
            // gives a grey, inactive cell with the badge hidden.
            String numMatch = "" + item.getNumMatch();
            String status = "" + item.getStatus();
            if (!TextUtils.isEmpty(numMatch)) {
                if (numMatch.equals("1")) {
                    // This case ignores isSelected, but the click handler does not check status,
                    // so such a table can still be chosen.
                    if (!TextUtils.isEmpty(status) && status.equals("2")) {
                        helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected);
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));

                        helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, true);
                        // The seat range is built from seatMin and seatMax; for example, 2 and 6
                        // give "2人 -- 6人". The placeholder depends on the title being null, not on
                        // the seat values.
                        helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, item.getTitle() == null ? "暂无数据" : "" + item.getSeatMin() + "人 -- " + item.getSeatMax() + "人");
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#ec2751"));
                    } else {
                        helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, item.getTitle() == null ? "暂无数据" : "" + item.getSeatMin() + "人 -- " + item.getSeatMax() + "人");
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#000000"));
                        helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);

                        helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected_2);
                        // Both backgrounds and both text colours are set in each branch, because
                        // recycled holders may still carry the styling of another item.
                        if (item.isSelected()) {
                            helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected);
                            helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));
                            helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#ec2751"));
                        } else {
                            helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected_2);
                            helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#000000"));
                            helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#000000"));
                        }
                    }

                } else {
                    // Inactive tables show the same seat-range text, with both views in grey and
                    // the unselected background.
                    helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, item.getTitle() == null ? "暂无数据" : "" + item.getSeatMin() + "人 -- " + item.getSeatMax() + "人");
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_unselected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#999999"));
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);
                }
            }


        }

        //自定义的View Hodle
        public class MyHodle extends BaseViewHolder {
            /**
             * The cell's title view, looked up once when the holder is created.
             */
            TextView textView;

            public MyHodle(View view) {
                super(view);
                textView = (TextView) view.findViewById(R.id.item_adapter_table_zhuotai_item_txt);


            }
        }
    }


    /**
     * Filled by the item click handler and read by the button handler. An empty value means no
     * table has been picked yet.
     */
    private String tableID = "";
    private String tableName = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_order_receiving_tab1_btn: {
                // The order being accepted comes from Hawk under "getOrderNo". It is not validated
                // here, only the table choice is.
                String orderNo = Hawk.get("getOrderNo");

                if (TextUtils.isEmpty(tableID) || TextUtils.isEmpty(tableName)) {
                    showToastC("请选择桌台");
                    return;
                }
                orderReceiving(orderNo, tableID, tableName);
            }
            break;
        }
    }

    /**
     * Posts a JSON body with the order number, merchant, table id and prefixed table name, and
     * shows a progress dialog until the callback runs.
     */
    private void orderReceiving(String orderNo, String tableId, String tableName) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        showProgress("接单中...");
        Map<String, String> map = new HashMap<>();
        // The map is newly created and empty, so the clear call has no effect on what is sent.
        map.clear();

        String userId = Hawk.get("userId");
        String Authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        map.put("orderNo", orderNo);
        map.put("merchantId", merchantId);
        map.put("tableId", tableId);
        // The table name is sent with a fixed area prefix, so a table titled "A1" is sent with
        // that prefix in front of "A1".
        map.put("tableName", "大厅/" + tableName);

        OkHttpUtils.postString().addHeader("Authorization", Authorization).url("https://api.merchant-service.example/order/ordOrder/receive")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        showToastC("服务器异常");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // Acceptance counts as successful only when the code is 1 and the data
                        // flag is true. Every other combination shows the failure toast.
                        if (response.getCode() == 1) {
                            if (response.isData()) {
                                showToastC("接单成功");

                                tablesAdapter.notifyDataSetChanged();
                                // On success, AppManager closes OrderReceiverDetailsActivity and
                                // the host activity is finished too, if it is still attached.
                                AppManager.getInstance().finishActivity(OrderReceiverDetailsActivity.class);
                                if (getActivity() != null) getActivity().finish();
                            } else {
                                showToastC("接单失败");

                            }
                        } else {
                            showToastC("接单失败");
                        }

                        // The progress dialog is dismissed after the result toast on every
                        // response path.
                        dismisProgress();
                    }
                });
    }

}
