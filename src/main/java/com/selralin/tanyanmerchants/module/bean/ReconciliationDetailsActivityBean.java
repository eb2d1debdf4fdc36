/*
 * Holds one page of reconciliation batches. Each batch has batchNo, createTime and billAmount as
 * text, and total, current and pages come straight from the response.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 对账批次分页列表（商家应收：元）
 */
public class ReconciliationDetailsActivityBean {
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
        private String batchNo;
        private String createTime;
        /**
         * Yuan as text, such as "120.50", so unlike the cents ints elsewhere it needs no division
         * by 100.
         */
        private String billAmount;

        public String getBatchNo() { return batchNo; }
        public String getCreateTime() { return createTime; }
        public String getBillAmount() { return billAmount; }
    }
}
