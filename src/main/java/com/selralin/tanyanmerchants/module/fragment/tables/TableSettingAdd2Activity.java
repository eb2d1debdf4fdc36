/*
 * Adds a private room. The user enters a name and picks a seat range, and the same checks and JSON
 * post as on the table screen follow, except that the type is fixed instead of chosen. The people
 * label opens the bottom wheel, whose callback fills seatMin and seatMax. onClick validates these
 * together with the name and then calls commit, which posts to the merchant table endpoint and
 * closes the screen on a successful reply.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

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
import com.brinozo.conmoncore.tools.bootomlib.BottomTimeWheelDoublePeopleDialog;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class TableSettingAdd2Activity extends BaseActivity implements View.OnClickListener {

    private TextView mActivityTableSettingAddTablePeople;
    private Button mFragmentTablesAllTab1Btn;
    private CleanEditText mActivityTableSettingAddTableName;
    private CleanEditText mActivityTableSettingAddType;
    private String mFlag = "";
    /**
     * Seat bounds as digit strings, set only by the wheel callback and empty until a range is
     * picked.
     */
    private String seatMin = "";
    private String seatMax = "";

    @Override
    protected void initData() {
        setTitle("添加包间");
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityTableSettingAddTablePeople = (TextView) findViewById(R.id.activity_table_setting_add_table_people);
        mActivityTableSettingAddTablePeople.setOnClickListener(this);
        mFragmentTablesAllTab1Btn = (Button) findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);
        mActivityTableSettingAddTableName = (CleanEditText) findViewById(R.id.activity_table_setting_add_table_name);
        mActivityTableSettingAddType = (CleanEditText) findViewById(R.id.activity_table_setting_add_type);
    }

    public void showDialogTimeWheelFragment() {
        String[] items = new String[4];
        items[0] = "鲁菜";
        items[1] = "相菜";
        items[2] = "北京菜";
        items[3] = "济南菜";
        // The four strings and the numbers 1 and 5 are passed to the wheel dialog as given, and
        // the listener is attached after show.
        BottomTimeWheelDoublePeopleDialog bottomTimeWheelDoublePeopleDialog = BottomTimeWheelDoublePeopleDialog.newInstance(
                "选择人数", items, 1, 5);
        bottomTimeWheelDoublePeopleDialog.show(getSupportFragmentManager(), "dialog");
        bottomTimeWheelDoublePeopleDialog.setListener(new BottomTimeWheelDoublePeopleDialog.OnClickListener() {
            @Override
            public void click(String minLeverValue, String maxLeverValue) {
                // Each seat field drops the value's last character and then all spaces, so a value
                // like "5 p" becomes "5", while the label keeps the raw text of both ends.
                mActivityTableSettingAddTablePeople.setText(minLeverValue + " - " + maxLeverValue);
                seatMin = minLeverValue.substring(0, minLeverValue.length() - 1);
                seatMin = seatMin.replace(" ", "");
                seatMax = maxLeverValue.substring(0, maxLeverValue.length() - 1).replace(" ", "");
                seatMax = seatMax.replace(" ", "");
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_table_setting_add2;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_table_setting_add_table_people:
                showDialogTimeWheelFragment();
                break;
            case R.id.fragment_tables_all_tab1_btn:
                String people = mActivityTableSettingAddTablePeople.getText().toString().trim();
                String name = mActivityTableSettingAddTableName.getText().toString().trim();
                // No type check is needed because the type is fixed. The order is: a name is
                // present, the name passes isNotAllChinese, a range is picked, and the minimum is
                // strictly below the maximum, with each failure stopping with its own toast.
                if (TextUtils.isEmpty(name)) {
                    showToastC("请输入包间名称");
                    return;
                } else if (StringUtils.isNotAllChinese(name)) {
                    showToastC("包间名称格式不正确");
                    return;
                } else if (TextUtils.isEmpty(people)) {
                    showToastC("请选择包间人数区间");
                    return;
                } else if (Integer.parseInt(seatMin) >= Integer.parseInt(seatMax)) {
                    showToastC("人数区间应由低到高请重新选择");
                    return;
                }
                commit(name, seatMin, seatMax);
                break;
            default:
                break;
        }

    }


    /**
     * 提交数据
     */
    private void commit(String type, String seatMin, String seatMax) {
        // This indicator is dismissed in both callbacks, on success, on server rejection and on
        // network error.
        showProgress("保存信息中...");
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String token = (String) Hawk.get("Authorization");
        // The Authorization token and merchantId come from Hawk storage, and merchantId defaults
        // to an empty string when nothing is stored.
        map.put("merchantId", (String) Hawk.get("merchantId", ""));
        // The type here is the string "0", so Gson writes it as a JSON string, whereas the table
        // screen sends its code as a JSON number.
        map.put("type", "0");
        map.put("title", type);
        map.put("seatMin", seatMin);
        map.put("seatMax", seatMax);

        OkHttpUtils.postString()
                .addHeader("Authorization", token)
                .url("https://api.shop-backend.example/merchant/merTable")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        TableSettingAdd2Activity.this.showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // The screen closes only when the code is 1 and the data flag is true. Any
                        // other reply keeps the inputs on screen for a retry, appends the server
                        // message to the toast and logs it.
                        if (response.getCode() == 1 && response.isData()) {
                            TableSettingAdd2Activity.this.showToastC("提交成功");
                            TableSettingAdd2Activity.this.finish();
                        } else {

                            TableSettingAdd2Activity.this.showToastC("网速缓慢,请您稍后再试" + response.getMsg());
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());

                        }
                        dismisProgress();
                    }
                });
    }
}
