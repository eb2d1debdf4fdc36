package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import com.bumptech.glide.Glide;
import com.brinozo.conmoncore.app.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen view of one cached image, chosen by the intent_jump_flag extra: "logo" the header
 * logo, "apt1"/"apt2" the licence and the permit, "merimg1s" the storefront photo and "merimg1".."merimg6"
 * the store photos.
 */
public class MerchantInfoLogoActivity extends BaseActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info_logo;
    }

    @Override
    protected void initData() {
        String flag = "" + getIntent().getStringExtra("intent_jump_flag");
        String key;
        if (flag.equals("logo")) {
            key = "user_logo";
            setTitle("头像");
        } else if (flag.startsWith("apt")) {
            key = "merchantapt" + flag.substring(3) + "s";
            setTitle(flag.equals("apt1") ? "营业执照" : "许可证");
        } else if (flag.equals("merimg1s")) {
            key = "merchant_logo";
            setTitle("门脸照片");
        } else {
            key = "merchantimage" + flag.substring(6);
            setTitle("店内照片");
        }
        Glide.with(mContext)
                .load((String) Hawk.get(key))
                .placeholder(R.drawable.ic_loading)
                .error(R.drawable.ic_app_procaable_icon)
                .into((PhotoView) findViewById(R.id.merchant_info_logo_img));
    }
}
