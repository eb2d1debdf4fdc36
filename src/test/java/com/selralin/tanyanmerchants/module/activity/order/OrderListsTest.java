/*
 * Robolectric tests of the boss's order lists in MainActivity's orders tab, run against the test
 * server whose db the tests seed, edit and read back. Each test reaches the food-order tabs
 * through bossOrders and picks a state tab with tab. It then waits in rows until the adapter holds
 * the expected count, which also covers the fetch a page starts when it is shown. Failures come
 * from pointing the "merchant.server" property at a local port where nothing answers, and setting
 * it back to server.url() lets a later request in the same test reach the server again. Clicks are
 * followed by next, which checks the started screen, and by a check of the "orderNo" left in Hawk.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Db;

public class OrderListsTest extends OrderTestBase {
    @Test
    public void ordersTabSwitchesBetweenVoucherAndFoodOrders() throws Exception {
        login(BOSS);
        main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // The orders tab's fragment is looked up by its tag once the second entry of main_tabs has
        // been clicked; its view holds the vp_order pager.
        View orders = main.getSupportFragmentManager().findFragmentByTag("订单").getView();
        android.support.v4.view.ViewPager vp = orders.findViewById(R.id.vp_order);
        // Voucher orders sit on page 0 and are selected first; food orders sit on page 1.
        assertEquals("代金券订单", vp.getAdapter().getPageTitle(0));
        assertEquals("点餐订单", vp.getAdapter().getPageTitle(1));
        assertEquals(0, vp.getCurrentItem());
        ((ViewGroup) ((ViewGroup) orders.findViewById(R.id.tl_9_order)).getChildAt(0)).getChildAt(1).performClick();
        // The first child of tl_9_order holds the title views, so its second child is the
        // food-order title, and clicking it moves the pager to page 1.
        assertEquals(1, vp.getCurrentItem());
    }

    @Test
    public void tabsSwitchBetweenTheStateLists() throws Exception {
        Fragment orders = bossOrders();
        ViewGroup strip = (ViewGroup) ((ViewGroup) orders.getView().findViewById(R.id.tl_9_order)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by a space, so the expected string ends in one.
        for (int i = 0; i < strip.getChildCount(); i++) titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        // This order fixes the tab indexes the other tests pass to tab: 0 all, 1 waiting, 2
        // rejected, 3 redeemed, 4 unredeemed, 5 refund.
        assertEquals("全部 待接单 拒单 已核销 未核销 退款 ", titles.toString());
        strip.getChildAt(2).performClick();
        assertEquals(2, ((android.support.v4.view.ViewPager) orders.getView().findViewById(R.id.vp_order)).getCurrentItem());
    }

    @Test
    public void allOrdersAreTypedByStatePagedAndOpenTheirDetail() throws Exception {
        Fragment all = tab(bossOrders(), 0);
        // The first page holds 10 rows, and the 12 seeded orders come in descending number, so row
        // 0 is order 12.
        RecyclerView rv = rows(all, 10);
        assertEquals("订单号：" + no(12), text(rv, 0, R.id.item_fragment_order_yi_1));
        // The list renders each row with the item layout of that row's state, so one list mixes
        // refunded (tui2), awaiting-refund (tui1) and rejected (ju) rows, and each text is read
        // through that layout's ids.
        assertEquals("已退款", text(rv, 1, R.id.item_fragment_order_tui2_2));
        assertEquals("待退款", text(rv, 2, R.id.item_fragment_order_tui1_2));
        assertEquals("没有位置了", text(rv, 3, R.id.item_fragment_order_ju_5));
        ((TwinklingRefreshLayout) all.getView().findViewById(R.id.include_refreshLayout)).startLoadMore();
        // Load more fetches page 2 and appends its 2 rows: 10 + 2 = 12, with order 1 last.
        rv = rows(all, 12);
        assertEquals("订单号：" + no(1), text(rv, 11, R.id.item_fragment_order_dai_1));
        click(rv, 0, R.id.item_fragment_order_all_group);
        next(main, OrderYipingjiaDetailsActivity.class);
        // Opening a row leaves that row's order number in Hawk for the detail screen.
        assertEquals(no(12), Hawk.get("orderNo"));
    }

    @Test
    public void failedLoadMoreKeepsTheListAndLoadsThatPageNextTime() throws Exception {
        Fragment all = tab(bossOrders(), 0);
        rows(all, 10);
        MultipleStatusView status = (MultipleStatusView) all.getView().findViewById(R.id.include_multiple_status_view);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) all.getView().findViewById(R.id.include_refreshLayout);
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        refresh.startLoadMore();
        awaitToast("网络异常，请稍后重试");
        // A failed load more must leave the 10 rows in place instead of switching to the error
        // view.
        assertEquals(MultipleStatusView.STATUS_CONTENT, status.getViewStatus());
        System.setProperty("merchant.server", server.url());
        refresh.startLoadMore();
        // 12 rows show that the failed page 2 was requested again rather than skipped.
        rows(all, 12);
    }

    @Test
    public void loadMoreAfterTheSessionEndedKeepsTheList() throws Exception {
        Fragment all = tab(bossOrders(), 0);
        rows(all, 10);
        // Stores a token for an ended session, so the next page request does not succeed.
        Hawk.put("Authorization", "Bearer expired");
        ((TwinklingRefreshLayout) all.getView().findViewById(R.id.include_refreshLayout)).startLoadMore();
        // The list still holds its first 10 rows afterwards.
        rows(all, 10);
    }

    @Test
    public void retryAfterAFailedRefreshShowsTheList() throws Exception {
        Fragment all = tab(bossOrders(), 0);
        rows(all, 10);
        MultipleStatusView status = (MultipleStatusView) all.getView().findViewById(R.id.include_multiple_status_view);
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        ((TwinklingRefreshLayout) all.getView().findViewById(R.id.include_refreshLayout)).startRefresh();
        // A refresh that fails while the list is showing switches the status view to its error
        // state.
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
        System.setProperty("merchant.server", server.url());
        // The last child of the status view is treated as the error layout, whose click reloads
        // the list now that the server is reachable.
        status.getChildAt(status.getChildCount() - 1).performClick(); // 加载失败，点击重试
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
    }

    @Test
    public void waitingOrdersOpenTheAcceptScreen() throws Exception {
        // Tab 1 holds the 3 seeded waiting orders, with order 3 first.
        RecyclerView rv = rows(tab(bossOrders(), 1), 3);
        assertEquals("订单号：" + no(3), text(rv, 0, R.id.item_fragment_order_dai_1));
        assertEquals("订单金额：￥148.0", text(rv, 0, R.id.item_fragment_order_dai_4));
        // The dai_6 button opens the accept screen and leaves the order number in Hawk, where that
        // screen reads it.
        click(rv, 0, R.id.item_fragment_order_dai_6);
        next(main, OrderReceivingActivity.class);
        assertEquals(no(3), Hawk.get("orderNo"));
    }

    @Test
    public void rejectedOrdersShowTheReason() throws Exception {
        // Order 9 is the only seeded rejected order.
        RecyclerView rv = rows(tab(bossOrders(), 2), 1);
        assertEquals("订单号：" + no(9), text(rv, 0, R.id.item_fragment_order_ju_1));
        assertEquals("没有位置了", text(rv, 0, R.id.item_fragment_order_ju_5));
    }

    @Test
    public void redeemedOrdersShowTheRedeemTimeAndOpenTheReview() throws Exception {
        RecyclerView rv = rows(tab(bossOrders(), 3), 2);
        // The redeem time text is built from the order's endTime in the server db, so the expected
        // value is read from there rather than written out.
        assertEquals("核销时间：" + server.db.find("orders", "orderNo", no(7)).get("endTime"), text(rv, 1, R.id.item_fragment_order_yi_5));
        click(rv, 1, R.id.item_fragment_order_yi_7);
        next(main, EvaluateActivity.class);
        assertEquals(no(7), Hawk.get("orderNo"));
    }

    @Test
    public void acceptedOrdersAreListed() throws Exception {
        // Adds 11 orders (13 to 23) in acceptState 2, which with the seeded ones fills tab 4 with
        // 14: 10 on page 1 and 4 more after load more.
        for (int i = 13; i < 24; i++) server.db.insert("orders", Db.row("orderNo", no(i), "orderType", 1, "merchantId", 1, "acceptState", 2, "createTime", ""));
        Fragment wei = tab(bossOrders(), 4);
        rows(wei, 10);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) wei.getView().findViewById(R.id.include_refreshLayout);
        refresh.startLoadMore();
        rows(wei, 14);
        refresh.startRefresh(); // page 1 again, not the page load more reached
        // The count drops from 14 back to 10 because a refresh replaces the rows instead of
        // appending them.
        RecyclerView rv = rows(wei, 10);
        assertEquals("订单信息：周女士/2人", text(rv, 0, R.id.item_fragment_order_wei_2));
        click(rv, 0, R.id.item_fragment_order_all_group);
        next(main, OrderWeiDetailsActivity.class);
    }

    @Test
    public void refundOrdersShowStatusAmountAndReason() throws Exception {
        // Adds 10 refunded orders (13 to 22), pushing the refund tab past one page, so load more
        // later has a page 2 of 2 rows.
        for (int i = 13; i < 23; i++) server.db.insert("orders", Db.row("orderNo", no(i), "orderType", 1, "merchantId", 1, "acceptState", 4, "refundStatus", 1, "createTime", ""));
        Fragment tui = tab(bossOrders(), 5);
        RecyclerView rv = rows(tui, 10);
        assertEquals("已退款", text(rv, 0, R.id.item_fragment_order_tui2_2));
        // The db holds the amount in hundredths and the row shows it divided by 100.0; for example
        // 14800 would show as ￥148.0.
        assertEquals("￥" + (int) server.db.find("orders", "orderNo", no(11)).get("refundAmount") / 100.0, text(rv, 0, R.id.item_fragment_order_tui2_6));
        // Row 1 is awaiting refund, so its reason is read through the tui1 layout.
        assertEquals("行程有变", text(rv, 1, R.id.item_fragment_order_tui1_7));
        click(rv, 1, R.id.item_fragment_order_all_group);
        next(main, OrderTui1DetailsActivity.class);
        ((TwinklingRefreshLayout) tui.getView().findViewById(R.id.include_refreshLayout)).startLoadMore();
        // The list captured before the detail screen opened must grow from 10 to 12 rows once page
        // 2 arrives.
        await(() -> rv.getAdapter().getItemCount() == 12); // page 2 appended
    }

    @Test
    public void callTheCustomerAfterConfirming() throws Exception {
        // With CALL_PHONE granted up front, confirming goes straight to the call with no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        RecyclerView rv = rows(tab(bossOrders(), 1), 3);
        // The call button asks for confirmation in a dialog whose message carries the row's phone
        // number.
        click(rv, 0, R.id.item_fragment_common_call_phone);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话13600000102?", ((TextView) d.findViewById(R.id.conmon_dialog_message)).getText().toString());
        d.findViewById(R.id.conmon_dialog_positive).performClick();
        // Confirming starts an ACTION_CALL intent whose tel: data is that same number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13600000102", call.getDataString());
    }

    @Test
    public void noWaitingOrderShowsTheEmptyLayout() throws Exception {
        // Moves every waiting order (acceptState 0) to state 3 by editing the db rows in place, so
        // tab 1's fetch returns nothing.
        for (java.util.Map<String, Object> o : server.db.where("orders", "acceptState", 0)) o.put("acceptState", 3);
        Fragment dai = tab(bossOrders(), 1);
        MultipleStatusView status = (MultipleStatusView) dai.getView().findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        // The empty state must leave the recycler with no row views.
        assertEquals(0, ((RecyclerView) dai.getView().findViewById(R.id.include_recyclerview)).getChildCount());
    }

    @Test
    public void serverFailureShowsTheErrorView() throws Exception {
        Fragment orders = bossOrders();
        // The property is set before the rejected tab is selected, so that tab's first fetch
        // fails, giving both the toast and the error view.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        Fragment ju = tab(orders, 2);
        awaitToast("网络异常，请稍后重试");
        MultipleStatusView status = (MultipleStatusView) ju.getView().findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
    }
}
