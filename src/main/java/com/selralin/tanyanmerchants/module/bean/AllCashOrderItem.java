/*
 * Wraps one cash-order record for a multi-type list. Each item carries a view type, the number of
 * grid columns it spans, and the record it shows; getItemType from MultiItemEntity lets the
 * adapter library pick a layout per item.
 */
package com.selralin.tanyanmerchants.module.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AllCashOrderItem implements MultiItemEntity {

    /**
     * IMG_TEXT and TEXT18 to TEXT22 are itemType values and must stay distinct so each maps to one
     * layout.
     */
    public final static int IMG_TEXT = 3;

    private int itemType;
    private int spanSize;
    /**
     * Public and also exposed by getter and setter, so the record can be swapped either way.
     */
    public CashOrderAllFragmentBean.RecordsBean bean;

    public final static int TEXT18 = 28;
    public final static int TEXT19 = 29;
    public final static int TEXT20 = 30;
    public final static int TEXT21 = 31;
    public final static int TEXT22 = 32;

    public AllCashOrderItem(int itemType, int spanSize ,CashOrderAllFragmentBean.RecordsBean bean) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.bean = bean;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public CashOrderAllFragmentBean.RecordsBean getBean() {
        return bean;
    }

    public void setBean(CashOrderAllFragmentBean.RecordsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
