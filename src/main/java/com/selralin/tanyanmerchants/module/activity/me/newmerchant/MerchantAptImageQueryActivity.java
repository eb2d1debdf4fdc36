/*
 * Shows the merchant's two qualification images and sends the merchant to a separate screen to
 * edit them. initData draws whatever image URLs are cached in Hawk under "merchantapt1s" and
 * "merchantapt2s" and turns the shared header group into an edit button. Each onResume posts the
 * merchantId to the server, and non-empty URLs in the reply overwrite those same Hawk keys and
 * redraw the images. Tapping an image opens the full-size viewer only if its Hawk key holds a URL.
 * initData needs the views bound in initView, because it draws straight into them.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.MerchantInfoLogoActivity;
import com.selralin.tanyanmerchants.module.bean.MerchantAptitudeInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantAptImageQueryActivity extends BaseActivity implements View.OnClickListener {

    private Button mSaveButton;
    private ImageView mLegalPersonImg1s;
    private ImageView mLegalPersonImg2s;

    private ImagePicker imagePicker;
    private int maxImgCount2 = 1;
    private ArrayList<ImageItem> images2 = null;
    /**
     * Holds the last business-licence URL returned by the server; it is overwritten on each
     * successful query, even with an empty value.
     */
    private String businessLicense = "";
    private String servicePermit = "";


    /**
     * Prompt line that initData fills only when neither image is cached.
     */
    private TextView mAvtivityMerchantAptQueryImageTxt;

    @Override
    protected void initData() {
        setTitle("门店资质");
        // Cached URLs from an earlier query let the images show before the network reply arrives.
        String url1s = (String) Hawk.get("merchantapt1s");
        String url2s = (String) Hawk.get("merchantapt2s");
        if (!TextUtils.isEmpty(url1s)) {
            Glide.with(mContext).load(url1s).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg1s);
        }
        if (!TextUtils.isEmpty(url2s)) {
            Glide.with(mContext).load(url2s).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg2s);
        }

        // The prompt is set only when both URLs are empty; if either image is cached, the layout's
        // own text stays.
        if (TextUtils.isEmpty(url1s) && TextUtils.isEmpty(url2s)) {
            mAvtivityMerchantAptQueryImageTxt.setText("请点击编辑-进行商家资质图片上传");
        }

        // mSharedGroup is the header widget of BaseActivity, used here as the edit entry point.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("编辑");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the edit screen closes, this activity resumes and onResume queries the
                // server again, so new uploads appear.
                ActivityUtils.startActivity(MerchantAptImageEditActivity.class);
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        mLegalPersonImg1s = findViewById(R.id.legal_person_img1s);
        mLegalPersonImg2s = findViewById(R.id.legal_person_img2s);

        mSaveButton = findViewById(R.id.activity_merchant_add_info_save);
        mSaveButton.setOnClickListener(this);
        mLegalPersonImg1s.setOnClickListener(this);
        mLegalPersonImg2s.setOnClickListener(this);

        // The save button is hidden and its click case does nothing, so this screen only displays
        // images.
        mSaveButton.setVisibility(View.GONE);

        mAvtivityMerchantAptQueryImageTxt = findViewById(R.id.avtivity_merchant_apt_query_image_txt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.legal_person_img1s: {
                // The check reads the Hawk cache, not the ImageView, so a tap before any
                // successful load shows the toast.
                if (TextUtils.isEmpty((String) Hawk.get("merchantapt1s"))) {
                    showToastC("您还没有上传资质照片，请您上传后再做查看");
                } else {
                    // The "apt1"/"apt2" extra tells MerchantInfoLogoActivity which cached image to
                    // show.
                    startActivity(new Intent(this, MerchantInfoLogoActivity.class).putExtra("intent_jump_flag", "apt1"));
                }
            }
            break;
            case R.id.legal_person_img2s: {
                if (TextUtils.isEmpty((String) Hawk.get("merchantapt2s"))) {
                    showToastC("您还没有上传资质照片，请您上传后再做查看");
                } else {
                    startActivity(new Intent(this, MerchantInfoLogoActivity.class).putExtra("intent_jump_flag", "apt2"));
                }
            }
            break;
            case R.id.activity_merchant_add_info_save: {
            }
            break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Type 0 runs silently with no progress dialog; it repeats on every resume, which picks up
        // edits made elsewhere.
        requestDate(0);
        Log.i("testUrl", "===============");

    }


    private void requestDate(int type) {
        // Without a connection the method stops after a toast, and the cached images stay as
        // drawn.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        // The same type check guards dismisProgress in both callbacks, so a dialog is closed only
        // if it was opened.
        if (type == 1) {
            showProgress("查询中...");
        }

        Map<String, String> map;
        map = new HashMap<>();
        map.clear();
        String Authorization = (String) Hawk.get("Authorization");

        // The request body is the JSON object {"merchantId": <cached id>}.
        map.put("merchantId", (String) Hawk.get("merchantId"));

        String url = "https://api.merchant-platform.example/merchant/merAptitude/about";
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url(url)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantAptitudeInfoBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantAptitudeInfoBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // Code 1 with non-null data counts as success; any other reply only shows
                        // a toast.
                        if (response.getData() != null && response.getCode() == 1
                                && response.getData() != null) {
                            businessLicense = response.getData().getBusinessLicense();
                            servicePermit = response.getData().getServicePermit();

                            // An empty URL neither clears the cache nor replaces the image. For
                            // example, an empty businessLicense with a set servicePermit redraws
                            // and re-caches only the second image.
                            if (!TextUtils.isEmpty(businessLicense)) {
                                Hawk.put("merchantapt1s", businessLicense);
                                Glide.with(mContext).load(businessLicense).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg1s);
                            }
                            if (!TextUtils.isEmpty(servicePermit)) {
                                Hawk.put("merchantapt2s", servicePermit);
                                Glide.with(mContext).load(servicePermit).placeholder(R.drawable.ic_loading).error(R.drawable.ic_app_procaable_icon).into(mLegalPersonImg2s);
                            }
                            Log.i("testUrl", "" + new Gson().toJson(response));
                        } else {
                            showToastC("暂未查询到相关信息，请您点击编辑-进行上传");
                        }
                    }
                });
    }


    @Override
    protected int getContentLayoutId() {
        // Both views wired in initView must exist in this layout.
        return R.layout.avtivity_merchant_apt_query_image;
    }
}
