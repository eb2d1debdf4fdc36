/*
 * Loads an existing store's profile from the server into an edit form and posts the edited profile
 * back. initData calls requestDate. Its response fills the form and also writes photo URLs,
 * address, coordinates, logo and cuisine id into Hawk storage, then calls requestTypesof_name to
 * turn the cuisine id into a display name. Cuisine, address and photo pickers are opened with
 * request codes 123, 124 and 456, and onActivityResult reads their results back out of Hawk. Save
 * runs checkInput, which validates the form and then calls commit, and commit builds its JSON body
 * from both form text and Hawk values. Hawk is therefore the shared state linking this screen, its
 * pickers and its network calls.
 */
package com.selralin.tanyanmerchants.module.activity.me.newmerchant;

import android.content.Intent;
import android.support.annotation.Nullable;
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
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.SelectedAddressActivity;
import com.selralin.tanyanmerchants.module.activity.home.author.Series.SeriesActivity;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;
import com.selralin.tanyanmerchants.module.bean.TypesofQueryIdNameBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 修改门店信息
 */
public class NewMerchantInfoEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Form views stay null until initView binds them. requestDate fills them from the server, and
     * checkInput later reads their text and hints back.
     */
    private CleanEditText mActivityMerchantAddInfoEtMerName;
    private TextView mActivityMerchantAddInfoEtSeries;
    private CleanEditText mActivityMerchantAddInfoEtName;
    private CleanEditText mActivityMerchantAddInfoEtPhone;
    /**
     * Shows the partner number from the loaded profile; checkInput does not read this field and
     * commit does not send it.
     */
    private CleanEditText mActivityMerchantAddInfoEtPartnerNum;
    private Button mActivityMerchantAddInfoSave;
    /**
     * Holds either the address name joined with the detail address, or only a hint; checkInput
     * treats empty text as no address chosen, whatever the hint says.
     */
    private TextView mActivityMerchantAddInfoMerchantAddress;
    private CleanEditText mActivityMerchantAddInfoEtMerchantPhone;
    /**
     * Its text is a status label set by requestDate or onActivityResult; checkInput only requires
     * that text to be non-empty.
     */
    private TextView mActivityMerchantAddInfoMerchantImage;
    private CleanEditText mActivityMerchantAddInfoEtMerchantPhone2;
    //合伙人编号TextView
    private TextView mMerchantPartner;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info3;
    }

    @Override
    protected void initData() {
        // Passing type 1 makes requestDate show a progress dialog and dismiss it in both of its
        // callbacks.
        setTitle("门店信息");
        //查询具体数据
        requestDate(1);
    }

    @Override
    protected void initView() {
        super.initView();
        // Each click target registered below is dispatched by onClick through its view id.
        mActivityMerchantAddInfoEtMerName =(CleanEditText) findViewById(R.id.activity_merchant_add_info_et_mer_name);
        mActivityMerchantAddInfoEtSeries = (TextView) findViewById(R.id.activity_merchant_add_info_et_series);
        //菜系点击事件
        mActivityMerchantAddInfoEtSeries.setOnClickListener(this);
        mActivityMerchantAddInfoEtName = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_name);
        mActivityMerchantAddInfoEtPhone = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_phone);
        mActivityMerchantAddInfoEtPartnerNum = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_partner_num);
        //保存
        mActivityMerchantAddInfoSave = (Button) findViewById(R.id.activity_merchant_add_info_save);
        //保存点击事件
        mActivityMerchantAddInfoSave.setOnClickListener(this);
        //门店地址
        mActivityMerchantAddInfoMerchantAddress = (TextView) findViewById(R.id.activity_merchant_add_info_merchant_address);
        // Opens the address picker; the chosen address comes back through Hawk keys in
        // onActivityResult.
        mActivityMerchantAddInfoMerchantAddress.setOnClickListener(this);
        //门店电话区号
        mActivityMerchantAddInfoEtMerchantPhone = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_merchant_phone);
        //门店电话号码
        mActivityMerchantAddInfoEtMerchantPhone2 = (CleanEditText) findViewById(R.id.activity_merchant_add_info_et_merchant_phone2);
        //照片
        mActivityMerchantAddInfoMerchantImage = (TextView) findViewById(R.id.activity_merchant_add_info_merchant_image);
        //照片点击事件
        mActivityMerchantAddInfoMerchantImage.setOnClickListener(this);
        //合伙人
        mMerchantPartner = (TextView) findViewById(R.id.merchant_partner_text);

    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast, so the user
     * sees one message per tap. commit runs only when every check passes and the "merchantimage"
     * flag is present in Hawk.
     */
    private void checkInput() {
        String mer_name = mActivityMerchantAddInfoEtMerName.getText().toString();
        String contact_name = mActivityMerchantAddInfoEtName.getText().toString();
        String series = mActivityMerchantAddInfoEtSeries.getText().toString();
        String phone = mActivityMerchantAddInfoEtPhone.getText().toString();
        String address = mActivityMerchantAddInfoMerchantAddress.getText().toString();
        String address_placeholder = mActivityMerchantAddInfoMerchantAddress.getHint().toString();
        //门店电话
        String mer_phone_1 = mActivityMerchantAddInfoEtMerchantPhone.getText().toString();
        String mer_phone_2 = mActivityMerchantAddInfoEtMerchantPhone2.getText().toString();
        String image = mActivityMerchantAddInfoMerchantImage.getText().toString();
        String image_hint = mActivityMerchantAddInfoMerchantImage.getHint().toString();

        //数据校验
        if (TextUtils.isEmpty(mer_name)) {
            showToastC("请输入餐厅名称");
            return;
        }else if (StringUtils.isNotAllChinese(mer_name)){
            showToastC("餐厅名称输入不符合规范，请输入全汉字名称");
            return;
        }
        // Both picker placeholders are rejected, and the cuisine id in Hawk must be non-empty;
        // requestDate stores that id after loading, so a loaded profile normally passes this
        // check.
        if ("请选择菜系".equals(series) || "未选择".equals(series)
                || TextUtils.isEmpty((String) Hawk.get("Placeholder_seletcedid",""))) {
            showToastC("请选择门店菜系");
            return;
        }

        if (TextUtils.isEmpty(contact_name)) {
            showToastC("请选择联系人姓名");
            return;
        }else if (StringUtils.isNotAllChinese(contact_name)){
            showToastC("联系人名称输入不符合规范，请输入全汉字名称");
            return;
        }
        // The contact phone must be present and must match RegexUtils.isMobileExact.
        if (TextUtils.isEmpty(phone)) {
            showToastC("请选择联系人电话");
            return;
        } else if (!RegexUtils.isMobileExact(phone)) {
            showToastC("联系人电话格式不正确");
            return;
        }
        //门店地址
        if (TextUtils.isEmpty(address)) {
            if(address_placeholder.equals("请选择门店地址") || address.equals("未选择") || !TextUtils.isEmpty(address)){
                showToastC("请选择门店地址");
            }else{
                showToastC("请选择门店地址");
                return;
            }
            return;
        }
        //门店电话判断
        if (TextUtils.isEmpty(mer_phone_1)) {
            mer_phone_1 ="";
        }
        if (TextUtils.isEmpty(mer_phone_2)) {
            mer_phone_2 ="";
        }
        if(!TextUtils.isEmpty(mer_phone_1) || !TextUtils.isEmpty(mer_phone_2)){
            if (TextUtils.isEmpty(mer_phone_1)) {
                showToastC("请填写餐厅电话区号");
                return;
            }else if(TextUtils.isEmpty(mer_phone_2)){
                showToastC("请填写餐厅电话");
                return;
            }
            //门店电话格式判断
            else if (!RegexUtils.isFixPhoneSimple(mer_phone_1 + "-" + mer_phone_2)) {
                showToastC("餐厅电话格式不正确");
                return;
            }
        }

        // An empty status label stops the save with the same toast in both branches.
        if (TextUtils.isEmpty(image)) {
            if(image_hint.equals("未上传")){
                showToastC("请上传店铺照片");
            }else{
                showToastC("请上传店铺照片");
            }
            return;
        }

        // "merchantimage" is set by requestDate when the server returns at least one photo;
        // without it the save stops here.
        String merchantimage = (String) Hawk.get("merchantimage","");
        if(!TextUtils.isEmpty(merchantimage)){
            // Each of the six slots defaults to an empty string, so the array always has six
            // entries in slot order; two stored photos give [url1, url2, "", "", "", ""].
            String ximage1 = Hawk.get("merchantimage1", "");
            String ximage2 = Hawk.get("merchantimage2", "");
            String ximage3 = Hawk.get("merchantimage3", "");
            String ximage4 = Hawk.get("merchantimage4", "");
            String ximage5 = Hawk.get("merchantimage5", "");
            String ximage6 = Hawk.get("merchantimage6", "");
            String test=ximage1+","+ximage2+","+ximage3+","+ximage4+","+ximage5+","+ximage6;
            List<String>  imagelist=new ArrayList<>();
            imagelist.add(ximage1);
            imagelist.add(ximage2);
            imagelist.add(ximage3);
            imagelist.add(ximage4);
            imagelist.add(ximage5);
            imagelist.add(ximage6);
            String[] picturesUrl=(String[]) imagelist.toArray(new String[0]);
            // The argument order matters: contact name goes in as what_said, the area code as area
            // and the store number as br_phone.
            commit(mer_name, phone, contact_name,mer_phone_1,mer_phone_2,picturesUrl);
        }else{
            showToastC("请上传店家照片");
        }




    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_merchant_add_info_et_series:
                //菜系选择
                Intent intent = new Intent(NewMerchantInfoEditActivity.this, SeriesActivity.class);
                // Request code 123 is matched in onActivityResult to read the chosen cuisine name
                // from Hawk.
                startActivityForResult(intent, 123);
                break;
            case R.id.activity_merchant_add_info_merchant_address:
                //门店地址点击
                Intent intent2 = new Intent(NewMerchantInfoEditActivity.this, SelectedAddressActivity.class);
                startActivityForResult(intent2, 124);
                break;
            case R.id.activity_merchant_add_info_merchant_image:
                //门店照片
                startActivityForResult(new Intent(getBaseContext(), MerchantInfoImageEditActivity.class), 456);
                break;
            case R.id.activity_merchant_add_info_save:
                //提交门店信息
                checkInput();
                break;
            default:
                break;
        }
    }

    /**
     * resultCode is not checked, so after a cancelled picker the form still shows whatever Hawk
     * currently holds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 123) {
            //单选结果 菜系
            String name = (String) Hawk.get("Placeholder_seletcedname", "请选择菜系");

            // A stored empty name only clears the hint and leaves any earlier text in place.
            if (TextUtils.isEmpty(name)) {
                mActivityMerchantAddInfoEtSeries.setHint(name + "");
            } else {
                mActivityMerchantAddInfoEtSeries.setText(name + "");
            }

        }
        if (requestCode == 124) {
            //单选结果 门店地址
            String getSelectedName = (String) Hawk.get("getSelectedName", "请选择门店地址");
            // Read without a default, so a missing key yields null, which TextUtils.isEmpty treats
            // as empty.
            String getSelectedName_details = (String) Hawk.get("getSelectedName_details");
            if (TextUtils.isEmpty(getSelectedName)) {
                mActivityMerchantAddInfoMerchantAddress.setHint(getSelectedName + "");
            } else {
                // With no detail address stored, only the hint changes and the text keeps its
                // previous value; if that value was empty, checkInput still reports a missing
                // address.
                if(!TextUtils.isEmpty(getSelectedName_details)){
                    //如果详细地址也不为空
                    mActivityMerchantAddInfoMerchantAddress.setText(getSelectedName + "" + "" + getSelectedName_details);//已选择
                }else{
                    //如果详细地址没有
                    mActivityMerchantAddInfoMerchantAddress.setHint(getSelectedName + "");//已选择
                }

            }

        }
        // Later checks overwrite earlier ones. Photos and logo together give "已上传", photos only
        // give the interior label, logo only gives the storefront label, and neither leaves the
        // text unchanged.
        if (requestCode == 456) {
            //门店照片
            if (!TextUtils.isEmpty((CharSequence) Hawk.get("merchantimage1"))) {
                mActivityMerchantAddInfoMerchantImage.setText("已上传店内照片");
            }
            if ( !TextUtils.isEmpty((CharSequence) Hawk.get("merchant_logo"))) {
                mActivityMerchantAddInfoMerchantImage.setText("已上传门脸照片");
            }
            if ( !TextUtils.isEmpty((CharSequence) Hawk.get("merchantimage1")) && !TextUtils.isEmpty((CharSequence) Hawk.get("merchant_logo"))) {
                mActivityMerchantAddInfoMerchantImage.setText("已上传");
            }
        }
    }

    /**
     * 保存门店信息
     */
    private void commit(String merchantname, String phone, String what_said, String area,
                        String br_phone,String[] full_door_photo) {

        //拿出Hawk保存的数据
        //获取省
        String getProvinceName = (String) Hawk.get("getProvinceName");
        // The province, city and district names and codes are not written anywhere in this class;
        // they are sent exactly as Hawk holds them.
        String getProvinceNameCode = (String) Hawk.get("getProvinceNameCode");
        //获取市
        String getCityName = (String) Hawk.get("getCityName");
        String getCityNameCode = (String) Hawk.get("getCityNameCode");
        //获取区
        String getAdName = (String) Hawk.get("getAdName");
        String getAdNameCode = (String) Hawk.get("getAdNameCode");

        //获取店门脸图片
        String merchant_logo = (String) Hawk.get("merchant_logo");
        // The logo check sits here rather than in checkInput, so this toast can only appear after
        // all form checks passed. It also runs before any progress dialog is shown, so returning
        // here leaves nothing to dismiss.
        if (TextUtils.isEmpty(merchant_logo)) {
            showToastC("请上传门脸照片");
            return;
        }

        //获取选择菜系ID
        String Placeholder_seletcedname = (String) Hawk.get("Placeholder_seletcedid");


        // Every path through the callbacks below dismisses this dialog.
        showProgress("保存信息中...");
        // 提交数据
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        // requestDate always rewrites these keys, using an empty string when the server has no
        // coordinates.
        String latitude = (String) Hawk.get("latitude");
        String longitude = (String) Hawk.get("longitude");

        // The address sent comes from Hawk, not from the address TextView. It is the last value
        // stored by requestDate or by the address picker.
        String address = (String) Hawk.get("getSelectedName");
        String merchantaddress = (String) Hawk.get("getSelectedName_details");

        map.put("addressName",address);
            //详细地址
        map.put("address",merchantaddress);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("id", merchantId);
        map.put("name", merchantname);
        // These keys mirror what requestDate reads back: phone1 fills the contact phone, phone2
        // the area code and phone3 the store number, so a load-then-save round trip keeps each
        // value in its slot.
        map.put("phone1", phone);
        map.put("phone2", area);
        map.put("phone3", br_phone);
        map.put("adminId", userId);
        map.put("contact", what_said);
        // Concatenating with "" turns a missing id into the text "null" instead of a JSON null.
        map.put("cuisine", Placeholder_seletcedname + "");
        map.put("logo", merchant_logo);
        map.put("province", getProvinceName);
        map.put("provinceCode", getProvinceNameCode);
        map.put("city", getCityName);
        map.put("cityCode", getCityNameCode);
        map.put("county", getAdName);
        map.put("countyCode", getAdNameCode);
        // Gson writes the array as a JSON array of six strings, empty slots included.
        map.put("picturesUrl", full_door_photo);

        Log.i("testUrl",""+new Gson().toJson(map));
        // Posts the map as a JSON body with the stored Authorization header; the reply is parsed
        // into TypesofCursesAddBean.
        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/merMerchant/edit")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网速缓慢,请您稍后再试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {

                        // Success needs code 1 and a non-null data object; anything else takes the
                        // else branch and shows the server message.
                        if (response !=null && response.getCode()==1 && response.getData() !=null) {
                            showToastC("保存成功");
                            // After finish, the six photo slots are deleted, while the
                            // "merchantimage" flag and merchant_logo keep their values.
                            finish();
                            //保存成功后清除缓存的门店照片
                                Hawk.delete("merchantimage1");
                                Hawk.delete("merchantimage2");
                                Hawk.delete("merchantimage3");
                                Hawk.delete("merchantimage4");
                                Hawk.delete("merchantimage5");
                                Hawk.delete("merchantimage6");
                        } else {
                            // The server message is appended when a response exists; a null
                            // response adds nothing.
                            showToastC("网速缓慢,请您稍后再试" + (response != null ? response.getMsg() : ""));
                            Log.i("qweqweasdasd", "response.getMsg() " + (response != null ? response.getMsg() : null));

                        }

                        // The dialog is dismissed after both the success and the failure branch.
                        dismisProgress();



                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 查询数据 渲染数据
     */
    private void requestDate(final int type) {
        // Without a connection the method returns before showing progress, so no dialog is left
        // open.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        // 提交数据
        Map<String, Object> tdate = new HashMap<>();
        tdate.clear();
        String userId = (String) Hawk.get("userId");
        String Authorization = (String) Hawk.get("Authorization");
        String merchantId = (String) Hawk.get("merchantId");
        // Only the stored merchant id is sent; the server looks up the profile by that id.
        tdate.put("id", merchantId);

        OkHttpUtils.postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.merchant.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(tdate))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }

                        // Only code 1 counts as success; any other code shows a single toast and
                        // leaves the form unchanged.
                        if (response != null && response.getCode() == 1) {

                            // URLs are copied by index into merchantimage1 to merchantimage6, so
                            // entries beyond the sixth are ignored. With three URLs, slots 1 to 3
                            // are overwritten and slots 4 to 6 keep whatever Hawk held before.
                            // Index 0 also sets the flag checkInput requires.
                            if (response.getData().getPicturesUrl() != null && response.getData().getPicturesUrl().size() > 0) {
                                mActivityMerchantAddInfoMerchantImage.setText("已上传(点击查看)");
                                //有店铺照片
                                int length = response.getData().getPicturesUrl().size();
                                List<String> picturesUrl = response.getData().getPicturesUrl();
                                for (int i = 0; i < length; i++) {
                                    if (i == 0) {
                                        Hawk.put("merchantimage1", picturesUrl.get(i));
                                        Hawk.put("merchantimage", "merchantimage");
                                    }
                                    if (i == 1) {
                                        Hawk.put("merchantimage2", picturesUrl.get(i));
                                    }
                                    if (i == 2) {
                                        Hawk.put("merchantimage3", picturesUrl.get(i));
                                    }
                                    if (i == 3) {
                                        Hawk.put("merchantimage4", picturesUrl.get(i));
                                    }
                                    if (i == 4) {
                                        Hawk.put("merchantimage5", picturesUrl.get(i));
                                    }
                                    if (i == 5) {
                                        Hawk.put("merchantimage6", picturesUrl.get(i));
                                    }
                                }
                            } else {
                                //没有门店照片
                                mActivityMerchantAddInfoMerchantImage.setHint("未上传");
                            }

                            //商户名称
                            if (!TextUtils.isEmpty(response.getData().getName())) {
                                // Stored under merchant_name only when non-empty; this class never
                                // reads that key.
                                Hawk.put("merchant_name", response.getData().getName());
                            }
                            // An empty or missing value shows "暂未填写" as the hint, so it is
                            // never saved as field text.
                            if (TextUtils.isEmpty(response.getData().getName())) mActivityMerchantAddInfoEtMerName.setHint("暂未填写");
                            mActivityMerchantAddInfoEtMerName.setText(response.getData().getName());
                            //门店联系人 设置
                            if (TextUtils.isEmpty(response.getData().getContact())) mActivityMerchantAddInfoEtName.setHint("暂未填写");
                            mActivityMerchantAddInfoEtName.setText(response.getData().getContact());
                            //联系人电话
                            if (TextUtils.isEmpty(response.getData().getPhone1())) mActivityMerchantAddInfoEtPhone.setHint("暂未填写");
                            mActivityMerchantAddInfoEtPhone.setText(response.getData().getPhone1());
                            //门店电话
                            if (response.getData().getPhone2() != null && !TextUtils.isEmpty(response.getData().getPhone2())) {
                                // A non-empty area code goes into the text; otherwise only the
                                // hint is set, and checkInput then treats the field as empty.
                                mActivityMerchantAddInfoEtMerchantPhone.setText(response.getData().getPhone2() == null ? "暂未填写" : "" + response.getData().getPhone2());
                            } else {
                                mActivityMerchantAddInfoEtMerchantPhone.setHint("暂未填写");
                            }
                            //门店电话
                            if (response.getData().getPhone3() != null && !TextUtils.isEmpty(response.getData().getPhone3())) {
                                mActivityMerchantAddInfoEtMerchantPhone2.setText(response.getData().getPhone3() == "" ? "暂未填写" : "" + response.getData().getPhone3());
                            } else {
                                mActivityMerchantAddInfoEtMerchantPhone2.setHint("暂未填写");
                            }
                            //门店详细地址
                            if (!TextUtils.isEmpty(response.getData().getAddress())) {
                                // The detail and name keys are written only when the server value
                                // is non-empty; otherwise they keep their previous content, which
                                // commit would then send.
                                Hawk.put("getSelectedName_details", "" + response.getData().getAddress());
                            }
                            //门店地址
                            if (!TextUtils.isEmpty(response.getData().getAddressName())) {
                                Hawk.put("getSelectedName", "" + response.getData().getAddressName());
                            }
                            // Coordinates are always overwritten, with an empty string when
                            // absent, so commit never sends stale values for them.
                            if (!TextUtils.isEmpty(response.getData().getLat())) {
                                Hawk.put("latitude", "" + response.getData().getLat());
                            }else{
                                Hawk.put("latitude", "");
                            }
                            if (!TextUtils.isEmpty(response.getData().getLng())) {
                                Hawk.put("longitude", "" + response.getData().getLng());
                            }else{
                                Hawk.put("longitude", "");
                            }
                            //获取店铺LOGO
                            if (!TextUtils.isEmpty(response.getData().getLogo())) {
                                // Written only when the server has a logo; commit refuses to save
                                // without one.
                                Hawk.put("merchant_logo", "" + response.getData().getLogo());
                            }
                            //渲染门店地址
                            if (TextUtils.isEmpty(response.getData().getAddress())) {
                                mActivityMerchantAddInfoMerchantAddress.setHint("请选择门店地址");
                            }else{
                                mActivityMerchantAddInfoMerchantAddress.setText(response.getData().getAddressName()+response.getData().getAddress());//已选择
                            }

                            //合伙人ID
                            mActivityMerchantAddInfoEtPartnerNum.setText(response.getData().getSalesmanNo() != 0 ? "" + response.getData().getSalesmanNo() : "暂未填写");
                            //请求菜系
                            requestTypesof_name(0, response.getData().getCuisine()+"");

                            //渲染合伙人
                            mMerchantPartner.setText(response.getData().getSalesmanNo() > 0 ? response.getData().getSalesmanNo() + "" : "未填写");

                            //设置门店类别
                            Hawk.put("Placeholder_seletcedid", response.getData().getCuisine()+ "");
                            // Logs the whole response as JSON.
                            Log.i("asdasdasd", "" + new Gson().toJson(response));
                        } else {
                            // Covers a null response and any non-success code.
                            showToastC("暂未查询到相关信息，请您稍后重试");
                        }


                    }

                });


    }

    //根据菜系ID查询菜系名称
    private void requestTypesof_name(final int type, final String typesof) {
        // Looks up a cuisine by id and puts its title in the cuisine field. Type 1 adds a progress
        // dialog, and requestDate calls this with 0.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        // 提交数据
        Map<String, Object> tdate = new HashMap<>();
        tdate.clear();
        String Authorization = (String) Hawk.get("Authorization");
        tdate.put("parentCode", 0 + "");

        // The cuisine id goes as an "id" query parameter on a GET request; the tdate map built
        // above is not attached to it.
        OkHttpUtils.get()
                .addHeader("Authorization", Authorization)
                .addParams("id", typesof)
                .url("https://api.merchant.example/merchant/appCuisine/info")
                .build()
                .execute(new GenericsCallback<TypesofQueryIdNameBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(TypesofQueryIdNameBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // A response with data is used whatever its code; only a null response or
                        // null data shows the not-found toast.
                        if (response != null && response.getData() != null) {

                            // Concatenating with "" shows the text "null" when the title is
                            // missing.
                            mActivityMerchantAddInfoEtSeries.setText(response.getData().getBackTitle() + "");
                            // The key name is the literal text "getCuisine()"; this class writes
                            // it but never reads it.
                            Hawk.put("getCuisine()", response.getData().getBackTitle() + "");
                        } else {
                            showToastC("暂未查询到菜系");
                        }


                    }
                });
    }

}
