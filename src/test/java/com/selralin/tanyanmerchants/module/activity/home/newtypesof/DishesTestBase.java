package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Db;

/** Helpers of the dish screens' tests: the dish settings screen as its home entry opens it, lists, rows and dialogs. */
abstract class DishesTestBase extends AppTest {
    ActivityController<NewTypesofGroupActivity> group;

    /** Logs the boss in and opens 菜品设置, with both tabs loaded. */
    NewTypesofGroupActivity openGroup() throws Exception {
        login(BOSS);
        group = Robolectric.buildActivity(NewTypesofGroupActivity.class).setup();
        await(() -> rows(pane(NewTypesofSettingFragment.class), R.id.include_recyclerview) > 0
                && rows(pane(NewCombinationfFragment.class), R.id.include_recyclerview) > 0);
        return group.get();
    }

    /** The tab page of this class in the dish settings screen. */
    <T extends Fragment> T tab(Class<T> cls) {
        return shown(group.get().getSupportFragmentManager(), cls);
    }

    /** The shown pane of this class inside a tab page. */
    <T extends Fragment> T pane(Class<T> cls) {
        Fragment page = cls == NewTypesofSettingFragment.class ? tab(NewTypesofSettingActivity.class) : tab(NewCombinationfActivity.class);
        return page == null ? null : shown(page.getChildFragmentManager(), cls);
    }

    static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) if (cls.isInstance(f) && !f.isHidden()) return cls.cast(f);
        return null;
    }

    static RecyclerView list(View root, int id) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    static int rows(Fragment f, int id) {
        return f == null || f.getView() == null || ((RecyclerView) f.getView().findViewById(id)).getAdapter() == null ? 0
                : ((RecyclerView) f.getView().findViewById(id)).getAdapter().getItemCount();
    }

    static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of view id in every row that has it. */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(id);
            if (t != null && t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        return out;
    }

    static void clickIn(RecyclerView rv, int position, int id) {
        row(rv, position).findViewById(id).performClick();
    }

    /** Presses 确认 in the confirm dialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.conmon_dialog_positive).performClick();
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.conmon_dialog_message)).getText().toString();
    }

    /** Adds a dish of 10 yuan to the server. */
    void addDish(String name, String category, int sort) {
        server.db.insert("dishes", Db.row("merchantId", "1", "name", name, "price", 1000, "discountPrice", 0, "category", category,
                "labels", "", "sort", sort, "merchantStatus", "1", "platformStatus", "1", "picUrl1", ""));
    }

    /** Pulls the list under root down (refresh) or up (more). */
    static void refresh(View root, boolean more) {
        TwinklingRefreshLayout l = (TwinklingRefreshLayout) root.findViewById(R.id.include_refreshLayout);
        if (more) l.startLoadMore();
        else l.startRefresh();
    }

    /** The names of the server's dishes in this category, in their sort order. */
    List<String> dishNames(String category) {
        List<String> names = new ArrayList<>();
        List<Map<String, Object>> rows = new ArrayList<>(server.db.where("dishes", "category", category));
        rows.sort((a, b) -> (Integer) a.get("sort") - (Integer) b.get("sort"));
        for (Map<String, Object> d : rows) names.add((String) d.get("name"));
        return names;
    }
}
