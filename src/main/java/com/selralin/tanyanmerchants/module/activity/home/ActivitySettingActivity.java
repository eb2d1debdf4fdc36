/*
 * Shows the activity settings screen by giving the base activity its layout and setting the screen
 * title.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 活动设置
 */

public class ActivitySettingActivity extends BaseActivity {

    @Override
    protected void initData() {
        setTitle("活动设置");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_activity_setting;
    }
}
