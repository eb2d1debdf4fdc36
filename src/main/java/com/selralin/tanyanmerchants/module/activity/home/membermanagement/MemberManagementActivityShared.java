/*
 * Shows a member-invitation screen and opens a share panel from its share button. initView looks
 * up the views and makes this activity the click listener of both buttons. initData then fills the
 * first text view with the merchant name read from Hawk, so it depends on initView having run
 * first. A click on the share view calls shareMob, which builds a OnekeyShare panel with an extra
 * SMS entry and a callback that reports success, failure or cancel as toasts on the main thread.
 * The back button finishes the activity.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.ImageUtilsSuper;
import com.brinozo.conmoncore.utils.StatusBarUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;

import java.util.HashMap;

/**
 * @Description:商家会员邀请分享
 */
public class MemberManagementActivityShared extends BaseActivity implements View.OnClickListener {

    private ImageView mActivityMemberManagementShared;
    private ImageButton mActivityMemberManagementBack;
    private TextView mActivityMemberManagementSharedTxt;
    private TextView mActivityMemberManagementSharedTxt2;

    @Override
    protected void initData() {
        // Reads the cached merchant name; the text view filled below is only assigned in initView,
        // so that method must run first or setText meets a null field.
        String s = Hawk.get("merchantName");
        String content_c1 = Hawk.get("content_c1");
        String content_c2 = Hawk.get("content_c2");
        // Concatenating with an empty string turns a missing (null) name into the visible text
        // "null" instead of throwing.
        mActivityMemberManagementSharedTxt.setText("" + s);
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.statusBarLightMode(this);
        mActivityMemberManagementShared = (ImageView) findViewById(R.id.activity_member_management_shared);
        // One listener serves both buttons; onClick tells them apart by view id.
        mActivityMemberManagementShared.setOnClickListener(this);
        mActivityMemberManagementBack = (ImageButton) findViewById(R.id.activity_member_management_back);
        mActivityMemberManagementBack.setOnClickListener(this);
        mActivityMemberManagementSharedTxt =
                (TextView) findViewById(R.id.activity_member_management_shared_txt);

        mActivityMemberManagementSharedTxt2 =
                (TextView) findViewById(R.id.activity_member_management_shared_txt2);
    }

    /**
     * Title：shareMob
     * Description：分享给会员
     */
    private void shareMob() {
//      1  title	        分享标题
//      2  titleUrl	    分享标题链接
//      3  text	        分享文字
//      4  imagePath	    本地图片路径
//      5  imageUrl	    网络图片url
//      6  url	        微信分享链接
//      7  extInfo	    微信外部信息
//      8  appPath	    微信应用路径
//      9  comment	    QQ平台的评论信息
//      10 imageArray	    为新浪微博分享九图准备的图片数组
//      11 musicUrl	    音屏的播放地址
//      12 site	        QQ平台站点信息
//      13 siteUrl	    QQ平台站点链接
        String p1 = "1";
        String p2 = "2";
        String imagePath = "3";

        // The panel is built only when all three values are non-empty; otherwise a toast reports
        // that the address could not be obtained and nothing is shared.
        if (!TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2) && !TextUtils.isEmpty(imagePath)) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // Title and body text both take p1, while the title link and the main link both take
            // p2.
            oks.setTitle("" + p1);
            oks.setTitleUrl("" + p2);
            oks.setText("" + p1);

            oks.setImageUrl("" + imagePath);

            oks.setUrl("" + p2);

            // Adds an extra panel entry labelled SMS with the app logo; tapping it opens the
            // contact-list activity instead of sharing through a platform.
            oks.setCustomerLogo(ImageUtilsSuper.getBitmap(R.mipmap.ic_app_log), "短信", new View.OnClickListener() {
                public void onClick(View v) {
                    // 好友列表
                    ActivityUtils.startActivity(MemberManagementActivityContractList.class);
                }
            });

            // Each callback hands its toast to a Handler on the main looper, so the toast is shown
            // on the UI thread whatever thread delivers the callback.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    // 分享成功的回调

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = platform;
                    // The handler ignores the message fields and uses the captured platform;
                    // returning false lets the handler's own handleMessage run as well.
                    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {

                            if (platform.getName().equals(Wechat.NAME)) {
                            }
                            showToastC("分享成功");
                            Log.i("OnekeySharess", "分享成功");
                            return false;
                        }
                    });
                    handler.sendMessage(msg);
                    // Runs right after the message is queued, without waiting for the toast, and
                    // clears the platform's stored account.
                    platform.removeAccount(true);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                    // 未安装对应应用时也会回调到这里
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // A toast appears only when the throwable has no message, the case the
                            // comment above ties to a missing app; errors with a message are only
                            // logged.
                            if (throwable.getMessage() == null) {
                                showToastC("您还没安装该应用");
                            }

                            Log.i("OnekeySharess", " 分享   失败" + throwable.getMessage());
                        }
                    });
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            showToastC("分享取消");
                        }
                    });
                }
            });
            //启动分享GUI
            oks.show(MemberManagementActivityShared.this);

        } else {
            showToastC("地址获取失败分享取消");
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the share image opens the panel, and any other id is ignored.
        switch (v.getId()) {
            case R.id.activity_member_management_back:
                finish();
                break;
            case R.id.activity_member_management_shared:
                shareMob();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_shared;
    }
}
