/*
 * Drives the notice list against the test server, logged in as the boss account: notices() opens
 * 公告 from the main screen and waits until ten rows are bound, which every later count builds on.
 * Paging is checked by pulling to load more, expected to grow the list to twelve and then report
 * 暂无更多数据. Failures use serverDown/serverBack around one load, checking that a failed page is asked
 * for again and that retry from the error view fills the list. A tap on a notice is expected to
 * store its id under Hawk's msgid and open a web page that the same server serves.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.baseweb.WebActivity;

import org.junit.Before;
import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class NoticeActivityTest extends HomeTest {
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    private NoticeActivity notices() {
        NoticeActivity a = fromHome(launch(MainActivity.class), "公告", NoticeActivity.class);
        // Ten is the size the tests expect for the first page; waiting on bound rows rather than
        // on the request means the list is on screen before any assertion reads it.
        await(() -> column(a.getWindow().getDecorView(), R.id.item_notice_adapter_txt1).size() == 10);
        return a;
    }

    @Test
    public void listsNoticesPageByPage() {
        NoticeActivity a = notices();
        View root = a.getWindow().getDecorView();
        // Row 0 is expected to carry the title of notice id 1 and row 11 that of id 12, so rows
        // follow the server's id order across pages.
        assertEquals(server.db.find("notices", "id", 1).get("title"), column(root, R.id.item_notice_adapter_txt1).get(0));
        assertEquals("查看详情", column(root, R.id.item_notice_adapter_txt3).get(0));
        TwinklingRefreshLayout refresh = root.findViewById(R.id.include_refreshLayout);
        refresh.startLoadMore();
        await(() -> column(root, R.id.item_notice_adapter_txt1).size() == 12);
        assertEquals(server.db.find("notices", "id", 12).get("title"), column(root, R.id.item_notice_adapter_txt1).get(11));
        // A third load finds nothing beyond the twelve notices and is expected to toast instead of
        // adding rows.
        refresh.startLoadMore();
        awaitToast("暂无更多数据");
    }

    @Test
    public void failedLoadMoreKeepsTheListAndLoadsAgain() {
        View root = notices().getWindow().getDecorView();
        TwinklingRefreshLayout refresh = root.findViewById(R.id.include_refreshLayout);
        // The failed load more must leave the ten rows in place; reaching twelve on the next try
        // shows that the failed page was requested again rather than skipped.
        serverDown();
        refresh.startLoadMore();
        awaitToast("网络异常，请稍后重试");
        serverBack();
        refresh.startLoadMore();
        await(() -> column(root, R.id.item_notice_adapter_txt1).size() == 12);
    }

    @Test
    public void noticeOpensAsWebPage() throws Exception {
        NoticeActivity a = notices();
        // Row 1 is the notice with id 2, which is why both the stored msgid and the page URL end
        // in 2.
        tap(a.getWindow().getDecorView(), 1, R.id.item_notice_adapter_group1);
        assertEquals("2", Hawk.get("msgid"));
        WebActivity web = next(a, WebActivity.class);
        assertEquals("公告详情", text(web, R.id.main_action_bar_title));
        String url = shadowOf((WebView) web.findViewById(R.id.activity_web_webview)).getLastLoadedUrl();
        assertEquals(server.url() + "/merchant/merNotice/h5/2", url);
        // Fetches the loaded URL for real, so the check covers the server answering with HTML that
        // contains the notice title, not only the URL the WebView was given.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains((String) server.db.find("notices", "id", 2).get("title")));
    }

    @Test
    public void invitationPageLoadsItsUrlFromTheServer() {
        // jumpUrl names another host, yet the WebView is expected to load the test server's
        // address followed by the same /invite/7/1 path, under the title 邀请详情 for jumpType
        // historyDetails.
        WebActivity web = launch(WebActivity.class, new Intent().putExtra("jumpUrl", "https://h5.example/invite/7/1").putExtra("jumpType", "historyDetails"));
        assertEquals("邀请详情", text(web, R.id.main_action_bar_title));
        assertEquals(server.url() + "/invite/7/1", shadowOf((WebView) web.findViewById(R.id.activity_web_webview)).getLastLoadedUrl());
    }

    @Test
    public void noticeDetailsPageShowsItsLayout() {
        assertEquals("公告详情", text(launch(NoticeDetailsActivity.class), R.id.activity_notice_details_txt));
    }

    @Test
    public void serverFailureShowsErrorAndRetryLoads() {
        // The server is down before launch, so the very first load fails and the screen shows the
        // status view that retry taps.
        serverDown();
        NoticeActivity a = launch(NoticeActivity.class);
        awaitToast("网络异常，请稍后重试");
        serverBack();
        retry(a.getWindow().getDecorView());
        assertEquals(10, column(a.getWindow().getDecorView(), R.id.item_notice_adapter_txt1).size());
    }
}
