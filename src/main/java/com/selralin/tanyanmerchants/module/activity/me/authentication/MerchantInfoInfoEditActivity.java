/*
 * Shows a screen that edits one merchant field, picked by the "intent_jump_flag" extra, and posts
 * it to the merchant edit endpoint. initView binds the input box. initData then sets the input
 * type, hint and JSON key for the flag, and wires the Save button. The Save button validates the
 * input and calls commit. commit builds a two-entry JSON body from the key, the typed value and
 * the stored merchantId, sends it with the stored Authorization token, and closes the screen only
 * when the response code is 1.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

public class MerchantInfoInfoEditActivity extends BaseActivity implements View.OnClickListener {


    /**
     * JSON field name sent to the server; it stays empty unless the flag matches a known case, and
     * then Save does nothing.
     */
    private String mKey = "";
    private String mValue = "";
    private CleanEditText mActivityMerchantInfoEditEdit;
    /**
     * Flag from the launching intent that chooses which field is edited.
     */
    private String mJumpFlag = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info_edit;
    }

    @Override
    protected void initData() {
        setTitle("商家信息修改");
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("保存");
        // The shared header button acts as Save; it needs a chosen key, non-empty input and a flag
        // before anything is sent.
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String value=mActivityMerchantInfoEditEdit.getText().toString();
                // With no matched key the click is silently ignored, with no toast.
                if (!TextUtils.isEmpty(mKey)){
                    if (TextUtils.isEmpty(value)){
                        showToastC("请输入要修改的内容");
                        return;
                    }
                    if (TextUtils.isEmpty(mJumpFlag)){
                        return;
                   }
                    commit(1,mKey,value);
                }
            }
        });
        // The edit box must already be bound by initView, since the branches below configure it.
        Intent intent = getIntent();
        if (intent != null) {
            mJumpFlag = intent.getStringExtra("intent_jump_flag");
            // The flag values are distinct, so at most one branch applies: "1" edits name as text,
            // "4" edits phone1 as digits, and "a11" edits salesmanNo as digits.
            if (mJumpFlag.equals("1")){
                mActivityMerchantInfoEditEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                mActivityMerchantInfoEditEdit.setHint("请输入商家名称");
                mKey="name";
            }if (mJumpFlag.equals("4")){
                mActivityMerchantInfoEditEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                mActivityMerchantInfoEditEdit.setHint("请输入商家电话");
                mKey="phone1";
            }
            if (mJumpFlag.equals("a11")){
                mActivityMerchantInfoEditEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                mActivityMerchantInfoEditEdit.setHint("请输入合伙人编号");
                mKey="salesmanNo";
            }
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // Binds the single input box that initData configures and Save reads.
        mActivityMerchantInfoEditEdit = (CleanEditText) findViewById(R.id.activity_merchant_info_edit_edit);
        mActivityMerchantInfoEditEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();

    }
    /**
     * 提交信息
     */
    private void commit(final int type,String key, String value) {

        String latitude = (String) Hawk.get("latitude");
        String longitude = (String) Hawk.get("longitude");
        String merchant_logo = (String) Hawk.get("merchant_logo");
        String getAddressDetails = (String) Hawk.get("getAddressDetails");
        String getProvinceName = (String) Hawk.get("getProvinceName");
        String getCityName = (String) Hawk.get("getCityName");
        String getAdName = (String) Hawk.get("getAdName");

        // Progress is shown before the request, and both callbacks dismiss it.
        showProgress("提交信息中...");

        HashMap<String, String> map = new HashMap<>();
        map.clear();

        // The Authorization header and the record id come from Hawk storage filled elsewhere.
        String merchant_Id = (String) Hawk.get("userId");
        String merchantId = (String) Hawk.get("merchantId");
        String merchantIds = (String) Hawk.get("Authorization");

        // The body holds exactly the edited field plus "id", so for example flag "4" and input
        // 12345 gives {"phone1":"12345","id":merchantId}.
        map.put(key, value);
        map.put("id", merchantId);

        //实例化一个请求
        OkHttpUtils.postString()
                //请求头部分在execute()方法执行前添加即可
                .addHeader("Authorization", merchantIds)
                .url("https://api.merchant.example/merchant/merMerchant/edit")
                .content(new Gson().toJson(map))
                //设置请求json的格式
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                //进行request的build
                .build()
                //执行execute()方法，设置相应的类型即可
                .execute(new GenericsCallback<TypesofCursesAddBean>(new JsonGenericsSerializator()) {
                    //请求失败时调动
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure keeps the screen open so the user can retry.
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    //请求成功时调用
                    @Override
                    public void onResponse(TypesofCursesAddBean response, int id) {
                        // Only code 1 counts as success; a null body or any other code falls
                        // through to the generic toast.
                        if (response != null && response.getCode() == 1) {
                            showToastC("修改成功");
                            // Closing returns to the caller, which sees the new value only if it
                            // reloads.
                            finish();
                            Log.i("merchantId", "merchantId:" + response.getData());

                        } else {
                            showToastC("网速缓慢,请您稍后再试");
                            Log.i("qweqweasdasd", "response.getMsg() " + (response != null ? response.getMsg() : null));
                        }
                        dismisProgress();
                    }
                });
    }

}
