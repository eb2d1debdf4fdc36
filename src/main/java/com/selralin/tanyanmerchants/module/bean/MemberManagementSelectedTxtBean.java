/*
 * Holds one page of text entries with paging counters. Each record is a content string plus a
 * transient selection flag.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 预设邀请语 (type 1) / 会员政策 (type 2) 分页列表
 */
public class MemberManagementSelectedTxtBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String content;
        /** 本地选中状态 */
        private transient boolean selected;

        public String getContent() { return content; }
        /**
         * selected starts false on each new record and is skipped by Java serialization, so it
         * lives only in memory.
         */
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
