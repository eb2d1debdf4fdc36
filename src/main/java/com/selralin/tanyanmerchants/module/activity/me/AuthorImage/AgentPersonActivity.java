package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

/** Uploads the 经办人身份证 photo(s) for the qualification form. */
public class AgentPersonActivity extends AuthorImageActivity {
    @Override
    protected String[] keys() {
        return new String[]{"operatorCardPros", "operatorCardCons"};
    }

    @Override
    protected void initData() {
        setTitle("经办人身份证");
    }
}
