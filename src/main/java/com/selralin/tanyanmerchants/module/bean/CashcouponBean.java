/*
 * Holds one page of vouchers with paging counters. Each record gives an id, selling and limit
 * flags, total and sold quantities, and face value and price as text.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 代金券分页列表
 */
public class CashcouponBean {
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
        /** 1 出售中，其他 已下架 */
        private int sellingState;
        /** 1 限量 */
        private int limited;
        /**
         * Both quantities are stored as received. A limited voucher with 50 total and 50 sold has
         * none left, but that check is up to the caller.
         */
        private int totalQuantity;
        private int soltQuantity;
        /** 金额（元），按收到的文本显示 */
        private String faceValue;
        private String price;

        public int getId() { return id; }
        public int getSellingState() { return sellingState; }
        public int getLimited() { return limited; }
        public int getTotalQuantity() { return totalQuantity; }
        public int getSoltQuantity() { return soltQuantity; }
        public String getFaceValue() { return faceValue; }
        public String getPrice() { return price; }
    }
}
