package com.selralin.tanyanmerchants.module.activity.order;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;

import server.Db;

/** Helpers of the order screen tests: the boss's food-order tabs in MainActivity, list rows, texts. */
public abstract class OrderTestBase extends AppTest {
    protected MainActivity main;

    /** The boss's food-order tabs: the 点餐订单 page of MainActivity's orders tab. */
    protected Fragment bossOrders() throws Exception {
        login(BOSS);
        main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("订单");
        return tab(orders, 1);
    }

    /** Screen cls opened as the boss's list rows open it: order i in Hawk "orderNo". */
    protected <T extends Activity> T open(Class<T> cls, int i) throws Exception {
        login(BOSS);
        Hawk.put("orderNo", no(i));
        return launch(cls);
    }

    /** OrderReceiverDetailsActivity opened from a message about order i (Hawk "receiverOrderNo"), once it shows status. */
    protected static OrderReceiverDetailsActivity fromMessage(int i, String status) {
        Hawk.put("receiverOrderNo", no(i));
        OrderReceiverDetailsActivity a = launch(OrderReceiverDetailsActivity.class);
        await(() -> text(a, R.id.activity_order_receiver_details_orderstatus).equals(status));
        return a;
    }

    /** Selects tab i of a tab fragment's pager; returns the page fragment. */
    protected Fragment tab(Fragment tabs, int i) {
        ViewPager vp = (ViewPager) tabs.getView().findViewById(R.id.vp_order);
        layout(tabs.getActivity());
        vp.setCurrentItem(i, false);
        layout(tabs.getActivity());
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    /** Lays the window out at 480x4000, so every list row is bound. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
    }

    /** Waits until the list under root holds n rows (after the reloads a page starts when shown), then returns them laid out. */
    protected static RecyclerView rows(View root, int id, int n) {
        RecyclerView rv = (RecyclerView) root.findViewById(id);
        settle();
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        assertTrue(rv.getChildCount() == n);
        return rv;
    }

    protected static RecyclerView rows(Fragment page, int n) {
        return rows(page.getView(), R.id.include_recyclerview, n);
    }

    /** The number of seeded food order i (1..12). */
    protected static String no(int i) {
        return String.format("D%s%05d", Db.today().replace("-", ""), i);
    }

    protected static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** The view of the dialog fragment shown under tag. */
    protected static View dialog(FragmentActivity a, String tag) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    protected static void click(RecyclerView rv, int row, int id) {
        assertTrue(rv.getChildAt(row).findViewById(id).performClick());
    }
}
