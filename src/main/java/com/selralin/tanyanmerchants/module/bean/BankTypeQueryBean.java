/*
 * Holds a reply whose data is a list of entries that each expose only a bank name. An absent list
 * reads as null, not as an empty list.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 银行列表
 */
public class BankTypeQueryBean {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String bankName;

        public String getBankName() { return bankName; }
    }
}
