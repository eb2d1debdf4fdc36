/*
 * Collects a name, phone number and password from three text fields and a permission choice from
 * two checkboxes, validates them, and posts a new staff account as JSON. initView attaches the
 * save handler to the shared header button and then binds the views. On click, the handler reads
 * and trims the fields, runs checkInput, turns the ticked boxes into a permission string and
 * passes everything to commit. commit takes the merchant id and authorization token from Hawk
 * storage and shows a progress dialog; a response code of 1 closes the screen, and any other code
 * toasts the server message.
 */
package com.selralin.tanyanmerchants.module.activity.home.staffmanagement;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;
import com.selralin.tanyanmerchants.module.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Activity.
 * activity_staff_management_editor.xml
 * 员工管理-新增账户
 */

public class StaffManagementAddActivity extends BaseActivity {

    /**
     * 姓名
     */
    private CleanEditText mStaffManagement1;
    /**
     * 手机号
     */
    private CleanEditText mStaffManagement2;
    /**
     * 密码
     */
    private CleanEditText mStaffManagement3;
    /**
     * 接单权限
     */
    private CheckBox mStaffManagementCb1;
    /**
     * 核销权限
     */
    private CheckBox mStaffManagementCb2;

    /**
     * 代表是否可以接单
     */
    private String jiedan = "0";
    /**
     * Permission string sent when only mStaffManagementCb2 is ticked; jiedan covers
     * mStaffManagementCb1 alone and hexiaoorjiedan covers both.
     */
    private String hexiao = "1";
    private String hexiaoorjiedan = "0,1";

    @Override
    protected void initData() {
        setTitle("新增账户");
    }

    @Override
    protected void initView() {
        super.initView();
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("保存");

        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mStaffManagement1.getText().toString().trim();
                String text1 = mStaffManagement2.getText().toString().trim();
                String text2 = mStaffManagement3.getText().toString().trim();
                if (checkInput(text,text1,text2)) {
                    // checkInput has already rejected the case where no box is ticked, so one of
                    // the three assignments below always runs. They overwrite each other in order:
                    // with both boxes ticked the value goes jiedan, then hexiao, then "0,1".
                    String  permission = null;
                    if(mStaffManagementCb1.isChecked()){
                        permission = jiedan;
                    }
                    if(mStaffManagementCb2.isChecked()){
                        permission = hexiao;
                    }
                    if(mStaffManagementCb2.isChecked()&&mStaffManagementCb1.isChecked()){
                        permission = hexiaoorjiedan;
                    }
                    // The argument order differs from the field order because commit takes (name,
                    // pos, pwd, phoneNum). So text2, the password, goes to pwd and text1, the
                    // phone, goes to phoneNum.
                    commit(text,permission,text2,text1);
                }
            }
        });

        // The views are bound after the listener is attached. This works because the listener only
        // reads them when clicked, and by then these assignments have run.
        mStaffManagement1 = (CleanEditText) findViewById(R.id.staff_management1);
        mStaffManagement2 = (CleanEditText) findViewById(R.id.staff_management2);
        mStaffManagement3 = (CleanEditText) findViewById(R.id.staff_management3);
        mStaffManagementCb1 = (CheckBox) findViewById(R.id.staff_management_cb1);
        mStaffManagementCb2 = (CheckBox) findViewById(R.id.staff_management_cb2);
    }

    /**
     * Toasts the first failed rule and returns false. The rules are an empty name, a name
     * that is not all Chinese characters, an empty or non-mobile phone, and no permission ticked. The
     * password is not checked here.
     */
    public boolean checkInput(String name, String phoneNum,  String pwd) {
        boolean value = false;

        if (TextUtils.isEmpty(name)) {
            showToastC("请输入姓名");
            return value;
        }

        if(StringUtils.isNotAllChinese(name)){
            showToastC("姓名格式不正确");
            return value;
        }

        // The click handler already passes trimmed text, so the trim here only matters for other
        // callers of this public method.
        if (null == phoneNum || phoneNum.trim().equals("")) {
            showToastC(R.string.tip_account_empty);
            return value;
        } else if (!RegexUtils.isMobileExact(phoneNum)) {
            showToastC(R.string.tip_account_regex_not_right);
            return value;
        }

        // Rejecting the case with no box ticked here is what keeps the permission value from
        // reaching commit as null.
        if(!mStaffManagementCb1.isChecked()&&!mStaffManagementCb2.isChecked()){
            showToastC("请选择一项权限");
            return value;
        }

        value = true;
        return value;
    }

    private void commit(String name, String pos, String pwd,String phoneNum) {
        Map<String, String> params = new HashMap<>();
        params.clear();

        showProgress("保存中...");
        String userId = Hawk.get("userId");
        String token = Hawk.get("Authorization");
        // merchantId and the Authorization token are read from Hawk storage. Both must have been
        // stored earlier, when the merchant logged in, under these keys.
        params.put("merchantId", (String) Hawk.get("merchantId"));
        params.put("password", pwd);
        params.put("phone",phoneNum);
        params.put("nickName", name);
        params.put("permission", pos);
        // The body is the map serialized by Gson, for example
        // {"merchantId":…,"password":…,"phone":…,"nickName":…,"permission":"0,1"}, sent with the
        // token as the Authorization header.
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-service.example/merchant/merUser")
                .content(new Gson().toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<VerifyCodeBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        dismisProgress();

                    }

                    @Override
                    public void onResponse(VerifyCodeBean response, int id) {
                        // A code of 1 counts as success: the activity toasts and finishes,
                        // returning to the screen that opened it. Any other code shows the
                        // server's msg text.
                        if(response.getCode() == 1){
                            showToastC("添加员工成功");
                            finish();
                        }else {
                            showToastC(""+response.getMsg());
                        }
                        // Both onError and onResponse dismiss the progress dialog that was opened
                        // before the request.
                        dismisProgress();
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_staff_management_editor;
    }

}
