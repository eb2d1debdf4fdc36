/*
 * Holds a voucher's detail reply: its selling state, quantity limit and counts, usage rules given
 * as integer flags, face value and price as text, and validity and service time windows as
 * strings.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 代金券详情
 */
public class CashDetailsBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int sellingState;
        private int limited;
        private int totalQuantity;
        /**
         * soltQuantity is kept beside totalQuantity exactly as received. Nothing here derives the
         * remaining count, so 100 total with 40 sold leaves 60 only if a caller subtracts.
         */
        private int soltQuantity;
        /** 0 不限张数 */
        private int availableQuantity;
        /** 1 周末、节假日通用 */
        private int restDayUsable;
        /** 0 可与商家其他优惠同享 */
        private int restrain;
        private String faceValue;
        private String price;
        /**
         * The validity window and the service window are each an unparsed start/stop pair of
         * strings. Their format is whatever the reply sends, and nothing here checks that start
         * precedes stop.
         */
        private String indateStart;
        private String indateStop;
        private String serviceTimeStart;
        private String serviceTimeStop;
        /** 适用范围的名称 */
        private String scopeAapplication;

        public int getSellingState() { return sellingState; }
        public int getLimited() { return limited; }
        public int getTotalQuantity() { return totalQuantity; }
        public int getSoltQuantity() { return soltQuantity; }
        public int getAvailableQuantity() { return availableQuantity; }
        public int getRestDayUsable() { return restDayUsable; }
        public int getRestrain() { return restrain; }
        public String getFaceValue() { return faceValue; }
        public String getPrice() { return price; }
        public String getIndateStart() { return indateStart; }
        public String getIndateStop() { return indateStop; }
        public String getServiceTimeStart() { return serviceTimeStart; }
        public String getServiceTimeStop() { return serviceTimeStop; }
        public String getScopeAapplication() { return scopeAapplication; }
    }
}
