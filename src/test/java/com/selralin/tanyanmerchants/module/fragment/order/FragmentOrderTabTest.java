/*
 * Tests of the two order-tab list fragments, each added straight into MainActivity's
 * main_container after a BOSS login. show() commits with commitNow, so the fragment's view exists
 * when it returns. refresh() fetches the fragment's TwinklingRefreshLayout so a test can drive
 * load-more.
 */
package com.selralin.tanyanmerchants.module.fragment.order;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.OrderTestBase;

import org.junit.Test;

public class FragmentOrderTabTest extends OrderTestBase {
    private Fragment show(Fragment f) {
        main.getSupportFragmentManager().beginTransaction().add(R.id.main_container, f).commitNow();
        return f;
    }

    private static TwinklingRefreshLayout refresh(Fragment f) {
        return (TwinklingRefreshLayout) f.getView().findViewById(R.id.include_refreshLayout);
    }

    @Test
    public void demoArticleListsLoadAndPage() throws Exception {
        login(BOSS);
        main = launch(MainActivity.class);
        Fragment tab1 = show(FragmentOrder_Tab1.newInstance("1"));
        // Tab1's first page has 10 rows and its load-more finds nothing more. Tab2's load-more
        // appends 10 more rows starting at Kotlin 11.
        assertEquals("Glide 31", text(rows(tab1, 10), 0, R.id.testttttttt_txt));
        refresh(tab1).startLoadMore();
        awaitToast("暂无更多数据");
        Fragment tab2 = show(FragmentOrder_Tab2.newInstance("2"));
        assertEquals("Android 1", text(rows(tab2, 10), 0, R.id.testttttttt_txt));
        refresh(tab2).startLoadMore();
        RecyclerView rv = rows(tab2, 20);
        assertEquals("Kotlin 11", text(rv, 10, R.id.testttttttt_txt));
    }

    @Test
    public void loadMoreAfterAFailedFirstLoadBringsTheNextPage() throws Exception {
        login(BOSS);
        main = launch(MainActivity.class);
        await(() -> true);
        // Even though the first load fails, load-more moves on to the next page, whose 10 rows
        // start with Kotlin 11 rather than the Glide 31 of tab1's first page.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        Fragment tab1 = show(FragmentOrder_Tab1.newInstance("1"));
        awaitToast("网络异常，请稍后重试");
        System.setProperty("merchant.server", server.url());
        refresh(tab1).startLoadMore();
        assertEquals("Kotlin 11", text(rows(tab1, 10), 0, R.id.testttttttt_txt));
    }
}
