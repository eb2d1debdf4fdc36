/*
 * Robolectric tests for the staff screens, run as the boss against a test server whose stored rows
 * the tests read back: listing staff, adding an account, logging in with it, and editing or
 * disabling a member. The add and openStaff helpers drive the forms the way a user would. Tests
 * then combine awaitToast for the outcome with row(...) for what the server stored. After the boss
 * login, list row 0 is the boss and row 1 is the seeded staff member with userId 2, who holds
 * permissions "0,1".
 */
package com.selralin.tanyanmerchants.module.activity.home.staffmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.SwitchView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Map;

import static com.selralin.tanyanmerchants.module.activity.home.membermanagement.MemberManagementTest.cell;
import static com.selralin.tanyanmerchants.module.activity.home.membermanagement.MemberManagementTest.cellText;

public class StaffManagementTest extends AppTest {
    /**
     * Runs before every test, so each starts as the boss with the list holding exactly the boss
     * and one seeded staff row.
     */
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    /** Fills the add form (ticking 接单 only) and saves. */
    static StaffManagementAddActivity add(String name, String phone, String password) {
        StaffManagementAddActivity a = launch(StaffManagementAddActivity.class);
        // Fields 1 to 3 take name, phone and password in that order, as the validation toasts in
        // addChecksFormAndShowsServerRefusal confirm.
        type(a, R.id.staff_management1, name);
        type(a, R.id.staff_management2, phone);
        type(a, R.id.staff_management3, password);
        ((CheckBox) a.findViewById(R.id.staff_management_cb1)).setChecked(true);
        // On this form the action bar's shared group is the save button. The activity is returned
        // so callers can check whether it finished, which it does after a successful save.
        click(a, R.id.main_action_bar_back_shared_group);
        return a;
    }

    /** Opens the staff member in row 1 of the list. */
    StaffManagementInfoActivity openStaff() {
        StaffManagementActivity list = launch(StaffManagementActivity.class);
        // performClick returns true only when a click listener is attached, so the assert proves
        // the row is tappable. The first number matches the row count (2 here, 3 after one add)
        // and 1 picks the staff row.
        assertTrue(cell(list, 2, 1, R.id.item_staffmanagerment_adapter_group1).performClick());
        StaffManagementInfoActivity a = next(list, StaffManagementInfoActivity.class);
        // The info screen fills its fields from the server later, so waiting for a non-empty name
        // keeps callers from reading blank fields.
        await(() -> text(a, R.id.staff_management1).length() > 0);
        return a;
    }

