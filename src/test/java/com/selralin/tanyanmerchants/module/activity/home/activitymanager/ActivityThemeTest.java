/*
 * Tests the themes tab under the 优惠券 screen: the list with each theme's state, paging and refresh,
 * recovery after a failed refresh, and adding a theme with a banner image. themesTab opens the
 * screen from home and switches tabs, then themes finds the view of the ActivityManagerTab_1
 * fragment so each test reads that tab's own list and refresh layout. The add test runs the real
 * image picker activity, uploads the picked file to the test server and checks the saved theme row
 * and the uploaded bytes.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.MarketingTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** The activity themes: the first tab of home 优惠券, and its 添加. */
public class ActivityThemeTest extends MarketingTest {
    /** Opens home 优惠券 and taps its first tab, the themes. */
    private ActivityManagerHome themesTab() throws Exception {
        ActivityManagerHome a = fromHome("优惠券", ActivityManagerHome.class);
        // The home opens on the shop tab, so the first TextView that find returns from the tab
        // strip is tapped to switch to the themes.
        find(a.findViewById(R.id.tl_9), TextView.class).performClick();
        return a;
    }

    private static View themes(ActivityManagerHome a) {
        // Looks the fragment up by its type among those attached; if none is attached yet it
        // returns null and the caller's findViewById throws.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ActivityManagerTab_1) return f.getView();
        return null;
    }

    @Test
    public void themesShowTheirStateAndLoadMore() throws Exception {
        View host = themes(themesTab());
        RecyclerView rv = host.findViewById(R.id.include_recyclerview);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        String[] states = {"已结束", "未开始", "进行中", "审核中"};
        // The first four rows are expected in exactly this order of states.
        for (int i = 0; i < states.length; i++) assertEquals(states[i], text(item(rv, i), R.id.item_activity_manager_tab1_txt));
        TwinklingRefreshLayout refresh = host.findViewById(R.id.include_refreshLayout);
        refresh.startLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 12);
        // A refresh after load more is expected to replace the twelve rows with the first ten
        // again, starting from the same 已结束 row.
        refresh.startRefresh();
        await(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("已结束", text(item(rv, 0), R.id.item_activity_manager_tab1_txt));
    }

    @Test
    public void retryAfterAFailedRefreshShowsTheThemes() throws Exception {
        View host = themes(themesTab());
        RecyclerView rv = host.findViewById(R.id.include_recyclerview);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        // With nothing listening, the refresh is expected to toast and replace the list with the
        // error view.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        ((TwinklingRefreshLayout) host.findViewById(R.id.include_refreshLayout)).startRefresh();
        awaitToast("网络异常，请稍后重试");
        System.setProperty("merchant.server", server.url());
        ((View) host.findViewById(R.id.conmon_status_text).getParent()).performClick();
        // The tap above goes to the parent of conmon_status_text, the same target HomeTest.retry
        // uses, and must bring the status view back to content once the server is reachable.
        MultipleStatusView status = host.findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_CONTENT);
    }

    @Test
    public void addThemeWithUploadedBanner() throws Exception {
        ActivityManagerHome home = themesTab();
        click(home, R.id.main_action_bar_add);
        ActivityManagerTab_1_add a = next(home, ActivityManagerTab_1_add.class);
        type(a, R.id.activity_manager_tab_1_edit1, "周年庆");
        String from = pickDate(a, R.id.activity_manager_tab_1_txt1, 1);
        pickDate(a, R.id.activity_manager_tab_1_txt2, 7);
        type(a, R.id.activity_manager_tab_1_edit2, "全场八折");
        type(a, R.id.activity_manager_tab_1_edit3, "不与其他优惠同享");
        click(a, R.id.activity_manager_tab_1_btn);
        // Every text and date is filled, so this toast shows the banner is checked before submit
        // goes to the server.
        awaitToast("请上传活动banner");

        // These bytes are written as banner.png in the public pictures directory; the picker's
        // item 0 is then chosen, and the upload is later compared with the same bytes.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2};
        Files.write(new File(pictures, "banner.png").toPath(), png);
        click(a, R.id.legal_person_img1);
        // The banner tap starts the picker for a result; the test builds the real
        // ImageGridActivity from that intent, picks an item, then hands the grid's result code and
        // intent back to the form itself through receiveResult.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class, pick).setup().get();
        ListView list = find(grid.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, 0, 0);
        shadowOf(a).receiveResult(pick, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        awaitToast("上传成功");

        click(a, R.id.activity_manager_tab_1_btn);
        awaitToast("提交成功");
        Map<String, Object> t = row("themes", "name", "周年庆");
        // imgUrl is stored as /upload/ followed by the upload's name, so stripping that prefix
        // gives the key of the uploads row whose data must match the written bytes.
        String name = ((String) t.get("imgUrl")).replace("/upload/", "");
        assertArrayEquals(png, (byte[]) row("uploads", "name", name).get("data"));
        assertEquals(from, t.get("startTime"));
        // The new theme is saved with platformStatus "0" and, once the list is refreshed, is
        // expected as row 0 in the 审核中 state.
        assertEquals("0", t.get("platformStatus"));
        ((TwinklingRefreshLayout) themes(home).findViewById(R.id.include_refreshLayout)).startRefresh();
        // themes(home) is looked up again because the fragment's view may have been rebuilt while
        // the add form was in front.
        RecyclerView rv = themes(home).findViewById(R.id.include_recyclerview);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        assertEquals("审核中", text(item(rv, 0), R.id.item_activity_manager_tab1_txt));
    }
}
