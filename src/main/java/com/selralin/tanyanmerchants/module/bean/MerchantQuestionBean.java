/*
 * Holds one page of question and answer pairs with paging counters. Both texts are plain strings
 * that are null when absent.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 常见问题分页列表。
 */
public class MerchantQuestionBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String question;
        private String answer;

        public String getQuestion() { return question; }
        public String getAnswer() { return answer; }
    }
}
