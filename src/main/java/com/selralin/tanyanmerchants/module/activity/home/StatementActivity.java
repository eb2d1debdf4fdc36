/*
 * Shows the report screen by giving the base activity its layout and setting the title; no data is
 * loaded here.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 报表
 */

public class StatementActivity extends BaseActivity {

    @Override
    protected void initData() {
        setTitle("报表");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_statement;
    }
}
