// Stand-in for BRVAH 2.x MultiItemEntity (not served).
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
