/*
 * Holds one page of bill records together with paging counters. Each record gives an order number
 * and a merCharge amount.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 账单分页列表（金额：分）
 */
public class BillActivityBean {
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
         * merCharge is a whole number of 分, so 1550 means 15.50 元. An absent value reads as 0.
         */
        private int merCharge;

        public String getOrderNo() { return orderNo; }
        public int getMerCharge() { return merCharge; }
    }
}
