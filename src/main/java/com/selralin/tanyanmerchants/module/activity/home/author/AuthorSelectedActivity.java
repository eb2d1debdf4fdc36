/*
 * Lets a merchant choose one of two certification routes and guards leaving that choice. Both
 * buttons open MerchantAptitudeCommitActivity and differ only in the "intent_jump_flag" extra, "0"
 * or "1". The back key asks through a dialog whether to quit certification. Choosing "稍后" calls
 * AppManager's finishAllActivity and then starts MainActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.StatusBarUtil;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;

public class AuthorSelectedActivity extends BaseActivity implements View.OnClickListener {

    private Button mActivityAuthorBtn1;
    private Button mActivityAuthorBtn2;

    @Override
    public void initView() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        mActivityAuthorBtn1 = (Button) findViewById(R.id.activity_author_btn1);
        mActivityAuthorBtn1.setOnClickListener(this);
        mActivityAuthorBtn2 = (Button) findViewById(R.id.activity_author_btn2);
        mActivityAuthorBtn2.setOnClickListener(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    /**
     * super.onBackPressed is never called, so the back key alone cannot close this screen. Leaving
     * happens only through the dialog's "稍后" button, and "继续认证" has a null listener that adds no
     * action of its own.
     */
    @Override
    public void onBackPressed() {
        new CommonDialog.Builder(this).setTitle("提示").setMessage("您的资质认证还未完成,退出认证？").setCanceledOnTouchOutside(false)
                .setPositiveButton("稍后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishAllActivity();
                        // MainActivity is started only after finishAllActivity has been called, so
                        // the new screen is opened once the others have been told to finish.
                        ActivityUtils.startActivity(MainActivity.class);  //结束并跳转

                    }
                }).setNegativeButton("继续认证", null).show(true);


    }

    @Override
    public void onClick(View view) {
        // The two cases start the same screen and differ only in the flag string. A maintainer
        // adding a third route must pick a new flag value that the target screen understands.
        switch (view.getId()) {
            case R.id.activity_author_btn1:
                startActivity(new Intent(this, MerchantAptitudeCommitActivity.class).putExtra("intent_jump_flag", "0"));
                break;
            case R.id.activity_author_btn2:
                startActivity(new Intent(this, MerchantAptitudeCommitActivity.class).putExtra("intent_jump_flag", "1"));
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_author_selected;
    }
}
