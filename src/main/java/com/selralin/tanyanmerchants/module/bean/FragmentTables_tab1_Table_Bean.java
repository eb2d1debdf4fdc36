/*
 * Holds a list of tables, each with an id, a title, a string status, a seat range and the order
 * numbers placed on it.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 桌台列表
 */
public class FragmentTables_tab1_Table_Bean {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String id;
        private String title;
        /** "2" = 已预订 */
        private String status;
        /**
         * seatMin and seatMax bound the seat count, for example 2 and 6 for a table seating two to
         * six. Both read 0 when absent.
         */
        private int seatMin;
        private int seatMax;
        private List<String> orderNoList;

        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getStatus() { return status; }
        public int getSeatMin() { return seatMin; }
        public int getSeatMax() { return seatMax; }
        public List<String> getOrderNoList() { return orderNoList; }
    }
}
