package com.selralin.tanyanmerchants.module.activity.home;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the home-area tests: the rows of a list, a tap on a row's view, a failing server. */
public abstract class HomeTest extends AppTest {
    /** The list under root, laid out tall enough to bind every row. */
    protected static RecyclerView list(View root) {
        return tall(root.findViewById(R.id.include_recyclerview));
    }

    private static RecyclerView tall(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 20000);
        return rv;
    }

    /** The text of view id in every row shown. */
    protected static List<String> column(View root, int id) {
        RecyclerView rv = list(root);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    protected static void tap(View root, int row, int id) {
        assertTrue(list(root).getChildAt(row).findViewById(id).performClick());
    }

    /** Taps the retry of the status view under root; the list shows once loaded. */
    protected static void retry(View root) {
        assertTrue(((View) root.findViewById(R.id.conmon_status_text).getParent()).performClick());
        MultipleStatusView status = root.findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
    }

    /** Points the app at a port where nothing listens, until {@link #serverBack()}. */
    protected void serverDown() {
        System.setProperty("merchant.server", "http://127.0.0.1:1");
    }

    protected void serverBack() {
        System.setProperty("merchant.server", server.url());
    }
}
