// Stand-in for the JPush client (push service, can't run here): keeps the tags set; deliverNotification plays the
// service's part by sending the app's receiver the broadcast a pushed notification would bring.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** The tags last given to setTags. */
    public static Set<String> tags = new HashSet<>();

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = new HashSet<>(tags);
    }

    /**
     * Sends this app a pushed notification (received, or opened by the user) whose extras hold
     * {"message extras key": messageExtras}, e.g. messageExtras = {"tag":"newOrder","orderNo":"123"}.
     */
    public static void deliverNotification(Context context, boolean opened, String messageExtras) throws JSONException {
        String extra = new JSONObject().put("message extras key", messageExtras).toString();
        context.sendBroadcast(new Intent(opened ? ACTION_NOTIFICATION_OPENED : ACTION_NOTIFICATION_RECEIVED)
                .setPackage(context.getPackageName()).putExtra(EXTRA_EXTRA, extra));
    }
}
