/*
 * The second tier: it holds a title and subtitle and expands into Person children. Item type and
 * level are both 1, so an adapter keyed on type 1 draws this row.
 */
package com.selralin.tanyanmerchants.module.bean.expanded;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可展开列表的第二层（答案）。
 */
public class Level1Item extends AbstractExpandableItem<Person> implements MultiItemEntity {
    public String title;
    public String subTitle;

    public Level1Item(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    @Override
    public int getItemType() { return 1; }

    @Override
    public int getLevel() { return 1; }
}
