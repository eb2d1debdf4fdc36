package com.brinozo.conmoncore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinozo.conmoncore.manager.AppManager;

public final class ActivityUtils {

    /**
     * Starts the activity from the top activity. With none running (e.g. from a BroadcastReceiver)
     * it starts from the Application in a new task.
     */
    public static void startActivity(Class<?> cls) {
        Activity top = AppManager.getInstance().currentActivity();
        Context context = top != null ? top : Utils.getApp();
        Intent intent = new Intent(context, cls);
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
