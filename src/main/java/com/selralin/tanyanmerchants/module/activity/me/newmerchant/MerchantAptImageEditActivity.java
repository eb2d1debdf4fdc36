/*
 * Keeps the business licence and permit paths in two fields that three flows share. The about
 * query fills them and loads both images. Each tap opens the picker with request code 1 or 2, and
 * that same number later picks the field that the upload result overwrites. 保存 checks that both
 * fields are set and then posts them to the update endpoint. Only a response whose data flag is
 * true caches them and closes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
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
import com.selralin.tanyanmerchants.module.bean.MerchantAptitudeInfoBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Edits the two qualification images: tap one to pick and upload a new picture, then 保存 sends
 * both server paths. A successful save also refreshes Hawk merchantapt1s / merchantapt2s.
 */
public class MerchantAptImageEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Img1s shows the business licence and Img2s the permit, matching request codes 1 and 2 and
     * postFile's type.
     */
    private ImageView mLegalPersonImg1s, mLegalPersonImg2s;
    /** The current server paths: from the query, then from each upload. */
    private String businessLicense = "", servicePermit = "";

    @Override
    protected int getContentLayoutId() {
        // The layout's hint text is replaced in initView so it tells the user to tap an image to
        // upload.
        return R.layout.avtivity_merchant_apt_query_image;
    }

    @Override
    protected void initView() {
        super.initView();
        mLegalPersonImg1s = findViewById(R.id.legal_person_img1s);
        mLegalPersonImg2s = findViewById(R.id.legal_person_img2s);
        mLegalPersonImg1s.setOnClickListener(this);
        mLegalPersonImg2s.setOnClickListener(this);
        findViewById(R.id.activity_merchant_add_info_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.avtivity_merchant_apt_query_image_txt)).setText("点击图片上传营业执照、许可证");
    }

    @Override
    protected void initData() {
        setTitle("门店资质");
        Map<String, String> map = new HashMap<>();
        // merchantId is read without a default, so if Hawk has none, the value put in the request
        // body is whatever Hawk.get returns.
        map.put("merchantId", (String) Hawk.get("merchantId"));
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-platform.example/merchant/merAptitude/about")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantAptitudeInfoBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(MerchantAptitudeInfoBean response, int id) {
                        // No record yet (a new merchant) leaves both slots empty for upload.
                        if (response != null && response.getCode() == 1 && response.getData() != null) {
                            // These assignments run whenever the query answers, so they replace
                            // any path an upload has already stored. A null value from the server
                            // counts as empty at save time and asks for an upload.
                            businessLicense = response.getData().getBusinessLicense();
                            servicePermit = response.getData().getServicePermit();
                            Glide.with(mContext).load(businessLicense).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg1s);
                            Glide.with(mContext).load(servicePermit).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg2s);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.legal_person_img1s:
            case R.id.legal_person_img2s:
                // The picker is one shared instance, so the limit is set back to one on every tap;
                // only the first returned item is used in any case.
                ImagePicker.getInstance().setSelectLimit(1);
                // The request code is 1 for the licence and 2 for the permit; onActivityResult
                // passes it on unchanged as postFile's type.
                startActivityForResult(new Intent(mContext, ImageGridActivity.class), v.getId() == R.id.legal_person_img1s ? 1 : 2);
                break;
            case R.id.activity_merchant_add_info_save:
                // The licence is checked first, so when both paths are empty only the licence
                // message shows, and commit runs only once both are set.
                if (TextUtils.isEmpty(businessLicense)) {
                    showToastC("请上传营业执照");
                } else if (TextUtils.isEmpty(servicePermit)) {
                    showToastC("请上传许可证");
                } else {
                    commit();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without the picker's item result code and is ignored, as are
        // request codes other than 1 and 2.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS && (requestCode == 1 || requestCode == 2)) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null && !images.isEmpty()) {
                // The local file is previewed before the upload. If the upload fails, the preview
                // stays but the field keeps its earlier path, and that earlier path is what 保存
                // sends.
                Glide.with(mContext).load(images.get(0).path).into(requestCode == 1 ? mLegalPersonImg1s : mLegalPersonImg2s);
                postFile(requestCode, images.get(0).path);
            }
        }
    }

    /**
     * 图片上传；type 1 营业执照, 2 许可证。
     */
    private void postFile(final int type, String path) {
        // The file is sent as a multipart part named "file" with the stored Authorization header,
        // and the request is tagged with this activity.
        OkGo.<String>post("https://api.merchant-backend.example/upms/common/upload").tag(this)
                .isMultipart(true)
                .headers("Authorization", (String) Hawk.get("Authorization"))
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissProgressBar();
                        ImageBean body = new Gson().fromJson(response.body(), ImageBean.class);
                        // Only code 1 counts as success, and the path then comes from
                        // data.filepath; with any other code the field for this type is not
                        // changed.
                        if (body != null && body.getCode() == 1) {
                            showToastC("上传成功");
                            if (type == 1) {
                                businessLicense = body.getData().getFilepath();
                            } else {
                                servicePermit = body.getData().getFilepath();
                            }
                        } else {
                            // A null body shows only the retry text, and otherwise the server's
                            // message is put in front of it.
                            showToastC((body != null ? body.getMsg() : "") + "请稍后再试");
                        }
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // fraction runs from 0 to 1 and the int cast truncates, so 0.375 shows as
                        // 37.
                        showProgressBar((int) (progress.fraction * 100), "上传中...");
                    }
                });
    }

    private void commit() {
        showProgress("提交信息中...");
        Map<String, String> map = new HashMap<>();
        // Both paths come from the fields, which onClick has already checked for emptiness before
        // calling commit.
        map.put("merchantId", (String) Hawk.get("merchantId"));
        map.put("businessLicense", businessLicense);
        map.put("servicePermit", servicePermit);
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-platform.example/merchant/merAptitude/update")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        dismisProgress();
                        // Success is read from the data flag rather than a code, and Hawk is
                        // updated only after the server accepts. MerchantInfoLogoActivity builds
                        // these keys from its flags, turning "apt1" into merchantapt1s.
                        if (response != null && response.isData()) {
                            Hawk.put("merchantapt1s", businessLicense);
                            Hawk.put("merchantapt2s", servicePermit);
                            showToastC("保存成功");
                            finish();
                        } else {
                            // On failure the screen stays open with both fields unchanged, so 保存
                            // can be tapped again.
                            showToastC("保存失败，请稍后重试");
                        }
                    }
                });
    }
}
