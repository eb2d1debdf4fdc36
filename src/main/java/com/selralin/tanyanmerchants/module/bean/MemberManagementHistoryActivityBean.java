/*
 * Holds one page of invitation records with paging counters. Each record has an id, a title, a
 * creation time and a markup content string.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 会员邀请记录分页列表
 */
public class MemberManagementHistoryActivityBean {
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
        private String title;
        private String createTime;
        /** 会员优惠, 每行一个 <p> 段落 */
        private String content;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getCreateTime() { return createTime; }
        /**
         * getContent returns the raw markup unchanged. Turning the <p> paragraphs into separate
         * lines is left to the caller.
         */
        public String getContent() { return content; }
    }
}
