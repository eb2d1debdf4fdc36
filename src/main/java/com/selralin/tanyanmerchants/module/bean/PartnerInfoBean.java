/*
 * data is typed Object, so a caller must inspect or cast it before use. code and msg are plain.
 */
package com.selralin.tanyanmerchants.module.bean;

/** A partner found by job number. */
public class PartnerInfoBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
