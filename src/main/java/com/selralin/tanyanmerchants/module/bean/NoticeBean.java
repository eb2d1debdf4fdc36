/*
 * Holds one page of notices: records carries the rows, and current with pages tells a caller
 * whether another page follows. For example, current 2 of pages 3 leaves one more page.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 商家公告分页列表; the read calls of the message screen answer only the code.
 */
public class NoticeBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    /**
     * One notice row. modifyTime stays as received text and is not parsed here.
     */
    public static class RecordsBean {
        private int id;
        private String title;
        private String modifyTime;
        private String titleLogo;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public String getModifyTime() { return modifyTime; }
        public String getTitleLogo() { return titleLogo; }
    }
}
