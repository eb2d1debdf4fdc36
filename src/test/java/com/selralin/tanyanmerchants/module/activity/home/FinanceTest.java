package com.selralin.tanyanmerchants.module.activity.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

/** Finance screens: opened from the home tab's entries after a boss login; list rows. */
public abstract class FinanceTest extends AppTest {
    /** The view viewId of the list row at position, once the list shows it. */
    protected static View rowView(RecyclerView list, int position, int viewId) {
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position && scrollTo(list, position)
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getViewByPosition(list, position, viewId) != null);
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getViewByPosition(list, position, viewId);
    }

    private static boolean scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        return layout(list);
    }

    /** Lays the window out (a paused looper runs no frame on its own). */
    protected static boolean layout(View v) {
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return true;
    }

    protected static RecyclerView list(Activity a) {
        return a.findViewById(R.id.include_recyclerview);
    }

    protected static String rowText(Activity a, int position, int viewId) {
        return ((android.widget.TextView) rowView(list(a), position, viewId)).getText().toString();
    }
}
