package com.selralin.tanyanmerchants.module.activity.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.bean.FragmentHomeRecyclyBean;

import java.util.List;

/** Finance screens: opened from the home tab's entries after a boss login; list rows. */
public abstract class FinanceTest extends AppTest {
    protected <T extends Activity> T fromHome(String title, Class<T> cls) throws Exception {
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.fragment_home_recyclerview);
        List<?> entries = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        for (int i = 0; i < entries.size(); i++) {
            if (title.equals(((FragmentHomeRecyclyBean) entries.get(i)).getmTitle())) rowView(grid, i, R.id.item_fragment_home_group).performClick();
        }
        return next(main, cls);
    }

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
