/*
 * Pairs a code string with a selection flag. Both fields have setters, and selected starts false.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 扫码得到的一个券码及其本地勾选状态
 */
public class CodeListBean {
    private String code;
    private boolean selected;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
