/*
 * Holds one page of member records with paging counters. Each record gives a surname and a phone
 * string, and with no setters the values come only from the reply.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 我的会员分页列表
 */
public class MemberManagementActivityHomeBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String surname;
        private String phone;

        public String getSurname() { return surname; }
        public String getPhone() { return phone; }
    }
}
