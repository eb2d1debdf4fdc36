/*
 * Lets a merchant pick a private room for a pending order and then accept the order with that
 * room. On start it fetches a calendar and takes the first entry's transfer value as the date. It
 * then fetches the rooms for that date and shows them in a three-column grid. Tapping an available
 * room makes it the only selected one and stores its id and name in fields, which the button reads
 * when it posts the order number kept in Hawk to the receive endpoint. A MultipleStatusView shows
 * the loading, empty, error and no-network states, and its retry runs the query chain again.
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
 * Fragment tab that holds state shared between callbacks: mSelectedTableTime is written by the
 * calendar response, and tableID and tableName are written by room taps and read by the accept
 * button.
 */
public class OrderReceivingActivity_tab2 extends BaseFragment implements View.OnClickListener {

    private RecyclerView mTablesRecyclerview;
    private TextView mFragmentTablesTab1Txt;
    private String mSelectedTableTime = "";
    /**
     * Replaced by a new adapter on every room query that returns data, so it always holds the
     * latest room list.
     */
    private TablesHomeAdapter tablesAdapter;
    private Button mFragmentOrderReceivingTab1Btn;
    private TwinklingRefreshLayout mTestRefreshLayout;
    private MultipleStatusView mTestMultipleStatusView;


    @Override
    protected void initData() {
        super.initData();

        // Three rooms per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mTablesRecyclerview.setLayoutManager(manager);
        mTablesRecyclerview.setItemAnimator(new DefaultItemAnimator());
        // Starts the calendar-then-rooms chain; type 1 shows a progress dialog while each request
        // runs.
        requestDate(1);
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);

        mTablesRecyclerview = (RecyclerView) view.findViewById(R.id.include_recyclerview_tables);
        mFragmentOrderReceivingTab1Btn = (Button) view.findViewById(R.id.fragment_order_receiving_tab1_btn);
        mFragmentOrderReceivingTab1Btn.setOnClickListener(this);

        mTestMultipleStatusView = view.findViewById(R.id.include_multiple_status_view);
        mTestRefreshLayout = view.findViewById(R.id.include_refreshLayout);
        mTestMultipleStatusView.setOnRetryClickListener(mRetryClickListener);

