/*
 * Holds one page of today's orders with paging fields and a total. orderType and preStatus are
 * ints here, while OrderAllFragmentBean keeps orderType as text, so the same code is compared as 1
 * here and as "1" there.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 今日订单分页列表
 */
public class TodayOrderActivityBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;
    private int total;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }
    public int getTotal() { return total; }

    public static class RecordsBean {
        private String orderNo;
        /**
         * An int here; an absent value reads 0, which cannot be told apart from a real code 0.
         */
        private int orderType;
        private int presetPop;
        private String presetTime;
        private String contact;
        private String mobile;
        private String tableName;
        private String dish;
        /** 0待付款、1已付款、2退款中、3已退款 */
        private int preStatus;

        public String getOrderNo() { return orderNo; }
        public int getOrderType() { return orderType; }
        public int getPresetPop() { return presetPop; }
        public String getPresetTime() { return presetTime; }
        public String getContact() { return contact; }
        public String getMobile() { return mobile; }
        public String getTableName() { return tableName; }
        public String getDish() { return dish; }
        public int getPreStatus() { return preStatus; }
    }
}
