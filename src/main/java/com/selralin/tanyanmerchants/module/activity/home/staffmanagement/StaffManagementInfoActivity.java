/*
 * Loads one staff account, identified by the id stored under "addstaffid" in Hawk, fills the form
 * with it, and posts edits back. initView binds the views and calls requestDate(1), which fetches
 * the account with a GET. On success it fills the name and phone, ticks the checkboxes from the
 * permission string and sets the switch from the status string. It then makes the three text
 * fields non-clickable and non-focusable through resetFocus(false). Saving reads the fields and
 * the switch, runs checkInput, builds the permission string the same way as when adding, and
 * commit posts it to the editInfo endpoint. A response code of 1 closes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.home.staffmanagement;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.tools.SwitchView;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.brinozo.conmoncore.utils.RegexUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;
import com.selralin.tanyanmerchants.module.bean.UserBean;
import com.selralin.tanyanmerchants.module.bean.VerifyCodeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Activity.
 * activity_staff_management_info.xml
 * 员工管理-员工信息
 */

public class StaffManagementInfoActivity extends BaseActivity {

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
     * 作为控制是否可以编辑的输入控件集合
     */
    private List<CleanEditText> mList = new ArrayList<CleanEditText>();

    /**
     * 是否可以接单
     */
    private String jiedan = "0";
    private String hexiao = "1";
    private String hexiaoorjiedan = "0,1";
    /**
     * The switch holds the account status. Open corresponds to "9" and closed to "0", both when it
     * is read back in requestDate and when it is sent in commit.
     */
    private SwitchView mMerchantInfoSwitchview;

