/*
 * Lets the merchant edit or delete one private room, identified by the id stored under the Hawk
 * key tableQueryId. Every onResume reloads the room's title, type label and seat range from the
 * server into the form, and the range can be replaced through a two-wheel picker. Save validates
 * locally, confirms, and posts a JSON update that always carries type "0". Delete confirms and
 * posts the id. The seatMin and seatMax fields are written by the loader and the picker and read
 * by the save path, and each request sends the stored Authorization header; success on either call
 * closes the activity.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.annotation.SuppressLint;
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
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.TableQueryDetails;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class TableSettingDetails2Activity extends BaseActivity implements View.OnClickListener {

    private TextView mActivityTableSettingAddTablePeople;
    /**
     * Seat bounds kept as digit strings. They start empty and are filled by the details load or
     * the picker, then read by the range check and by commit.
     */
    private String seatMin = "";
    private String seatMax = "";
    private Button mFragmentTablesAllTab1Btn;
    private Button mFragmentTablesAllTab1BtnDel;
    private CleanEditText mActivityTableSettingAddTableName;
    /**
     * Only the loader writes this field; commit never reads it and always sends type "0".
     */
    private CleanEditText mActivityTableSettingAddType;


    @Override
    protected void initData() {
        setTitle("桌台编辑");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_table_setting_details2;
    }

    @Override
    protected void initView() {
        // super.initView runs first so the layout is in place before the lookups. The seat text
        // and both buttons share this class as their click listener.
        super.initView();
        mActivityTableSettingAddTablePeople = findViewById(R.id.activity_table_setting_add_table_people);
        mActivityTableSettingAddTablePeople.setOnClickListener(this);

        mFragmentTablesAllTab1Btn = findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1BtnDel = findViewById(R.id.fragment_tables_all_tab1_btn_Del);
        mFragmentTablesAllTab1BtnDel.setOnClickListener(this);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);

        mActivityTableSettingAddTableName = findViewById(R.id.activity_table_setting_add_table_name);
        mActivityTableSettingAddType = findViewById(R.id.activity_table_setting_add_type);

    }

    /**
     * Shows the seat-range picker. Its callback writes the raw labels to the screen and the
     * trimmed numbers into the fields.
     */
    public void showDialogTimeWheelFragment() {
        String[] items = {"鲁菜", "相菜", "北京菜", "济南菜"};
        BottomTimeWheelDoublePeopleDialog timeWheelFragment = BottomTimeWheelDoublePeopleDialog.newInstance("选择人数", items, 1, 5);
        //显示
        timeWheelFragment.show(getSupportFragmentManager(), "dialog");

        timeWheelFragment.setListener(new BottomTimeWheelDoublePeopleDialog.OnClickListener() {
            @Override
            public void click(String min, String max) {
                mActivityTableSettingAddTablePeople.setText(min + " - " + max);
                // Removes the final character and then all spaces, so "4人" becomes "4".
                // Integer.parseInt in the save check expects this digits-only form.
                seatMin = min.substring(0, min.length() - 1);
                seatMin = seatMin.replace(" ", ""); //去掉字符串中的空格
                seatMax = max.substring(0, max.length() - 1);
                seatMax = seatMax.replace(" ", ""); //去掉字符串中的空格
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The seat text opens the picker, Save checks the input before confirming, and Delete goes
        // straight to a confirmation dialog.
        switch (v.getId()) {
            case R.id.activity_table_setting_add_table_people:
                showDialogTimeWheelFragment();
                break;
            case R.id.fragment_tables_all_tab1_btn:
                String peopleText = mActivityTableSettingAddTablePeople.getText().toString().trim();
                final String mTableName = mActivityTableSettingAddTableName.getText().toString().trim();
                // The first failing check shows its toast and ends the click: an empty name, a
                // name rejected by StringUtils, an empty range, or a lower bound not under the
                // upper. For example, 3 and 8 proceeds, while 5 and 5 stops.
                if (TextUtils.isEmpty(mTableName)) {
                    showToastC("请输入包间名称");
                } else if (StringUtils.isNotAllChinese(mTableName)) {
                    showToastC("包间名称格式不正确");
                } else if (TextUtils.isEmpty(peopleText)) {
                    showToastC("请选择包间人数区间");
                } else if (Integer.parseInt(seatMin) >= Integer.parseInt(seatMax)) {
                    showToastC("人数区间应由低到高请重新选择");
                } else {
                    new CommonDialog.Builder(this).setTitle("提示").setMessage("确认修改当前桌台？").setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            // The seat values are read from the fields when Confirm is pressed.
                            // The title was captured earlier, when Save was pressed.
                            commit(mTableName, seatMin, seatMax);
                        }
                    }).setNegativeButton("取消", null).show(true);
                }

                break;
            case R.id.fragment_tables_all_tab1_btn_Del:
                new CommonDialog.Builder(this).setTitle("提示").setMessage("确认删除当前桌台？").setCanceledOnTouchOutside(false).setPositiveButton("确认", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        requstTableDel();
                    }
                }).setNegativeButton("取消", null).show(true);
                break;

        }


    }

    /**
     * Posts the stored tableQueryId as a form field to remove the room. No progress dialog is
     * shown.
     */
    private void requstTableDel() {
        // When offline, this returns right after the toast and sends nothing.
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        String authorization = Hawk.get("Authorization");
        String tableQueryId = Hawk.get("tableQueryId");

        OkHttpUtils.post()
                .addHeader("Authorization", authorization)
                .addParams("id", tableQueryId)
                .url("https://api.tablesvc.example/merchant/merTable/delete")
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // Only code 1 together with a true data flag counts as deleted and closes
                        // the screen. A non-null failure shows the server message, and a null body
                        // is ignored.
                        if (response != null && response.getCode() == 1 && response.isData()) {
                            showToastC("删除成功");
                            TableSettingDetails2Activity.this.finish();
                        } else if (response != null) {
                            showToastC(response.getMsg());
                        }
                    }
                });


    }

    /**
     * Builds a JSON body from the stored merchant and table ids, the private-room type, and the
     * given title and bounds, then posts it as an update. The parameters hide the same-named
     * fields.
     */
    private void commit(final String title, final String seatMin, final String seatMax) {
        // Both callbacks end with dismisProgress, which is what closes this dialog on every
        // outcome.
        showProgress("保存信息中...");
        Map<String, String> map = new HashMap<>();
        map.clear();
        String userId = Hawk.get("userId");
        String authorization = Hawk.get("Authorization");
        // A missing merchant id becomes "" here, while the other Hawk reads return null when the
        // key is absent.
        String merchantId = Hawk.get("merchantId","");
        String tableQueryId = Hawk.get("tableQueryId");
        map.put("merchantId", merchantId);
        //0：包间
        map.put("type", "0");
        map.put("id", tableQueryId);
        map.put("title", title);
        map.put("seatMin", seatMin);
        map.put("seatMax", seatMax);

        // The map holds only strings, so Gson emits every value quoted, for example "seatMax":"8".
        OkHttpUtils.postString().addHeader("Authorization", authorization).url("https://api.tablesvc.example/merchant/merTable/update")
                .content(new Gson().toJson(map)) //这里是json字符串
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToastC("网络异常，请稍后重试");
                dismisProgress();
            }

            @Override
            public void onResponse(VerifyCodeBean response, int id) {
                // A successful update finishes the activity. Other non-null replies leave the form
                // open with the server message appended to the toast.
                if (response != null && response.getCode() == 1 && response.isData()) {
                    showToastC("提交成功");
                    TableSettingDetails2Activity.this.finish();
                } else if (response != null) {
                    showToastC("网速缓慢,请您稍后再试" + response.getMsg());
                    Log.i("qweqweasdasd", "response.getMsg() " + response.getMsg());

                }
                dismisProgress();
            }

        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the form on every resume without a progress dialog, overwriting any edits that
        // were not saved.
        requestTableDetails(0);
    }

    /**
     * Loads the record for tableQueryId into the form. Passing 1 shows and later dismisses a
     * progress dialog, and other values skip it.
     */
    private void requestTableDetails(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        String authorization = Hawk.get("Authorization");
        String tableQueryId = Hawk.get("tableQueryId");

        OkHttpUtils.get()
                .addHeader("Authorization", authorization)
                .addParams("id", tableQueryId)
                .url("https://api.tablesvc.example/merchant/merTable/info")
                .build()
                .execute(new GenericsCallback<TableQueryDetails>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }
                    }

                    @Override
                    public void onResponse(TableQueryDetails response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        if (response != null && response.getData() != null) {
                            mActivityTableSettingAddTableName.setText("" + response.getData().getTitle());

                            // From here on, type names this String, not the int parameter used by
                            // the progress checks.
                            String type = response.getData().getType();
                            String typeText = "";
                            // A value of "0" maps to the private-room label and any other
                            // non-empty value to the hall label. A null or empty value leaves the
                            // label blank.
                            if (!TextUtils.isEmpty(type)) {
                                if (type.equals("0")) {
                                    typeText = "包间";
                                } else {
                                    typeText = "大厅";
                                }
                            }
                            mActivityTableSettingAddType.setText("" + typeText);

                            // Storing the loaded bounds means Save works even when the picker is
                            // never opened.
                            TableSettingDetails2Activity.this.seatMin = "" + response.getData().getSeatMin();
                            TableSettingDetails2Activity.this.seatMax = "" + response.getData().getSeatMax();
                            // The suffix follows only the lower bound, producing text like "3人 -
                            // 8".
                            mActivityTableSettingAddTablePeople.setText(response.getData().getSeatMin() + "人 - " + response.getData().getSeatMax() + "");
                        } else {
                            TableSettingDetails2Activity.this.showToastC("1111111");
                        }

                    }
                });


    }
}
