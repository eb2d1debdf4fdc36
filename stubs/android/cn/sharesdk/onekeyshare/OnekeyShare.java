// Stand-in for ShareSDK's OnekeyShare (share service, can't run here): a dialog listing 微信 and the custom entries;
// 微信 reports a completed share to the callback, a custom entry runs its own click listener.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {
    private final List<String> labels = new ArrayList<>();
    private final List<View.OnClickListener> actions = new ArrayList<>();
    private String title;
    private PlatformActionListener callback;

    public OnekeyShare() {
        labels.add("微信");
        actions.add(null);
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // The share content below would go to the share service; nothing here sends it.
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        labels.add(label);
        actions.add(listener);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    if (actions.get(which) != null) {
                        actions.get(which).onClick(((AlertDialog) dialog).getListView());
                    } else if (callback != null) {
                        callback.onComplete(new Wechat(), 9, new HashMap<String, Object>());
                    }
                }).show();
    }
}
