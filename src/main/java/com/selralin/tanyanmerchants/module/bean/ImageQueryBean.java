/*
 * Holds two image address Strings for image viewing. They are independent, and each stays null
 * until its setter is called.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 图片查看实体
 */
public class ImageQueryBean {
    private String mUrl;
    private String mUrl2;

    public String getmUrl2() {
        return mUrl2;
    }

    public void setmUrl2(String mUrl2) {
        this.mUrl2 = mUrl2;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }
}
