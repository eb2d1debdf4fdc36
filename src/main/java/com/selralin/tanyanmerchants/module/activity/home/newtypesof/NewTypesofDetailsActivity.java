/*
 * Loads one dish by the id saved in Hawk under query_catgray_id and fills the inherited add-dish
 * form with it. It reuses that form's save path, so a save edits the dish instead of adding one.
 * initData fetches the dish and reveals the shelf button. commit adds the id to the parent's field
 * map and posts an edit. shelf() posts a shelf toggle and flips the button label when the server
 * accepts it. All three requests send the same mId, which initData reads once.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.view.View;
import android.widget.Button;

import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.module.bean.NewTypesofDetailsBean;
import com.selralin.tanyanmerchants.module.bean.TypesofSettingBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 菜品详情：读取 Hawk query_catgray_id 对应的菜品，修改后保存；上架 / 下架。
 */
public class NewTypesofDetailsActivity extends NewTypesofAddActivity {
    /**
     * Dish id read from Hawk in initData; stays null if the key is absent.
     */
    private String mId;
    private Button mShelf;

    @Override
    protected void initData() {
        setTitle("菜品详情");
        mId = Hawk.get("query_catgray_id");
        mShelf = (Button) findViewById(R.id.activity_new_typesof_add_shelf);
        mShelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shelf();
            }
        });
        showProgress("查询中...");
        post("/merchant/basDish/info", idMap("id"), new GenericsCallback<NewTypesofDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismisProgress();
                showToastC("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(NewTypesofDetailsBean response, int id) {
                dismisProgress();
                if (response.getCode() != 1) {
                    showToastC(response.getMsg());
                    return;
                }
                // mName, mPrice, mDiscount, mLabel1 and mLabel2 are not declared here, so they
                // come from the parent add screen.
                TypesofSettingBean.RecordsBean dish = response.getData();
                mName.setText(dish.getName());
                mPrice.setText(yuan(dish.getPrice()));
                // A discount of 0 leaves the field empty rather than showing a zero price.
                mDiscount.setText(dish.getDiscountPrice() == 0 ? "" : yuan(dish.getDiscountPrice()));
                // Labels arrive as a comma list: "1,2" checks both boxes and "2" only the second.
                // A null value becomes the text "null" and checks neither.
                List<String> labels = Arrays.asList(String.valueOf(dish.getLabels()).split(","));
                mLabel1.setChecked(labels.contains("1"));
                mLabel2.setChecked(labels.contains("2"));
                // Status "0" gets the 上架 label; any other value, null included, gets 下架. The
                // button is made visible only here, after a successful load.
                mShelf.setText("0".equals(dish.getMerchantStatus()) ? "上架" : "下架");
                mShelf.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void commit(Map<String, String> map) {
        // The parent fills the map with the form fields; adding the id turns the save into an edit
        // of this dish.
        map.put("id", mId);
        post("/merchant/basDish/edit", map, new Saved(this, "修改菜品成功"));
    }

    /** The server turns the shelf state over; the button then offers the opposite. */
    private void shelf() {
        showProgress("保存中...");
        post("/merchant/basDish/shelf", idMap("ids"), new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismisProgress();
                showToastC("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(VerifyCodeBean response, int id) {
                dismisProgress();
                showToastC(response.getMsg());
                // Flips the label only on code 1, judging from the label now shown. It stays in
                // step with the server only while that label matched the loaded status.
                if (response.getCode() == 1) mShelf.setText("上架".equals(mShelf.getText().toString()) ? "下架" : "上架");
            }
        });
    }

    /**
     * The info call keys the id as "id" and the shelf call as "ids"; each call gets a fresh map.
     */
    private Map<String, String> idMap(String key) {
        Map<String, String> map = new HashMap<>();
        map.put(key, mId);
        return map;
    }
}
