/*
 * Shows the open-a-shop screen: it only sets the title and supplies the content layout.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

public class MerchantShopActivity extends BaseActivity {
    @Override
    protected void initData() {
        setTitle("我要开店");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_shop;
    }
}
