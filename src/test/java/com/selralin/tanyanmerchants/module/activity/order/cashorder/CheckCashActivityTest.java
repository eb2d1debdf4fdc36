/*
 * Tests redeeming voucher codes, by typing one in or by scanning an order's QR payload, together
 * with the success screen, against orders in the server db. no builds an order number from today's
 * date, and used reads the "used" flag of one entry in that order's sellRecordList. Every test
 * logs in as BOSS in the @Before method. Each redeem passes through a confirm dialog before any
 * request is sent, and the success screen only opens after the server replies.
 */
package com.selralin.tanyanmerchants.module.activity.order.cashorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.ScreenTest;
import com.selralin.tanyanmerchants.module.activity.home.qr.QrscanActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

public class CheckCashActivityTest extends ScreenTest {
    private String no(int i) {
        // "V", the date as eight digits, "0000" and then i, so only a single-digit i gives a
        // five-digit tail.
        return "V" + LocalDate.now().toString().replace("-", "") + "0000" + i;
    }

    @SuppressWarnings("unchecked")
    private boolean used(int order, int code) {
        // code indexes sellRecordList, so 0 is the order's first code.
        return (Boolean) ((List<Map<String, Object>>) row("orders", "orderNo", no(order)).get("sellRecordList")).get(code).get("used");
    }

    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    @Test
    public void redeemATypedCodeFromTheOrderDetail() {
        // The detail screen takes the order number in "id" and a count in "num".
        OrderCashDetailsActivity d = launch(OrderCashDetailsActivity.class, new Intent().putExtra("id", no(1)).putExtra("num", 1));
        await(() -> "待核销".equals(text(d, R.id.activity_order_cash_details_state)));
        click(d, R.id.submit);
        CheckCashActivity check = next(d, CheckCashActivity.class);
        ((EditText) check.findViewById(R.id.activity_check_edt)).setText("660101");
        click(check, R.id.activity_check_check);
        dialogClick(R.id.conmon_dialog_positive);
        // The success screen starts only after the server accepts the code, so the test waits for
        // a started activity before checking it.
        await(() -> shadowOf(check).peekNextStartedActivity() != null);
        next(check, CheckSuccessActivity.class);
        assertTrue(used(1, 0));
        // Redeeming sets the first code's flag and moves the order to acceptState 1.
        assertEquals(1, row("orders", "orderNo", no(1)).get("acceptState"));
    }

    @Test
    public void emptyOrUnknownCodeIsNotRedeemed() {
        CheckCashActivity check = launch(CheckCashActivity.class);
        // With the field empty, a toast appears before any dialog or request.
        click(check, R.id.activity_check_check);
        awaitToast("请输入券码");
        ((EditText) check.findViewById(R.id.activity_check_edt)).setText("660301");
        click(check, R.id.activity_check_check);
        dialogClick(R.id.conmon_dialog_positive);
        settle();
        // An unknown code passes the dialog but never opens the success screen.
        assertNull(shadowOf(check).peekNextStartedActivity());
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        click(check, R.id.activity_check_check);
        dialogClick(R.id.conmon_dialog_positive);
        // With the server unreachable, the confirmed request ends in the network toast.
        awaitToast("网络异常，请稍后重试");
    }

    @Test
    public void successScreenContinuesOrCompletes() {
        CheckCashActivity check = launch(CheckCashActivity.class);
        CheckSuccessActivity done = launch(CheckSuccessActivity.class);
        click(done, R.id.activity_check_continue);
        // Continue opens a new check screen and finishes the success screen.
        next(done, CheckCashActivity.class);
        assertTrue(done.isFinishing());
        CheckSuccessActivity done2 = launch(CheckSuccessActivity.class);
        // The back control on a later success screen finishes both it and the earlier check
        // screen.
        click(done2, R.id.main_action_bar_back_shared_group);
        assertTrue(done2.isFinishing());
        assertTrue(check.isFinishing());
    }

    @Test
    public void scanAVoucherAndRedeemAllItsCodes() {
        // Camera permission is granted up front, so submit opens the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CheckCashActivity check = launch(CheckCashActivity.class);
        click(check, R.id.submit);
        QrscanActivity scan = next(check, QrscanActivity.class);
        // The QR payload is JSON with type "voucher" and the order's encryptedData copied from the
        // db.
        String payload = "{\"type\":\"voucher\",\"encryptedData\":\"" + row("orders", "orderNo", no(2)).get("encryptedData") + "\"}";
        // handOver feeds the payload to the scanner view as if it had been decoded from the
        // camera.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).handOver(payload));
        ScanCodeListActivity list = next(scan, ScanCodeListActivity.class);
        await(() -> find(list, "660202") != null);
        click(list, R.id.submit);
        // Submitting with no code selected only warns.
        awaitToast("请至少选择一个券码");
        list.findViewById(R.id.activity_scan_code_checkall).performClick();
        click(list, R.id.submit);
        dialogClick(R.id.conmon_dialog_positive);
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        next(list, CheckSuccessActivity.class);
        // Selecting all and confirming marks both of order 2's codes used.
        assertTrue(used(2, 0) && used(2, 1));
        assertEquals(1, row("orders", "orderNo", no(2)).get("acceptState"));
    }

    @Test
    public void refusedCameraOffersTheSettings() {
        CheckCashActivity check = launch(CheckCashActivity.class);
        click(check, R.id.submit);
        RxPermissions.RequestFragment asker = (RxPermissions.RequestFragment) check.getSupportFragmentManager().findFragmentByTag("RxPermissions");
        // Answers the pending RxPermissions request as denied, which must bring up the dialog
        // pointing to the settings.
        asker.onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("缺少相机权限，请前往设置－>权限管理，打开相机权限。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.conmon_dialog_message)).getText().toString());
    }
}
