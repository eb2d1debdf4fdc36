/*
 * Holds one page of dishes. price and discountPrice are doubles that hold cents, so 1280.0 means
 * 12.80 yuan and needs rounding before any integer use. labels may join codes, such as "1,2", so
 * split on the comma to test one label. selected is the only field with a setter.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 菜品分页列表。金额单位为分（discountPrice 为 0 表示无优惠价）；labels 为 "1" 招牌、"2" 特价，逗号分隔；
 * merchantStatus 为 "0" 时已下架；combineSelected 为 "1" 时已在所查组合中。selected 只在本地使用。
 */
public class TypesofSettingBean {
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
        private int sort;
        private String category;
        private String name;
        /**
         * Doubles in cents. For example, price 2000.0 with discountPrice 1500.0 shows 20.00
         * reduced to 15.00 yuan, and a discountPrice of 0.0 must be checked first.
         */
        private double price;
        private double discountPrice;
        private String labels;
        private String merchantStatus;
        private String picUrl1;
        private String platformStatus;
        private String combineSelected;
        private boolean selected;

        public int getId() { return id; }
        public int getSort() { return sort; }
        public String getCategory() { return category; }
        public String getName() { return name; }
        public double getPrice() { return price; }
        public double getDiscountPrice() { return discountPrice; }
        public String getLabels() { return labels; }
        public String getMerchantStatus() { return merchantStatus; }
        public String getPicUrl1() { return picUrl1; }
        public String getPlatformStatus() { return platformStatus; }
        public String getCombineSelected() { return combineSelected; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
    }
}
