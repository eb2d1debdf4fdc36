/*
 * Holds one page of shop activities: a status code, the page's records, the current page number
 * and the page count. Each record carries an image URL and two status strings, and all fields are
 * reached only through getters.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 店铺活动分页列表
 */
public class ActivityManagerTab_1Bean {
    private int code;
    /**
     * records has no initializer, so it stays null until a value is assigned; callers should check
     * it before iterating.
     */
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String imgUrl;
        /** 0 审核中，1 进行中 */
        private String platformStatus;
        /** 2 未开始，3 已结束 */
        private String merchantStatus;

        public String getImgUrl() { return imgUrl; }
        /**
         * Both statuses are kept as strings, so they must be compared with equals against "0",
         * "1", "2" or "3", not as numbers.
         */
        public String getPlatformStatus() { return platformStatus; }
        public String getMerchantStatus() { return merchantStatus; }
    }
}
