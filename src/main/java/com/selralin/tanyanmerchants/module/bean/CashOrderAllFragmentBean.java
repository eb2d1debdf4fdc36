/*
 * Holds one page of voucher orders with paging counters. Each record carries the order identity
 * and type, three status flags, a voucher count, the buyer's mobile, and a nested voucher exposing
 * its face value.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 代金券订单分页列表
 */
public class CashOrderAllFragmentBean {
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
        /** 2 = 代金券订单 */
        private int orderType;
        /**
         * acceptState, preStatus and refundStatus have no meaning defined here. Each reads 0 when
         * absent.
         */
        private int acceptState;
        private int preStatus;
        private int refundStatus;
        /**
         * voucherNum is a plain count. With faceValue "50" and voucherNum 2, a caller that parses
         * and multiplies gets 100 元 of face value, but no such product is computed here.
         */
        private int voucherNum;
        private String mobile;
        private MktVoucherBean mktVoucher;

        public String getOrderNo() { return orderNo; }
        public int getOrderType() { return orderType; }
        public int getAcceptState() { return acceptState; }
        public int getPreStatus() { return preStatus; }
        public int getRefundStatus() { return refundStatus; }
        public int getVoucherNum() { return voucherNum; }
        public String getMobile() { return mobile; }
        public MktVoucherBean getMktVoucher() { return mktVoucher; }

        public static class MktVoucherBean {
            /** 面值（元），按收到的文本显示 */
            private String faceValue;

            public String getFaceValue() { return faceValue; }
        }
    }
}
