/*
 * Tests the two flows of the QR scanner and the order lookup screen against the fake server. In
 * one flow, an order code, whether scanned or typed, leads to the screen that redeems an accepted
 * food order. In the other, a login code lets the boss authorise a back-office login in two steps.
 * Each flow is checked on both the toasts shown and the server records it changes.
 */
package com.selralin.tanyanmerchants.module.activity.home.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.ScreenTest;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class QrscanActivityTest extends ScreenTest {
    private static boolean scan(QrscanActivity q, String payload) {
        // Hands a decoded payload to the scanner view, as if a code had just been read.
        return ((ZXingView) q.findViewById(R.id.zxingview)).handOver(payload);
    }

    /** The first food order that is accepted and not yet redeemed. */
    private Map<String, Object> acceptedOrder() {
        // Food orders have orderType 1. acceptState 2 means accepted and not yet redeemed, and
        // redeeming sets it to 1.
        return server.db.table("orders").stream().filter(o -> o.get("orderType").equals(1) && o.get("acceptState").equals(2)).findFirst().get();
    }

    private void verify(HeXiaoActivity h, Map<String, Object> order) {
        await(() -> ("订单号： " + order.get("orderNo")).equals(text(h, R.id.item_activity_today_order_adapter_txt_1)));
        String phone = (String) order.get("mobile");
        // The phone is masked as its first 3 digits, four stars, then the digits from index 7 on.
        assertEquals(" " + phone.substring(0, 3) + "****" + phone.substring(7), text(h, R.id.item_activity_today_order_adapter_txt_5));
        click(h, R.id.activity_he_xiao_btn);
        dialogClick(R.id.conmon_dialog_positive);
        awaitToast("核销成功");
        // order is the same map that the server table handed out, so this sees the server's
        // update.
        assertEquals(1, order.get("acceptState"));
        assertTrue(h.isFinishing());
    }

    @Test
    public void staffScanVerifiesAFoodOrder() throws Exception {
        login(STAFF);
        QrscanActivity q = launch(QrscanActivity.class);
        // The manual entry button is shown to staff but hidden from the boss.
        assertEquals(View.VISIBLE, q.findViewById(R.id.activity_qrscan_manual).getVisibility());
        Map<String, Object> order = acceptedOrder();
        assertTrue(scan(q, "{\"type\":\"consume\",\"encryptedData\":\"" + order.get("encryptedData") + "\"}"));
        verify(next(q, HeXiaoActivity.class), order);
    }

    @Test
    public void typedOrderNumberIsVerified() throws Exception {
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        assertTrue(((View) find(main, "手动核销").getParent()).performClick());
        InputCancelAfterActivity input = next(main, InputCancelAfterActivity.class);
        ((CleanEditText) input.findViewById(R.id.activity_input_cancel_after_edit)).setText("D00000000");
        click(input, R.id.activity_input_cancel_after_btn);
        // An order number the server does not know is refused with a toast, and the screen stays
        // open.
        awaitToast("暂未查询到该订单");
        Map<String, Object> order = acceptedOrder();
        ((CleanEditText) input.findViewById(R.id.activity_input_cancel_after_edit)).setText((String) order.get("orderNo"));
        click(input, R.id.activity_input_cancel_after_btn);
        // The lookup runs asynchronously, so the test waits until the redeem screen has been
        // started before it takes it.
        await(() -> shadowOf(input).peekNextStartedActivity() != null);
        verify(next(input, HeXiaoActivity.class), order);
    }

    @Test
    public void failedOrderQueryOnlyOffersBack() throws Exception {
        login(BOSS);
        Hawk.put("orderNoLists", acceptedOrder().get("orderNo"));
        // The app's server setting is pointed where the query fails, so the redeem screen gets the
        // network error.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        HeXiaoActivity h = launch(HeXiaoActivity.class, new Intent().putExtra("intent_jump_flag", "manual"));
        awaitToast("网络异常，请稍后重试");
        // When the order could not be loaded, the only action left on the button is 返回.
        assertEquals("返回", text(h, R.id.activity_he_xiao_btn));
    }

    @Test
    public void bossAuthorisesABackOfficeLogin() throws Exception {
        login(BOSS);
        QrscanActivity q = launch(QrscanActivity.class);
        assertEquals(View.GONE, q.findViewById(R.id.activity_qrscan_manual).getVisibility());
        assertTrue(scan(q, "{\"loginKey\":\"weblogin-1\"}"));
        awaitToast("扫码成功");
        // Scanning moves the login record to status "1", and confirming on the next screen moves
        // it to "2".
        assertEquals("1", row("qrLogins", "loginKey", "weblogin-1").get("status"));
        QRscanCommitActivity commit = next(q, QRscanCommitActivity.class);
        click(commit, R.id.qrscan_commit_btn);
        awaitToast("授权成功");
        assertEquals("2", row("qrLogins", "loginKey", "weblogin-1").get("status"));
        assertTrue(commit.isFinishing());
    }

    @Test
    public void badOrUsedLoginCodesAreRefused() throws Exception {
        login(BOSS);
        // A login record already at status "2" counts as used.
        row("qrLogins", "loginKey", "weblogin-1").put("status", "2");
        QrscanActivity q = launch(QrscanActivity.class);
        assertTrue(scan(q, "{\"loginKey\":\"\"}"));
        awaitToast("二维码过期，2秒后请重新扫描");
        // After each refusal, the test runs the main looper two seconds ahead, matching the
        // toast's wait, before it hands over the next code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scan(q, "not a code"));
        awaitToast("二维码错误，请更换后重试");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scan(q, "{\"loginKey\":\"weblogin-1\"}"));
        awaitToast("二维码已过期");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A consume code without encryptedData is refused just like unreadable text.
        assertTrue(scan(q, "{\"type\":\"consume\"}"));
        awaitToast("二维码错误，请更换后重试");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(scan(q, "not a code"));
    }
}
