/*
 * First screen of merchant onboarding: tapping the agreement text opens the agreement in a bottom
 * dialog, and the submit button moves on only when the checkbox is ticked. A ticked box opens
 * CertificationAgreementAactivity; an unticked one shows a toast. Back is confirmed by a dialog,
 * swipe-back is off, and leaving finishes all activities and starts MainActivity.
 */
package com.selralin.tanyanmerchants.module.activity.home.author;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.tools.bootomlib.BottomAgreementDialog;
import com.brinozo.conmoncore.tools.dialog.CommonDialog;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.StatusBarUtil;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.me.AuthorImage.CertificationAgreementAactivity;

//商家入驻
public class OpeeaStoreActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mActivityOpeeaStoreCheckbok;
    private TextView mActivityOpeeaStoreAgreement;
    private Button mActivityOpeeaStoreBtn;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_opeea_store;
    }

    /**
     * Turning off swipe-back leaves back-key handling as the only way back, and that goes through
     * the confirmation dialog.
     */
    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // "稍后" (later) drops the whole activity stack and opens MainActivity. "继续认证" (continue)
        // only closes the dialog.
        new CommonDialog.Builder(OpeeaStoreActivity.this)
                .setTitle("提示")
                .setMessage("您的资质认证还未完成,退出认证？")
                .setCanceledOnTouchOutside(false)

                .setPositiveButton("稍后", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppManager.getInstance().finishAllActivity();
                        ActivityUtils.startActivity(MainActivity.class);
                    }
                }).setNegativeButton("继续认证", null).show(true);
    }

    /**
     * No data to load; the screen works only from its views.
     */
    @Override
    protected void initData() {
    }

    @Override
    public void initView() {

        //改变文字颜色
        StatusBarUtil.statusBarLightMode( this );
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor( this, R.color.white );
        // Both the button and the agreement text send clicks to onClick, and the checkbox is only
        // read when the button is pressed.
        mActivityOpeeaStoreBtn = findViewById(R.id.activity_opeea_store_btn);
        mActivityOpeeaStoreBtn.setOnClickListener(this);
        mActivityOpeeaStoreCheckbok = findViewById(R.id.activity_opeea_store_checkbok);
        mActivityOpeeaStoreAgreement = findViewById(R.id.activity_opeea_store_agreement);
        mActivityOpeeaStoreAgreement.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //协议
            case R.id.activity_opeea_store_agreement:

                //弹出协议框
                showDialogTimeWheelFragment();
                break;

            //提交
            case R.id.activity_opeea_store_btn:


                //判断是否选择协议
                if (mActivityOpeeaStoreCheckbok.isChecked()) {
                    // Reached only with the box ticked. Unlike the back path, this screen is not
                    // finished, so it stays below the next step.
                    ActivityUtils.startActivity(CertificationAgreementAactivity.class);

                } else {
                    // An unticked box stops here with a reminder to read and tick the agreement.
                    showToastC("请阅读并勾选入驻协议");
                }
                break;

        }
    }

    /**
     * 显示入驻协议
     */
    public void showDialogTimeWheelFragment() {

        // The dialog title is a fixed string and the agreement body comes from the
        // ruzhu_account_msg string resource.
        BottomAgreementDialog dialog = BottomAgreementDialog.newInstance( "示例用户入驻协议",getString( R.string.ruzhu_account_msg));
        dialog.show( getSupportFragmentManager(), "dialog" );
        // The listener ignores the click value, so closing or accepting the dialog does not change
        // the checkbox.
        dialog.setListener( new BottomAgreementDialog.OnClickListener() {
            @Override
            public void click(int data) {
            }
        } );
    }
}
