/*
 * Holds one page of coupons: a status code, the page's records, the current page number and the
 * page count. All fields are private with getters only, so nothing in this class changes a value
 * once it is set.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 优惠券分页列表
 */
public class ActivityManagerTab_3Bean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    /** Same names and types as ActivityManagerTab_3_EditBean.DataBean. */
    public static class RecordsBean {
        private String couCode;
        private String couName;
        private String faceValue;
        /** "0" 代金券 */
        private String couType;
        /** "0" 停用，"1" 启用 */
        private String status;
        /**
         * limitAmt is an int while faceValue is a String, so the two amounts must be handled
         * differently when compared or shown; an unset limitAmt reads as 0.
         */
        private int limitAmt;
        /**
         * The usage start and end times stay as raw strings; nothing here parses or checks their
         * order.
         */
        private String useStartTime;
        private String useEndTime;

        public String getCouCode() { return couCode; }
        public String getCouName() { return couName; }
        public String getFaceValue() { return faceValue; }
        public String getCouType() { return couType; }
        public String getStatus() { return status; }
        public int getLimitAmt() { return limitAmt; }
        public String getUseStartTime() { return useStartTime; }
        public String getUseEndTime() { return useEndTime; }
    }
}
