// Stand-in for BRVAH 2.x IExpandable (not served): an item whose sub items the adapter expands and collapses.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth (0 for top rows); getParentPosition looks for the nearest row above with a lower level. */
    int getLevel();
}
