/*
 * Robolectric tests of the voucher order list, reached through the second main tab as BOSS. The
 * @Before step waits for the "订单" fragment's first child fragment and keeps its ViewPager. Each of
 * its four pages holds a RecyclerView under a MultipleStatusView and a TwinklingRefreshLayout.
 * page() selects a page and waits for an exact row count, so every test depends on the seeded
 * order counts. Some tests point the merchant.server property at an address nothing answers on and
 * then back, to check the failure and retry paths.
 */
package com.selralin.tanyanmerchants.module.fragment.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.ScreenTest;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.OrderCashDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

@Config(qualifiers = "h1000dp") // every row of a list on screen
public class CashFragmentTest extends ScreenTest {
    private FragmentActivity host;
    private ViewPager pager;

    @Before
    public void showVoucherOrders() throws Exception {
        login(BOSS);
        host = launch(MainActivity.class);
        ((ViewGroup) host.findViewById(R.id.main_tabs)).getChildAt(1).performClick(); // 订单 tab, 代金券订单 page
        // Child fragments are added asynchronously after the tab click, so the test waits before
        // taking index 0.
        await(() -> host.getSupportFragmentManager().findFragmentByTag("订单").getChildFragmentManager().getFragments().size() > 0);
        Fragment cash = host.getSupportFragmentManager().findFragmentByTag("订单").getChildFragmentManager().getFragments().get(0);
        pager = (ViewPager) cash.getView().findViewById(R.id.vp_order);
    }

    /**
     * Waits until the page's view exists, its list has an adapter and it holds exactly rows items;
     * only that exact count ends the wait.
     */
    private View page(int i, int rows) {
        pager.setCurrentItem(i);
        Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        await(() -> f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.include_recyclerview)).getAdapter() != null && ((RecyclerView) f.getView().findViewById(R.id.include_recyclerview)).getAdapter().getItemCount() == rows);
        return f.getView();
    }

    @Test
    public void tabsListVoucherOrdersByState() {
        // Seeded counts per page are 5 for all, 2 for 未核销, 1 for 已核销 and 2 for 退款, matching the
        // page() calls below.
        View all = page(0, 5);
        // Order numbers are V, then today's date with the dashes removed, then a five-digit
        // sequence starting at 00001.
        String day = java.time.LocalDate.now().toString().replace("-", "");
        assertNotNull(find(all, "订单编号：V" + day + "00001"));
        assertNotNull(find(all, "100元代金券"));
        assertNotNull(find(all, "数量：1张"));
        assertNotNull(find(page(1, 2), "未核销"));
        assertNotNull(find(page(2, 1), "已核销"));
        assertNotNull(find(page(3, 2), "退款"));
    }

    @Test
    public void retryAfterAFailureShowsTheRowsOfEachList() {
        int[] rows = {5, 2, 1, 2};
        for (int i = 0; i < 4; i++) {
            View v = page(i, rows[i]);
            // Lets the page's first load finish before the server is switched.
            settle();
            MultipleStatusView status = v.findViewById(R.id.include_multiple_status_view);
            // Nothing answers on this address, so the refresh ends in STATUS_ERROR.
            System.setProperty("merchant.server", "http://127.0.0.1:1");
            ((TwinklingRefreshLayout) v.findViewById(R.id.include_refreshLayout)).startRefresh();
            await(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
            System.setProperty("merchant.server", server.url());
            // The retry listener sits on the parent of the status text; performClick returns true
            // only when that parent has a click listener.
            assertTrue(((View) v.findViewById(R.id.conmon_status_text).getParent()).performClick());
            await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
        }
    }

    @Test
    public void aFailedLoadMoreKeepsTheRowsAndTheNextOneLoadsThatPage() {
        // Adds ten copies of each voucher order (orderType 2), each without its id and with a -1
        // to -10 suffix on the number. Every list then holds eleven times its seeded rows: 55, 22,
        // 11 and 22.
        for (Map<String, Object> o : server.db.where("orders", "orderType", 2)) {
            for (int k = 1; k <= 10; k++) {
                Map<String, Object> copy = new HashMap<>(o);
                copy.remove("id");
                copy.put("orderNo", o.get("orderNo") + "-" + k);
                server.db.insert("orders", copy);
            }
        }
        // A second page of 10 gives 20 rows, except on the page that has only 11 rows in total.
        int[] more = {20, 20, 11, 20};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            await(() -> f.getView() != null);
            settle();
            RecyclerView rv = f.getView().findViewById(R.id.include_recyclerview);
            TwinklingRefreshLayout refresh = f.getView().findViewById(R.id.include_refreshLayout);
            // The refresh picks up the inserted copies, and its first page holds 10 rows.
            refresh.startRefresh();
            await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
            System.setProperty("merchant.server", "http://127.0.0.1:1");
            refresh.startLoadMore();
            awaitToast("网络异常，请稍后重试");
            MultipleStatusView status = f.getView().findViewById(R.id.include_multiple_status_view);
            // A failed load-more only shows a toast and keeps the list in the content state.
            assertEquals(MultipleStatusView.STATUS_CONTENT, status.getViewStatus());
            System.setProperty("merchant.server", server.url());
            // With the server back, this load-more asks for the page that failed, not the one
            // after it.
            refresh.startLoadMore();
            int rows = more[i];
            await(() -> rv.getAdapter().getItemCount() == rows);
        }
    }

    @Test
    public void rowOpensTheVoucherOrderDetail() {
        View all = page(0, 5);
        String no = "V" + java.time.LocalDate.now().toString().replace("-", "") + "00003";
        // Two parents up from the order-number text is the clickable row.
        assertTrue(((View) find(all, "订单编号：" + no).getParent().getParent()).performClick());
        OrderCashDetailsActivity d = next(host, OrderCashDetailsActivity.class);
        await(() -> "已核销".equals(text(d, R.id.activity_order_cash_details_state)));
        assertEquals("¥88", text(d, R.id.activity_order_cash_details_money));
        // The same amount is shown as ¥88 in one field and as ¥88.0 in the other.
        assertEquals("¥88.0", text(d, R.id.activity_order_cash_details_allmoney));
        assertNotNull(find(d, "660301"));
        // For this order the submit button is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.submit).getVisibility());
    }
}
