/*
 * Tests of the tables tab, the third main tab, and the table-setting screens it leads to, logged
 * in as BOSS. @Before builds MainActivity through a controller, switches tabs and waits until 1号桌
 * and 牡丹厅 are listed. settings() taps the 设置 entry and returns the TableSettingActivity it starts.
 * The add, edit and delete tests drive forms through dialogs and the wheel picker, then check the
 * tables rows on the test server.
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.ScreenTest;
import com.selralin.tanyanmerchants.module.activity.login.CleanEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

public class TablesTest extends ScreenTest {
    /**
     * Kept so a test can pause and resume MainActivity.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void openTablesTab() throws Exception {
        login(BOSS);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        ((ViewGroup) main.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        await(() -> find(main, "1号桌") != null && find(main, "牡丹厅") != null);
    }

    /**
     * The booked badge is a sibling of the cell's text, so it is found through the parent.
     */
    private static View badge(View cell) {
        return ((View) cell.getParent()).findViewById(R.id.item_adapter_table_zhuotai_item_brage);
    }

    private TableSettingActivity settings() {
        // The click goes to the text's parent, and assertTrue requires that parent to have a click
        // listener.
        assertTrue(((View) find(main, "设置").getParent()).performClick());
        return next(main, TableSettingActivity.class);
    }

    @Test
    public void tablesOfADateShowTheBookedBadge() {
        assertEquals(View.VISIBLE, badge(find(main, "1号桌")).getVisibility());
        assertEquals(View.GONE, badge(find(main, "3号桌")).getVisibility());
        assertEquals(View.VISIBLE, badge(find(main, "牡丹厅")).getVisibility());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // Date labels use the month and day without leading zeros, matching how the test builds
        // this text.
        find(main, tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "日").performClick();
        await(() -> badge(find(main, "1号桌")).getVisibility() == View.GONE);
        // The selected date is shown in the same form as LocalDate.toString().
        assertEquals(tomorrow.toString(), text(main, R.id.fragment_tables_tab1_txt));
        screen.pause().resume(); // back on the screen: the first date is selected again
        await(() -> LocalDate.now().toString().equals(text(main, R.id.fragment_tables_tab1_txt)));
    }

    @Test
    public void bookedTableOpensItsOrders() {
        find(main, "1号桌").performClick();
        FragmentTables_tabDetailsActivity details = next(main, FragmentTables_tabDetailsActivity.class);
        // The details list is looked up by the first order row on table 1.
        Map<String, Object> order = row("orders", "tableId", 1);
        await(() -> find(details, "订单号： " + order.get("orderNo")) != null);
        String phone = (String) order.get("mobile");
        // The phone is masked as the first three digits, four stars, then everything from index 7,
        // so an 11-digit number keeps its last four.
        assertTrue(find(details, " " + phone.substring(0, 3) + "****" + phone.substring(7)) != null);
    }

    @Test
    public void settingsListAllTablesAndRefuseABookedOne() {
        TableSettingActivity s = settings();
        // The settings list includes 4号桌, and tapping the booked 1号桌 is refused with a toast
        // instead of opening its details.
        await(() -> find(s, "4号桌") != null);
        find(s, "1号桌").performClick();
        awaitToast("当前桌台预定中，请等待桌台释放后查看");
    }

    @Test
    public void addARoom() {
        TableSettingActivity s = settings();
        tap(s, "添加桌台");
        TableSettingAdd1Activity add = next(s, TableSettingAdd1Activity.class);
        // Item 1 of the type dialog is chosen, and the saved row then has type "0".
        click(add, R.id.activity_table_setting_add_type);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 1, 1);
        ((CleanEditText) add.findViewById(R.id.activity_table_setting_add_table_name)).setText("梅花厅");
        click(add, R.id.activity_table_setting_add_table_people);
        // confirmWheel yields 2人 - 6人, which the row stores as seatMin 2 and seatMax 6.
        confirmWheel(add);
        assertEquals("2人 - 6人", text(add, R.id.activity_table_setting_add_table_people));
        click(add, R.id.fragment_tables_all_tab1_btn);
        awaitToast("提交成功");
        Map<String, Object> t = row("tables", "title", "梅花厅");
        assertEquals("0", t.get("type"));
        assertEquals(2, t.get("seatMin"));
        assertEquals(6, t.get("seatMax"));
    }

    @Test
    public void addFormChecksTypeNameAndDuplicates() {
        TableSettingAdd1Activity add = launch(TableSettingAdd1Activity.class);
        // Each submit hits the next check in turn: no type, then a name-format error for 5号桌 with
        // type item 0, then the existing name 牡丹厅.
        click(add, R.id.fragment_tables_all_tab1_btn);
        awaitToast("请选择桌台类型");
        click(add, R.id.activity_table_setting_add_type);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_list)).performItemClick(null, 0, 0);
        ((CleanEditText) add.findViewById(R.id.activity_table_setting_add_table_name)).setText("5号桌");
        click(add, R.id.fragment_tables_all_tab1_btn);
        awaitToast("桌台名称格式不正确");
        ((CleanEditText) add.findViewById(R.id.activity_table_setting_add_table_name)).setText("牡丹厅");
        click(add, R.id.activity_table_setting_add_table_people);
        confirmWheel(add);
        click(add, R.id.fragment_tables_all_tab1_btn);
        // The expected text is a fixed prefix joined directly to the duplicate-name message.
        awaitToast("网速缓慢,请您稍后再试桌台名称已存在");
    }

    @Test
    public void roomOnlyFormAddsARoom() {
        // Only the name and people are filled in on this form; the saved type is still "0".
        TableSettingAdd2Activity add = launch(TableSettingAdd2Activity.class);
        ((CleanEditText) add.findViewById(R.id.activity_table_setting_add_table_name)).setText("兰花厅");
        click(add, R.id.activity_table_setting_add_table_people);
        confirmWheel(add);
        click(add, R.id.fragment_tables_all_tab1_btn);
        awaitToast("提交成功");
        assertEquals("0", row("tables", "title", "兰花厅").get("type"));
    }

    @Test
    public void editAHallTable() {
        TableSettingActivity s = settings();
        tap(s, "3号桌");
        TableSettingDetails1Activity edit = next(s, TableSettingDetails1Activity.class);
        await(() -> "3号桌".equals(text(edit, R.id.activity_table_setting_add_table_name)));
        // The edit form opens filled from table 3, with 大厅 as its type.
        assertEquals("大厅", text(edit, R.id.activity_table_setting_add_type));
        ((CleanEditText) edit.findViewById(R.id.activity_table_setting_add_table_name)).setText("三号桌");
        click(edit, R.id.activity_table_setting_add_table_people);
        confirmWheel(edit);
        click(edit, R.id.fragment_tables_all_tab1_btn);
        // Saving an edit asks for confirmation first.
        dialogClick(R.id.conmon_dialog_positive);
        awaitToast("修改成功");
        Map<String, Object> t = row("tables", "id", 3);
        assertEquals("三号桌", t.get("title"));
        // seatMax 6 comes from the confirmed wheel.
        assertEquals(6, t.get("seatMax"));
    }

    @Test
    public void deleteARoom() {
        // 荷花厅 is listed on the second page of table_vp, so the pager is moved there before the
        // tap.
        TableSettingActivity s = settings();
        ((android.support.v4.view.ViewPager) s.findViewById(R.id.table_vp)).setCurrentItem(1);
        tap(s, "荷花厅");
        TableSettingDetails2Activity edit = next(s, TableSettingDetails2Activity.class);
        await(() -> "荷花厅".equals(text(edit, R.id.activity_table_setting_add_table_name)));
        click(edit, R.id.fragment_tables_all_tab1_btn_Del);
        dialogClick(R.id.conmon_dialog_positive);
        awaitToast("删除成功");
        assertNull(row("tables", "title", "荷花厅"));
        // After the delete, the row is gone and the details screen finishes itself.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() {
        // Set before settings() so that TableSettingActivity's first load fails; the tables tab
        // had already loaded in @Before.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        settings();
        awaitToast("网络异常，请稍后重试");
    }
}
