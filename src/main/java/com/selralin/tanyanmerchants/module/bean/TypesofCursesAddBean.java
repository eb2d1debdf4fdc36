package com.selralin.tanyanmerchants.module.bean;

/**
 * 返回 {code, msg, data}。data 可为 id、true/false 等，按文本读取（数字 12 读作 "12"，false 读作 "false"）。
 */
public class TypesofCursesAddBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public String getData() { return data; }
}
