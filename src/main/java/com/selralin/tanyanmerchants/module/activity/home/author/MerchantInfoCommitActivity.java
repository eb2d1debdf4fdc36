package com.selralin.tanyanmerchants.module.activity.home.author;

import android.content.Intent;

/**
 * Certification step 1: the shop's information (the shop form). Once the shop exists it goes on to
 * choosing who certifies it.
 */
public class MerchantInfoCommitActivity extends MerchantAddInfoActivity {
    @Override
    protected void onMerchantCreated() {
        startActivity(new Intent(this, AuthorSelectedActivity.class));
        finish();
    }
}
