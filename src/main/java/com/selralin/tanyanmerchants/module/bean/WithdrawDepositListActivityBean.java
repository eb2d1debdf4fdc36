/*
 * Holds one page of withdrawal rows, each with an id, an integer amount in cents, a creation time
 * and status text, plus current and pages for paging.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 提现记录分页列表（金额：分）
 */
public class WithdrawDepositListActivityBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private int id;
        /**
         * Cents, so 10050 is 100.50 yuan.
         */
        private int amount;
        private String createTime;
        private String status;

        public int getId() { return id; }
        public int getAmount() { return amount; }
        public String getCreateTime() { return createTime; }
        public String getStatus() { return status; }
    }
}
