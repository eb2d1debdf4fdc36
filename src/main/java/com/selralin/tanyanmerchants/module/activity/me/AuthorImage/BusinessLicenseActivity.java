package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

/** Uploads the 营业执照 photo(s) for the qualification form. */
public class BusinessLicenseActivity extends AuthorImageActivity {
    @Override
    protected String[] keys() {
        return new String[]{"businessLicense"};
    }

    @Override
    protected void initData() {
        setTitle("营业执照");
    }
}
