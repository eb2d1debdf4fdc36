/*
 * Static helpers to look up child views. hold caches each lookup in a SparseArray kept as the
 * parent view's tag, so repeated calls skip findViewById, while find looks up directly without
 * caching.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import android.util.SparseArray;
import android.view.View;

public class ViewFindUtils {

    public static <T extends View> T hold(View view, int id) {
        // Throws ClassCastException if the view's tag already holds some other object.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }

        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }

        return (T) childView;
    }

    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }
}
