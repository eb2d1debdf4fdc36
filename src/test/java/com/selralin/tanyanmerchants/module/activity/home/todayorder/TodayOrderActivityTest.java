/*
 * Tests the boss's today's-orders screen, whose two fragment tabs list today's unverified and
 * verified orders, each under a header with its count. The tab helper reaches the fragment by
 * index and waits for an exact header, which tells the test that the tab's list has loaded. Order
 * numbers are built from DAY, since the server's order numbers embed today's date.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.HomeTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import server.Db;

public class TodayOrderActivityTest extends HomeTest {
    /**
     * Today's date without dashes, as it appears in order numbers: D, these digits, then a
     * five-digit serial.
     */
    private static final String DAY = Db.today().replace("-", "");

    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    /** The view of the tab's fragment, once its list has loaded. */
    private static View tab(TodayOrderActivity a, int index, String header) {
        View root = a.getSupportFragmentManager().getFragments().get(index).getView();
        // Each tab's header has its own view id: index 0 is the unverified tab and any other index
        // the verified tab.
        int id = index == 0 ? R.id.fragment_order_fragment1_txt : R.id.fragment_order_fragment2_txt;
        // Callers pass the exact count they expect. For example, after one order is accepted, the
        // unverified header falls from 3 to 2.
        await(() -> header.equals(((TextView) root.findViewById(id)).getText().toString()));
        return root;
    }

    @Test
    public void homeEntryOpensTodaysOrdersInTwoTabs() {
        TodayOrderActivity a = fromHome(launch(MainActivity.class), "今日订单", TodayOrderActivity.class);
        assertEquals("今日订单", text(a, R.id.main_action_bar_title));
        tab(a, 0, "未核销订单3单");
        tab(a, 1, "已核销订单2单");
    }

    @Test
    public void unverifiedTabListsAcceptedOrdersAndRefreshes() {
        TodayOrderActivity a = launch(TodayOrderActivity.class);
        View root = tab(a, 0, "未核销订单3单");
        assertEquals(Arrays.asList("订单号： D" + DAY + "00004", "订单号： D" + DAY + "00005", "订单号： D" + DAY + "00006"),
                column(root, R.id.item_activity_today_order_adapter_txt_1));
        // Customer phones are masked to the first three and last four digits, with a leading
        // space.
        assertEquals(" 136****0103", column(root, R.id.item_activity_today_order_adapter_txt_5).get(0));
        // Setting acceptState to 1 on the first order removes it from the unverified list, so the
        // refresh must shrink the header from 3 to 2.
        server.db.update("orders", "orderNo", "D" + DAY + "00004", Db.row("acceptState", 1));
        TwinklingRefreshLayout refresh = root.findViewById(R.id.include_refreshLayout);
        refresh.startRefresh();
        tab(a, 0, "未核销订单2单");
        // The remaining orders fit one page, so loading more only shows the no-more-data toast.
        refresh.startLoadMore();
        awaitToast("暂无更多数据");
    }

    @Test
    public void verifiedTabListsRedeemedOrders() {
        TodayOrderActivity a = launch(TodayOrderActivity.class);
        View root = tab(a, 1, "已核销订单2单");
        assertEquals(Arrays.asList("订单号： D" + DAY + "00007", "订单号： D" + DAY + "00008"), column(root, R.id.item_activity_today_order_adapter_txt_1));
        assertEquals(Collections.nCopies(2, " 已付款"), column(root, R.id.item_activity_today_order_adapter_txt_8));
    }

    @Test
    public void callingACustomerAsksThenDials() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        TodayOrderActivity a = launch(TodayOrderActivity.class);
        // CALL_PHONE was granted above so that confirming can start the call. Tapping row 0's
        // phone view first shows a confirmation dialog with the full number.
        tap(tab(a, 0, "未核销订单3单"), 0, R.id.item_activity_today_order_adapter_txt_9);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话13600000103?", ((TextView) d.findViewById(R.id.conmon_dialog_message)).getText().toString());
        d.findViewById(R.id.conmon_dialog_positive).performClick();
        // getNextStartedActivity takes the intent the confirm button started.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13600000103", call.getDataString());
    }

    @Test
    public void serverFailureShowsErrorAndRetryLoads() {
        // While the server is down the first load fails with the network toast. Once it is back,
        // retry on the first fragment's view reloads the full 3 orders.
        serverDown();
        TodayOrderActivity a = launch(TodayOrderActivity.class);
        awaitToast("网络异常，请稍后重试");
        serverBack();
        View root = a.getSupportFragmentManager().getFragments().get(0).getView();
        retry(root);
        assertEquals(3, column(root, R.id.item_activity_today_order_adapter_txt_1).size());
    }
}
