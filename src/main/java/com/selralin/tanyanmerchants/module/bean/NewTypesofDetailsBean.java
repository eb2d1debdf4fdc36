/*
 * Holds one dish response. data reuses TypesofSettingBean.RecordsBean, so its price fields are
 * doubles like that bean's records.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 单个菜品 {code, msg, data}。
 */
public class NewTypesofDetailsBean {
    private int code;
    private String msg;
    private TypesofSettingBean.RecordsBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public TypesofSettingBean.RecordsBean getData() { return data; }
}
