/*
 * Holds one combination response. data reuses CombinationofdishesBean.RecordsBean, so a single
 * record here has the same shape as that bean's records.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 单个标准组合 {code, msg, data}。
 */
public class NewCombinationfDetailsBean {
    private int code;
    private String msg;
    private CombinationofdishesBean.RecordsBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public CombinationofdishesBean.RecordsBean getData() { return data; }
}
