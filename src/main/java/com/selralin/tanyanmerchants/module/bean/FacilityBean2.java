/*
 * Lists label dictionary entries, each a value string and its label text. Each entry also has a
 * mutable selection flag that starts false unless the incoming data sets it.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 商家标签字典 merchantLabel {data[]}；selected 只在本地标记。
 */
public class FacilityBean2 {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String value;
        private String label;
        private boolean selected;

        public String getValue() { return value; }
        public String getLabel() { return label; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
