/*
 * Holds one bill's detail reply: the order number, creation and end times as unparsed text, and
 * four separate integer amounts in 分.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 账单详情（金额：分）
 */
public class BillDetailsActivityBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderNo;
        /**
         * payment, platformCharge, refundAmount and merCharge are stored exactly as received. None
         * is computed from the others here, so any sum or difference has to be worked out by the
         * caller.
         */
        private int payment;
        private int platformCharge;
        private int refundAmount;
        private int merCharge;
        private String endTime;
        private String createTime;

        public String getOrderNo() { return orderNo; }
        public int getPayment() { return payment; }
        public int getPlatformCharge() { return platformCharge; }
        public int getRefundAmount() { return refundAmount; }
        public int getMerCharge() { return merCharge; }
        public String getEndTime() { return endTime; }
        public String getCreateTime() { return createTime; }
    }
}
