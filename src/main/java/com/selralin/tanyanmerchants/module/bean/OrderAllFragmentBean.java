/*
 * Holds one page of orders for a list, with current and pages for paging. Each record carries a
 * subset of the detail fields. acceptState here is a String, while OrderAllActivityBean's data
 * keeps it as an int, so the same state is written "0" in one bean and 0 in the other.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 订单分页列表。金额单位为分；状态按文本比较。
 */
public class OrderAllFragmentBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String orderNo;
        private String orderType;
        private String contact;
        private int presetPop;
        private String presetTime;
        private String mobile;
        private String dish;
        private String remark;
        private String acceptAdjust;
        private String endTime;
        private String reason;
        /**
         * A text state code; compare it with equals, never ==.
         */
        private String acceptState;
        private String refundStatus;
        /**
         * The int money fields are cents. Absent ones read 0, so 0 cannot be told apart from a
         * missing value.
         */
        private int amount;
        private int payment;
        private int discount;
        private int refundAmount;

        public String getOrderNo() { return orderNo; }
        public String getOrderType() { return orderType; }
        public String getContact() { return contact; }
        public int getPresetPop() { return presetPop; }
        public String getPresetTime() { return presetTime; }
        public String getMobile() { return mobile; }
        public String getDish() { return dish; }
        public String getRemark() { return remark; }
        public String getAcceptAdjust() { return acceptAdjust; }
        public String getEndTime() { return endTime; }
        public String getReason() { return reason; }
        public String getAcceptState() { return acceptState; }
        public String getRefundStatus() { return refundStatus; }
        public int getAmount() { return amount; }
        public int getPayment() { return payment; }
        public int getDiscount() { return discount; }
        public int getRefundAmount() { return refundAmount; }
    }
}
