/*
 * Checks the order detail screens for each order state, each opened by order index through
 * OrderTestBase. The detail helper opens a screen and waits until its order number field shows the
 * expected number. order(i) reads the server row, so expected times, dishes and amounts come from
 * the data. Tests cover accepting, refusing with a preset or missing reason, and the refund and
 * reviewed views. They also cover the screen reached from a message and an unknown order number.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.tools.checkbox.SmoothCheckBox;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiving.OrderReceivingActivity;

import org.junit.Test;

import java.util.Map;

public class OrderDetailsTest extends OrderTestBase {
    /**
     * The order number field, which the helper uses as the sign that a detail screen has loaded.
     */
    private static final int ORDER1 = R.id.activity_order_dai_details_order1;

    /** A detail screen of order i, once loaded. */
    private <T extends BaseActivity> T detail(Class<T> cls, int i) throws Exception {
        T a = open(cls, i);
        // Waiting for the number means the other fields, loaded in the same response, can be read
        // right away.
        await(() -> text(a, ORDER1).equals(no(i)));
        return a;
    }

    private Map<String, Object> order(int i) {
        // Fetched on each call, so reads after a submit see the row the server changed.
        return row("orders", "orderNo", no(i));
    }

    @Test
    public void waitingOrderDetailShowsDishDialogAcceptButtonAndHidesButtonsOnceAccepted() throws Exception {
        OrderDaiDetailsActivity a = detail(OrderDaiDetailsActivity.class, 1);
        assertEquals("待接单", text(a, R.id.activity_order_dai_details_order2));
        assertEquals("￥128.0", text(a, R.id.activity_order_dai_details_jine0));
        assertEquals("￥118.0", text(a, R.id.activity_order_dai_details_jine2));
        assertEquals("大厅", text(a, R.id.activity_order_dai_details_tablename));
        click(a, R.id.activity_order_dai_details_yuding6);
        // The waiting-order screen shows the dishes in a dialog tagged "BottomTypesofDialog"; the
        // accepted-order screen uses the tag "dialog".
        assertEquals(order(1).get("dish"), ((TextView) dialog(a, "BottomTypesofDialog").findViewById(R.id.content)).getText().toString());
        click(a, R.id.activity_order_dai_details_jiedan);
        // Accepting from this screen passes the jump flag "orderDetailsType"; the message screen
        // below passes "orderReceiver".
        assertEquals("orderDetailsType", next(a, OrderReceivingActivity.class).getIntent().getStringExtra("intent_jump_flag"));
        // Order 4 is already accepted, so the accept button is hidden.
        OrderDaiDetailsActivity accepted = detail(OrderDaiDetailsActivity.class, 4);
        assertEquals("已接单", text(accepted, R.id.activity_order_dai_details_order2));
        assertEquals(View.GONE, accepted.findViewById(R.id.activity_order_dai_details_jiedan).getVisibility());
    }

    @Test
    public void refuseWithAPresetReason() throws Exception {
        OrderDaiDetailsActivity a = detail(OrderDaiDetailsActivity.class, 1);
        click(a, R.id.activity_order_dai_details_judan);
        View d = dialog(a, "dialog");
        assertEquals("取消", ((TextView) d.findViewById(R.id.edit_cancel)).getText().toString());
        d.findViewById(R.id.edit_check1).performClick();
        d.findViewById(R.id.edit_check2).performClick();
        // After tapping both preset reasons, the second is checked and the reason box holds its
        // text "没有包间了".
        assertTrue(((SmoothCheckBox) d.findViewById(R.id.edit_check2)).isChecked());
        assertEquals("没有包间了", ((EditText) d.findViewById(R.id.edit_content)).getText().toString());
        d.findViewById(R.id.edit_confim).performClick();
        awaitToast("提交成功");
        assertTrue(a.isFinishing());
        // A refusal sets acceptState to 3 and saves the reason; the screen then closes.
        assertEquals(3, order(1).get("acceptState"));
        assertEquals("没有包间了", order(1).get("reason"));
    }

    @Test
    public void refuseWithoutReasonIsRefusedLocally() throws Exception {
        OrderDaiDetailsActivity a = detail(OrderDaiDetailsActivity.class, 2);
        click(a, R.id.activity_order_dai_details_judan);
        dialog(a, "dialog").findViewById(R.id.edit_confim).performClick();
        awaitToast("请输入拒单原因");
        // With no reason, only the toast appears and acceptState stays 0.
        assertEquals(0, order(2).get("acceptState"));
    }

    @Test
    public void rejectedOrderDetailShowsTimeAndReason() throws Exception {
        OrderJuDetailsActivity a = detail(OrderJuDetailsActivity.class, 9);
        assertEquals("拒单", text(a, R.id.activity_order_dai_details_order2));
        assertEquals(order(9).get("rejectTime"), text(a, R.id.activity_order_dai_details_order4));
        assertEquals("没有位置了", text(a, R.id.activity_order_dai_details_order5));
    }

    @Test
    public void redeemedOrderDetailShowsAcceptTimeAndTable() throws Exception {
        OrderYiDetailsActivity a = detail(OrderYiDetailsActivity.class, 7);
        assertEquals("已核销", text(a, R.id.activity_order_dai_details_order2));
        assertEquals(order(7).get("acceptTime"), text(a, R.id.activity_order_dai_details_order4));
        assertEquals("大厅/大厅/3号桌", text(a, R.id.activity_order_dai_details_tablename));
    }

    @Test
    public void acceptedOrderDetailOpensTheDishDialog() throws Exception {
        // merDiscount 500 is shown as "￥5.0" since 500 / 100 = 5.0.
        order(5).put("merDiscount", 500);
        OrderWeiDetailsActivity a = detail(OrderWeiDetailsActivity.class, 5);
        assertEquals("未核销", text(a, R.id.activity_order_dai_details_order2));
        assertEquals("￥5.0", text(a, R.id.activity_order_dai_details_jine1s));
        // The table name joins three parts with "/".
        assertEquals("包间/包间/牡丹厅", text(a, R.id.activity_order_dai_details_tablename));
        click(a, R.id.activity_order_dai_details_yuding6);
        assertEquals(order(5).get("dish"), ((TextView) dialog(a, "dialog").findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void refundPendingDetailShowsRefundInfo() throws Exception {
        OrderTui1DetailsActivity a = detail(OrderTui1DetailsActivity.class, 10);
        assertEquals("待退款", text(a, R.id.activity_order_dai_details_order2));
        assertEquals(order(10).get("refundTime"), text(a, R.id.activity_order_dai_details_order4));
        assertEquals("行程有变", text(a, R.id.activity_order_dai_details_order5));
        // The cast applies before the division, so int cents divided by 100.0 give a double; for
        // example 500 becomes "￥5.0".
        assertEquals("￥" + (int) order(10).get("refundAmount") / 100.0, text(a, R.id.activity_order_dai_details_jine4));
        assertEquals("￥" + (int) order(10).get("discount") / 100.0, text(a, R.id.activity_order_dai_details_jine1));
    }

    @Test
    public void refundedDetailShowsRefundInfo() throws Exception {
        OrderTui2DetailsActivity a = detail(OrderTui2DetailsActivity.class, 11);
        assertEquals("已退款", text(a, R.id.activity_order_dai_details_order2));
        assertEquals(order(11).get("refundTime"), text(a, R.id.activity_order_dai_details_order4));
    }

    @Test
    public void reviewedOrderDetailShowsRedeemTimeAndTable() throws Exception {
        OrderYipingjiaDetailsActivity a = detail(OrderYipingjiaDetailsActivity.class, 12);
        assertEquals("已评价", text(a, R.id.activity_order_dai_details_order2));
        assertEquals(order(12).get("endTime"), text(a, R.id.activity_order_dai_details_order4));
        assertEquals("暂无数据", text(a, R.id.activity_order_dai_details_order5)); // no reason
        // The table is shown as "大厅/大厅/4号桌", the same three-part form as on the other screens.
        assertEquals("大厅/大厅/4号桌", text(a, R.id.activity_order_dai_details_tablename));
    }

    @Test
    public void orderFromAMessageShowsTheSectionsOfItsState() throws Exception {
        login(BOSS);
        // Order 9 was refused, so the reason section shows and the accept button is hidden.
        OrderReceiverDetailsActivity refused = fromMessage(9, "已拒单");
        assertEquals(View.VISIBLE, refused.findViewById(R.id.activity_order_receiver_details_judan_yuanyin_g).getVisibility());
        assertEquals("没有位置了", text(refused, R.id.activity_order_receiver_details_judan_yuanyin));
        assertEquals(View.GONE, refused.findViewById(R.id.activity_order_dai_details_jiedan).getVisibility());
        OrderReceiverDetailsActivity waiting = fromMessage(1, "待接单");
        click(waiting, R.id.activity_order_dai_details_yuding6);
        assertEquals(order(1).get("dish"), ((TextView) dialog(waiting, "BottomTypesofDialog").findViewById(R.id.content)).getText().toString());
        click(waiting, R.id.activity_order_dai_details_jiedan);
        // Accepting from the message screen passes "orderReceiver" as the jump flag.
        assertEquals("orderReceiver", next(waiting, OrderReceivingActivity.class).getIntent().getStringExtra("intent_jump_flag"));
    }

    @Test
    public void unknownOrderShowsAToast() throws Exception {
        login(BOSS);
        // The order number is put in Hawk before launch, and the tests rely on the screen reading
        // it from there; "D0" matches no order, so a toast is shown.
        Hawk.put("orderNo", "D0");
        launch(OrderJuDetailsActivity.class);
        awaitToast("暂未查询到订单信息");
    }
}
