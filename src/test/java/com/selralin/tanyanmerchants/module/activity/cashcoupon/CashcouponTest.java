/*
 * Tests the voucher list and details screens against the replacement server's 12 vouchers. list()
 * opens the screen from the home grid and waits for the first page of 10, newest first; loading
 * more brings the count to 12. Other tests cover deleting, the details view, the on-sale switch,
 * an empty table and an unreachable server.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.MarketingTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CashcouponTest extends MarketingTest {
    private CashcouponActivity list() throws Exception {
        CashcouponActivity a = fromHome("代金券", CashcouponActivity.class);
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        // A page holds 10 rows, so the 12 vouchers leave 2 for load-more.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        settle(); // onResume asks for the list a second time
        return a;
    }

    @Test
    public void listShowsNewestFirstAndLoadsMore() throws Exception {
        CashcouponActivity a = list();
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        // Row 0 is the newest voucher, id 12, which the delete test also relies on.
        View first = item(rv, 0);
        assertEquals("210代金券", text(first, R.id.item_title));
        assertEquals("¥198", text(first, R.id.item_money));
        assertEquals("已下架", text(first, R.id.item_state));
        assertEquals("已售0张", text(first, R.id.item_num));
        ((TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 12);
        View last = item(rv, 11);
        assertEquals("100代金券", text(last, R.id.item_title));
        assertEquals("剩余93张", text(last, R.id.item_num));
        assertEquals(View.VISIBLE, last.findViewById(R.id.item_xlyh).getVisibility());
        click(a, R.id.main_action_bar_add);
        next(a, AddCashcouponActivity.class);
    }

    @Test
    public void failedLoadMoreKeepsTheListAndLoadsThatPageNextTime() throws Exception {
        CashcouponActivity a = list();
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        TwinklingRefreshLayout refresh = a.findViewById(R.id.include_refreshLayout);
        // Port 1 on localhost has nothing listening, so the call fails. Setup sets the property
        // again for every test, so this change does not leak.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        refresh.startLoadMore();
        awaitToast("网络异常，请稍后重试");
        MultipleStatusView status = a.findViewById(R.id.include_multiple_status_view);
        // A failed load-more keeps the rows in content state, unlike the failed first load in
        // unreachableServerShowsError.
        assertEquals(MultipleStatusView.STATUS_CONTENT, status.getViewStatus());
        System.setProperty("merchant.server", server.url());
        refresh.startLoadMore();
        // Reaching 12 again shows that the failed attempt did not move the page counter on.
        await(() -> rv.getAdapter().getItemCount() == 12);
    }

    @Test
    public void deleteAfterConfirming() throws Exception {
        CashcouponActivity a = list();
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        item(rv, 0).findViewById(R.id.item_delete).performClick();
        dialogClick(R.id.conmon_dialog_positive);
        awaitToast("删除成功！");
        // The deleted flag is stored as the string "1". The list reloads, so the former row 1
        // moves to the top.
        assertEquals("1", row("vouchers", "id", 12).get("deleted"));
        await(() -> "200代金券".equals(text(item(rv, 0), R.id.item_title)));
    }

    @Test
    public void detailsShowTheCoupon() throws Exception {
        CashcouponActivity a = list();
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        // Row 1 is 200代金券. The details screen fills in after its own request, hence the wait on
        // the title.
        item(rv, 1).findViewById(R.id.content).performClick();
        CashDetailsActivity d = next(a, CashDetailsActivity.class);
        await(() -> text(d, R.id.activity_cashdetails_title).equals("200代金券"));
        assertEquals("¥188", text(d, R.id.activity_cashdetails_money));
        assertEquals("总数100张", text(d, R.id.activity_cashdetails_allnum));
        assertEquals("可使用张数：2张", text(d, R.id.activity_cashdetails_usenum));
        assertEquals("适用范围：仅限外卖", text(d, R.id.activity_cashdetails_range));
        assertEquals("是否与商家其他优惠同享：可以同享", text(d, R.id.activity_cashdetails_isrestrain));
        assertTrue(((com.suke.widget.SwitchButton) d.findViewById(R.id.activity_cashdetails_issell)).isChecked());
    }

    @Test
    public void switchTakesCouponOffSale() throws Exception {
        login(BOSS);
        // The id extra is a string; voucher 1 starts on sale.
        CashDetailsActivity d = launch(CashDetailsActivity.class, new Intent().putExtra("id", "1"));
        com.suke.widget.SwitchButton sell = d.findViewById(R.id.activity_cashdetails_issell);
        // the switch's animation ends with its listener, which re-sends the loaded state: let that finish first
        await(() -> sell.isChecked() && !ShadowDialog.getLatestDialog().isShowing());
        sell.toggle(false);
        // The comparison uses Integer 0 because the server row holds an Integer.
        await(() -> Integer.valueOf(0).equals(row("vouchers", "id", 1).get("sellingState")));
    }

    @Test
    public void refusedSwitchFlipsBack() throws Exception {
        login(BOSS);
        CashDetailsActivity d = launch(CashDetailsActivity.class, new Intent().putExtra("id", "1"));
        com.suke.widget.SwitchButton sell = d.findViewById(R.id.activity_cashdetails_issell);
        await(() -> sell.isChecked() && !ShadowDialog.getLatestDialog().isShowing());
        // Removing the row after loading makes the server refuse the change. After the toast and
        // settle, the switch must be back on.
        server.db.table("vouchers").remove(row("vouchers", "id", 1));
        sell.toggle(false);
        awaitToast("代金券不存在");
        settle();
        assertTrue(sell.isChecked());
    }

    @Test
    public void emptyListOffersAdd() throws Exception {
        // With no vouchers, the add prompt shows instead of the list, and its button opens the
        // form.
        server.db.table("vouchers").clear();
        CashcouponActivity a = fromHome("代金券", CashcouponActivity.class);
        await(() -> a.findViewById(R.id.add_collect_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.data_layout).getVisibility());
        click(a, R.id.add_collect);
        next(a, AddCashcouponActivity.class);
    }

    @Test
    public void unreachableServerShowsError() throws Exception {
        login(BOSS);
        // With the server unreachable from the first load, the status view switches to error.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        CashcouponActivity a = launch(CashcouponActivity.class);
        awaitToast("网络异常，请稍后重试");
        MultipleStatusView status = a.findViewById(R.id.include_multiple_status_view);
        assertEquals(MultipleStatusView.STATUS_ERROR, status.getViewStatus());
    }
}
