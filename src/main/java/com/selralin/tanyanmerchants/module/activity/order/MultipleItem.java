/*
 * Row model for a multi-type list adapter: getItemType tells the adapter which layout a row uses,
 * and spanSize says how many grid cells it occupies. A row may carry one order record. The type
 * and span constants are plain ints for the adapter to match on. The two-argument constructor
 * leaves the record null, so callers reading getBean must allow for that.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selralin.tanyanmerchants.module.bean.OrderAllFragmentBean;

public class MultipleItem implements MultiItemEntity {
    public static final int IMG = 2;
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
    public static final int TEXT13 = 73;
    public static final int IMG_TEXT = 3;

    public static final int IMG_SPAN_SIZE = 1;//img的占一格
    public static final int TEXT_SPAN_SIZE = 3;//text的占三格
    public static final int IMG_TEXT_SPAN_SIZE = 4;//img+text占四格

    public static final int IMG_TEXT_SPAN_SIZE_MIN = 2;//img+text占2格

    private int itemType;
    /**
     * Set at construction and changeable later through setSpanSize.
     */
    private int spanSize;

    /**
     * Null when the row is built with the two-argument constructor.
     */
    private OrderAllFragmentBean.RecordsBean bean;
    public MultipleItem(int itemType, int spanSize, OrderAllFragmentBean.RecordsBean bean) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.bean  = bean;
    }

    public MultipleItem(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public OrderAllFragmentBean.RecordsBean getBean() {
        return bean;
    }

    public void setBean(OrderAllFragmentBean.RecordsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
