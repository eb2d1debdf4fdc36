/*
 * Holds the invite address one level down, so callers read getData().getIntiveUrl() and must check
 * data for null first.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 会员邀请地址 {code, data: {intiveUrl}}
 */
public class SheardUrlBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String intiveUrl;

        public String getIntiveUrl() { return intiveUrl; }
    }
}
