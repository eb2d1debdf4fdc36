/*
 * Holds cuisines as id and backTitle pairs, with id kept as text. isselected is the only mutable
 * field, so each entry carries a flag that list code can toggle without touching server data.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/** The cuisine list. */
public class PlaceholderFragmentBean {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String backTitle;
        private boolean isselected;

        public String getId() {
            return id;
        }

        public String getBackTitle() {
            return backTitle;
        }

        public boolean isIsselected() {
            return isselected;
        }

        public void setIsselected(boolean isselected) {
            this.isselected = isselected;
        }
    }
}
