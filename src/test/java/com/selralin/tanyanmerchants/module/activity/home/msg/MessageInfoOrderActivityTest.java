/*
 * Tests of the order-message screen opened from the home grid. The list shows the group-2 refund
 * and new-order messages, each with an unread dot. Marking all read updates only group-2 rows.
 * Tapping a row marks it read, saves its order number in Hawk and opens the order details, and
 * after a failed load, retry fills the list. messages() opens the screen and waits for all five
 * rows before any test reads them.
 */
package com.selralin.tanyanmerchants.module.activity.home.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.HomeTest;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MessageInfoOrderActivityTest extends HomeTest {
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    private View messages() {
        MessageInfoOrderActivity a = fromHome(launch(MainActivity.class), "消息", MessageInfoOrderActivity.class);
        View root = a.getWindow().getDecorView();
        // Waits until the title column holds five rows, so later checks see the full list.
        await(() -> column(root, R.id.item_adapter_message_info_txt1).size() == 5);
        return root;
    }

    /** Whether each row's unread dot shows. */
    private static List<Boolean> dots(View root) {
        // Reads only the rows currently attached to the list, in screen order.
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < list(root).getChildCount(); i++) {
            out.add(list(root).getChildAt(i).findViewById(R.id.item_adapter_message_info_img_paint).getVisibility() == View.VISIBLE);
        }
        return out;
    }

    @Test
    public void listsOrderMessagesUnreadFirst() {
        View root = messages();
        // Both refund messages are listed before the three new-order ones.
        assertEquals(Arrays.asList("退款申请", "退款申请", "新订单提醒", "新订单提醒", "新订单提醒"), column(root, R.id.item_adapter_message_info_txt1));
        Map<String, Object> m = server.db.where("messages", "group", 2).get(0);
        // The first group-2 message in the table shows in the last row, so list order differs from
        // table order.
        assertEquals(m.get("content"), column(root, R.id.item_adapter_message_info_txt4).get(4));
        assertEquals(Collections.nCopies(5, true), dots(root));
        assertEquals(Collections.nCopies(5, "查看详情"), column(root, R.id.item_adapter_message_info_txt3));
    }

    @Test
    public void markAllReadClearsTheDots() {
        View root = messages();
        assertTrue(root.findViewById(R.id.main_action_bar_back_shared_group).performClick());
        awaitToast("已读成功");
        for (Map<String, Object> m : server.db.where("messages", "group", 2)) assertEquals(1, m.get("status"));
        // The group-1 message must stay unread.
        assertEquals(0, row("messages", "group", 1).get("status"));
        await(() -> dots(root).equals(Collections.nCopies(5, false)));
    }

    @Test
    public void tappingAMessageReadsItAndOpensItsOrder() {
        View root = messages();
        tap(root, 0, R.id.item_adapter_message_info_group);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderReceiverDetailsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 belongs to the fourth group-2 message in the table, at index 3.
        Map<String, Object> m = server.db.where("messages", "group", 2).get(3);
        assertEquals(m.get("orderNo"), Hawk.get("receiverOrderNo"));
        // Only the tapped row loses its dot.
        await(() -> dots(root).equals(Arrays.asList(false, true, true, true, true)));
        assertEquals(1, m.get("status"));
    }

    @Test
    public void serverFailureShowsErrorAndRetryLoads() {
        // The server is down at launch so the first load fails. Once it is back, retry must load
        // all five rows.
        serverDown();
        MessageInfoOrderActivity a = launch(MessageInfoOrderActivity.class);
        awaitToast("网络异常，请稍后重试");
        serverBack();
        retry(a.getWindow().getDecorView());
        assertEquals(5, column(a.getWindow().getDecorView(), R.id.item_adapter_message_info_txt1).size());
    }
}
