/*
 * Shows a static contact screen: it gives BaseActivity its layout and sets the title, with no
 * further logic.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 联系我们
 */

public class MerchantContactActivity extends BaseActivity {


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_contact;
    }

    @Override
    protected void initData() {
        setTitle("联系我们");
    }
}
