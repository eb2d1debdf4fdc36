/*
 * The first tier of a three-level expandable list. It holds a title and subtitle and collects
 * Level1Item children through AbstractExpandableItem. getItemType and getLevel both return 0,
 * which marks this tier.
 */
package com.selralin.tanyanmerchants.module.bean.expanded;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开列表的第一层（问题），子项为 Level1Item。
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    public String title;
    public String subTitle;

    public Level0Item(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public int getItemType() { return 0; }

    @Override
    public int getLevel() { return 0; }
}
