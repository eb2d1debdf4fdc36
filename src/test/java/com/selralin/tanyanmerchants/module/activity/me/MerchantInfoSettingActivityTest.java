/*
 * Checks the merchant settings screen for a logged-in boss. Each of its ten rows must open its own
 * screen. The exit row must open the login screen and clear the stored login state.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ImageQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantInfoInfoActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantAptImageQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantInfoQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantSettingQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.TheRefundRulesQueryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MerchantInfoSettingActivityTest extends AppTest {
    @Test
    public void rowsOpenTheirScreensAndExitSignsOut() throws Exception {
        login(BOSS);
        MerchantInfoSettingActivity a = launch(MerchantInfoSettingActivity.class);
        assertEquals("设置", text(a, R.id.main_action_bar_title));
        // This array and the one below are parallel: the row at index i must start the screen at
        // the same index, so a new row needs its screen added in the same position.
        int[] rows = {R.id.merchant_info_setting_info, R.id.merchant_info_setting_shop, R.id.merchant_info_setting_refund, R.id.merchant_info_setting_apt,
                R.id.merchant_info_setting_image, R.id.merchant_info_setting_auth, R.id.merchant_info_setting_order, R.id.merchant_info_setting_pwd,
                R.id.merchant_info_setting_pwd2, R.id.merchant_info_setting_contact};
        Class<?>[] screens = {NewMerchantInfoQueryActivity.class, NewMerchantSettingQueryActivity.class, TheRefundRulesQueryActivity.class,
                MerchantAptImageQueryActivity.class, ImageQueryActivity.class, MerchantInfoInfoActivity.class, MerchantSettingsActivity.class,
                MerchantChangePwdActivity.class, MerchantChangePwd2Activity.class, MerchantContactActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            // Taking the next started intent removes it from the shadow's queue, so each loop pass
            // sees only the intent from its own click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i], shadowOf(next).getIntentClass());
        }
        click(a, R.id.merchant_info_setting_exit);
        // The login screen is looked up among activities started on the application, not on the
        // settings activity a.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signing out must remove both the logged-in flag and the refresh token, not just open the
        // login screen.
        assertFalse(Hawk.contains("already_logged_in"));
        assertFalse(Hawk.contains("refresh_token"));
    }
}
