/*
 * Wraps a status reply whose data holds three completion booleans and two review statuses kept as
 * strings.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 商家资料状态：是否已填资质、收款、商家信息，及收款和商家信息的审核状态。
 */
public class FragmentMeMerchantStatusBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private boolean aptInfo;
        private boolean bankInfo;
        private boolean merInfo;
        /**
         * The review statuses are strings, so compare them as text with equals. A missing status
         * is null, while a missing boolean reads false.
         */
        private String bankStatus;
        private String merStatus;

        public boolean isAptInfo() { return aptInfo; }
        public boolean isBankInfo() { return bankInfo; }
        public boolean isMerInfo() { return merInfo; }
        public String getBankStatus() { return bankStatus; }
        public String getMerStatus() { return merStatus; }
    }
}
