/*
 * Shows the merchant's name, phone and partner number, and opens MerchantInfoInfoEditActivity for
 * the row that is tapped. The query runs in onResume rather than initData, so it repeats each time
 * the user comes back from editing and the rows show the saved values. It relies on initView
 * having found the three TextViews first.
 */
package com.selralin.tanyanmerchants.module.activity.me.authentication;

import android.content.Intent;
import android.view.View;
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
 * 修改或重新提交商家信息：显示名称、电话、合伙人编号，点一行进入 MerchantInfoInfoEditActivity 修改该项
 * （intent_jump_flag "1" / "4" / "a11"）；返回时重新查询。
 */
public class MerchantInfoEdit2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Each view is both a display row and the click target for editing its own value.
     */
    private TextView mName, mPhone, mSalesman;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_merchant_info_edit2;
    }

    @Override
    protected void initData() {
        setTitle("修改商家信息");
    }

    @Override
    protected void initView() {
        super.initView();
        mName = findViewById(R.id.merchant_info_edit2_name);
        mPhone = findViewById(R.id.merchant_info_edit2_phone);
        mSalesman = findViewById(R.id.merchant_info_edit2_salesman);
        mName.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mSalesman.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than name and phone maps to "a11"; since only these three rows are wired,
        // that means the partner row.
        String flag = v == mName ? "1" : v == mPhone ? "4" : "a11";
        startActivity(new Intent(this, MerchantInfoInfoEditActivity.class).putExtra("intent_jump_flag", flag));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // Runs on every resume, including the first, so there is one request each time the screen
        // comes to the front. merchantId falls back to an empty string when none is stored.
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
                        // On error the rows keep their previous text, which is the layout's own
                        // text on the first resume.
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(MerchantInfo2Bean response, int id) {
                        // Only code 1 updates the rows; any other code, or a null response,
                        // changes nothing and shows no message.
                        if (response != null && response.getCode() == 1) {
                            mName.setText("商家名称：" + response.getData().getName());
                            mPhone.setText("商家电话：" + response.getData().getPhone1());
                            // A partner number of 0 is treated as not filled in, so 0 shows 未填写
                            // and 1024 shows 1024.
                            mSalesman.setText("合伙人编号：" + (response.getData().getSalesmanNo() == 0 ? "未填写" : response.getData().getSalesmanNo()));
                        }
                    }
                });
    }
}
