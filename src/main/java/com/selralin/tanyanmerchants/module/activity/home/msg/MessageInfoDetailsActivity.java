/*
 * Shows one message's content and time, passed in by the caller as the "intent_jump_flag" and
 * "intent_jump_flag_time" extras. initView finds the two text views, and initData then fills them,
 * so the views must be looked up first. Empty content shows a "no data" placeholder, and an empty
 * time shows blank text.
 */
package com.selralin.tanyanmerchants.module.activity.home.msg;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

/**
 * 消息详情
 */

public class MessageInfoDetailsActivity extends BaseActivity {


    private String mJumpContent = "";
    private String mJumpContentTime = "";

    private TextView mActivityMessageInfoDetailsTxt;

    private TextView mActivityMessageInfoDetailsTxtContent;
    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_message_info_details;
    }

    @Override
    protected void initBefore() {
        super.initBefore();
    }

    @Override
    protected void initData() {
        setTitle("消息详情");

        Intent intent = getIntent();
        if(intent!=null) {
            // The content arrives under the same extra key other screens use for a jump flag.
            mJumpContent = intent.getStringExtra("intent_jump_flag");
            mJumpContentTime = intent.getStringExtra("intent_jump_flag_time");
        }

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if(TextUtils.isEmpty(mJumpContent)){
            mActivityMessageInfoDetailsTxtContent.setText("暂无数据");
        }else{
            mActivityMessageInfoDetailsTxtContent.setText(mJumpContent);
        }

        if(TextUtils.isEmpty(mJumpContentTime)){
            mActivityMessageInfoDetailsTxt.setText("");
        }else{
            mActivityMessageInfoDetailsTxt.setText(mJumpContentTime);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        mActivityMessageInfoDetailsTxt = findViewById(R.id.activity_message_info_details_txt);
        mActivityMessageInfoDetailsTxtContent = findViewById(R.id.activity_message_info_details_txtContent);
    }
}
