/*
 * Previews the member-invitation page in a WebView and lets the merchant share its link. initView
 * configures the WebView and loads the URL stored in Hawk under ShearedUrl. When that URL is empty
 * it hides the share button instead, so the panel cannot be opened. onClick routes the back and
 * share buttons. shareMob reads the invitation title and the same URL from Hawk again at click
 * time and builds a OnekeyShare panel with an extra SMS entry. It reports the share outcome with
 * toasts posted to the main thread.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ImageUtilsSuper;
import com.brinozo.conmoncore.utils.PhoneUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;

import java.util.HashMap;

/**
 * @Description:商家会员邀请预览，分享到各种平台
 */
public class MemberManagementActivityShared2 extends BaseActivity implements View.OnClickListener {

    private ImageView mActivityMemberManagementShared;
    private ImageButton mActivityMemberManagementBack;
    private WebView mActivityMemberManagementShared2WEB;

    @Override
    protected void initData() {
        setTitle("商家会员邀请预览");
    }

    /**
     * The annotation is needed because setMixedContentMode below only exists from API level 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void initView() {
        super.initView();
        mActivityMemberManagementShared = (ImageView) findViewById(R.id.activity_member_management_shared);
        mActivityMemberManagementShared.setOnClickListener(this);
        mActivityMemberManagementBack = (ImageButton) findViewById(R.id.activity_member_management_back);
        mActivityMemberManagementBack.setOnClickListener(this);
        mActivityMemberManagementShared2WEB =
                (WebView) findViewById(R.id.activity_member_management_shared2_WEB);
        // Clicks on the web view reach onClick but match no case there, so they do nothing.
        mActivityMemberManagementShared2WEB.setOnClickListener(this);
        // Wide viewport together with overview mode scales the loaded page to the screen width,
        // and narrow-column layout reflows text to fit the column.
        mActivityMemberManagementShared2WEB.getSettings().setUseWideViewPort(true);
        mActivityMemberManagementShared2WEB.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mActivityMemberManagementShared2WEB.getSettings().setLoadWithOverviewMode(true);
        // Lets the page load resources over plain HTTP even when the page itself came over HTTPS.
        mActivityMemberManagementShared2WEB.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // With no stored URL nothing is loaded and the share button is hidden, so shareMob cannot
        // be reached from this screen.
        String shearedUrl = Hawk.get("ShearedUrl");
        Log.i("ShearedUrl", "" + shearedUrl);
        if (!TextUtils.isEmpty(shearedUrl)) {
            mActivityMemberManagementShared2WEB.loadUrl(shearedUrl);
        } else {
            mActivityMemberManagementShared.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the share image opens the panel, and any other id, including the
        // web view's, is ignored.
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
        String spjqf_sheard_title = Hawk.get("content_c1");
        // Title and text come from content_c1, while the title link, image URL and main link all
        // use the invitation URL.
        String spjqf_sheard_shape = Hawk.get("ShearedUrl");

        // Both values must be non-empty; otherwise a toast reports that the address could not be
        // fetched and no panel opens.
        if (!TextUtils.isEmpty(spjqf_sheard_title) && !TextUtils.isEmpty(spjqf_sheard_shape)) {
            OnekeyShare oks = new OnekeyShare();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle("" + spjqf_sheard_title);
            oks.setTitleUrl("" + spjqf_sheard_shape);
            oks.setText("" + spjqf_sheard_title);
            oks.setImageUrl("" + spjqf_sheard_shape);
            oks.setUrl("" + spjqf_sheard_shape);

            // The SMS entry sends the same link with an empty recipient.
            oks.setCustomerLogo(ImageUtilsSuper.getBitmap(R.mipmap.ic_app_log), "短信", new View.OnClickListener() {
                // Reads ShearedUrl from Hawk again when tapped rather than reusing the local copy,
                // so it sends whatever the key holds at that moment.
                public void onClick(View v) {
                    // 短信发送邀请链接
                    PhoneUtils.sendSms("", (String) Hawk.get("ShearedUrl"));
                }
            });

            // Every callback posts its toast through a Handler on the main looper, so the UI is
            // touched on the main thread whatever thread delivers the callback.
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    // 分享成功的回调

                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = platform;
                    // The handler ignores the message fields and relies on the captured platform;
                    // returning false lets the handler's own handleMessage run too.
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
                    // Runs as soon as the message is queued, not after the toast, and clears the
                    // platform's stored account.
                    platform.removeAccount(true);
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                    // 未安装对应应用时也会回调到这里
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // Only an error without a message produces a toast, the case the
                            // comment above ties to a missing app; other errors are just logged.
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
            oks.show(MemberManagementActivityShared2.this);

        } else {
            showToastC("地址获取失败分享取消");
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_member_management_shared2;
    }

}
