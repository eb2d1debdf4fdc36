/*
 * Tests the accept screen, which reads its order from Hawk "orderNo", shows that order's summary,
 * and offers a hall page and a private-room page of tables. Picking a table that fits the party
 * size and pressing accept updates both the order and the table in the server db. open logs in and
 * launches with order i, then summary waits for the order number to show, so table checks run only
 * after the party size is known. page lays the screen out and returns a pager page, and tables
 * waits for n table rows.
 */
package com.selralin.tanyanmerchants.module.activity.order.OrderReceiving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;
import com.selralin.tanyanmerchants.module.activity.order.OrderTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

public class OrderReceivingActivityTest extends OrderTestBase {
    /**
     * Id of the table name text, which is also the view clicked to pick a table.
     */
    private static final int TABLE = R.id.item_adapter_table_zhuotai_item_txt;

    private OrderReceivingActivity open(int i) throws Exception {
        return summary(open(OrderReceivingActivity.class, i), i);
    }

    /** The accept screen once its order summary (which stores the party size the tables match) shows order i. */
    private static OrderReceivingActivity summary(OrderReceivingActivity a, int i) {
        await(() -> text(a, R.id.activity_order_receiving_txt1).equals(no(i)));
        return a;
    }

    /** Page i (0 大厅, 1 包间) of the accept screen. */
    private static Fragment page(OrderReceivingActivity a, int i) {
        layout(a);
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.table_vp)).getAdapter()).getItem(i);
    }

    private static RecyclerView tables(Fragment page, int n) {
        return rows(page.getView(), R.id.include_recyclerview_tables, n);
    }

    private void accept(Fragment page) {
        // performClick returns true only when the button has a click listener attached.
        assertTrue(page.getView().findViewById(R.id.fragment_order_receiving_tab1_btn).performClick());
    }

    @Test
    public void summaryOfTheOrderToAccept() throws Exception {
        OrderReceivingActivity a = open(3);
        assertEquals("赵先生", text(a, R.id.activity_order_receiving_txt2));
        assertEquals("13600000102", text(a, R.id.activity_order_receiving_txt3));
        // Order 3 is for 4 people, unpaid, with nothing paid so far.
        assertEquals("4", text(a, R.id.activity_order_receiving_txt4));
        assertEquals("未支付", text(a, R.id.activity_order_receiving_txt5));
        assertEquals("￥0.0", text(a, R.id.activity_order_receiving_txt6));
    }

    @Test
    public void acceptAtAFreeHallTableClosesTheMessageDetail() throws Exception {
        login(BOSS);
        // Coming from the message detail, a successful accept must close both that screen and the
        // accept screen.
        OrderReceiverDetailsActivity detail = fromMessage(3, "待接单");
        click(detail, R.id.activity_order_dai_details_jiedan);
        OrderReceivingActivity a = summary(next(detail, OrderReceivingActivity.class), 3);
        Fragment hall = page(a, 0);
        RecyclerView rv = tables(hall, 4);
        assertEquals("1号桌", text(rv, 0, TABLE));
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.item_adapter_table_zhuotai_item_brage).getVisibility());
        // Table 3 seats 4 to 6, so it fits order 3's party of 4.
        assertEquals("4人 -- 6人", text(rv, 2, R.id.item_adapter_table_zhuotai_item_txt2));
        click(rv, 2, TABLE);
        accept(hall);
        awaitToast("接单成功");
        assertTrue(a.isFinishing() && detail.isFinishing());
        // After accepting, the order holds acceptState 2 and a table name built as page title plus
        // "/" plus table title, and the table holds status "2" (a string) with the order added to
        // its orderNoList.
        Map<String, Object> order = row("orders", "orderNo", no(3)), table = row("tables", "title", "3号桌");
        assertEquals(2, order.get("acceptState"));
        assertEquals("大厅/3号桌", order.get("tableName"));
        assertEquals("2", table.get("status"));
        assertTrue(((List<?>) table.get("orderNoList")).contains(no(3)));
    }

    @Test
    public void acceptInAPrivateRoom() throws Exception {
        // A party of 8 makes order 2 fit a private room.
        row("orders", "orderNo", no(2)).put("presetPop", 8);
        OrderReceivingActivity a = open(2);
        Fragment rooms = page(a, 1);
        RecyclerView rv = tables(rooms, 2);
        click(rv, 1, TABLE);
        accept(rooms);
        awaitToast("接单成功");
        assertEquals("包间/荷花厅", row("orders", "orderNo", no(2)).get("tableName"));
    }

    @Test
    public void leavingBeforeTheRoomIsAcceptedDoesNotCrash() throws Exception {
        row("orders", "orderNo", no(2)).put("presetPop", 8);
        login(BOSS);
        Hawk.put("orderNo", no(2));
        ActivityController<OrderReceivingActivity> c = Robolectric.buildActivity(OrderReceivingActivity.class).setup();
        Fragment rooms = page(summary(c.get(), 2), 1);
        click(tables(rooms, 2), 1, TABLE);
        accept(rooms);
        // The activity is destroyed before the accept reply arrives, and the reply must still show
        // its toast and update the db.
        c.pause().stop().destroy();
        awaitToast("接单成功");
        assertEquals("包间/荷花厅", row("orders", "orderNo", no(2)).get("tableName"));
    }

    @Test
    public void aTableTooSmallOrTooBigCannotBePicked() throws Exception {
        OrderReceivingActivity a = open(1);
        Fragment hall = page(a, 0);
        // Row 3 lies outside order 1's party size, so clicking it picks nothing, accept asks for a
        // table, and the order stays in state 0.
        click(tables(hall, 4), 3, TABLE);
        accept(hall);
        awaitToast("请选择桌台");
        assertEquals(0, row("orders", "orderNo", no(1)).get("acceptState"));
    }
}
