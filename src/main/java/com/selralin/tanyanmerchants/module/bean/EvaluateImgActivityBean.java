/*
 * Stores one image address as a String for the evaluate screen; it stays null until set.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * EvaluateActivity  图片地址管理
 */
public class EvaluateImgActivityBean {

    private String mUrl;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
