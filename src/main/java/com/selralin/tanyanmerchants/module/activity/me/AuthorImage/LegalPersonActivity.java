package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

/** Uploads the 法人身份证 photo(s) for the qualification form. */
public class LegalPersonActivity extends AuthorImageActivity {
    @Override
    protected String[] keys() {
        return new String[]{"corporationIdCardPros", "corporationCardCons"};
    }

    @Override
    protected void initData() {
        setTitle("法人身份证");
    }
}
