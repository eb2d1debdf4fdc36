/*
 * Holds one page of messages with paging counters. Each message carries an id, an order number,
 * read and action flags, a title, a send time and content.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 消息分页列表 (order and system messages)
 */
public class MessageInfoActivityBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private int id;
        /**
         * orderNo is null when the reply omits it.
         */
        private String orderNo;
        /** 0 = 未读, 1 = 已读 */
        private int status;
        /** 1 = no 查看详情 link */
        private int action;
        private String title;
        private String sendTime;
        private String content;

        /**
         * status and action read 0 when absent. A record without a status therefore shows as
         * unread, and one without an action is treated as not being 1.
         */
        public int getId() { return id; }
        public String getOrderNo() { return orderNo; }
        public int getStatus() { return status; }
        public int getAction() { return action; }
        public String getTitle() { return title; }
        public String getSendTime() { return sendTime; }
        public String getContent() { return content; }
    }
}
