/*
 * Covers the coupon types under the 优惠券 screen: the shop tab the home opens on, the list with
 * paging, adding, viewing and editing a type, all against the test server's couponTypes table.
 * List tests open the screen from home and wait for ten adapter items before acting, while form
 * tests log in as the boss and launch the add or details form directly. The details form takes its
 * coupon from the Hawk key couCode, which a tap in the list sets and which two tests put in place
 * by hand. Every saved change is then read back from the server table with row(...).
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.MarketingTest;
import com.suke.widget.SwitchButton;

import org.junit.Test;

import java.util.Map;

public class ActivityManagerTest extends MarketingTest {
    /**
     * Waits on the adapter's item count rather than on child views; the adapter is null until the
     * screen installs it, so that check must come first.
     */
    private RecyclerView couponList(ActivityManagerHome a) {
        RecyclerView rv = a.findViewById(R.id.include_recyclerview);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        return rv;
    }

    @Test
    public void homeHostsShopTabAndAddOpensCouponForm() throws Exception {
        ActivityManagerHome a = fromHome("优惠券", ActivityManagerHome.class);
        assertEquals("优惠券", text(a, R.id.main_action_bar_title));
        // The tab strip's inner LinearLayout holds one TextView per tab; the one at index 1 is
        // 店铺活动 and is expected selected as soon as the home opens.
        android.widget.TextView tab = (android.widget.TextView) find(a.findViewById(R.id.tl_9), android.widget.LinearLayout.class).getChildAt(1);
        assertEquals("店铺活动", tab.getText().toString());
        assertTrue(tab.isSelected());
        click(a, R.id.main_action_bar_add);
        next(a, ActivityManagerTab_3_add.class);
    }

    @Test
    public void couponTypesListAndLoadMore() throws Exception {
        ActivityManagerHome a = fromHome("优惠券", ActivityManagerHome.class);
        RecyclerView rv = couponList(a);
        View first = item(rv, 0);
        // Row 0 is expected to show 满减券乙 as 停用, with 16, the 代金券 type and the 满160元可用 threshold in
        // the other fields.
        assertEquals("满减券乙", text(first, R.id.item_activity_manager_tab2_status1_txt1));
        assertEquals("停用", text(first, R.id.item_activity_manager_tab2_status1_txt2));
        assertEquals("16", text(first, R.id.item_activity_manager_tab2_status1_txt3));
        assertEquals("代金券", text(first, R.id.item_activity_manager_tab2_status1_txt4));
        assertEquals("满160元可用", text(first, R.id.item_activity_manager_tab2_status1_txt5));
        ((TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        // Load more is expected to add two types, twelve in all, with 满减券一 as the last row.
        await(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals("满减券一", text(item(rv, 11), R.id.item_activity_manager_tab2_status1_txt1));
    }

    @Test
    public void failedLoadMoreKeepsTheListAndLoadsThatPageAgain() throws Exception {
        ActivityManagerHome a = fromHome("优惠券", ActivityManagerHome.class);
        RecyclerView rv = couponList(a);
        TwinklingRefreshLayout refresh = a.findViewById(R.id.include_refreshLayout);
        // Points the server at an address where nothing listens and back again; after the failed
        // load more, the next try must still reach twelve and the status view must show the list,
        // not an error page.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        refresh.startLoadMore();
        awaitToast("网络异常，请稍后重试");
        System.setProperty("merchant.server", server.url());
        refresh.startLoadMore();
        await(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(MultipleStatusView.STATUS_CONTENT, ((MultipleStatusView) a.findViewById(R.id.include_multiple_status_view)).getViewStatus());
    }

    @Test
    public void addCouponType() throws Exception {
        login(BOSS);
        ActivityManagerTab_3_add a = launch(ActivityManagerTab_3_add.class);
        type(a, R.id.activity_manager_tab_3_edit7, "周末特惠");
        type(a, R.id.activity_manager_tab_3_edit1, "20");
        type(a, R.id.activity_manager_tab_3_edit2, "100");
        type(a, R.id.activity_manager_tab_3_edit3, "200");
        type(a, R.id.activity_manager_tab_3_edit4, "5");
        type(a, R.id.activity_manager_tab_3_edit5, "每桌限用一张");
        ((SwitchButton) a.findViewById(R.id.activity_manager_tab_3_swich2)).toggle(false);
        // Turning the second switch off is expected to reveal the group holding edit6, whose value
        // 10 comes back below as warnNum.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_manager_tab_3_group).getVisibility());
        type(a, R.id.activity_manager_tab_3_edit6, "10");
        ((SwitchButton) a.findViewById(R.id.activity_manager_tab_3_swich)).toggle(false);
        // Four date fields are set; the strings returned for the first and last are later compared
        // with couStartTime and useEndTime of the saved row.
        String from = pickDate(a, R.id.activity_manager_tab_3_txt1, 1);
        pickDate(a, R.id.activity_manager_tab_3_txt2, 5);
        pickDate(a, R.id.activity_manager_tab_3_txt11, 1);
        String to = pickDate(a, R.id.activity_manager_tab_3_txt22, 30);
        assertEquals(to, text(a, R.id.activity_manager_tab_3_txt22));
        click(a, R.id.activity_manager_tab_3_btn);
        awaitToast("提交成功");
        assertTrue(a.isFinishing());
        Map<String, Object> c = row("couponTypes", "couName", "周末特惠");
        assertEquals(c, row("couponTypes", "couCode", c.get("couCode"))); // its own code
        // The saved row keeps faceValue as the string "20", while limitAmt, couCnt, warnNum and
        // limitObtain are stored as integers from edit2, edit3, edit6 and edit4.
        assertEquals("20", c.get("faceValue"));
        assertEquals(100, c.get("limitAmt"));
        assertEquals(200, c.get("couCnt"));
        assertEquals(10, c.get("warnNum"));
        assertEquals(5, c.get("limitObtain"));
        assertEquals("1", c.get("status"));
        assertEquals(from, c.get("couStartTime"));
        assertEquals(to, c.get("useEndTime"));
    }

    @Test
    public void addCouponTypeChecksNameAndAmounts() throws Exception {
        login(BOSS);
        ActivityManagerTab_3_add a = launch(ActivityManagerTab_3_add.class);
        // An empty form must stop at the name check before any other field is looked at.
        click(a, R.id.activity_manager_tab_3_btn);
        awaitToast("请输入优惠券名称");
        // A Latin name is expected to fail the name format check, while the Chinese 特惠 gets past
        // it to the amount check.
        type(a, R.id.activity_manager_tab_3_edit7, "Sale");
        click(a, R.id.activity_manager_tab_3_btn);
        awaitToast("优惠券名称格式不正确");
        type(a, R.id.activity_manager_tab_3_edit7, "特惠");
        // A face value of 50 with a use condition of 50 is rejected, so the condition must be
        // strictly greater than the face value.
        type(a, R.id.activity_manager_tab_3_edit1, "50");
        type(a, R.id.activity_manager_tab_3_edit2, "50");
        click(a, R.id.activity_manager_tab_3_btn);
        awaitToast("使用条件必须大于优惠券面额");
        // Twelve is the count the list reaches after load more, so none of the three rejected
        // submits added a row.
        assertEquals(12, server.db.table("couponTypes").size());
    }

    @Test
    public void tapOpensCouponTypeDetails() throws Exception {
        ActivityManagerHome a = fromHome("优惠券", ActivityManagerHome.class);
        RecyclerView rv = couponList(a);
        // Row 1 is expected to be the coupon C1011, which the tap stores in Hawk for the details
        // screen to load.
        item(rv, 1).findViewById(R.id.item_activity_manager_tab2_status1_group).performClick();
        assertEquals("C1011", Hawk.get("couCode"));
        ActivityManagerTab_3_details d = next(a, ActivityManagerTab_3_details.class);
        // The fields fill in only after the details request returns, so the test waits on the name
        // before reading the others.
        await(() -> text(d, R.id.activity_manager_tab_3_edit7).equals("满减券甲"));
        assertEquals("15", text(d, R.id.activity_manager_tab_3_edit1));
        assertEquals("150", text(d, R.id.activity_manager_tab_3_edit2));
        assertEquals("每桌限用一张", text(d, R.id.activity_manager_tab_3_edit5));
        assertEquals("活动状态（开启）", text(d, R.id.activity_manager_tab_3_swichtxt1));
        assertTrue(((SwitchButton) d.findViewById(R.id.activity_manager_tab_3_swich)).isChecked());
    }

    @Test
    public void editCouponType() throws Exception {
        login(BOSS);
        // The details screen reads its coupon from Hawk, so putting couCode in before launch opens
        // C1001 without going through the list.
        Hawk.put("couCode", "C1001");
        ActivityManagerTab_3_details d = launch(ActivityManagerTab_3_details.class);
        await(() -> text(d, R.id.activity_manager_tab_3_edit7).equals("满减券一"));
        type(d, R.id.activity_manager_tab_3_edit7, "新客专享");
        type(d, R.id.activity_manager_tab_3_edit1, "8");
        type(d, R.id.activity_manager_tab_3_edit4, "3");
        click(d, R.id.activity_manager_tab_3_btn);
        awaitToast("提交成功");
        assertTrue(d.isFinishing());
        Map<String, Object> c = row("couponTypes", "couCode", "C1001");
        assertEquals("新客专享", c.get("couName"));
        assertEquals("8", c.get("faceValue"));
        assertEquals(3, c.get("limitObtain"));
    }

    @Test
    public void detailsOfUnknownCouponShowServerMessage() throws Exception {
        login(BOSS);
        // C9999 has no row, and the server's own message for it is expected as the toast.
        Hawk.put("couCode", "C9999");
        launch(ActivityManagerTab_3_details.class);
        awaitToast("优惠券不存在");
    }
}
