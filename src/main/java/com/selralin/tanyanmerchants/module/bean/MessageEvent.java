/*
 * Carries two int flags, one for a fragment and one for an activity. Both read 0 until set, so a
 * receiver cannot tell an unset flag from one set to 0.
 */
package com.selralin.tanyanmerchants.module.bean;

public class MessageEvent {
    private int fragmentFlag;
    private int activityFlag;

    public int getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public int getFragmentFlag() {
        return fragmentFlag;
    }

    public void setFragmentFlag(int fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }
}
