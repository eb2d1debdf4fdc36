/*
 * Holds one page of today's income rows. The paging counts and payment are longs rather than the
 * ints used by the other list beans.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 今日收入分页列表
 */
public class TodayTurnoverActivityBean {
    private int code;
    private List<RecordsBean> records;
    private long current;
    private long pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public long getCurrent() { return current; }
    public long getPages() { return pages; }

    public static class RecordsBean {
        private String orderNo;
        private String endTime;
        /** 分 */
        private long payment;

        public String getOrderNo() { return orderNo; }
        public String getEndTime() { return endTime; }
        /**
         * Cents as a long, so 123456 is 1234.56 yuan.
         */
        public long getPayment() { return payment; }
    }
}
