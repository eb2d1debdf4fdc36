/*
 * Holds two codes: the outer response code and the inner data.code that decides eligibility. A
 * caller checks both levels, and checks data for null first.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 能否提现：data.code 为 1 时可以提现，否则 data.msg 说明原因
 */
public class WithdrawDepositDetailsStatusBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int code;
        private String msg;

        public int getCode() { return code; }
        public String getMsg() { return msg; }
    }
}
