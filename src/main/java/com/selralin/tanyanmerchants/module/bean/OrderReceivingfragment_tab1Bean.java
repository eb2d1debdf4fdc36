/*
 * Holds the tables offered when accepting an order. The server fields only have getters, while
 * selected is a local flag that screen code flips through setSelected to mark tables as chosen.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 接单可选桌台 {data[]}；numMatch "1" 表示人数适合，status "2" 已预订
 */
public class OrderReceivingfragment_tab1Bean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String title;
        private String numMatch;
        private String status;
        /**
         * The seat range is two ints; seatMin 4 with seatMax 8 means a table for four to eight
         * diners.
         */
        private int seatMin;
        private int seatMax;
        /** 本地选中状态 */
        private boolean selected;

        public int getId() { return id; }
        public String getTitle() { return title; }
        public String getNumMatch() { return numMatch; }
        public String getStatus() { return status; }
        public int getSeatMin() { return seatMin; }
        public int getSeatMax() { return seatMax; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
