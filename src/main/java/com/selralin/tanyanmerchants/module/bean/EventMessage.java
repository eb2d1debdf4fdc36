/*
 * Carries a String flag naming a fragment. It is set at construction and can be changed later, and
 * nothing stops it being null.
 */
package com.selralin.tanyanmerchants.module.bean;

public class EventMessage {

    private String fragmentFlag;

    public EventMessage(String fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }

    public String getFragmentFlag() {
        return fragmentFlag;
    }

    public void setFragmentFlag(String fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }
}
