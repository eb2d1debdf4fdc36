/*
 * Collects one name for a new standard category and posts it with the merchant id through
 * NewTypesofAddActivity.post. The Saved callback handles the progress dialog, the result toast and
 * closing on success. commit is the override point, so the edit subclass reuses this form and its
 * check and only changes what is sent and where.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brinozo.conmoncore.app.BaseActivity;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增标准分类（标准组合）：只有名称。
 */
public class NewCombinationfAddActivity extends BaseActivity {
    /**
     * Protected so the edit subclass can put the loaded name into the field.
     */
    protected EditText mName;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_combinationf_add;
    }

    @Override
    protected void initView() {
        super.initView();
        mName = (EditText) findViewById(R.id.activity_new_combinationf_add_name);
        findViewById(R.id.activity_new_combinationf_add_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                // The name is trimmed, so whitespace-only input is rejected.
                if (TextUtils.isEmpty(name)) {
                    showToastC("请输入标准分类名称");
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("name", name);
                commit(map);
            }
        });
    }

    @Override
    protected void initData() {
        setTitle("新增标准分类");
    }

    /**
     * The map already holds the name; only merchantId is added here.
     */
    protected void commit(Map<String, String> map) {
        map.put("merchantId", (String) Hawk.get("merchantId"));
        // Creating Saved shows the saving dialog at once, just before the request goes out.
        NewTypesofAddActivity.post("/merchant/basDishCombine", map, new NewTypesofAddActivity.Saved(this, "添加标准分类成功"));
    }
}
