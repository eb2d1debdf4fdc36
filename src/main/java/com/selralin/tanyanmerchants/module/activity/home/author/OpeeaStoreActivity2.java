/*
 * Variant of the onboarding agreement screen with its own layout and back-dialog text. onClick has
 * a case only for the agreement text, which opens the same bottom agreement dialog. Back asks for
 * confirmation; on "稍后" it finishes all activities through AppManager and then finishes itself,
 * without starting MainActivity.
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
import com.brinozo.conmoncore.utils.StatusBarUtil;
import com.selralin.tanyanmerchants.R;

//商家入驻
public class OpeeaStoreActivity2 extends BaseActivity implements View.OnClickListener {

  private CheckBox mActivityOpeeaStoreCheckbok;
  private TextView mActivityOpeeaStoreAgreement;
  private Button mActivityOpeeaStoreBtn;

  @Override
  protected int getContentLayoutId() {
    return R.layout.activity_opeea_store2;
  }

  /**
   * Swipe-back is off, so the back key with its confirmation dialog is the only way back.
   */
  @Override
  public boolean isSupportSwipeBack() {
    return false;
  }

  @Override
  public void onBackPressed() {
    // The message warns that the shop details are not yet filled in; "继续" (continue) only closes
    // the dialog.
    new CommonDialog.Builder(OpeeaStoreActivity2.this)
        .setTitle("提示")
        .setMessage("您的开店资料尚未填写，确认退出 ？")
        .setCanceledOnTouchOutside(false)

        .setPositiveButton("稍后", new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            // finishAllActivity runs first and finish() on this screen follows. No new activity is
            // started here, unlike the other onboarding screens that open MainActivity.
            AppManager.getInstance().finishAllActivity();
            OpeeaStoreActivity2.this.finish();
          }
        }).setNegativeButton("继续", null).show(true);
  }

  @Override
  protected void initData() {
  }

  @Override
  public void initView() {

    //改变文字颜色
    StatusBarUtil.statusBarLightMode( this );
    //设置状态栏颜色
    StatusBarUtil.setStatusBarColor( this, R.color.white );
    // The button and the agreement text both route their clicks to onClick.
    mActivityOpeeaStoreBtn = findViewById(R.id.activity_opeea_store_btn);
    mActivityOpeeaStoreBtn.setOnClickListener(this);
    mActivityOpeeaStoreCheckbok = findViewById(R.id.activity_opeea_store_checkbok);
    mActivityOpeeaStoreAgreement = findViewById(R.id.activity_opeea_store_agreement);
    mActivityOpeeaStoreAgreement.setOnClickListener(this);


  }

  @Override
  public void onClick(View view) {
    // Only the agreement view is matched; clicks from other views fall through the switch.
    switch (view.getId()) {
      //协议
      case R.id.activity_opeea_store_agreement:

        //弹出协议框
        showDialogTimeWheelFragment();
        break;

    }
  }

  /**
   * 显示入驻协议
   */
  public void showDialogTimeWheelFragment() {

    // The dialog uses the same title and ruzhu_account_msg body as the first onboarding screen.
    BottomAgreementDialog dialog = BottomAgreementDialog.newInstance( "示例用户入驻协议",getString( R.string.ruzhu_account_msg));
    dialog.show( getSupportFragmentManager(), "dialog" );
    // The click callback is empty, so the dialog's result is not used.
    dialog.setListener( new BottomAgreementDialog.OnClickListener() {
      @Override
      public void click(int data) {
      }
    } );
  }
}
