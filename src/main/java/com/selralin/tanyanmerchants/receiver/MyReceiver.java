/*
 * Handles broadcasts from the JPush push service by branching on the intent action. It keeps the
 * registration id in a static field, and logs custom messages, rich-push callbacks and connection
 * changes. It plays a sound when a received notification is tagged as a new order, and sends a
 * tapped notification to an order-detail, order-message or system-message screen. Notification
 * extras arrive as a JSON string whose "message extras key" field holds a second JSON string
 * carrying "tag" and "orderNo". For the order-detail screen, the order number is handed over
 * through Hawk storage under "receiverOrderNo" before that screen starts.
 */
package com.selralin.tanyanmerchants.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brinozo.conmoncore.utils.ActivityUtils;
import com.brinozo.conmoncore.utils.PlayVoice;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoOrderActivity;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoSystemActivity;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANGaa";

    /**
     * Static, so it is overwritten on each REGISTRATION broadcast, and it stays null until one
     * arrives in the current process.
     */
    public static String regId;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Every branch runs inside this one try, so a null extras bundle, malformed JSON or a
        // missing key ends handling at the catch, which only prints the stack trace.
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                //自定义消息
                Log.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息(内容为): " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                String alterData = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject extraJson = new JSONObject(alterData);


                if (!TextUtils.isEmpty(alterData)) {
                    Log.i(TAG, "[MyReceiver] 接收到推送下来的通知附加字段" + extraJson.get("message extras key"));
                }
                // The extras value is parsed twice: the outer JSON holds "message extras key" as a
                // string that is itself JSON. getString throws if that key is absent, so the tag
                // check below never runs.
                String message = extraJson.getString("message extras key");
                JSONObject messageJson = new JSONObject(message);
                String s_data = messageJson.getString("tag");


                // Only the tag "newOrder" plays R.raw.test, e.g. {"tag":"newOrder"} sounds while
                // {"tag":"other"} only logs.
                if (!TextUtils.isEmpty(s_data)) {
                    if (s_data.equals("newOrder")) {
                        Log.i(TAG, "您有一个新的订单要处理");
                        PlayVoice.playVoice(context, R.raw.test);
                    }
                }


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
                String alterData = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject extraJson = new JSONObject(alterData);
                if (!TextUtils.isEmpty(alterData)) {
                    // Extras whose inner JSON lacks "orderNo", or whose inner value is not JSON,
                    // count as system notices and open the system message list without reading the
                    // tag.
                    if (!isOrderExtra(extraJson)) {

                        ActivityUtils.startActivity(MessageInfoSystemActivity.class);
                    } else {
                        Log.i(TAG, "[MyReceiver] 接收到推送下来的通知附加字段" + extraJson.get("message extras key"));
                        String message = extraJson.getString("message extras key");
                        JSONObject messageJson = new JSONObject(message);
                        String orderNo = messageJson.getString("orderNo");
                        String Tag = messageJson.getString("tag");

                        Log.i(TAG, "[MyReceiver] 接收到推送下来的通知附加字段 orderNo" + orderNo + " mTag:" + Tag);

                        // Routing: tag "newOrder" with a non-empty orderNo opens the detail
                        // screen. "newOrder" with an empty orderNo, or any other non-empty tag,
                        // opens the order message list. An empty tag opens nothing.
                        if (!TextUtils.isEmpty(Tag)) {
                            if (Tag.equals("newOrder")) {
                                if (!TextUtils.isEmpty(orderNo)) {
                                    // startActivity here takes only a class and no extras, so this
                                    // Hawk entry is the only route for the order number to reach
                                    // the details screen; it must be written before the start
                                    // call.
                                    Hawk.put("receiverOrderNo", orderNo + "");   //待预约订单

                                    ActivityUtils.startActivity(OrderReceiverDetailsActivity.class);
                                    Log.i(TAG, "orderNoorderNoorderNoorderNoorderNo" + orderNo);
                                } else {
                                    ActivityUtils.startActivity(MessageInfoOrderActivity.class);

                                }
                            } else {
                                ActivityUtils.startActivity(MessageInfoOrderActivity.class);
                            }

                        }
                    }

                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads as false when the extra is missing.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optString returns "" for a missing key, and parsing "" throws, so a missing or non-JSON
     * inner value yields false here instead of an exception in the caller.
     */
    private static boolean isOrderExtra(JSONObject extraJson) {
        try {
            JSONObject messageJson = new JSONObject(extraJson.optString("message extras key"));
            return messageJson.has("orderNo");
        } catch (Exception e) {
            return false;
        }
    }

}
