/*
 * Seven photo slots are handled through three parallel arrays, where index i names a slot's group,
 * its image view and its Hawk key. initView shows every group and loads any URL already cached for
 * its slot. A tap on group i opens the picker with request code i, and the result is previewed at
 * once and then uploaded. A successful upload writes the server path under KEYS[i]. The 完成 action
 * only closes the screen with RESULT_OK; no merchant record is saved from this screen.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.ImageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks and uploads the storefront photo and up to six store photos, one per slot. Each upload
 * leaves its server path in Hawk (merchant_logo, merchantimage1..6; a store photo also sets the
 * marker merchantimage), where NewMerchantInfoEditActivity reads them when it saves.
 */
public class MerchantInfoImageEditActivity extends BaseActivity implements View.OnClickListener {
    /** Slot i: its group, its image and its Hawk key; the request code of its pick is i. */
    private static final int[] GROUPS = {R.id.legal_person_group1s, R.id.legal_person_group1, R.id.legal_person_group2,
            R.id.legal_person_group3, R.id.legal_person_group4, R.id.legal_person_group5, R.id.legal_person_group6};
    /**
     * Must keep the same order and length as GROUPS and KEYS, because onActivityResult indexes all
     * of them with the request code.
     */
    private static final int[] IMAGES = {R.id.legal_person_img1s, R.id.legal_person_img1, R.id.legal_person_img2,
            R.id.legal_person_img3, R.id.legal_person_img4, R.id.legal_person_img5, R.id.legal_person_img6};
    /**
     * MerchantInfoLogoActivity reads these same keys: flag "merimg1s" maps to merchant_logo, and
     * "merimg3" takes substring(6) = "3" to give merchantimage3.
     */
    private static final String[] KEYS = {"merchant_logo", "merchantimage1", "merchantimage2", "merchantimage3",
            "merchantimage4", "merchantimage5", "merchantimage6"};

    @Override
    protected int getContentLayoutId() {
        return R.layout.avtivity_merchant_info_image_query;
    }

    @Override
    protected void initView() {
        super.initView();
        // Each group is made visible and clickable whether or not a photo is cached, so every slot
        // can be filled.
        for (int i = 0; i < GROUPS.length; i++) {
            View group = findViewById(GROUPS[i]);
            group.setVisibility(View.VISIBLE);
            group.setOnClickListener(this);
            String url = Hawk.get(KEYS[i]);
            // A slot with no cached path is not loaded, so the layout's default image stays in
            // place.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mContext).load(url).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon)
                        .into((ImageView) findViewById(IMAGES[i]));
            }
        }
    }

    @Override
    protected void initData() {
        setTitle("店铺照片");
        // mSharedGroup and mSharedGroupText come from BaseActivity; here that shared view becomes
        // the 完成 action.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("完成");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is set even when nothing was uploaded; the paths are already in Hawk,
                // so the result only tells the caller the screen was closed with 完成.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < GROUPS.length; i++) {
            if (GROUPS[i] == v.getId()) {
                ImagePicker.getInstance().setSelectLimit(1);
                // Slot 0 uses request code 0, which is still a valid code; the result handler
                // tells slots apart only by this number.
                startActivityForResult(new Intent(mContext, ImageGridActivity.class), i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode < KEYS.length keeps the code a valid index into IMAGES and KEYS, so only
        // codes 0 to 6 go on. A cancelled pick, or any other result code, is ignored.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode < KEYS.length) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // The local file is shown before the upload finishes; if the upload then fails,
                // the preview stays while the Hawk key keeps its old value.
                Glide.with(mContext).load(images.get(0).path).into((ImageView) findViewById(IMAGES[requestCode]));
                postFile(requestCode, images.get(0).path);
            }
        }
    }

    /**
     * 图片上传；成功后把服务器地址存入该位置的 Hawk key。
     */
    private void postFile(final int slot, String path) {
        OkGo.<String>post("https://api.merchant-backend.example/upms/common/upload").tag(this)
                .isMultipart(true)
                .headers("Authorization", (String) Hawk.get("Authorization"))
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissProgressBar();
                        ImageBean body = new Gson().fromJson(response.body(), ImageBean.class);
                        if (body != null && body.getCode() == 1) {
                            showToastC("上传成功");
                            // The server path replaces whatever was stored for this slot, so
                            // uploading the same slot twice keeps only the last path.
                            Hawk.put(KEYS[slot], body.getData().getFilepath());
                            // Only store photos set the marker. For example, slot 3 writes
                            // merchantimage3 and also the marker, while slot 0 writes
                            // merchant_logo alone.
                            if (slot > 0) {
                                Hawk.put("merchantimage", "merchantimage");
                            }
                        } else {
                            showToastC((body != null ? body.getMsg() : "") + "请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed upload clears the progress bar and leaves the slot's Hawk key
                        // as it was.
                        super.onError(response);
                        dismissProgressBar();
                        showToastC("上传失败，请稍后再试");
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and the int cast truncates, so 0.375 shows as
                        // 37.
                        showProgressBar((int) (progress.fraction * 100), "上传中...");
                    }
                });
    }
}
