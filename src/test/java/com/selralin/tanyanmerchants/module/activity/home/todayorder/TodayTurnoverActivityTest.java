/*
 * Tests the today's-turnover screen opened from the home entry, checking its income rows against
 * the orders the test server ended today. The expected amounts are rebuilt from the orders table
 * rather than written out, so they follow the seed data.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.HomeTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Db;

public class TodayTurnoverActivityTest extends HomeTest {
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    @Test
    public void homeEntryListsTodaysIncome() {
        TodayTurnoverActivity a = fromHome(launch(MainActivity.class), "今日营业额", TodayTurnoverActivity.class);
        assertEquals("今日收入", text(a, R.id.main_action_bar_title));
        View root = a.getWindow().getDecorView();
        await(() -> column(root, R.id.item_activity_today_turnover_txt1).size() == 4);
        List<String> income = new ArrayList<>();
        for (Map<String, Object> o : server.db.table("orders")) {
            // Payment is stored in cents and shown in yuan with a plus sign, so 1999 becomes
            // "+19.99". Double division keeps a trailing .0 on whole amounts, so 500 gives "+5.0".
            if (String.valueOf(o.get("endTime")).startsWith(Db.today())) income.add("+" + ((Number) o.get("payment")).intValue() / 100.0);
        }
        assertEquals(income, column(root, R.id.item_activity_today_turnover_txt3));
        // The first row shows the first order whose acceptState is 1.
        assertEquals("订单号： " + server.db.where("orders", "acceptState", 1).get(0).get("orderNo"), column(root, R.id.item_activity_today_turnover_txt1).get(0));
    }

    @Test
    public void serverFailureShowsErrorAndRetryLoads() {
        serverDown();
        TodayTurnoverActivity a = launch(TodayTurnoverActivity.class);
        awaitToast("网络异常，请稍后重试");
        serverBack();
        View root = a.getWindow().getDecorView();
        retry(root);
        // Four rows, as on a normal load, prove the retry fetched the whole list.
        assertEquals(4, column(root, R.id.item_activity_today_turnover_txt1).size());
    }
}
