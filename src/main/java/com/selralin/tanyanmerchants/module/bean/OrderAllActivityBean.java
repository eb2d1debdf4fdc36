/*
 * Holds one order's full details under data: contact, booking, the create, accept, reject, refund
 * and end times as unparsed text, the state codes, the seating preference and the money fields.
 * acceptState and location are ints while refundStatus and preStatus are strings, so each
 * comparison must use the field's own type. Every money field is an integer in cents, so 1999
 * means 19.99 yuan.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 订单详情。金额单位为分；状态码按文本比较的字段为 String。
 */
public class OrderAllActivityBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String orderNo;
        private String contact;
        private String mobile;
        private int presetPop;
        private String presetTime;
        private String createTime;
        private String acceptTime;
        private String rejectTime;
        private String refundTime;
        private String refundConfirmTime;
        private String endTime;
        private String reason;
        private String orderType;
        private String dish;
        private String tableName;
        /** 0 待接单, 1 已核销, 2 未核销, 3/8 拒单, 4 退款, 7 已评价 */
        private int acceptState;
        /**
         * Unlike acceptState, these two statuses arrive as strings, so compare them with equals;
         * == on strings checks identity.
         */
        private String refundStatus;
        private String preStatus;
        /** 0 包间, 1 大厅, 2 均可 */
        private int location;
        /**
         * The five int money fields from here on are cents, so dividing by 100 gives yuan; for
         * example, refundAmount 500 is 5.00 yuan. An absent field reads 0, which looks the same as
         * a real zero.
         */
        private int amount;
        private int payment;
        private int discount;
        private int merDiscount;
        private int refundAmount;

        public String getOrderNo() { return orderNo; }
        public String getContact() { return contact; }
        public String getMobile() { return mobile; }
        public int getPresetPop() { return presetPop; }
        public String getPresetTime() { return presetTime; }
        public String getCreateTime() { return createTime; }
        public String getAcceptTime() { return acceptTime; }
        public String getRejectTime() { return rejectTime; }
        public String getRefundTime() { return refundTime; }
        public String getRefundConfirmTime() { return refundConfirmTime; }
        public String getEndTime() { return endTime; }
        public String getReason() { return reason; }
        public String getOrderType() { return orderType; }
        public String getDish() { return dish; }
        public String getTableName() { return tableName; }
        public int getAcceptState() { return acceptState; }
        public String getRefundStatus() { return refundStatus; }
        public String getPreStatus() { return preStatus; }
        public int getLocation() { return location; }
        public int getAmount() { return amount; }
        public int getPayment() { return payment; }
        public int getDiscount() { return discount; }
        public int getMerDiscount() { return merDiscount; }
        public int getRefundAmount() { return refundAmount; }
    }
}
