package com.brinozo.conmoncore.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the running activities, the newest on top. Utils.init keeps it in step with the
 * activity lifecycle.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final Stack<Activity> mActivities = new Stack<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * @return the top activity, or null when none is running
     */
    public Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.lastElement();
    }

    public void finishActivity(Activity activity) {
        mActivities.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every running instance of the class; none running is fine.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        mActivities.clear();
    }
}
