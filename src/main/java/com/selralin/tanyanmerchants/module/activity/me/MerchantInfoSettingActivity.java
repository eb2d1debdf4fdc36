/*
 * Routes each settings row to its screen through two parallel arrays, ROWS and SCREENS, where
 * ROWS[i] opens SCREENS[i]. The exit row is the one entry without a screen. onClick handles it
 * first: it removes the login flag, both tokens and merchantId from Hawk, finishes the managed
 * activities and opens LoginActivity.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import android.content.Intent;
import android.view.View;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.ImageQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.authentication.MerchantInfoInfoActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.MerchantAptImageQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantInfoQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.NewMerchantSettingQueryActivity;
import com.selralin.tanyanmerchants.module.activity.me.newmerchant.TheRefundRulesQueryActivity;

/**
 * 设置：商家资料的查看页、接单设置、修改密码、联系我们，以及退出登录。
 */
public class MerchantInfoSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Eleven row ids in the same order as SCREENS. The last one, the exit row, has no screen and
     * is handled before the loop in onClick.
     */
    private static final int[] ROWS = {R.id.merchant_info_setting_info, R.id.merchant_info_setting_shop, R.id.merchant_info_setting_refund,
            R.id.merchant_info_setting_apt, R.id.merchant_info_setting_image, R.id.merchant_info_setting_auth, R.id.merchant_info_setting_order,
            R.id.merchant_info_setting_pwd, R.id.merchant_info_setting_pwd2, R.id.merchant_info_setting_contact, R.id.merchant_info_setting_exit};
    /**
     * Ten targets for the first ten rows. A new row needs its id and its class inserted at the
     * same index, or every later row opens the wrong screen.
     */
    private static final Class<?>[] SCREENS = {NewMerchantInfoQueryActivity.class, NewMerchantSettingQueryActivity.class,
            TheRefundRulesQueryActivity.class, MerchantAptImageQueryActivity.class, ImageQueryActivity.class, MerchantInfoInfoActivity.class,
            MerchantSettingsActivity.class, MerchantChangePwdActivity.class, MerchantChangePwd2Activity.class, MerchantContactActivity.class};

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info_setting;
    }

    @Override
    protected void initData() {
        setTitle("设置");
    }

    @Override
    protected void initView() {
        super.initView();
        // Every row, exit included, sends its clicks to onClick.
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Local sign-out: the stored tokens go with the login flag and merchantId.
        if (v.getId() == R.id.merchant_info_setting_exit) {
            showToastC("退出登录");
            Hawk.delete("already_logged_in");
            Hawk.delete("Authorization");
            Hawk.delete("refresh_token");
            // The managed activities are finished before LoginActivity starts. merchantId is
            // deleted between these two calls, so by the time the login screen opens, every
            // removed key is already gone.
            AppManager.getInstance().finishAllActivity();
            Hawk.delete("merchantId");
            ActivityUtils.startActivity(LoginActivity.class);
            return;
        }
        // The loop runs over SCREENS, not ROWS, so the exit id at ROWS[10] is never reached here.
        // Every screen started gets the same flag extra, whether or not it reads it.
        for (int i = 0; i < SCREENS.length; i++) {
            if (ROWS[i] == v.getId()) {
                // The certificate viewer shows the kind its flag names; the business licence here.
                startActivity(new Intent(this, SCREENS[i]).putExtra("intent_jump_flag", "商家资质"));
            }
        }
    }
}
