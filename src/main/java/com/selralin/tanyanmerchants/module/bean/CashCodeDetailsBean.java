/*
 * Models one voucher order detail reply: a status code, a message, and a data record that joins
 * the order's state flags, buyer contact, integer amounts, the voucher's money values as text, and
 * the sold coupon codes. Nothing here converts units or validates states, so each getter returns
 * the stored value unchanged.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 代金券订单详情。payment/refundAmount 单位为分；面值与售价（元）按收到的文本显示。
 */
public class CashCodeDetailsBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int merchantId;
        /**
         * acceptState, preStatus and refundStatus are independent integer flags whose meanings are
         * not fixed in this class. Each reads 0 when absent, so a real 0 cannot be told apart from
         * a missing field.
         */
        private int acceptState;
        private int preStatus;
        private int refundStatus;
        private int voucherNum;
        /**
         * payment 2500 means 25.00 元, while faceValue and price in mktVoucher are already 元 as
         * text. Convert one side before comparing or combining them.
         */
        private int payment;
        private int refundAmount;
        private String orderNo;
        private String createTime;
        private String contact;
        private String mobile;
        private String paymentTime;
        private String reason;
        private String refundTime;
        private MktVoucherBean mktVoucher;
        /**
         * Holds one entry per sold coupon code. It is null, not empty, when the reply omits it, so
         * iterating it unchecked would throw a NullPointerException.
         */
        private List<SellRecordListBean> sellRecordList;

        public int getMerchantId() { return merchantId; }
        public int getAcceptState() { return acceptState; }
        public int getPreStatus() { return preStatus; }
        public int getRefundStatus() { return refundStatus; }
        public int getVoucherNum() { return voucherNum; }
        public int getPayment() { return payment; }
        public int getRefundAmount() { return refundAmount; }
        public String getOrderNo() { return orderNo; }
        public String getCreateTime() { return createTime; }
        public String getContact() { return contact; }
        public String getMobile() { return mobile; }
        public String getPaymentTime() { return paymentTime; }
        public String getReason() { return reason; }
        public String getRefundTime() { return refundTime; }
        public MktVoucherBean getMktVoucher() { return mktVoucher; }
        public List<SellRecordListBean> getSellRecordList() { return sellRecordList; }

        public static class MktVoucherBean {
            private String faceValue;
            private String price;

            public String getFaceValue() { return faceValue; }
            public String getPrice() { return price; }
        }

        public static class SellRecordListBean {
            private String couponCode;

            public String getCouponCode() { return couponCode; }
        }
    }
}
