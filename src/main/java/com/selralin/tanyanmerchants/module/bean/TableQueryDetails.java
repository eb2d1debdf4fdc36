/*
 * Holds one table under data: its title, its type code as text and its seat range, such as seatMin
 * 2 with seatMax 6. There is no code field to check.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 单个桌台详情
 */
public class TableQueryDetails {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String title;
        /** "1" 大厅, "0" 包间 */
        private String type;
        private int seatMin;
        private int seatMax;

        public String getTitle() { return title; }
        public String getType() { return type; }
        public int getSeatMin() { return seatMin; }
        public int getSeatMax() { return seatMax; }
    }
}
