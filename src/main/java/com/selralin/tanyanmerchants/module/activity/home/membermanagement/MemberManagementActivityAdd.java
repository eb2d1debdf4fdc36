/*
 * Collects an invitation message and member-benefit text, converts the benefit text's lines into
 * paragraph-wrapped HTML, stores both in Hawk under content_c1 and content_c2, then opens
 * MemberManagementSelectedModeActivity. Either field can also be filled from
 * MemberManagementSelectedTxt through startActivityForResult, with the picker's result code
 * choosing the field. The title bar's shared action is reused as a link to the history screen.
 * requestDate posts the merchant id and keeps the returned invite URL in mSheardUrl.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.SheardUrlBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class MemberManagementActivityAdd extends BaseActivity implements View.OnClickListener {

    private Button mActivityMemberManagementAddBtn;
    private EditText mActivityMemberManagementAddEdit1;
    private EditText mActivityMemberManagementAddEdit2;
    private TextView mActivityMemberManagementAddEdit1Selected;
    private TextView mActivityMemberManagementAddEdit2Selected;
    /**
     * Holds the invite URL from requestDate's last response, reset to "" on a failure code.
     */
    private String mSheardUrl = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_add;
    }

    @Override
    protected void initData() {
        setTitle("邀请会员");
        // Reuses the base activity's shared action group as a "history" entry point.
        mSharedGroupText.setText("历史");
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ActivityUtils.startActivity(MemberManagementHistoryActivity.class);
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        mActivityMemberManagementAddEdit1 = (EditText) findViewById(R.id.activity_member_management_add_edit1);
        mActivityMemberManagementAddEdit2 = (EditText) findViewById(R.id.activity_member_management_add_edit2);
        mActivityMemberManagementAddBtn = (Button) findViewById(R.id.activity_member_management_add_btn);
        mActivityMemberManagementAddBtn.setOnClickListener(this);
        // Turning off horizontal scrolling and allowing unlimited lines lets the benefit field
        // wrap and grow over several lines.
        mActivityMemberManagementAddEdit2.setHorizontallyScrolling(false);
        mActivityMemberManagementAddEdit2.setMaxLines(Integer.MAX_VALUE);
        // On Enter key-down it builds the same <p>-wrapped string as the submit button but only
        // logs it. Returning false leaves the key unconsumed, so the EditText still inserts the
        // newline.
        mActivityMemberManagementAddEdit2.setOnKeyListener(new View.OnKeyListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String s = mActivityMemberManagementAddEdit2.getText().toString().trim();
                    // On Android the line separator is "\n", so "a\nb" splits into two lines.
                    String[] split = s.split(System.lineSeparator());
                    Log.i("testUrl", "原数组 ：" + Arrays.toString(split));
                    StringBuffer buffer = new StringBuffer();
                    // 遍历原数组，包括<p></p>
                    for (int i = 0; i < split.length; i++) {
                        buffer.append("<p>" + split[i] + "</p> ");
                    }
                    Log.i("testUrl", "处理数组：" + buffer.toString());
                }
                return false;
            }
        });
        mActivityMemberManagementAddEdit1Selected = (TextView) findViewById(R.id.activity_member_management_add_edit1_selected);
        mActivityMemberManagementAddEdit1Selected.setOnClickListener(this);
        mActivityMemberManagementAddEdit2Selected = (TextView) findViewById(R.id.activity_member_management_add_edit2_selected);
        mActivityMemberManagementAddEdit2Selected.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View v) {
        // Dispatches the submit button and the two picker links by view id.
        switch (v.getId()) {
            case R.id.activity_member_management_add_btn:
                String content1 = mActivityMemberManagementAddEdit1.getText().toString();
                // Only the invitation text is checked untrimmed, so a message of only spaces
                // passes while the benefit field is trimmed first.
                if (TextUtils.isEmpty(content1)) {
                    showToastC("请填写邀请语");
                    return;
                }
                String content2 = mActivityMemberManagementAddEdit2.getText().toString().trim();
                if (TextUtils.isEmpty(content2)) {
                    showToastC("请填写会员优惠");
                    return;
                }
                // Each line becomes one paragraph followed by a space: "a\nb" gives "<p>a</p>
                // <p>b</p> ".
                String[] split = content2.split(System.lineSeparator());
                Log.i("testUrl", "原数组 ：" + Arrays.toString(split));
                StringBuffer buffer = new StringBuffer();
                // 遍历原数组，包括<p></p>
                for (int i = 0; i < split.length; i++) {
                    buffer.append("<p>" + split[i] + "</p> ");
                }
                Log.i("testUrl", "处理数组：" + buffer.toString());

                // The raw invitation and the HTML benefit text go to the next screen through Hawk
                // rather than Intent extras.
                Hawk.put("content_c1", content1);
                Hawk.put("content_c2", buffer.toString());
                ActivityUtils.startActivity(MemberManagementSelectedModeActivity.class);
                break;
            case R.id.activity_member_management_add_edit1_selected:
                // Both links use request code 1; intent_jump_flag tells the picker which field it
                // serves, and onActivityResult relies on the result code to put the text back.
                startActivityForResult(new Intent(this, MemberManagementSelectedTxt.class).putExtra("intent_jump_flag", "1"), 1);
                break;
            case R.id.activity_member_management_add_edit2_selected:
                startActivityForResult(new Intent(this, MemberManagementSelectedTxt.class).putExtra("intent_jump_flag", "2"), 1);
                break;
        }
    }

    /**
     * Posts {"merchantId": ...} as JSON with the stored Authorization header; type 1 adds a
     * progress dialog that both callbacks dismiss.
     */
    private void requestDate(final int type) {
        if (!ConmonUtil.isConnected(mContext)) {
            showToastC("网络无链接,请稍后在试");
            return;
        }
        if (type == 1) {
            showProgress("查询中...");
        }
        Map<String, String> map = new HashMap<>();
        map.clear();
        String userId = (String) Hawk.get("userId");
        String authorization = (String) Hawk.get("Authorization");
        String merchantId = Hawk.get("merchantId");
        map.put("merchantId", merchantId);
        OkHttpUtils
                .postString()
                .addHeader("Authorization", authorization)
                .url("https://api.merchant-service.example/merchant/merMemberIntive/info")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<SheardUrlBean>(new JsonGenericsSerializator()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (type == 1) {
                            dismisProgress();
                        }

                    }

                    @Override
                    public void onResponse(SheardUrlBean response, int id) {
                        if (type == 1) {
                            dismisProgress();
                        }
                        // A success code alone is not enough; the data object must also be present
                        // before its URL is read.
                        if (response.getCode() == 1 && response.getData() != null) {

                            // Prefixing "" turns a null invite URL into the string "null" rather
                            // than leaving the field null.
                            mSheardUrl = "" + response.getData().getIntiveUrl();

                        } else {
                            mSheardUrl = "";
                            showToastC(" ");
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the picker closes without a result intent, and then neither field
        // changes.
        if (data != null) {
            String jk = data.getStringExtra("jk");
            // Result code 1 fills the invitation field and 2 fills the benefit field; any other
            // code changes nothing, though the text is still logged.
            if (resultCode == 1) {
                mActivityMemberManagementAddEdit1.setText(jk);
            } else if (resultCode == 2) {
                mActivityMemberManagementAddEdit2.setText(jk);
            }

            Log.i("testre", "result:" + jk);
        }
    }
}
