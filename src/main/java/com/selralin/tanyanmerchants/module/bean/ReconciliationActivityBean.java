/*
 * Holds one page of orders awaiting reconciliation, plus total and merCountCharge. payment is an
 * int in cents while the charge fields are yuan text, so payment 10000 sits beside a merCharge
 * such as "98.00" with no conversion between them.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 待对账订单分页列表：payment 为分，平台收费、商家应收及合计为元（按收到的文本显示）
 */
public class ReconciliationActivityBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;
    private int total;
    /**
     * The merchant total is text in yuan; no arithmetic is done on it here.
     */
    private String merCountCharge;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }
    public int getTotal() { return total; }
    public String getMerCountCharge() { return merCountCharge; }

    public static class RecordsBean {
        private String orderNo;
        private String endTime;
        private int payment;
        private String platformCharge;
        private String merCharge;

        public String getOrderNo() { return orderNo; }
        public String getEndTime() { return endTime; }
        public int getPayment() { return payment; }
        public String getPlatformCharge() { return platformCharge; }
        public String getMerCharge() { return merCharge; }
    }
}
