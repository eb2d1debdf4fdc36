/*
 * Holds the orders on one table: identity, contact, party size, booking time, table name, dish
 * text and a payment status.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 桌台上的订单
 */
public class FragmentTables_tabDetailsActivityBean {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String orderNo;
        private String contact;
        /**
         * presetPop is an int count, so 0 stands for both a missing value and a party of zero.
         */
        private int presetPop;
        private String presetTime;
        private String mobile;
        private String tableName;
        private String dish;
        /** 0 待付款, 1 已付款, 2 退款中, 3 已退款 */
        private String preStatus;

        public String getOrderNo() { return orderNo; }
        public String getContact() { return contact; }
        public int getPresetPop() { return presetPop; }
        public String getPresetTime() { return presetTime; }
        public String getMobile() { return mobile; }
        public String getTableName() { return tableName; }
        public String getDish() { return dish; }
        /**
         * preStatus is text in this bean, so it must be compared as a string such as "1".
         * HeXiaoActivityBean holds the same codes as an int.
         */
        public String getPreStatus() { return preStatus; }
    }
}
