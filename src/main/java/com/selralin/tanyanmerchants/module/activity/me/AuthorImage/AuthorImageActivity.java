/*
 * Base screen for uploading certification photos into up to two image slots, each tied to a Hawk
 * key that the subclass supplies through keys(). Tapping a slot opens a single-image picker whose
 * request code is the slot index. The result is previewed at once and uploaded, and only a
 * successful upload writes the returned file path under that slot's key. The submit button closes
 * the screen only when every key has a value in Hawk.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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
import com.selralin.tanyanmerchants.module.utils.GlideImageFileLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * A certification photo screen: each image slot is picked, uploaded, and its server path kept in
 * Hawk under the slot's key, where the qualification form reads it.
 */
public abstract class AuthorImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The two slot views in layout order; index i matches keys()[i] and the picker request code.
     */
    private ImageView[] mImages;

    /** The Hawk key of each image slot, in layout order (legal_person_img1, legal_person_img2). */
    protected abstract String[] keys();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_legal_person;
    }

    @Override
    protected void initView() {
        super.initView();
        ImagePicker.getInstance().setImageLoader(new GlideImageFileLoader());
        mImages = new ImageView[]{(ImageView) findViewById(R.id.legal_person_img1), (ImageView) findViewById(R.id.legal_person_img2)};
        for (int i = 0; i < mImages.length; i++) {
            // Slots past keys().length are hidden, so a subclass with one key, like the business
            // licence screen, shows only the first.
            mImages[i].setVisibility(i < keys().length ? View.VISIBLE : View.GONE);
            mImages[i].setOnClickListener(this);
        }
        findViewById(R.id.legal_person_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.legal_person_btn) {
            for (String key : keys()) {
                // Any non-null value counts, including a path saved on an earlier visit.
                if (Hawk.get(key) == null) {
                    showToastC("请上传全部照片");
                    return;
                }
            }
            finish();
            return;
        }
        // One image per pick, since each slot holds a single photo.
        ImagePicker.getInstance().setSelectLimit(1);
        // Request code 0 for the first slot and 1 for any other clicked view; onActivityResult
        // uses it as the index into both arrays.
        startActivityForResult(new Intent(this, ImageGridActivity.class), v.getId() == R.id.legal_person_img1 ? 0 : 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result carrying items is handled; a cancelled pick changes nothing.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // The local file is previewed before the upload finishes, so a failed upload still
                // shows the picture but leaves the key unset.
                Glide.with(this).load(images.get(0).path).into(mImages[requestCode]);
                postFile(images.get(0).path, keys()[requestCode]);
            }
        }
    }

    private void postFile(String imgUrl, final String key) {
        OkGo.<String>post("https://api.merchant-backend.example/upms/common/upload").tag(this)
                .isMultipart(true)
                .headers("Authorization", (String) Hawk.get("Authorization"))
                .params("file", new File(imgUrl))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissProgressBar();
                        // The body is parsed with Gson; a null parse falls to the else branch with
                        // an empty message prefix.
                        ImageBean body = new Gson().fromJson(response.body(), ImageBean.class);
                        if (body != null && body.getCode() == 1) {
                            showToastC("上传成功");
                            // This stored path is what the submit check looks for.
                            Hawk.put(key, body.getData().getFilepath());
                        } else {
                            showToastC((body != null ? body.getMsg() : "") + "请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dismissProgressBar();
                        showToastC("上传失败，请稍后再试");
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                        // fraction runs from 0 to 1, so 0.42 shows as 42 percent.
                        showProgressBar((int) (progress.fraction * 100), "上传中...");
                    }
                });
    }
}
