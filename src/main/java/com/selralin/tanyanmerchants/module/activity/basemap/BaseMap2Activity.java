package com.selralin.tanyanmerchants.module.activity.basemap;

import android.text.TextUtils;
import android.view.View;

import com.brinozo.conmoncore.app.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;

/**
 * Stand-in for the map address picker (no map service can run here): the place is typed instead of
 * tapped on a map. It leaves the pick in Hawk under the keys the store-info form reads; without a
 * map there are no region codes or coordinates, so those are stored empty and "0".
 */
public class BaseMap2Activity extends BaseActivity implements View.OnClickListener {
    private CleanEditText mProvince;
    private CleanEditText mCity;
    private CleanEditText mArea;
    private CleanEditText mPlace;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_base_map2;
    }

    @Override
    protected void initView() {
        super.initView();
        mProvince = (CleanEditText) findViewById(R.id.base_map_province);
        mCity = (CleanEditText) findViewById(R.id.base_map_city);
        mArea = (CleanEditText) findViewById(R.id.base_map_area);
        mPlace = (CleanEditText) findViewById(R.id.base_map_place);
        findViewById(R.id.base_map_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setTitle("选择地址");
    }

    @Override
    public void onClick(View v) {
        String place = mPlace.getText().toString().trim();
        if (TextUtils.isEmpty(place)) {
            showToastC("请选择门店地址");
            return;
        }
        Hawk.put("getSelectedName", place);
        Hawk.put("getProvinceName", mProvince.getText().toString().trim());
        Hawk.put("getProvinceNameCode", "");
        Hawk.put("getCityName", mCity.getText().toString().trim());
        Hawk.put("getCityNameCode", "");
        Hawk.put("getAdName", mArea.getText().toString().trim());
        Hawk.put("getAdNameCode", "");
        Hawk.put("latitude", "0");
        Hawk.put("longitude", "0");
        setResult(RESULT_OK);
        finish();
    }
}
