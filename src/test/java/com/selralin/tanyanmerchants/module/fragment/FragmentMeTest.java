/*
 * Robolectric tests of the boss's "我的" tab in MainActivity, run against the test server and its
 * database rows. Most tests call tab(), which logs in as BOSS, builds and resumes MainActivity,
 * and keeps the controller and activity in fields. opened() then clicks a view and reports which
 * activity class that click started. Tests that change database rows do so before tab(), or before
 * a pause and resume, because the tab reads the server when it is built or resumed. The assertions
 * cover started screens, cached Hawk keys, dialogs and toasts.
 */
package com.selralin.tanyanmerchants.module.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantInfoSettingActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantOpinionActivity;
import com.selralin.tanyanmerchants.module.activity.me.MerchantQuestionActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantAptImageEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantCollectionEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantInfoEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantSettingEditActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.TheRefundRulesEditActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.Db;

/** The boss's "me" tab of MainActivity. */
public class FragmentMeTest extends AppTest {
    /**
     * Kept so a test can pause and resume the activity; only tab() sets it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Leaves main pointing at the new activity, which opened() and the assertions read.
     */
    private View tab() throws Exception {
        login(BOSS);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main.getSupportFragmentManager().findFragmentByTag("我的").getView();
    }

    /**
     * Returns the class of the next activity started from main, or null when the click started
     * none. Each call consumes that started intent, so consecutive calls in a loop see only their
     * own click.
     */
    private Class<?> opened(View tab, int id) {
        tab.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    @Test
    public void headerAndRowsOpenTheProfileScreens() throws Exception {
        // Logs in through the real LoginActivity form instead of login(BOSS), because the header
        // check below depends on what that login flow stores.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, BOSS);
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        // Waits for the login's asynchronous request to start the next activity before handing it
        // to next().
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = next(login, MainActivity.class);
        View tab = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        // the login stored the merchant's name: the header shows it at once
        assertEquals("测试餐厅", text(main, R.id.fragment_merchant_info_title));
        // rows and screens are paired by index; the last two rows both lead to
        // MerchantInfoSettingActivity.
        int[] rows = {R.id.fragment_me_mer_group1, R.id.fragment_me_mer_group2, R.id.fragment_me_mer_group3, R.id.fragment_me_mer_group4,
                R.id.fragment_memer_group5, R.id.fragment_me_group1, R.id.fragment_me_group2, R.id.fragment_me_setting, R.id.fragment_merchant_info_title2};
        Class<?>[] screens = {NewMerchantInfoEditActivity.class, MerchantAptImageEditActivity.class, MerchantCollectionEditActivity.class,
                NewMerchantSettingEditActivity.class, TheRefundRulesEditActivity.class, MerchantQuestionActivity.class, MerchantOpinionActivity.class,
                MerchantInfoSettingActivity.class, MerchantInfoSettingActivity.class};
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i], opened(tab, rows[i]));
        // With no userLogo on the BOSS user row, the avatar opens nothing and only shows a toast;
        // logoOpensFullScreen sets a logo and gets a screen instead.
        tab.findViewById(R.id.fragment_merchant_info_img).performClick();
        awaitToast("您还没有上传头像，请您上传头像后再做操作");
    }

    @Test
    public void logoOpensFullScreen() throws Exception {
        // Gives the BOSS user a logo before tab() loads the profile, so the avatar click opens a
        // screen instead of the toast.
        row("users", "phone", BOSS).put("userLogo", "upload/boss.png");
        View tab = tab();
        assertEquals(MerchantInfoLogoActivity.class, opened(tab, R.id.fragment_merchant_info_img));
        MerchantInfoLogoActivity logo = launch(MerchantInfoLogoActivity.class, new Intent().putExtra("intent_jump_flag", "logo"));
        assertEquals("头像", text(logo, R.id.main_action_bar_title));
    }

    @Test
    public void statusFlagsAreCached() throws Exception {
        // Changes only the merchant status on row 1; the other cached flags come from the row as
        // the server already holds it.
        row("merchants", "id", 1).put("merStatus", "2");
        tab();
        // The cache is written after the server answers, so the test waits for isMerStatus before
        // reading the other keys without waiting.
        await(() -> "2".equals(Hawk.get("isMerStatus")));
        assertTrue(Hawk.get("isAptInfo"));
        assertTrue(Hawk.get("isBankInfo"));
        assertTrue(Hawk.get("isMerInfo"));
        assertEquals("1", Hawk.get("isBankStatus"));
    }

    @Test
    public void aRejectedTokenLogsOut() throws Exception {
        login(BOSS);
        // Overwrites the stored token after login so that the first request the new MainActivity
        // makes is rejected.
        Hawk.put("Authorization", "Bearer expired");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitToast("账户异常，请您重新登录");
        // Advances the main looper two seconds so the navigation that follows the toast runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The start is read from the application's shadow, not from main.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The logout also sets the merchant-info flag back to false.
        assertFalse((Boolean) Hawk.get("isMerInfo"));
    }

    @Test
    public void completionDotsFollowTheServer() throws Exception {
        View tab = tab();
        View basic = tab.findViewById(R.id.fragment_me_cicle_status1), apt = tab.findViewById(R.id.fragment_me_cicle_status2),
                shop = tab.findViewById(R.id.fragment_me_cicle_status4);
        // With the server's initial row, only the apt dot clears, while the basic and shop dots
        // stay visible.
        await(() -> apt.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, basic.getVisibility());
        assertEquals(View.VISIBLE, shop.getVisibility());
        // Filling consumeMin and labels on merchant row 1 completes the shop section. The pause
        // and resume make the tab fetch again, after which the shop dot hides and the basic one
        // still shows.
        row("merchants", "id", 1).putAll(Db.row("consumeMin", 50, "labels", "1"));
        controller.pause().resume();
        await(() -> shop.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, basic.getVisibility());
    }

    @Test
    public void customerServiceCall() throws Exception {
        // CALL_PHONE is granted first because the positive button places a call and the test
        // expects the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tab().findViewById(R.id.fragment_me_group3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拨打电话 010-00000000", ((TextView) dialog.findViewById(R.id.conmon_dialog_message)).getText().toString());
        dialog.findViewById(R.id.conmon_dialog_positive).performClick();
        // The number in the dialog and the tel: URI carry the same digits.
        assertEquals("tel:010-00000000", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
