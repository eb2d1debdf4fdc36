/*
 * Holds one page of combination records with paging counters and a total count. Each record has an
 * id, a settable name and a settable selection flag.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 标准组合分页列表。selected 只在本地使用。
 */
public class CombinationofdishesBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;
    private int total;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }
    public int getTotal() { return total; }

    public static class RecordsBean {
        private int id;
        private String name;
        /**
         * selected is not transient, so it is read and written like any other field. It starts
         * false unless the incoming data sets it.
         */
        private boolean selected;

        public int getId() { return id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
