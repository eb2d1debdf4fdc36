/*
 * Wraps one record holding a count (size) and a total amount in integer 分. For example, amount
 * 9900 with size 3 is 99.00 元 over three entries.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 昨日入账：金额（分）与单数
 */
public class BillActivitySmailBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int amount;
        private int size;

        public int getAmount() { return amount; }
        public int getSize() { return size; }
    }
}
