/*
 * Every screen shares one onCreate sequence. It sets the context, fragment manager and
 * RxPermissions helper, then runs the subclass hooks around the layout and title-bar lookups. It
 * keeps two lazily made ProgressDialogs, a spinner and a horizontal bar, and both are dismissed in
 * onDestroy. The toast helpers differ only in duration.
 */
package com.brinozo.conmoncore.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinozo.conmoncore.R;
import com.brinozo.conmoncore.tools.bootomlib.BottomTypesofDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Base of the app's screens: initBefore, content view, title bar, initView, initData.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate before any hook runs, so initBefore can already use it.
     */
    protected Context mContext;
    protected View mBack;
    protected View mAdd;
    protected View mSharedGroup;
    protected TextView mSharedGroupText;
    protected FragmentManager mFragmentManager;
    protected RxPermissions mRxPermissions;
    private TextView mTitle;
    private ProgressDialog mProgress;
    private ProgressDialog mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        mRxPermissions = new RxPermissions(this);
        // Runs before setContentView, so findViewById finds nothing yet and the title-bar fields
        // below are still null here.
        initBefore();
        // A subclass that keeps the default 0 gets no content view, so every title-bar lookup
        // below returns null.
        if (getContentLayoutId() != 0) setContentView(getContentLayoutId());
        // Each title-bar view is optional: any id missing from the layout leaves its field null,
        // which is why mBack and mTitle are null-checked before use.
        mBack = findViewById(R.id.main_action_bar_back);
        mTitle = (TextView) findViewById(R.id.main_action_bar_title);
        mAdd = findViewById(R.id.main_action_bar_add);
        mSharedGroup = findViewById(R.id.main_action_bar_back_shared_group);
        mSharedGroupText = (TextView) findViewById(R.id.main_action_bar_back_shared);
        if (mBack != null) mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initView comes after the title-bar fields are set, and initData comes last, so data
        // loading can rely on both.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving the activity's
        // window.
        dismisProgress();
        dismissProgressBar();
        super.onDestroy();
    }

    protected int getContentLayoutId() {
        return 0;
    }

    protected void initBefore() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public boolean isSupportSwipeBack() {
        return true;
    }

    /**
     * Updates the custom title bar when the layout has one, and the activity's own title in every
     * case.
     */
    public void setTitle(String title) {
        if (mTitle != null) mTitle.setText(title);
        super.setTitle(title);
    }

    /** Shows a dish or order text in the bottom text dialog. */
    public void showDialogTimeWheelFragment(String content) {
        // The tag names the fragment in the support fragment manager.
        BottomTypesofDialog.newInstance("菜单详情", content).show(getSupportFragmentManager(), "BottomTypesofDialog");
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    /**
     * Nothing is shown once the activity is finishing. The dialog is built on the first call and
     * reused, so a second call only swaps the message.
     */
    public void showProgress(String msg) {
        if (isFinishing()) return;
        if (mProgress == null) {
            mProgress = new ProgressDialog(this);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.setMessage(msg);
        mProgress.show();
    }

    public void dismisProgress() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
    }

    /**
     * percent is out of a max of 100, e.g. 45 shows 45/100. show() runs only when hidden, so
     * repeated calls update the bar in place.
     */
    public void showProgressBar(int percent, String msg) {
        if (isFinishing()) return;
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(this);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.setMax(100);
            mProgressBar.setCanceledOnTouchOutside(false);
        }
        mProgressBar.setMessage(msg);
        mProgressBar.setProgress(percent);
        if (!mProgressBar.isShowing()) mProgressBar.show();
    }

    public void dismissProgressBar() {
        if (mProgressBar != null && mProgressBar.isShowing()) mProgressBar.dismiss();
    }

    /**
     * Uses the application context, so the toast does not depend on this activity staying alive.
     */
    public void showToastC(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastC(int resId) {
        showToastC(getString(resId));
    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
