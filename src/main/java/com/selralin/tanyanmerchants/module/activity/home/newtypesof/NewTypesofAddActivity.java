/*
 * Checks a dish form, converts yuan input to whole fen and posts it as JSON with the merchant id
 * and a category derived from Hawk categoryid. It also holds package-level helpers used by the
 * category screens: post sends a JSON body with the stored Authorization header, Saved drives a
 * save's progress dialog and result, and yuan formats fen as text.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.Callback;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.TypesofCursesAddBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * 新增菜品：名称、价格、优惠价（元，优惠价可不填）、招牌 / 特价标签。分类取 Hawk categoryid；在 招牌（1）、特价（2）
 * 页新增的菜品归入“未分类”（0），并预先勾选该标签。
 */
public class NewTypesofAddActivity extends BaseActivity {
    protected EditText mName, mPrice, mDiscount;
    protected CheckBox mLabel1, mLabel2;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_typesof_add;
    }

    @Override
    protected void initView() {
        super.initView();
        mName = (EditText) findViewById(R.id.activity_new_typesof_add_name);
        mPrice = (EditText) findViewById(R.id.activity_new_typesof_add_price);
        mDiscount = (EditText) findViewById(R.id.activity_new_typesof_add_discount);
        mLabel1 = (CheckBox) findViewById(R.id.activity_new_typesof_add_label1);
        mLabel2 = (CheckBox) findViewById(R.id.activity_new_typesof_add_label2);
        findViewById(R.id.activity_new_typesof_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // form returns null after showing a toast, so nothing is sent.
                Map<String, String> map = form();
                if (map != null) commit(map);
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("新增菜品");
        // The value defaults to "0" when nothing is stored.
        String categoryid = Hawk.get("categoryid", "0");
        // With categoryid "2", only the second label is checked.
        mLabel1.setChecked("1".equals(categoryid));
        mLabel2.setChecked("2".equals(categoryid));
    }

    protected void commit(Map<String, String> map) {
        String categoryid = Hawk.get("categoryid", "0");
        map.put("merchantId", (String) Hawk.get("merchantId"));
        // categoryid "1" or "2" is sent as category "0"; any other value, such as "15", is sent
        // unchanged.
        map.put("category", "1".equals(categoryid) || "2".equals(categoryid) ? "0" : categoryid);
        post("/merchant/basDish", map, new Saved(this, "添加菜品成功"));
    }

    /**
     * The form as the server takes it, prices in fen; null (after a toast) when the name or price is missing or a price
     * is not a number.
     */
    private Map<String, String> form() {
        String name = mName.getText().toString().trim(), price = mPrice.getText().toString().trim(), discount = mDiscount.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToastC("请输入菜品名称");
            return null;
        }
        // The price is required; the discount may be left blank.
        if (TextUtils.isEmpty(price)) {
            showToastC("请输入菜品价格");
            return null;
        }
        List<String> labels = new ArrayList<>();
        if (mLabel1.isChecked()) labels.add("1");
        if (mLabel2.isChecked()) labels.add("2");
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        // Labels are comma-joined: none checked gives "", both checked gives "1,2".
        map.put("labels", TextUtils.join(",", labels));
        try {
            // Rounded to the nearest fen: "12.5" becomes "1250". Text such as "12元" fails to parse
            // and goes to the catch below.
            map.put("price", "" + Math.round(Double.parseDouble(price) * 100));
            // A blank discount is sent as "0".
            map.put("discountPrice", TextUtils.isEmpty(discount) ? "0" : "" + Math.round(Double.parseDouble(discount) * 100));
        } catch (NumberFormatException e) {
            showToastC("请输入正确的价格");
            return null;
        }
        return map;
    }

    /** Fen as yuan text: 1250 gives "12.5", 1200 gives "12". */
    static String yuan(double fen) {
        // The cast binds before the division, so the whole-yuan case does integer division. 1205
        // is not a multiple of 100 and becomes "12.05".
        return fen % 100 == 0 ? "" + (int) fen / 100 : "" + fen / 100;
    }

    /** Posts map as JSON to path on the merchant server. */
    static void post(String path, Map<String, String> map, Callback callback) {
        // The path is appended to the fixed host, and the map goes out as a Gson JSON body.
        OkHttpUtils.postString()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant.example" + path)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(callback);
    }

    /**
     * A save's answer, with the progress dialog shown from creation until it comes: code 1 shows the given text and
     * closes the screen; any other code shows the server's message.
     */
    static class Saved extends GenericsCallback<TypesofCursesAddBean> {
        /**
         * The activity is held until the response arrives.
         */
        private final BaseActivity mActivity;
        private final String mOk;

        Saved(BaseActivity activity, String ok) {
            super(new JsonGenericsSerializator());
            mActivity = activity;
            mOk = ok;
            // The dialog is shown as soon as Saved is constructed, and only its callbacks dismiss
            // it, so every Saved has to be passed to a request.
            activity.showProgress("保存中...");
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            mActivity.dismisProgress();
            mActivity.showToastC("网络异常，请稍后重试");
        }

        @Override
        public void onResponse(TypesofCursesAddBean response, int id) {
            mActivity.dismisProgress();
            if (response.getCode() == 1) {
                mActivity.showToastC(mOk);
                // The screen closes only after a successful save.
                mActivity.finish();
            } else {
                mActivity.showToastC(response.getMsg());
            }
        }
    }
}
