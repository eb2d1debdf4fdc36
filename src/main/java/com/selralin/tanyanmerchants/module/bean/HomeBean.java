/*
 * Wraps one integer in 分, so balance 12345 is 123.45 元. An absent value reads 0.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 可提现余额（分）
 */
public class HomeBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int balance;

        public int getBalance() { return balance; }
    }
}
