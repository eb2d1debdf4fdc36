/*
 * Tests of the staff "我的" tab in MainActivity. tab() logs in as STAFF, launches MainActivity,
 * keeps it in main and returns the tab's view. The tests then click rows, the exit entry or the
 * contact entry. They check the started activities, the Hawk keys, the test server's token rows
 * and the call dialog.
 */
package com.selralin.tanyanmerchants.modulecommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantChangePwdActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantOpinionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantQuestionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantWithActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The staff "me" tab of MainActivity. */
public class FragmentMeCommonTest extends AppTest {
    private MainActivity main;

    private View tab() throws Exception {
        login(STAFF);
        main = launch(MainActivity.class);
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    @Test
    public void headerShowsMerchantAndRowsOpenTheirScreens() throws Exception {
        View tab = tab();
        TextView title = tab.findViewById(R.id.fragment_merchant_info_title);
        // The merchant name arrives from the server after launch, so the header is awaited; the
        // same name is then cached in Hawk under merchantName.
        await(() -> "测试餐厅".equals(title.getText().toString()));
        assertEquals("测试餐厅", Hawk.get("merchantName"));
        // rows and screens are paired by index, and each click is checked by class name against
        // the next started intent.
        int[] rows = {R.id.fragment_merchant_change_pwd, R.id.fragment_merchant_question, R.id.fragment_merchant_opinion, R.id.fragment_merchant_with};
        Class<?>[] screens = {MerchantChangePwdActivity.class, MerchantQuestionActivity.class, MerchantOpinionActivity.class, MerchantWithActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void withPageIsStatic() throws Exception {
        tab().findViewById(R.id.fragment_merchant_with).performClick();
        MerchantWithActivity with = next(main, MerchantWithActivity.class);
        assertEquals("关于我们", text(with, R.id.main_action_bar_title));
    }

    @Test
    public void signOutClearsTheSessionAndOpensLogin() throws Exception {
        View tab = tab();
        // The refresh token is read before sign-out, because afterwards Hawk no longer holds it
        // and the server row is looked up by it.
        String refresh = Hawk.get("refresh_token");
        tab.findViewById(R.id.fragment_merchant_exit).performClick();
        // The login start is read from the application's shadow, and main finishes itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out removes the login flag, the merchant id and the refresh token.
        assertFalse(Hawk.contains("already_logged_in"));
        assertNull(Hawk.get("merchantId"));
        assertNull(Hawk.get("refresh_token"));
        // The server-side token row is deleted asynchronously, so its removal is awaited.
        await(() -> row("tokens", "refresh", refresh) == null);
        // With the session cleared, a fresh LoginActivity stays open instead of finishing.
        assertFalse(launch(LoginActivity.class).isFinishing());
    }

    @Test
    public void contactAsksThenCalls() throws Exception {
        // CALL_PHONE is granted so the positive button can place the call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab().findViewById(R.id.fragment_merchant_contact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话 000-00000000", ((TextView) dialog.findViewById(R.id.conmon_dialog_message)).getText().toString());
        dialog.findViewById(R.id.conmon_dialog_positive).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // The intent is ACTION_CALL with the same number the dialog showed.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());
    }
}
