/*
 * Shows a merchant's store details read-only and caches them in Hawk for other screens. Each time
 * the screen resumes, requestDate posts the stored merchantId to the getOne endpoint. A successful
 * reply fills the name, contact, phone, address and salesman fields and saves picture URLs, logo,
 * region codes and coordinates. It then calls requestTypesof_name to turn the cuisine code into a
 * title. The images label's hint records whether pictures exist, and its click handler reads that
 * hint to either show a toast or open MerchantInfoImageQueryActivity, which reads the cached URLs.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.TypesofQueryIdNameBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class NewMerchantInfoQueryActivity extends BaseActivity {
    private CleanEditText mActivityMerchantAddInfoEtMerName;
    private TextView mActivityMerchantAddInfoEtSeries;
    private CleanEditText mActivityMerchantAddInfoEtName;
    private CleanEditText mActivityMerchantAddInfoEtPhone;
    private CleanEditText mActivityMerchantAddInfoEtPartnerNum;
    private Button mActivityMerchantAddInfoSave;
    private TextView mActivityMerchantAddInfoMerchantAddress;
    private CleanEditText mActivityMerchantAddInfoEtMerchantPhone;
    private TextView mActivityMerchantAddInfoMerchantImage;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_merchant_info_query;
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityMerchantAddInfoEtMerName = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_mer_name);

        mActivityMerchantAddInfoEtSeries = (TextView) findViewById(R.id.activity_merchant_add_info_et_series);

        mActivityMerchantAddInfoEtName = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_name);

        mActivityMerchantAddInfoEtPhone = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_phone);

        mActivityMerchantAddInfoEtPartnerNum = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_partner_num);

        mActivityMerchantAddInfoSave = (Button) findViewById(R.id.activity_merchant_add_info_save);

        mActivityMerchantAddInfoMerchantAddress = (TextView) findViewById(R.id.activity_merchant_add_info_merchant_address);

        mActivityMerchantAddInfoEtMerchantPhone = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_merchant_phone);

        mActivityMerchantAddInfoMerchantImage = (TextView) findViewById(R.id.activity_merchant_add_info_merchant_image);
        // The hint works as state. onResponse sets it to "已上传" or "未上传", and this handler compares
        // the hint rather than the visible text. Any hint other than "未上传", including the one
        // present before a reply arrives, opens the image screen.
        mActivityMerchantAddInfoMerchantImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String merchantimage = mActivityMerchantAddInfoMerchantImage.getHint().toString();

                if (!TextUtils.isEmpty(merchantimage) && merchantimage.equals("未上传")) {
                    showToastC("您暂未上传图片，请点击编辑-上传后再查看");
                } else {
                    ActivityUtils.startActivity(MerchantInfoImageQueryActivity.class);
                }


            }
        });
    }

    @Override
    protected void initData() {
        setTitle("门店信息");
        // The shared header action becomes an edit button that opens NewMerchantInfoEditActivity.
        // Edits made there show up here because onResume fetches again on return.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("编辑");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(NewMerchantInfoEditActivity.class);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than initData reloads the record on first show and on every
        // return, for example after editing. The fields and cached Hawk values are then rewritten
        // from the latest reply.
        requestDate(1);
    }

    /**
     * A tag of 1 shows a progress dialog, and every callback dismisses it only under the same tag,
     * so any other tag runs without a dialog. The request needs "Authorization" and "merchantId"
     * to be in Hawk already.
     */
    private void requestDate(int tag) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (tag == 1)
            showProgress("查询中...");

        Map<String, String> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");

        String Authorization = (String) Hawk.get("Authorization");

        String merchantIdID = (String) Hawk.get("merchantId");
        // The body is JSON with one key, for example {"id":"42"} when the stored merchantId is
        // "42".
        map.put("id", merchantIdID);
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant-service.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (tag == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        if (tag == 1)
                            dismisProgress();
                        // Only code 1 counts as success. Any other code, or a null body, shows a
                        // toast and leaves every field and cached value unchanged.
                        if (null != response && response.getCode() == 1) {
                            // A non-empty picture list sets the hint to "已上传". The images label's
                            // click handler reads that hint before opening the image screen.
                            if (response.getData().getPicturesUrl() != null && response.getData().getPicturesUrl().size() > 0) {
                                mActivityMerchantAddInfoMerchantImage.setHint("已上传");
                                mActivityMerchantAddInfoMerchantImage.setText("已上传(点击查看)");

                                int size = response.getData().getPicturesUrl().size();
                                List<String> picutres = response.getData().getPicturesUrl();
                                // Indexes 0 to 5 are written to "merchantimage1" through
                                // "merchantimage6", the keys MerchantInfoImageQueryActivity reads.
                                // For example, a list of three URLs writes keys 1, 2 and 3, and
                                // URLs past the sixth are not stored. Index 0 also sets the
                                // "merchantimage" marker.
                                for (int i = 0; i < size; i++) {
                                    if (i == 0) {
                                        Hawk.put("merchantimage1", picutres.get(i));
                                        Hawk.put("merchantimage", "merchantimage");
                                    }
                                    if (i == 1)
                                        Hawk.put("merchantimage2", picutres.get(i));

                                    if (i == 2)
                                        Hawk.put("merchantimage3", picutres.get(i));

                                    if (i == 3)
                                        Hawk.put("merchantimage4", picutres.get(i));

                                    if (i == 4)
                                        Hawk.put("merchantimage5", picutres.get(i));

                                    if (i == 5)
                                        Hawk.put("merchantimage6", picutres.get(i));
                                }

                            } else {
                                // The text is cleared so the hint shows.
                                mActivityMerchantAddInfoMerchantImage.setHint("未上传");
                                mActivityMerchantAddInfoMerchantImage.setText("");
                            }
                            // The name is cached only when non-empty, so an empty reply keeps any
                            // name cached earlier.
                            if (!TextUtils.isEmpty(response.getData().getName())) {
                                Hawk.put("merchant_name", response.getData().getName());
                            }

                            //门店名称
                            mActivityMerchantAddInfoEtMerName.setText(TextUtils.isEmpty(response.getData().getName()) ? "暂未填写" : "" + response.getData().getName());
                            //联系人
                            mActivityMerchantAddInfoEtName.setText(TextUtils.isEmpty(response.getData().getContact()) ? "暂未填写" : "" + response.getData().getContact());
                            //门店电话
                            mActivityMerchantAddInfoEtPhone.setText(TextUtils.isEmpty(response.getData().getPhone1()) ? "暂未填写" : "" + response.getData().getPhone1());

                            // When phone2 is null, only the hint changes, to a not-found message,
                            // and any text already in the field stays.
                            if (response.getData().getPhone2() == null) {
                                mActivityMerchantAddInfoEtMerchantPhone.setHint(response.getData().getPhone2() == null ? "暂未查询到相关信息，请您稍后再试" : "" + response.getData().getPhone2());
                            } else {
                                // The phone is shown as phone2, a dash, then phone3. For example,
                                // "010" and "12345678" give "010-12345678". A null phone3 shows
                                // phone2 alone.
                                mActivityMerchantAddInfoEtMerchantPhone.setText(response.getData().getPhone2() == null ? "暂未填写" : response.getData().getPhone2() + (response.getData().getPhone3() == null ? "" : "-" + response.getData().getPhone3()));
                            }

                            // The logo is cached only when non-empty, so the image screen keeps
                            // showing an earlier logo if the reply has none.
                            if (!TextUtils.isEmpty(response.getData().getLogo())) {
                                Hawk.put("merchant_logo", "" + response.getData().getLogo());
                            }
                            if (!TextUtils.isEmpty(response.getData().getAddressName())) {
                                Hawk.put("getSelectedName", "" + response.getData().getAddressName());
                            }
                            // Region fields are stored as "" plus the value, so a null becomes the
                            // string "null". For example, a missing city is stored as "null", not
                            // as an empty string.
                            Hawk.put("province", "" + response.getData().getProvince());
                            Hawk.put("provinceCode", "" + response.getData().getProvinceCode());
                            Hawk.put("city", "" + response.getData().getCity());
                            Hawk.put("cityCode", "" + response.getData().getCityCode());
                            Hawk.put("county", "" + response.getData().getCounty());
                            Hawk.put("countyCode", "" + response.getData().getCountyCode());
                            Hawk.put("latitude", "" + response.getData().getLat());
                            Hawk.put("longitude", "" + response.getData().getLng());

                            // The coordinates were just stored unconditionally, and these checks
                            // overwrite them so that an empty or null value ends up as "" rather
                            // than "null". For example, a null lat first writes "null"; then
                            // TextUtils.isEmpty(null) is true and the key becomes "".
                            if (!TextUtils.isEmpty(response.getData().getLat())) {
                                Hawk.put("latitude", "" + response.getData().getLat());
                            } else {
                                Hawk.put("latitude", "");
                            }

                            if (!TextUtils.isEmpty(response.getData().getLng())) {
                                Hawk.put("longitude", "" + response.getData().getLng());
                            } else {
                                Hawk.put("longitude", "");
                            }
                            if (!TextUtils.isEmpty(response.getData().getAddress())) {
                                Hawk.put("getSelectedName_details", "" + response.getData().getAddress());
                            }
                            // The address line is shown only when both parts are present, joined
                            // with no separator. If either part is missing, the view keeps its
                            // previous text.
                            if (!TextUtils.isEmpty(response.getData().getAddress()) && !TextUtils.isEmpty(response.getData().getAddressName())) {
                                mActivityMerchantAddInfoMerchantAddress.setText(response.getData().getAddressName() + response.getData().getAddress());
                            }

                            //业务员编号
                            mActivityMerchantAddInfoEtPartnerNum.setText(response.getData().getSalesmanNo() == 0 ? "暂未填写" : "" + response.getData().getSalesmanNo());

                            //菜系 码
                            requestTypesof_name(0, response.getData().getCuisine() + "");

                            // The cuisine code is cached under "Placeholder_seletcedid". The
                            // lookup started just above passes flag 0, so it shows no progress
                            // dialog, and its reply fills the series field later, after this
                            // callback returns.
                            Hawk.put("Placeholder_seletcedid", response.getData().getCuisine() + "");

                            Log.i("asdasdasd", "" + new Gson().toJson(response));

                        } else {
                            showToastC("暂未查询到相关信息，请您稍后重试");
                        }
                    }
                });
    }


    /**
     * 菜系
     *
     * @param flag
     * @param cuisine
     */
    private void requestTypesof_name(int flag, String cuisine) {
        // Without a connection the lookup is skipped with a toast, so the series field keeps its
        // previous text.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (flag == 1)
            showProgress("查询中...");

        Map<String, String> map = new HashMap<>();
        map.clear();
        String Authorization = (String) Hawk.get("Authorization");
        map.put("parentCode", "0");

        // Sends the cuisine code as the query parameter "id" together with the stored token. The
        // caller builds that code as text by appending it to "".
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("id", cuisine)
                .url("https://api.merchant-service.example/merchant/appCuisine/info")
                .build().execute(new GenericsCallback<TypesofQueryIdNameBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                if (flag == 1)
                    dismisProgress();
            }

            @Override
            public void onResponse(TypesofQueryIdNameBean response, int id) {
                if (flag == 1)
                    dismisProgress();

                // Only a reply with a non-null data object counts. Its backTitle is shown and
                // cached under the key "getCuisine()", and a null backTitle is shown and stored as
                // "null".
                if (null != response && response.getData() != null) {
                    mActivityMerchantAddInfoEtSeries.setText("" + response.getData().getBackTitle());
                    Hawk.put("getCuisine()", "" + response.getData().getBackTitle());
                } else {
                    showToastC("暂未查询到菜系");
                }
            }
        });
    }
}
