/*
 * Adjusts an activity window's status bar in three separate ways: it lets content draw beneath a
 * transparent bar, switches the bar to dark icons, or paints the bar with a color resource. Each
 * method works directly on the given activity's window and keeps no state, so calls can be
 * combined.
 */
package com.brinozo.conmoncore.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class StatusBarUtil {

    /**
     * Draws the layout under a transparent status bar.
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // A translucent status flag left set would stop the transparent color set below from
        // taking effect, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The flags are ORed into the current visibility, so flags already set, such as the
        // light-icon flag from statusBarLightMode, are kept.
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
        // effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons for a light background (Android 6.0 and later).
     */
    public static void statusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // This also ORs into the existing flags, so it keeps the layout flags from
            // transparencyBar whichever method runs first.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * colorRes is a resource id, not a color value; ContextCompat resolves it to an ARGB int
     * before it is applied.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
