/*
 * Tests of what STAFF see for orders: the "订单" tab of MainActivity and StaffOrderActivity.
 * staffOrders() logs in, launches MainActivity and selects tab 1 before returning the "订单"
 * fragment. takeOrders() launches StaffOrderActivity directly. Helpers from OrderTestBase wait for
 * rows and read their texts. The refuse test checks that only the tapped order changes on the
 * server.
 */
package com.selralin.tanyanmerchants.modulecommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderJuDetailsActivity;
import com.selralin.tanyanmerchants.module.activity.order.OrderTestBase;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;

import org.junit.Test;

public class StaffOrderTest extends OrderTestBase {
    private Fragment staffOrders() throws Exception {
        login(STAFF);
        main = launch(MainActivity.class);
        // select(1) switches MainActivity to the order tab, so its fragment is found under the 订单
        // tag.
        main.select(1);
        return main.getSupportFragmentManager().findFragmentByTag("订单");
    }

    private StaffOrderActivity takeOrders() throws Exception {
        login(STAFF);
        return launch(StaffOrderActivity.class);
    }

    /**
     * The list sits inside the multiple status view, and three rows are expected.
     */
    private static RecyclerView rows(StaffOrderActivity a) {
        return rows(a.findViewById(R.id.include_multiple_status_view), R.id.include_recyclerview, 3);
    }

    @Test
    public void staffOrderTabsHaveNoRefundTab() throws Exception {
        // Child 0 of tl_9_order holds one view per tab; staff get five, ending with 未核销, and none
        // for refunds.
        ViewGroup strip = (ViewGroup) ((ViewGroup) staffOrders().getView().findViewById(R.id.tl_9_order)).getChildAt(0);
        assertEquals(5, strip.getChildCount());
        assertEquals("未核销", ((TextView) strip.getChildAt(4)).getText().toString());
    }

    @Test
    public void allOrdersForStaffSkipRefundsAndReviews() throws Exception {
        // Refunded and reviewed orders are left out, giving 7 rows, from no(9) at index 0 down to
        // no(3) at index 6.
        RecyclerView rv = rows(tab(staffOrders(), 0), 7);
        assertEquals("订单号：" + no(9), text(rv, 0, R.id.item_fragment_order_ju_1));
        assertEquals("订单号：" + no(3), text(rv, 6, R.id.item_fragment_order_dai_1));
        // Tapping the first row opens OrderJuDetailsActivity.
        click(rv, 0, R.id.item_fragment_order_all_group);
        next(main, OrderJuDetailsActivity.class);
    }

    @Test
    public void staffTakesAWaitingOrder() throws Exception {
        StaffOrderActivity a = takeOrders();
        RecyclerView rv = rows(a);
        // Row 1 is no(2), and its people text and the 不接受 label come from that order.
        assertEquals(no(2), text(rv, 1, R.id.item_fragment_staff_order_dai_adapter_1));
        assertEquals("人均/3人", text(rv, 1, R.id.item_fragment_staff_order_dai_adapter_2));
        assertEquals("不接受", text(rv, 1, R.id.item_fragment_staff_order_dai_adapter_10));
        click(rv, 1, R.id.item_fragment_staff_order_dai_adapter_7);
        // The dish dialog shows the dish field of that order's row.
        assertEquals(row("orders", "orderNo", no(2)).get("dish"), ((TextView) dialog(a, "dialog").findViewById(R.id.content)).getText().toString());
        click(rv, 1, R.id.item_fragment_staff_order_dai_adapter_15);
        next(a, OrderReceivingActivity.class);
        // Taking the order stores its number in Hawk under orderNo as OrderReceivingActivity
        // opens.
        assertEquals(no(2), Hawk.get("orderNo"));
    }

    @Test
    public void staffRefusesTheTappedOrder() throws Exception {
        StaffOrderActivity a = takeOrders();
        click(rows(a), 1, R.id.item_fragment_staff_order_dai_adapter_14);
        View d = dialog(a, "dialog");
        // The third reason button is saved as 其他.
        d.findViewById(R.id.edit_check3).performClick();
        d.findViewById(R.id.edit_confim).performClick();
        awaitToast("提交成功");
        assertTrue(a.isFinishing());
        assertEquals("其他", row("orders", "orderNo", no(2)).get("reason"));
        // Only the tapped order is refused: no(1) and no(3) keep acceptState 0, and the activity
        // finishes after the submit.
        assertEquals(0, row("orders", "orderNo", no(1)).get("acceptState"));
        assertEquals(0, row("orders", "orderNo", no(3)).get("acceptState"));
    }
}