        // requestDate returns early when offline and does not touch the status view, so the
        // no-network state has to be set here.
        if (!ConmonUtil.isConnected(mContext)) {
            mTestMultipleStatusView.showNoNetwork();
        }
        // Pull-to-refresh and load-more are both off, so the list is reloaded only through the
        // retry listener.
        mTestRefreshLayout.setEnableRefresh(false);
        mTestRefreshLayout.setEnableLoadmore(false);
    }

    /**
     * Factory that stores the title under "key_fragment_title" in the arguments; nothing in this
     * class reads it back.
     */
    public static OrderReceivingActivity_tab2 getInstance(String title) {
        OrderReceivingActivity_tab2 sf = new OrderReceivingActivity_tab2();
        Bundle bundle = new Bundle();
        bundle.putString("key_fragment_title", title);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * Attached to the status view in initWidget, so its retry button runs loading().
     */
    final View.OnClickListener mRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loading();
        }
    };

    /**
     * Retry path. It re-queries rooms, or the calendar first when no date has been loaded yet. The
     * loading state is shown first, so the no-network view replaces it when offline.
     */
    void loading() {
        mTestMultipleStatusView.showLoading();
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后重试");
            mTestMultipleStatusView.showNoNetwork();
            return;
        }
        if (TextUtils.isEmpty(mSelectedTableTime)) {
            requestDate(1);
        } else {
            requestTable(1, mSelectedTableTime);
        }
    }

    /**
     * 查询包间
     *
     * @param type 1:dialog   2:不要dialog
     */
    private void requestTable(int type, String date) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("查询中...");
        // The auth token, merchant id and preset count come from Hawk; the query always sends type
        // "0".
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        String presetNum = Hawk.get("getPresetPop");
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("merchantId", merchantId)
                .addParams("type", "0")
                .addParams("date", date)
                .addParams("presetNum", presetNum)
                .url("https://api.merchant.example/merchant/merTable/inquire")
                .build()
                .execute(new GenericsCallback<OrderReceivingfragment_tab1Bean>(new JsonGenericsSerializator()) {
                    // Shows the error state so that the retry button appears; the dialog is
                    // dismissed only when type 1 showed it.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) dismisProgress();
                    }

                    @Override
                    public void onResponse(OrderReceivingfragment_tab1Bean bean, int id) {
                        if (type == 1) dismisProgress();
                        // A null or empty room list shows the empty layout instead of the grid.
                        if (bean.getData() != null && bean.getData().size() > 0) {
                            setTablesAdapter(bean);
                            mTestMultipleStatusView.showContent();
                        } else {
                            showToastC("暂未查询到包间信息");
                            mTestMultipleStatusView.showEmpty(R.layout.empty_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        }

                    }
                });
    }

    /**
     * A new adapter drops the selection flags of the old list, but tableID and tableName are not
     * reset here, so a room chosen earlier still counts for the button.
     */
    private void setTablesAdapter(OrderReceivingfragment_tab1Bean bean) {
        tablesAdapter = new TablesHomeAdapter(R.layout.item_adapter_table_zhuotai_item, bean.getData());
        tablesAdapter.openLoadAnimation();
        mTablesRecyclerview.setAdapter(tablesAdapter);
        // BaseQuickAdapter fires child clicks only for views registered with addOnClickListener,
        // which convert does for the title text.
        tablesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OrderReceivingfragment_tab1Bean.DataBean bb = tablesAdapter.getData().get(position);
                String matchNum = bb.getNumMatch() + "";
                // Only a room whose numMatch is 1 can be chosen; a tap on any other room is
                // ignored. A room with numMatch 1 and status 2 is still recorded, even though
                // convert already draws it highlighted.
                if (!TextUtils.isEmpty(matchNum) && matchNum.equals("1")) {
                    tableID = bb.getId() + "";
                    tableName = bb.getTitle() + "";
                    List<OrderReceivingfragment_tab1Bean.DataBean> data = adapter.getData();
                    OrderReceivingfragment_tab1Bean.DataBean dataBean = (OrderReceivingfragment_tab1Bean.DataBean) adapter.getData().get(position);
                    // All flags are cleared before the tapped item is set, so at most one room is
                    // selected; notifyDataSetChanged rebinds every row so that convert redraws the
                    // colours.
                    for (OrderReceivingfragment_tab1Bean.DataBean bean1 : data) {
                        bean1.setSelected(false);
                    }
                    dataBean.setSelected(true);
                    tablesAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        // The accept button is the only view this listener is attached to.
        switch (v.getId()) {
            case R.id.fragment_order_receiving_tab1_btn:
                // The order number is read from Hawk under "getOrderNo"; only the room fields are
                // checked before the request.
                String orderNo = Hawk.get("getOrderNo");
                if (TextUtils.isEmpty(tableID) || TextUtils.isEmpty(tableName)) {
                    showToastC("请选择桌台");
                    return;
                }
                orderReceiving(orderNo, tableID, tableName);
                break;
        }

    }

    /**
     * Binds each room to the grid cell and chooses the cell colours from numMatch, status and the
     * local selected flag.
     */
    private class TablesHomeAdapter extends BaseQuickAdapter<OrderReceivingfragment_tab1Bean.DataBean, TablesHomeAdapter.MyHodle> {

        public TablesHomeAdapter(int layoutResId, List<OrderReceivingfragment_tab1Bean.DataBean> data) {
            super(layoutResId, data);
        }

        /**
         * Draws one of three looks. numMatch 1 with status 2 gets a red highlight and a visible
         * badge. Any other numMatch 1 is black, or red when selected, with the badge hidden. Any
         * other numMatch value is grey with the badge hidden.
         */
        @Override
        protected void convert(MyHodle helper, OrderReceivingfragment_tab1Bean.DataBean item) {

            String title = item.getTitle();    //包间名称
            // A null title shows the placeholder text.
            helper.setText(R.id.item_adapter_table_zhuotai_item_txt, title == null ? "暂无数据" : item.getTitle() + "");
            helper.addOnClickListener(R.id.item_adapter_table_zhuotai_item_txt);

            String numMatch = item.getNumMatch() + "";
            String status = item.getStatus() + "";
            if (!TextUtils.isEmpty(numMatch)) {
                if (numMatch.equals("1")) {
                    if (!TextUtils.isEmpty(status) && status.equals("2")) {
                        helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected);
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#ec2751"));
                        // BaseViewHolder.setGone with true makes the view visible, and false hides
                        // it as GONE.
                        helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, true);
                        // Builds the seat range; for example, seatMin 4 and seatMax 8 give "4人 --
                        // 8人". The placeholder depends only on the title being null, not on the
                        // seat values.
                        String str = item.getTitle() == null ? "暂无数据" : item.getSeatMin() + "人 -- " + item.getSeatMax() + "人";  //桌台信息
                        helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, str);
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#ec2751"));
                    } else {
                        String str = item.getTitle() == null ? "暂无数据" : item.getSeatMin() + "人 -- " + item.getSeatMax() + "人";  //桌台信息
                        helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, str);
                        helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#000000"));
                        helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);
                        // Sets the default background first; the selection branch below then sets
                        // the final background and text colours.
                        helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_selected_2);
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
                    // Rooms whose numMatch is not 1 still show their seat range but are greyed
                    // out, and a tap on them is ignored.
                    String str = item.getTitle() == null ? "暂无数据" : item.getSeatMin() + "人 -- " + item.getSeatMax() + "人";  //桌台信息
                    helper.setText(R.id.item_adapter_table_zhuotai_item_txt2, str);
                    helper.setBackgroundRes(R.id.item_adapter_table_zhuotai_item_txt, R.drawable.table_item_unselected);
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt, Color.parseColor("#999999"));
                    helper.setTextColor(R.id.item_adapter_table_zhuotai_item_txt2, Color.parseColor("#999999"));
                    helper.setGone(R.id.item_adapter_table_zhuotai_item_brage, false);
                }
            }

        }

        /**
         * Holder type used by the adapter; it looks up the room title view once, when it is
         * created.
         */
        public class MyHodle extends BaseViewHolder {
            TextView textView;

            public MyHodle(View contentView) {

                super(contentView);

                textView = (TextView) contentView.findViewById(R.id.item_adapter_table_zhuotai_item_txt);

            }

        }
    }

    @Override
    protected int getContentLayoutId() {
        // Layout that must contain the recycler view, button, refresh layout and status view ids
        // used in initWidget.
        return R.layout.fragment_order_receiving_tab2;
    }

    /**
     * Fetches the calendar; only a code of 1 with a non-empty list leads on to the room query, and
     * type 1 shows a dialog.
     */
    private void requestDate(int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) showProgress("查询中...");
        String authorization = Hawk.get("Authorization");
        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/merchant/merTable/calendar")
                .build()
                .execute(new GenericsCallback<FragmentTables_tab1DataBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        mTestMultipleStatusView.showError();
                        if (type == 1) dismisProgress();
                    }

                    @Override
                    public void onResponse(FragmentTables_tab1DataBean bean, int id) {
                        if (type == 1) dismisProgress();
                        // Logs the parsed response as JSON.
                        Log.i("qweqweasdzxc", new Gson().toJson(bean));
                        if (bean.getCode() == 1 && bean.getData() != null && bean.getData().size() > 0) {
                            // Kept so a retry from the status view queries the same date. Until
                            // the calendar succeeds it is "", and a retry loads the calendar first.
                            mSelectedTableTime = bean.getData().get(0).getTransfer() + "";
                            // The first calendar entry is used as the query date, and the room
                            // request shows its own dialog because this one was already dismissed
                            // above.
                            requestTable(1, bean.getData().get(0).getTransfer() + "");
                        } else {
                            // On failure only a toast is shown, and the status view stays as it
                            // was.
                            showToastC("暂未查询到数据");
                        }
                    }
                });
    }

    /**
     * Empty until a room is tapped; onClick refuses to accept the order while this or tableName is
     * empty.
     */
    private String tableID = "";
    private String tableName = "";

    /**
     * 接单
     */
    private void orderReceiving(String orderNo, String tableId, String tableName) {
        // Posts the order, merchant and chosen room as a JSON body; the dialog stays up until one
        // of the callbacks runs.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        showProgress("接单中...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.clear();
        String userId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");

        params.put("orderNo", orderNo);
        params.put("merchantId", merchantId);
        params.put("tableId", tableId);
        // The room name is sent with a fixed prefix, so a room titled "A1" is sent as "包间/A1".
        params.put("tableName", "包间" + "/" + tableName);

        OkHttpUtils.postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant.example/order/ordOrder/receive")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Two toasts are shown one after the other, and the dialog is dismissed.
                        showToastC("网络异常，请稍后重试");
                        showToastC("服务器异常");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean bean, int id) {
                        // Success needs both code 1 and a true data flag; otherwise the server
                        // message is appended to the failure text.
                        if (bean.getCode() == 1 && bean.isData()) {
                            showToastC("接单成功");
                            //关闭订单详情界面
                            AppManager.getInstance().finishActivity(OrderReceiverDetailsActivity.class);
                            if (getActivity() != null) getActivity().finish();
                        } else {
                            showToastC("接单失败" + bean.getMsg());
                        }
                        // Placed after both branches, so the dialog is dismissed whether or not
                        // the acceptance succeeded.
                        dismisProgress();
                    }
                });
    }
}
