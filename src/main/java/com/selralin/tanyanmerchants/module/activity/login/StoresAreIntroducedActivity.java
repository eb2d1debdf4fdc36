/*
 * Shows the signed-in merchant's shop name, address, opening hours and phone as one block of text.
 * initData posts the merchantId from Hawk, with the saved access token as the Authorization
 * header, and fills the single text view from the reply. No progress dialog is shown, so the view
 * keeps its layout content until the reply arrives.
 */
package com.selralin.tanyanmerchants.module.activity.login;

import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.MerchantInfo2Bean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 门店介绍（只读，intent_jump_flag "query"）：门店名称、地址、营业时间和电话，取自 getOne。
 */
public class StoresAreIntroducedActivity extends BaseActivity {
    private TextView mStoresAreIntroducedTxt;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_stores_are_introduced;
    }

    @Override
    protected void initView() {
        super.initView();
        mStoresAreIntroducedTxt = findViewById(R.id.stores_are_introduced_txt);
    }

    @Override
    protected void initData() {
        setTitle("门店介绍");
        Map<String, String> map = new HashMap<>();
        // An absent merchantId is sent as an empty string.
        map.put("id", Hawk.get("merchantId", ""));
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant-service.example/merchant/merMerchant/getOne")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<MerchantInfo2Bean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        // Null replies and any code other than 1 get the same toast and leave the
                        // text unchanged.
                        if (response == null || response.getCode() != 1) {
                            showToastC("暂未查询到相关信息，请您稍后重试");
                            return;
                        }
                        MerchantInfo2Bean.DataBean d = response.getData();
                        // addressName and address are joined with no separator, and the hours read
                        // open - close, for example 09:00 - 21:00.
                        mStoresAreIntroducedTxt.setText(d.getName() + "\n地址：" + d.getAddressName() + d.getAddress()
                                + "\n营业时间：" + d.getOpenTime() + " - " + d.getCloseTime() + "\n电话：" + d.getPhone1());
                    }
                });
    }
}
