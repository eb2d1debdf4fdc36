/*
 * Reuses the add screen's form and save button but loads the existing category first. initData
 * posts the id to the info path and fills mName on success. The overridden commit then sends the
 * name and that id to the edit path.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.module.bean.NewCombinationfDetailsBean;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 修改标准分类：读取 Hawk combinations_edit_id 对应的标准分类，改名后保存。
 */
public class NewCombinationfDetailsActivity extends NewCombinationfAddActivity {
    /**
     * Read once in initData and reused by commit, so the id that is saved is the one that was
     * loaded.
     */
    private String mId;

    @Override
    protected void initData() {
        setTitle("修改标准分类");
        mId = Hawk.get("combinations_edit_id");
        Map<String, String> map = new HashMap<>();
        map.put("id", mId);
        // The dialog is shown before the request, and both callbacks dismiss it.
        showProgress("查询中...");
        NewTypesofAddActivity.post("/merchant/basDishCombine/info", map, new GenericsCallback<NewCombinationfDetailsBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismisProgress();
                showToastC("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(NewCombinationfDetailsBean response, int id) {
                dismisProgress();
                // On any code other than 1 the server's message is shown and the name field stays
                // as it was.
                if (response.getCode() == 1) {
                    mName.setText(response.getData().getName());
                } else {
                    showToastC(response.getMsg());
                }
            }
        });
    }

    @Override
    protected void commit(Map<String, String> map) {
        // super.commit is not called, so the map sent holds the name and id, with no merchantId.
        map.put("id", mId);
        NewTypesofAddActivity.post("/merchant/basDishCombine/edit", map, new NewTypesofAddActivity.Saved(this, "修改标准分类成功"));
    }
}
