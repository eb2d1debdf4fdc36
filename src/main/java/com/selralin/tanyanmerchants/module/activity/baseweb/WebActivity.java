/*
 * Picks a URL and title from the launching intent and loads the page in a JavaScript-enabled
 * WebView that keeps navigation inside the app. The share button appears only for the stored
 * invitation URL. Back steps through the page history before it closes the screen.
 */
package com.selralin.tanyanmerchants.module.activity.baseweb;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.membermanagement.MemberManagementActivityShared2;

/**
 * In-app web page: a notice (jumpFlag "h5", jumpBlog "notice", id in Hawk "msgid") or the page of
 * extra jumpUrl; jumpType "historyDetails" only changes the title. The invitation just made (jumpUrl
 * the stored ShearedUrl, no jumpType) offers 分享.
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        mWebView = findViewById(R.id.activity_web_webview);
        // JavaScript is enabled for every page loaded here, notices and jumpUrl pages alike.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("jumpUrl");
        // Both extras must match; otherwise the jumpUrl extra is used as given.
        if ("h5".equals(intent.getStringExtra("jumpFlag")) && "notice".equals(intent.getStringExtra("jumpBlog"))) {
            setTitle("公告详情");
            // If no msgid is stored, string concatenation puts the text "null" at the end of the
            // path.
            url = "https://api.merchant.example/merchant/merNotice/h5/" + Hawk.get("msgid");
        } else {
            setTitle("historyDetails".equals(intent.getStringExtra("jumpType")) ? "邀请详情" : "会员邀请");
        }
        // The "" default keeps the receiver non-null. A null url just fails the comparison, and
        // any jumpType extra suppresses sharing.
        if (intent.getStringExtra("jumpType") == null && Hawk.get("ShearedUrl", "").equals(url)) {
            mSharedGroup.setVisibility(View.VISIBLE);
            mSharedGroupText.setText("分享");
            mSharedGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startActivity(MemberManagementActivityShared2.class);
                }
            });
        }
        mWebView.loadUrl(OkHttpUtils.serverUrl(url));
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, and the activity closes only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
