/*
 * Shows the merchant's stored shop images for viewing. initView binds a logo view, six photo views
 * and the groups that wrap them, and makes this activity the click listener for every group.
 * initData then reads the logo URL and up to six photo URLs from Hawk and loads each non-empty one
 * with Glide. NewMerchantInfoQueryActivity stores these URLs after it fetches the merchant record.
 * Tapping any group opens MerchantInfoLogoActivity with an "intent_jump_flag" extra that names the
 * slot that was tapped.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brinozo.conmoncore.app.BaseActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;

import java.util.ArrayList;

public class MerchantInfoImageQueryActivity extends BaseActivity implements View.OnClickListener {

    private ImagePicker imagePicker;

    //最大上传数
    private int maxImgCount2 = 1;

    //图片选择中返回的
    private ArrayList<ImageItem> images2 = null;
    private ImageView mLegalPersonImg1s;
    private ImageView mLegalPersonImg1;
    private ImageView mLegalPersonImg2;
    private ImageView mLegalPersonImg3;
    private ImageView mLegalPersonImg4;
    private ImageView mLegalPersonImg5;
    private ImageView mLegalPersonImg6;
    private LinearLayout mLegalPersonGroup1;
    private LinearLayout mLegalPersonGroup1s;
    private LinearLayout mLegalPersonGroup2;
    private LinearLayout mLegalPersonGroup3;
    private LinearLayout mLegalPersonGroup4;
    private LinearLayout mLegalPersonGroup5;
    private LinearLayout mLegalPersonGroup6;

    /**
     * Relies on initView having already bound every view field, because the code below loads
     * images into those views and changes their visibility without null checks.
     */
    @Override
    protected void initData() {
        setTitle("店铺照片查看");

        // Keys map to views by position. "merchantimage1" feeds mLegalPersonImg1, and
        // "merchantimageN" for N from 2 to 6 feeds mLegalPersonImgN. From the second image on, the
        // local variable numbers run one ahead of the key numbers.
        String merchantimage1 = (String) Hawk.get("merchantimage1");
        String merchant_logo = (String) Hawk.get("merchant_logo");
        String merchantimage3 = (String) Hawk.get("merchantimage2");
        String merchantimage4 = (String) Hawk.get("merchantimage3");
        String merchantimage5 = (String) Hawk.get("merchantimage4");
        String merchantimage6 = (String) Hawk.get("merchantimage5");
        String merchantimage7 = (String) Hawk.get("merchantimage6");

        // The logo goes straight into its view with no placeholder or error drawable. An empty or
        // absent logo URL leaves the view untouched.
        if (!TextUtils.isEmpty(merchant_logo)) {
            Glide.with(mContext).load(merchant_logo).into(mLegalPersonImg1s); //店铺LOGO
        }

        // The first photo group is made visible in both branches, so it can be tapped even when no
        // first URL is stored. The image itself is loaded only when a URL exists, showing a
        // loading drawable meanwhile and a fallback drawable if loading fails.
        if (!TextUtils.isEmpty(merchantimage1)) {
            Glide.with(mContext).load(merchantimage1).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg1);
            mLegalPersonGroup1.setVisibility(View.VISIBLE);
        } else {
            mLegalPersonGroup1.setVisibility(View.VISIBLE);
        }

        // Groups 2 to 6 are only ever switched to VISIBLE here. When a key is empty, that group
        // keeps whatever visibility it already has, so a missing photo adds no new tappable slot.
        if (!TextUtils.isEmpty(merchantimage3)) {
            Glide.with(mContext).load(merchantimage3).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg2);
            mLegalPersonGroup2.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(merchantimage4)) {
            Glide.with(mContext).load(merchantimage4).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg3);
            mLegalPersonGroup3.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(merchantimage5)) {
            Glide.with(mContext).load(merchantimage5).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg4);
            mLegalPersonGroup4.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(merchantimage6)) {
            Glide.with(mContext).load(merchantimage6).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg5);
            mLegalPersonGroup5.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(merchantimage7)) {
            Glide.with(mContext).load(merchantimage7).placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_app_procaable_icon)
                    .into(mLegalPersonImg6);
            mLegalPersonGroup6.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected int getContentLayoutId() {
        // Layout that holds every view id looked up in initView.
        return R.layout.avtivity_merchant_info_image_query;
    }

    @Override
    protected void initView() {
        super.initView();
        mLegalPersonImg1s = (ImageView) findViewById(R.id.legal_person_img1s);
        mLegalPersonImg1 = (ImageView) findViewById(R.id.legal_person_img1);
        mLegalPersonImg2 = (ImageView) findViewById(R.id.legal_person_img2);
        mLegalPersonImg3 = (ImageView) findViewById(R.id.legal_person_img3);
        mLegalPersonImg4 = (ImageView) findViewById(R.id.legal_person_img4);
        mLegalPersonImg5 = (ImageView) findViewById(R.id.legal_person_img5);
        mLegalPersonImg6 = (ImageView) findViewById(R.id.legal_person_img6);

        mLegalPersonGroup1 = (LinearLayout) findViewById(R.id.legal_person_group1);
        mLegalPersonGroup1s = (LinearLayout) findViewById(R.id.legal_person_group1s);
        // Every group, including the logo group, shares this activity as its listener, and onClick
        // tells them apart by view id.
        mLegalPersonGroup1s.setOnClickListener(this);

        mLegalPersonGroup1.setOnClickListener(this);
        mLegalPersonGroup2 = (LinearLayout) findViewById(R.id.legal_person_group2);
        mLegalPersonGroup2.setOnClickListener(this);
        mLegalPersonGroup3 = (LinearLayout) findViewById(R.id.legal_person_group3);
        mLegalPersonGroup3.setOnClickListener(this);
        mLegalPersonGroup4 = (LinearLayout) findViewById(R.id.legal_person_group4);
        mLegalPersonGroup4.setOnClickListener(this);
        mLegalPersonGroup5 = (LinearLayout) findViewById(R.id.legal_person_group5);
        mLegalPersonGroup5.setOnClickListener(this);
        mLegalPersonGroup6 = (LinearLayout) findViewById(R.id.legal_person_group6);
        mLegalPersonGroup6.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each group id maps to one flag string for MerchantInfoLogoActivity. Group1s sends
        // "merimg1s" for the logo, and group1 to group6 send "merimg1" to "merimg6". Any id
        // outside the switch is ignored.
        switch (v.getId()) {
            case R.id.legal_person_group1:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg1"));
                break;
            case R.id.legal_person_group1s:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg1s"));
                break;
            case R.id.legal_person_group2:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg2"));
                break;
            case R.id.legal_person_group3:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg3"));
                break;
            case R.id.legal_person_group4:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg4"));
                break;
            case R.id.legal_person_group5:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg5"));
                break;
            case R.id.legal_person_group6:
                startActivity(new Intent(MerchantInfoImageQueryActivity.this, MerchantInfoLogoActivity.class)
                        .putExtra("intent_jump_flag", "merimg6"));
                break;
        }
    }


}
