/*
 * Wraps one collection account record: the account number, bank name and branch, bank phone, and
 * account holder name, all as strings.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 商家收款账户（整体存入 Hawk）
 */
public class MerchantCollectionBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * bankNo is a string, so leading zeros and long numbers are kept exactly. An int would
         * drop the zeros and overflow past ten digits.
         */
        private String bankNo;
        private String bankName;
        private String bankBranch;
        private String bankPhone;
        private String accountName;

        public String getBankNo() { return bankNo; }
        public String getBankName() { return bankName; }
        public String getBankBranch() { return bankBranch; }
        public String getBankPhone() { return bankPhone; }
        public String getAccountName() { return accountName; }
    }
}
