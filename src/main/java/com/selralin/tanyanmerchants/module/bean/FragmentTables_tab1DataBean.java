/*
 * Holds calendar entries, each pairing display text with a request value, plus a selection flag.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 桌台日历：show 为显示文字，transfer 为请求用日期
 */
public class FragmentTables_tab1DataBean {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String show;
        /**
         * Take show and transfer from the same entry. Showing one entry's text while sending
         * another entry's transfer would request a different day than the one displayed.
         */
        private String transfer;
        /** 本地选中状态 */
        private boolean selected;

        public String getShow() { return show; }
        public String getTransfer() { return transfer; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
