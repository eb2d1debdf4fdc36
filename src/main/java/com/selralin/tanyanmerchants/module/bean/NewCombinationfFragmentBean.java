/*
 * Holds a combination's dishes in two levels: data lists the groups, and each group's dishList
 * holds its dishes with id, name, first picture and an integer price. To read a dish, walk data
 * and then dishList. Either list reads null when its key is absent.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 一个标准组合里的菜品，按菜品分类分组（name 为分类名）；价格单位为分。
 */
public class NewCombinationfFragmentBean {
    private int code;
    private List<DataBean> data;

    public int getCode() { return code; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private List<DishListBean> dishList;

        public String getName() { return name; }
        public List<DishListBean> getDishList() { return dishList; }

        public static class DishListBean {
            private int id;
            private String name;
            private String picUrl1;
            /**
             * Integer cents, so 1250 is 12.50 yuan.
             */
            private int price;

            public int getId() { return id; }
            public String getName() { return name; }
            public String getPicUrl1() { return picUrl1; }
            public int getPrice() { return price; }
        }
    }
}
