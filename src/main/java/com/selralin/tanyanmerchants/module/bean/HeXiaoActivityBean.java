/*
 * Wraps one scanned order: its number, booking time, contact and mobile, table name, dish text and
 * an integer payment status.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 扫码核销的订单信息
 */
public class HeXiaoActivityBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderNo;
        private String presetTime;
        private String contact;
        private String mobile;
        private String tableName;
        private String dish;
        /** 0 待付款, 1 已付款, 2 退款中, 3 已退款 */
        private int preStatus;

        public String getOrderNo() { return orderNo; }
        public String getPresetTime() { return presetTime; }
        public String getContact() { return contact; }
        public String getMobile() { return mobile; }
        public String getTableName() { return tableName; }
        public String getDish() { return dish; }
        /**
         * Because preStatus is an int here, a missing value reads 0 and cannot be told apart from
         * the first status code.
         */
        public int getPreStatus() { return preStatus; }
    }
}
