/*
 * Gives the base activity the notice details layout; initData does nothing, so the screen shows
 * only what the layout holds.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 公告详情
 */

public class NoticeDetailsActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_notice_details;
    }
    @Override
    protected void initData() {

    }
}
