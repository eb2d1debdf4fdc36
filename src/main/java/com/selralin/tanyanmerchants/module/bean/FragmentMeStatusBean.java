/*
 * Wraps a reply holding three booleans, one per section. Each reads false when absent, so a
 * missing field looks the same as an unfinished section.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 资料完整度：商家设置、基本信息、团队资质是否已填完。
 */
public class FragmentMeStatusBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean shopSet;
        private boolean basicInfo;
        private boolean aptitude;

        public boolean isShopSet() { return shopSet; }
        public boolean isBasicInfo() { return basicInfo; }
        public boolean isAptitude() { return aptitude; }
    }
}