    @Override
    protected void initData() {
        setTitle("员工信息");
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
                // The status is taken from the switch: opened gives "9", and anything else gives
                // "0".
                String pos = mMerchantInfoSwitchview.isOpened()?"9":"0";
                if (checkInput(text,text1,text2)) {
                    // checkInput guarantees at least one box is ticked, so this is replaced. Later
                    // checks overwrite earlier ones, so with both boxes ticked it ends up as
                    // "0,1".
                    String permission =  null;
                    if(mStaffManagementCb1.isChecked()){
                         permission = jiedan;
                    }
                    if(mStaffManagementCb2.isChecked()){
                         permission = hexiao;
                    }
                    if(mStaffManagementCb2.isChecked()&&mStaffManagementCb1.isChecked()){
                        permission = hexiaoorjiedan;
                    }
                    commit(text,permission,text2,text1,pos);
                }
            }
        });

        mStaffManagement1 = (CleanEditText) findViewById(R.id.staff_management1);
        mStaffManagement2 = (CleanEditText) findViewById(R.id.staff_management2);
        mStaffManagement3 = (CleanEditText) findViewById(R.id.staff_management3);
        mStaffManagementCb1 = (CheckBox) findViewById(R.id.staff_management_cb1);
        mStaffManagementCb2 = (CheckBox) findViewById(R.id.staff_management_cb2);
        requestDate(1);
        // The three text fields are collected so that resetFocus can lock or unlock them together.
        // The checkboxes and the switch are not in this list.
        mList.add(mStaffManagement1);
        mList.add(mStaffManagement2);
        mList.add(mStaffManagement3);

        mMerchantInfoSwitchview = (SwitchView) findViewById(R.id.merchant_info_switchview);
    }
    /**
     * Uses the same rules as the add screen's check, minus the all-Chinese name rule. It toasts
     * the first failure and returns false. pwd is not examined.
     */
    public boolean checkInput(String name, String phoneNum,  String pwd) {
        boolean value = false;

        if (TextUtils.isEmpty(name)) {
            showToastC("请输入姓名");
            return value;
        }

        if (null == phoneNum || phoneNum.trim().equals("")) {
            showToastC(R.string.tip_account_empty);
            return value;
        } else if (!RegexUtils.isMobileExact(phoneNum)) {
            showToastC(R.string.tip_account_regex_not_right);
            return value;
        }
        if(!mStaffManagementCb1.isChecked()&&!mStaffManagementCb2.isChecked()){
            showToastC("请选择一项权限");
            return value;
        }

        value = true;
        return value;
    }
    /**
     * pos carries the permission string and status carries the switch value. The JSON body holds
     * merchantId, userId, phone, nickName, permission and status.
     */
    private void commit(String name,String pos,String pwd,String phoneNum,String status) {
        Map<String, String> params = new HashMap<>();
        params.clear();

        showProgress("保存中...");
        // The id comes from the same "addstaffid" key that requestDate appends to its URL, so the
        // save targets the account that was loaded.
        String userId = Hawk.get("addstaffid");
        showProgress();
        String token = Hawk.get("Authorization");

        params.put("merchantId", (String) Hawk.get("merchantId"));
        params.put("userId",userId);
        params.put("phone",phoneNum);
        params.put("nickName", name);
        params.put("permission",pos);
        params.put("status",status);
        Log.i("qweqweasdasd",userId+"status"+status+" permission:"+pos);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", token)
                .url("https://api.merchant-service.example/merchant/merUser/editInfo")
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
                        // Success toasts and closes the screen. Any other code shows a fixed
                        // slow-network message instead of the server's msg, and the dialog is
                        // dismissed either way.
                        if (response.getCode() == 1) {
                            showToastC("信息保存成功");
                               finish();
                        } else {

                            showToastC("网速缓慢,请您稍后再试");
                        }
                        dismisProgress();
                    }
                });
    }
    /**
     * type 1 shows a progress dialog and dismisses it on either callback; other values of type
     * fetch without one. With no connection, it toasts and returns before any request, leaving the
     * form empty.
     */
    private void requestDate(final int type) {

        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }

        String token = Hawk.get("Authorization");
        // The request URL is the user resource path with the stored staff id appended.
        String url = "https://api.merchant-service.example/merchant/merUser/"+(String) Hawk.get("addstaffid");
        OkHttpUtils.get().addHeader("Authorization", token).url(url).build().execute(new GenericsCallback<UserBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            showToastC("网络异常，请稍后重试");
                if (type == 1) {

                                    dismisProgress();
                                }
            }
            @Override
            public void onResponse(UserBean response, int id) {
                if (type == 1) {
                    dismisProgress();
                }
                // A null response or a code other than 1 leaves the form untouched, with no
                // message shown.
                if (response != null) {
                    if (response.getCode() == 1) {

                        Log.i("asdasdasdadad",""+new Gson().toJson(response));
                        mStaffManagement1.setText(""+response.getData().getNickName());
                        mStaffManagement2.setText(""+response.getData().getPhone());
                        // The password field is filled with fixed text, not a value from the
                        // response.
                        mStaffManagement3.setText("123456");
                        String permission = response.getData().getPermission();
                        // A permission of "0" ticks the first box, "1" ticks the second, and "0,1"
                        // ticks both. An empty, null or other value leaves both boxes as they
                        // were.
                        if(!TextUtils.isEmpty(permission)){
                            if(permission.equals("0")){
                                mStaffManagementCb1.setChecked(true);
                            }else if(permission.equals("1")){
                                mStaffManagementCb2.setChecked(true);
                            }else if(permission.equals("0,1")){
                                mStaffManagementCb1.setChecked(true);
                                mStaffManagementCb2.setChecked(true);
                            }
                        }
                        // A status of "0" closes the switch and "9" opens it. Any other value only
                        // logs and leaves the switch in its current position.
                        if(response.getData().getStatus().equals("0")){
                            mMerchantInfoSwitchview.setOpened(false);
                            Log.i("QWEQWEASDASD","1");
                        }else if(response.getData().getStatus().equals("9")){
                            mMerchantInfoSwitchview.setOpened(true);
                            Log.i("QWEQWEASDASD","2");
                        }else{
                            Log.i("QWEQWEASDASD","3");
                        }
                        // Once filled, the name, phone and password fields are locked against
                        // clicks and focus. The checkboxes and switch stay editable.
                        resetFocus(false);
                    }
                }

            }
        });
    }
    /**
     * 设置控件是否可以编辑
     *
     */
    private void resetFocus(boolean isBoo) {
        if (mList != null && mList.size() >= 0) {
            for (int i = 0; i < mList.size(); i++) {
                // false turns clickable and focusable off for each field in mList, and true turns
                // both back on.
                if (!isBoo) {
                    mList.get(i).setClickable(false);
                    mList.get(i).setFocusable(false);
                } else {
                    mList.get(i).setClickable(true);
                    mList.get(i).setFocusable(true);
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.activity_staff_management_info;
    }
}
