/*
 * Shows the coupon management screen by giving the base activity its layout and setting the title;
 * nothing else is loaded.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 券管理
 */

public class TicketSettingActivity extends BaseActivity {

    @Override
    protected void initData() {
        setTitle("券管理");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_ticket_setting;
    }
}
