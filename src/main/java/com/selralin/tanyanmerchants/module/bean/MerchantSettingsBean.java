/*
 * Wraps a settings record of four strings. duration is text, so a value like "30" must be parsed
 * before arithmetic, and status has to be compared as text.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 接单设置：接单时段 HH:mm、接单时长（分钟）、状态。
 */
public class MerchantSettingsBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderBegin;
        private String orderEnd;
        private String duration;
        private String status;

        public String getOrderBegin() { return orderBegin; }
        public String getOrderEnd() { return orderEnd; }
        public String getDuration() { return duration; }
        public String getStatus() { return status; }
    }
}
