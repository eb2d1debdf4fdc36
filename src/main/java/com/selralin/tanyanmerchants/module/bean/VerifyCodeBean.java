/*
 * data is a primitive boolean, so an absent value reads false, the same as an explicit false.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 通用返回 {code, msg, data: boolean}
 */
public class VerifyCodeBean {
    private int code;
    private String msg;
    private boolean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public boolean isData() { return data; }
}