    @Test
    public void listsBossThenStaffAndOpensAddAndInfo() {
        StaffManagementActivity a = launch(StaffManagementActivity.class);
        assertEquals("Boss", cellText(a, 2, 0, R.id.item_staffmanagerment_adapter_txt1));
        assertEquals("店员", cellText(a, 2, 1, R.id.item_staffmanagerment_adapter_txt1));
        // The seeded member holds both permissions, listed as 接单、核销. A member added through add()
        // ticks only the first box and lists as 接单 alone.
        assertEquals("接单、核销", cellText(a, 2, 1, R.id.item_staffmanagerment_adapter_txt2));
        ((TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        // Both rows fit on the first page, so loading more gives the no-more-data toast instead of
        // new rows.
        awaitToast("暂无更多数据");
        assertTrue(cell(a, 2, 1, R.id.item_staffmanagerment_adapter_group1).performClick());
        // Besides opening the info screen, tapping the row stores the member's id, 2, in Hawk
        // under addstaffid.
        assertEquals("2", Hawk.get("addstaffid"));
        next(a, StaffManagementInfoActivity.class);
        // The action bar's add button leads to the add form.
        click(a, R.id.main_action_bar_add);
        next(a, StaffManagementAddActivity.class);
    }

    @Test
    public void addsStaffAccount() {
        StaffManagementAddActivity a = add("小王", "13911112222", "654321");
        awaitToast("添加员工成功");
        assertTrue(a.isFinishing());
        Map<String, Object> u = row("users", "phone", "13911112222");
        assertEquals("小王", u.get("nickName"));
        // Permissions are stored as a string of box indices: only the first box ticked gives "0",
        // both give "0,1". merchantId "1" ties the new user to the boss's merchant.
        assertEquals("0", u.get("permission"));
        assertEquals("1", u.get("merchantId"));
        StaffManagementActivity list = launch(StaffManagementActivity.class);
        // The new account is the third row, index 2, after the boss and the seeded member.
        assertEquals("小王", cellText(list, 3, 2, R.id.item_staffmanagerment_adapter_txt1));
        assertEquals("接单", cellText(list, 3, 2, R.id.item_staffmanagerment_adapter_txt2));
    }

    @Test
    public void addedStaffLogsInToTheStaffMainScreen() {
        add("小李", "13911113333", "654321");
        awaitToast("添加员工成功");
        // Clearing Hawk drops the boss session; otherwise the login screen would skip straight to
        // the main screen, as secondStartGoesStraightToMain shows.
        Hawk.deleteAll();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, "13911113333");
        type(login, R.id.login_password, "654321");
        click(login, R.id.login_btn);
        // Login answers asynchronously, so wait until an activity start is queued before claiming
        // it.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        // userType "1" marks a staff login, against "2" for the boss.
        assertEquals("1", Hawk.get("userType"));
        assertEquals(String.valueOf(row("users", "phone", "13911113333").get("userId")), Hawk.get("userId"));
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.main_tabs);
        // A staff login sees three tabs, the second being orders.
        assertEquals(3, tabs.getChildCount());
        assertEquals("订单", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void addChecksFormAndShowsServerRefusal() {
        // Each add call launches a fresh form. Refusals come in this order: empty name, a name in
        // Latin letters, a 7-digit phone, the seeded staff phone that is already registered, then
        // an empty password.
        StaffManagementAddActivity a = add("", "13911112222", "654321");
        awaitToast("请输入姓名");
        add("Wang", "13911112222", "654321");
        awaitToast("姓名格式不正确");
        add("小王", "1391111", "654321");
        awaitToast("手机号格式不正确");
        add("小王", STAFF, "654321");
        awaitToast("该手机号已注册");
        a = add("小王", "13911112222", "");
        awaitToast("请输入密码");
        // The last form stays open and no attempt created a user with this phone, so the lookup
        // returns null.
        assertFalse(a.isFinishing());
        assertEquals(null, row("users", "phone", "13911112222"));
    }

    @Test
    public void showsStaffMember() {
        StaffManagementInfoActivity a = openStaff();
        assertEquals("店员", text(a, R.id.staff_management1));
        assertEquals(STAFF, text(a, R.id.staff_management2));
        // Both boxes ticked and the switch open match the seeded member's permission "0,1" and
        // active account.
        assertTrue(((CheckBox) a.findViewById(R.id.staff_management_cb1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.staff_management_cb2)).isChecked());
        assertTrue(((SwitchView) a.findViewById(R.id.merchant_info_switchview)).isOpened());
    }

    @Test
    public void editsPermissionsAndDisablesStaff() {
        StaffManagementInfoActivity a = openStaff();
        ((CheckBox) a.findViewById(R.id.staff_management_cb1)).setChecked(false);
        // Clicking the switch closes it, and the save stores that as status "0".
        click(a, R.id.merchant_info_switchview);
        click(a, R.id.main_action_bar_back_shared_group);
        awaitToast("信息保存成功");
        assertTrue(a.isFinishing());
        Map<String, Object> u = row("users", "userId", 2);
        // With box 1 cleared only box 2 remains, stored as permission "1".
        assertEquals("1", u.get("permission"));
        assertEquals("0", u.get("status"));
    }

    @Test
    public void editWithoutPermissionIsRefused() {
        StaffManagementInfoActivity a = openStaff();
        ((CheckBox) a.findViewById(R.id.staff_management_cb1)).setChecked(false);
        ((CheckBox) a.findViewById(R.id.staff_management_cb2)).setChecked(false);
        click(a, R.id.main_action_bar_back_shared_group);
        awaitToast("请选择一项权限");
        // The refusal leaves the stored permission at its seeded "0,1".
        assertEquals("0,1", row("users", "userId", 2).get("permission"));
    }
}
