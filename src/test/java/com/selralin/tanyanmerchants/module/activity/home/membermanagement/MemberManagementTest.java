/*
 * Tests of the member-management flows against the test server and Hawk storage: the member list
 * with paging, refresh and errors, composing an invitation and picking a preset benefit. Other
 * tests cover choosing a poster template that creates an invitation, the invitation history, the
 * share sheets, and sending the invitation link by SMS. The static helpers find cells in a
 * screen's RecyclerView, laying it out by hand so row views exist, and drive the share dialog. The
 * nested provider serves one fixed contact under the contacts authority.
 */
package com.selralin.tanyanmerchants.module.activity.home.membermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.baseweb.WebActivity;
import com.selralin.tanyanmerchants.module.activity.home.staffmanagement.StaffManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

public class MemberManagementTest extends AppTest {
    /**
     * Every test here runs as the boss account.
     */
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    public static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.include_recyclerview);
    }

    /** Waits for at least n rows, then returns the view with this id in row pos. */
    public static View cell(Activity a, int n, int pos, int id) {
        // The adapter is checked for null as well as for its count, since the list can have no
        // adapter until its first load returns.
        await(() -> list(a).getAdapter() != null && list(a).getAdapter().getItemCount() >= n);
        RecyclerView rv = list(a);
        // Rows get view holders only after layout, so the list is measured and laid out by hand at
        // 1080 by 5000 px. A position outside that height has no holder and the lookup cannot
        // reach its view.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    public static String cellText(Activity a, int n, int pos, int id) {
        // The view with this id must be a TextView.
        return ((TextView) cell(a, n, pos, id)).getText().toString();
    }

    /** Picks entry index of the share sheet the screen opened. */
    static void share(Activity a, int index) {
        click(a, R.id.activity_member_management_shared);
        // The dialog is taken as the latest AlertDialog Robolectric recorded, so it has to be the
        // one the share button just opened.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(index);
    }

    @Test
    public void homeGridOpensMembersAndStaff() {
        MainActivity main = launch(MainActivity.class);
        // Both screens are opened from the same home activity, one after the other.
        fromHome(main, "会员管理", MemberManagementActivityHome.class);
        fromHome(main, "员工管理", StaffManagementActivity.class);
    }

    @Test
    public void listsMembersWithLoadMoreAndOpensInvitation() {
        MemberManagementActivityHome a = launch(MemberManagementActivityHome.class);
        // The first page holds ten rows. Row 0 shows the name with the member level in brackets,
        // and the phone number below it.
        assertEquals("张(普通会员)", cellText(a, 10, 0, R.id.ia_membermanagement_item_txt1));
        assertEquals("13600001000", cellText(a, 10, 0, R.id.ia_membermanagement_item_txt2));
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        // After load-more the list must reach twelve rows, with the last one at position 11.
        assertEquals("孙(普通会员)", cellText(a, 12, 11, R.id.ia_membermanagement_item_txt1));
        // The count must equal the whole members table, so the second page brought in the rest.
        assertEquals(server.db.table("members").size(), list(a).getAdapter().getItemCount());
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startRefresh();
        await(() -> list(a).getAdapter().getItemCount() == 10); // page 1 again
        click(a, R.id.activity_member_management_home_btn);
        next(a, MemberManagementActivityAdd.class);
    }

    @Test
    public void memberListServerFailureShowsError() {
        // Stopping the server before launch makes the first member request fail.
        server.stop();
        MemberManagementActivityHome a = launch(MemberManagementActivityHome.class);
        awaitToast("网络异常，请稍后重试");
        assertEquals(MultipleStatusView.STATUS_ERROR, ((MultipleStatusView) a.findViewById(R.id.include_multiple_status_view)).getViewStatus());
    }

    @Test
    public void pullUpOnAShopWithoutMembersKeepsTheEmptyList() {
        // An empty members table makes the first load end in the empty state.
        server.db.table("members").clear();
        MemberManagementActivityHome a = launch(MemberManagementActivityHome.class);
        MultipleStatusView status = (MultipleStatusView) a.findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        await(() -> true);
        // Loading more on an empty list must not move the view out of the empty state.
        assertEquals(MultipleStatusView.STATUS_EMPTY, status.getViewStatus());
    }

    @Test
    public void composeStoresTextsAndOpensTemplatesAndHistory() {
        MemberManagementActivityAdd a = launch(MemberManagementActivityAdd.class);
        click(a, R.id.activity_member_management_add_btn);
        // Validation checks the invitation text first, then the benefit text, each with its own
        // toast.
        awaitToast("请填写邀请语");
        ((EditText) a.findViewById(R.id.activity_member_management_add_edit1)).setText("欢迎光临");
        click(a, R.id.activity_member_management_add_btn);
        awaitToast("请填写会员优惠");
        ((EditText) a.findViewById(R.id.activity_member_management_add_edit2)).setText("九折\n送饮料");
        click(a, R.id.activity_member_management_add_btn);
        next(a, MemberManagementSelectedModeActivity.class);
        assertEquals("欢迎光临", Hawk.get("content_c1"));
        // Each benefit line is wrapped in a paragraph tag followed by a space. The two lines 九折
        // and 送饮料 give <p>九折</p> <p>送饮料</p> with a trailing space.
        assertEquals("<p>九折</p> <p>送饮料</p> ", Hawk.get("content_c2"));
        // On the compose screen, the action-bar button opens the history.
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, MemberManagementHistoryActivity.class);
    }

    @Test
    public void picksPresetPolicyIntoTheBenefitField() {
        MemberManagementActivityAdd a = launch(MemberManagementActivityAdd.class);
        click(a, R.id.activity_member_management_add_edit2_selected);
        // Robolectric records started activities without launching them, so the picker the compose
        // screen asked a result from is launched here by hand.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        MemberManagementSelectedTxt pick = launch(MemberManagementSelectedTxt.class, started);
        assertEquals("选择会员政策", text(pick, R.id.main_action_bar_title));
        // performClick returns true only when a click listener ran.
        assertTrue(cell(pick, 1, 0, R.id.activity_member_management_selectedtxt_mode_adapter_item_txt).performClick());
        assertEquals(1, list(pick).getAdapter().getItemCount());
        assertTrue(pick.isFinishing());
        // Hands the picker's result back to the compose screen, which writes the chosen policy
        // into the benefit field.
        shadowOf(a).receiveResult(started, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("会员到店消费享9折\n生日当天赠送长寿面", text(a, R.id.activity_member_management_add_edit2));
    }

    @Test
    public void choosesTemplateCreatesInvitationAndOpensIt() {
        // Sets the two Hawk values the compose screen stores, because this screen is launched
        // directly.
        Hawk.put("content_c1", "欢迎光临");
        Hawk.put("content_c2", "<p>九折</p> ");
        MemberManagementSelectedModeActivity a = launch(MemberManagementSelectedModeActivity.class);
        View poster = cell(a, 3, 1, R.id.activity_member_management_selected_mode_adapter_item_img);
        // Submitting before a poster is picked must be refused with a toast.
        click(a, R.id.activity_member_management_selected_mode_btn);
        awaitToast("请选择模板");
        assertTrue(poster.performClick());
        click(a, R.id.activity_member_management_selected_mode_btn);
        // The creation request runs asynchronously; the web screen is started only after it
        // returns.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Map<String, Object> created = row("memberInvites", "title", "欢迎光临");
        // The second poster, at position 1, is stored as picture id 2.
        assertEquals("2", created.get("pictureId"));
        // The link is the server address, /invite/, the new row's id, then /1. It is both saved
        // under ShearedUrl and passed to the web screen.
        String url = server.url() + "/invite/" + created.get("id") + "/1";
        assertEquals(url, Hawk.get("ShearedUrl"));
        assertEquals(url, next(a, WebActivity.class).getIntent().getStringExtra("jumpUrl"));
    }

    @Test
    public void historyListsInvitationsAndOpensOne() {
        MemberManagementHistoryActivity a = launch(MemberManagementHistoryActivity.class);
        Map<String, Object> seeded = server.db.table("memberInvites").get(0);
        assertEquals("欢迎加入会员", cellText(a, 1, 0, R.id.activity_member_management_history_adapter_item_txt));
        assertEquals("创建时间：" + seeded.get("createTime"), cellText(a, 1, 0, R.id.activity_member_management_history_adapter_item_txt2));
        assertEquals("内容：全场9折", cellText(a, 1, 0, R.id.activity_member_management_history_adapter_item_txt3));
        assertTrue(cell(a, 1, 0, R.id.activity_member_management_history_adapter_item_group).performClick());
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = next(a, WebActivity.class).getIntent();
        assertEquals(server.url() + "/invite/" + seeded.get("id") + "/1", web.getStringExtra("jumpUrl"));
        // Coming from the history, the web screen also gets jumpType historyDetails.
        assertEquals("historyDetails", web.getStringExtra("jumpType"));
    }

    @Test
    public void shareSheetSharesOrOpensContacts() {
        MemberManagementActivityShared a = launch(MemberManagementActivityShared.class);
        // Entry 0 of the sheet shares directly; entry 1 opens the contact list.
        share(a, 0);
        awaitToast("分享成功");
        share(a, 1);
        assertEquals(MemberManagementActivityContractList.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void invitationJustMadeSharesBySms() {
        // Runs the whole path from the home grid through compose and template choice, so the web
        // screen and the second share screen act on a freshly created invitation.
        MemberManagementActivityHome home = fromHome(launch(MainActivity.class), "会员管理", MemberManagementActivityHome.class);
        click(home, R.id.activity_member_management_home_btn);
        MemberManagementActivityAdd add = next(home, MemberManagementActivityAdd.class);
        type(add, R.id.activity_member_management_add_edit1, "欢迎光临");
        type(add, R.id.activity_member_management_add_edit2, "九折");
        click(add, R.id.activity_member_management_add_btn);
        MemberManagementSelectedModeActivity mode = next(add, MemberManagementSelectedModeActivity.class);
        assertTrue(cell(mode, 3, 1, R.id.activity_member_management_selected_mode_adapter_item_img).performClick());
        click(mode, R.id.activity_member_management_selected_mode_btn);
        await(() -> shadowOf(mode).peekNextStartedActivity() != null);
        WebActivity web = next(mode, WebActivity.class);
        assertEquals("分享", text(web, R.id.main_action_bar_back_shared));
        click(web, R.id.main_action_bar_back_shared_group);
        MemberManagementActivityShared2 a = next(web, MemberManagementActivityShared2.class);
        String url = server.url() + "/invite/" + row("memberInvites", "title", "欢迎光临").get("id") + "/1";
        // The second share screen shows the invitation page in its WebView.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.activity_member_management_shared2_WEB)).getLastLoadedUrl());
        share(a, 1);
        // Entry 1 on this sheet sends an SMS with no recipient and the link as its body. The
        // intent is read from the application's started-activity queue.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(url, sms.getStringExtra("sms_body"));
    }

    @Test
    public void invitesAContactBySms() {
        // Registers the nested provider under the contacts authority, so the contact list reads
        // its single contact.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        // The link to send is read from Hawk, so it is set before launch.
        Hawk.put("ShearedUrl", "http://invite/1/1");
        MemberManagementActivityContractList a = launch(MemberManagementActivityContractList.class);
        assertEquals("李四", cellText(a, 1, 0, R.id.item_contract_txt1));
        assertEquals("13512345678", cellText(a, 1, 0, R.id.item_contract_txt2));
        // Tapping the contact's invite cell sends an SMS to that contact's number, with the stored
        // link as its body.
        assertTrue(cell(a, 1, 0, R.id.item_contract_txt3).performClick());
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("smsto:13512345678", sms.getDataString());
        assertEquals("http://invite/1/1", sms.getStringExtra("sms_body"));
    }

    @Test
    public void detailsPageShowsItsText() {
        MemberManagementActivityHome home = fromHome(launch(MainActivity.class), "会员管理", MemberManagementActivityHome.class);
        // Opening the first member row must lead to the details screen.
        assertTrue(cell(home, 1, 0, R.id.item_staffmanagerment_adapter_group1).performClick());
        MemberManagementActivityDetails a = next(home, MemberManagementActivityDetails.class);
        // The text is reached by position: it is the second child of the content root's first
        // view.
        ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("普通会员"));
    }

    /** The device's address book with one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A query with one path segment is taken as the contact list and returns one row with
            // id 7. Any longer path is taken as that contact's data and returns its name and phone
            // rows, told apart by the ContactsContract MIME types.
            List<String> path = uri.getPathSegments();
            if (path.size() == 1) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name"});
                c.addRow(new Object[]{"7", "李四"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"mimetype", "data1"});
            c.addRow(new Object[]{"vnd.android.cursor.item/name", "李四"});
            c.addRow(new Object[]{"vnd.android.cursor.item/phone_v2", "13512345678"});
            return c;
        }

        /**
         * Only query returns data; the write methods change nothing and report no rows.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
