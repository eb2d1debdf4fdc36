/*
 * Holds one page of poster templates with paging counters. Each template is an id and an image URL
 * plus a local selection flag.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 会员邀请海报模板分页列表
 */
public class MemberManagementSelectedModeActivityBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String id;
        private String url;
        /** 本地选中状态 */
        private transient boolean selected;

        public String getId() { return id; }
        public String getUrl() { return url; }
        /**
         * selected is transient, so Java serialization skips it and it reads false after a round
         * trip. Any selection has to be applied again afterwards.
         */
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
