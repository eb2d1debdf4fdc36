/*
 * Confirms a successful redemption and offers two exits. An underlined link opens a fresh
 * CheckCashActivity. The action-bar "完成" button posts EventMessage("complete") so a registered
 * CheckCashActivity finishes as well. Both paths then finish this screen.
 */
package com.selralin.tanyanmerchants.module.activity.order.cashorder;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class CheckSuccessActivity extends BaseActivity implements View.OnClickListener {
    private TextView mActivityCheckContinue;
    private TextView mMainActionBarBackShared;
    private LinearLayout mMainActionBarBackSharedGroup;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_check_success;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        super.initView();

        mActivityCheckContinue = (TextView) findViewById(R.id.activity_check_continue);
        mActivityCheckContinue.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // setFlags replaces every paint flag, anti-aliasing included, so anti-aliasing is turned
        // back on after the underline is set.
        mActivityCheckContinue.getPaint().setAntiAlias(true);//抗锯齿
        mActivityCheckContinue.setOnClickListener(this);
        mMainActionBarBackShared = (TextView) findViewById(R.id.main_action_bar_back_shared);
        mMainActionBarBackSharedGroup = (LinearLayout) findViewById(R.id.main_action_bar_back_shared_group);
        mMainActionBarBackSharedGroup.setOnClickListener(this);
        // The shared action-bar group is made visible and relabelled here; this screen uses it as
        // its done button.
        mMainActionBarBackSharedGroup.setVisibility(View.VISIBLE);
        mMainActionBarBackShared.setText("完成");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_check_continue:
                ActivityUtils.startActivity(CheckCashActivity.class);
                finish();
                break;
            case R.id.main_action_bar_back_shared_group:
                // Posting before finish lets CheckCashActivity close through its subscriber, so
                // both screens leave together.
                EventBus.getDefault().post(new EventMessage("complete"));
                finish();
                break;
        }
    }
}
