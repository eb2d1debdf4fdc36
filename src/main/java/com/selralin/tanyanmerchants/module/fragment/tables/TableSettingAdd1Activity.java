/*
 * Collects a new table's type, name and seat range on one screen, checks them, and posts them as
 * JSON to the merchant table endpoint. The type chooser set up in initView writes mSeletcedType
 * and the name hint. The people label opens a bottom wheel whose callback fills seatMin and
 * seatMax. The submit button in onClick reads these shared fields through a fixed series of checks
 * before calling commit. commit builds the request body from stored login values and these fields,
 * shows a progress indicator, and closes the screen only when the server reports success.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.SelectDialog;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class TableSettingAdd1Activity extends BaseActivity implements View.OnClickListener {

    private TextView mActivityTableSettingAddTablePeople;
    private TextView mActivityTableSettingAddType;
    private Button mFragmentTablesAllTab1Btn;
    private CleanEditText mActivityTableSettingAddTableName;
    // 9: no type chosen yet, 1: hall, 0: private room
    private int mSeletcedType = 9;
    /**
     * Seat bounds kept as digit strings, filled only by the wheel callback; both stay empty until
     * a range is picked.
     */
    private String seatMin = "";
    private String seatMax = "";

    @Override
    protected void initData() {
        setTitle("添加桌台");
    }

    /**
     * Builds the selection dialog but shows it only while the activity is not finishing; the
     * dialog is returned either way, so a caller may get one that was never shown.
     */
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(TableSettingAdd1Activity.this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!TableSettingAdd1Activity.this.isFinishing()) {
            dialog.show();

        }
        return dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        mActivityTableSettingAddTablePeople = (TextView) findViewById(R.id.activity_table_setting_add_table_people);
        mActivityTableSettingAddTablePeople.setOnClickListener(this);
        mFragmentTablesAllTab1Btn = (Button) findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);
        mActivityTableSettingAddTableName = (CleanEditText) findViewById(R.id.activity_table_setting_add_table_name);
        mActivityTableSettingAddType = (TextView) findViewById(R.id.activity_table_setting_add_type);
        // The type row has its own listener rather than going through the activity's onClick,
        // which is why onClick has no case for this view.
        mActivityTableSettingAddType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> strings = new ArrayList<>();
                strings.add("大厅");
                strings.add("包间");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The list position maps to the stored code, so position 0 gives code 1
                        // and position 1 gives code 0. The hint change tells the user which kind
                        // of name is expected, and any other position leaves the previous choice
                        // in place.
                        switch (i) {
                            case 0:
                                mActivityTableSettingAddType.setText("大厅");
                                mSeletcedType = 1;
                                mActivityTableSettingAddTableName.setHint("请输入大厅桌台名称");
                                break;
                            case 1:
                                mActivityTableSettingAddType.setText("包间");
                                mActivityTableSettingAddTableName.setHint("请输入包间名称");
                                mSeletcedType = 0;
                                break;
                            default:
                                break;
                        }
                    }
                }, strings);

            }
        });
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
                // The label shows both raw values, while each seat field drops the value's last
                // character and then removes all spaces. A value like "3 p" becomes "3", so only
                // the number remains for parsing in onClick.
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
        return R.layout.activity_table_setting_add;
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
                // Checks run in this order and stop at the first failure with a toast: a type is
                // chosen, a name is present for that type, the name passes
                // StringUtils.isNotAllChinese, a range is picked, and the minimum is below the
                // maximum.
                if (mSeletcedType == 9) {
                    showToastC("请选择桌台类型");
                    return;
                } else if (mSeletcedType == 1 && TextUtils.isEmpty(name)) {
                    showToastC("请输入大厅桌台名称");
                    return;
                } else if (mSeletcedType == 0 && TextUtils.isEmpty(name)) {
                    showToastC("请输入包间名称");
                    return;
                } else if (StringUtils.isNotAllChinese(name)) {
                    showToastC("桌台名称格式不正确");
                    return;
                } else if (TextUtils.isEmpty(people)) {
                    showToastC("请选择桌台人数区间");
                    return;
                } else if (Integer.parseInt(seatMin) >= Integer.parseInt(seatMax)) {
                    showToastC("人数区间应由低到高请重新选择");
                    return;
                }
                // The trimmed name goes in as the first argument, which commit sends under the
                // title key.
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
        // The indicator shown here is dismissed in both callbacks, whether the call succeeds, the
        // server rejects it or the network fails.
        showProgress("保存信息中...");
        Map<String, Object> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        // The token read from Hawk storage goes into the Authorization header, and merchantId
        // falls back to an empty string when nothing is stored.
        String token = (String) Hawk.get("Authorization");
        map.put("merchantId", (String) Hawk.get("merchantId", ""));
        // Gson writes the int code as a JSON number, so a hall sends 1 and a private room sends 0,
        // while the seat bounds go out as JSON strings.
        map.put("type", mSeletcedType);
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
                        TableSettingAdd1Activity.this.showToastC("网络异常，请稍后重试");
                        dismisProgress();
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // Success needs both a code of 1 and a true data flag, and only then does
                        // the screen close. Otherwise the screen stays open with the inputs kept
                        // so the user can retry, and the server message is appended to the toast
                        // and logged.
                        if (response.getCode() == 1 && response.isData()) {
                            TableSettingAdd1Activity.this.showToastC("提交成功");
                            TableSettingAdd1Activity.this.finish();
                        } else {

                            TableSettingAdd1Activity.this.showToastC("网速缓慢,请您稍后再试" + response.getMsg());
                            Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());

                        }
                        dismisProgress();
                    }
                });

    }
}
