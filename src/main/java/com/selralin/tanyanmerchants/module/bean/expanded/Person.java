/*
 * The leaf tier, with item type 2 and one public name field. It cannot expand because it does not
 * extend AbstractExpandableItem.
 */
package com.selralin.tanyanmerchants.module.bean.expanded;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开列表的第三层。
 */
public class Person implements MultiItemEntity {
    public String name;

    @Override
    public int getItemType() { return 2; }
}
