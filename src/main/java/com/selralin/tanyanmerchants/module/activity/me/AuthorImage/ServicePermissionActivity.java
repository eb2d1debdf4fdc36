package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

/** Uploads the 服务许可证 photo(s) for the qualification form. */
public class ServicePermissionActivity extends AuthorImageActivity {
    @Override
    protected String[] keys() {
        return new String[]{"servicePermit"};
    }

    @Override
    protected void initData() {
        setTitle("服务许可证");
    }
}
