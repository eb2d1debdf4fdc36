/*
 * Holds one Application reference for the static helpers and ties activity creation and
 * destruction to AppManager. getApp returns null until init has run, so helpers that depend on it
 * can only be used after the Application's onCreate has called init.
 */
package com.brinozo.conmoncore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.brinozo.conmoncore.manager.AppManager;
import com.brinozo.conmoncore.storge.LattePreference;

/**
 * Holds the Application for the static helpers. The Application calls init once in onCreate; it
 * also feeds AppManager from the activity lifecycle and sets up LattePreference.
 */
public final class Utils {

    /**
     * Written only by init and read by getApp.
     */
    private static Application sApp;

    /**
     * A second call would register another set of callbacks, and each activity event would then
     * reach AppManager twice.
     */
    public static void init(Application app) {
        sApp = app;
        LattePreference.init(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // This pairs with removeActivity on destruction, so AppManager holds each activity
                // from its creation until it is destroyed.
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }

            // The interface requires the remaining callbacks, which are left empty.
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }
}
