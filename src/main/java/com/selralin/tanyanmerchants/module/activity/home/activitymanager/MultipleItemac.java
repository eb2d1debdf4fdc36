/*
 * Wraps one entry for a multi-type list adapter: an item type id returned by getItemType, a span
 * size for grid layouts, and an optional record bean. The int constants supply the type ids and
 * span sizes that callers pass to the constructors.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selralin.tanyanmerchants.module.bean.ActivityManagerTab_3Bean;

/**
 * 可变布局
 */
public class MultipleItemac implements MultiItemEntity {

    /**
     * Type ids and span sizes are separate groups of constants that overlap in value, such as
     * IMG_TEXT 3 and TEXT_SPAN_SIZE 3, so a number counts as a type or a span only by the
     * constructor argument it is passed as.
     */
    public static final int IMG = 2;
    public static final int IMG_SPAN_SIZE = 1;
    public static final int TEXT1 = 11;
    public static final int TEXT2 = 12;
    public static final int TEXT3 = 13;
    public static final int TEXT4 = 14;
    public static final int TEXT5 = 15;
    public static final int TEXT6 = 16;
    public static final int TEXT7 = 17;
    public static final int TEXT8 = 18;

    public static final int TEXT31 = 31;
    public static final int TEXT32 = 32;
    public static final int TEXT33 = 33;
    public static final int TEXT_SPAN_SIZE = 3;
    public static final int IMG_TEXT_SPAN_SIZE_MIN = 2;
    public static final int IMG_TEXT = 3;
    public static final int IMG_TEXT_SPAN_SIZE = 4;

    /**
     * 数据类型
     */
    private int itemType;

    /**
     * 一个 Item 占的大小
     */
    private int spanSize;

    /**
     * 数据对象
     */
    private ActivityManagerTab_3Bean.RecordsBean bean;

    public MultipleItemac(int itemType, int spanSize, ActivityManagerTab_3Bean.RecordsBean bean) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.bean = bean;
    }


    /**
     * Leaves bean null, so getBean returns null for items built this way until setBean is called.
     */
    public MultipleItemac(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    /**
     * The span size can be changed after construction through setSpanSize, while the item type is
     * fixed once the item is built.
     */
    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public ActivityManagerTab_3Bean.RecordsBean getBean() {
        return bean;
    }

    public void setBean(ActivityManagerTab_3Bean.RecordsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
