/*
 * Holds cuisines where code is a String identifier paired with backTitle. There is no response
 * code, so only data can be read.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/** The top-level cuisines. */
public class SeriesActivityBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        private String backTitle;

        public String getCode() {
            return code;
        }

        public String getBackTitle() {
            return backTitle;
        }
    }
}
