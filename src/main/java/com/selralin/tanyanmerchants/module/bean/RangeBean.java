/*
 * Holds dictionary entries as label and value strings. There is msg but no code field, so success
 * cannot be checked by a code here.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 字典 range_application（适用范围）
 */
public class RangeBean {
    private String msg;
    private List<DataBean> data;

    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String label;
        private String value;

        public String getLabel() { return label; }
        public String getValue() { return value; }
    }
}
