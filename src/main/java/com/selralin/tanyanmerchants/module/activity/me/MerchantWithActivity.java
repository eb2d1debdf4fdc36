/*
 * Shows the static about-us layout under its title and does nothing else: it loads no data and
 * handles no clicks.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 关于我们：静态页面。
 */
public class MerchantWithActivity extends BaseActivity {
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_with;
    }

    @Override
    protected void initData() {
        setTitle("关于我们");
    }
}
