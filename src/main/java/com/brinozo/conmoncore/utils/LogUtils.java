/*
 * Thin wrapper that writes messages to Android's log at error level.
 */
package com.brinozo.conmoncore.utils;

import android.util.Log;

public final class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
