/*
 * Has the same shape as VerifyCodeBean but data is a String, so a missing value reads null rather
 * than false.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 通用返回 {code, msg, data: String}
 */
public class VerifyCodeBeanString {
    private int code;
    private String msg;
    private String data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
