/*
 * Tests the 标准 tab of the dish settings screen against the fake server's dishCombines and dishes
 * tables. The tab shows a sidebar of groups and, for the picked group, a pane of dishes under
 * category headers. Most tests start from openGroup, which logs the boss in and waits until both
 * tabs have rows. The 设置 button leads to a paged group list, and from there to the screens that
 * add or rename a group. Checks are made in two places: on the rows the screens show, and on the
 * server records that each action changes.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selralin.tanyanmerchants.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.Db;

public class NewCombinationfTest extends DishesTestBase {
    private RecyclerView sections() {
        // list lays the pane's recycler out at a fixed tall size, so each row gets a bound view
        // holder before texts or row read it.
        return list(pane(NewCombinationfFragment.class).getView(), R.id.include_recyclerview);
    }

    private void tapBar(int id) {
        tab(NewCombinationfActivity.class).getView().findViewById(id).performClick();
    }

    private List<?> dishIds(int combine) {
        // The dishIds list of the server's dishCombines record with this id. The tests use it to
        // see which dishes a group holds.
        return (List<?>) row("dishCombines", "id", combine).get("dishIds");
    }

    /** Opens 设置 of the 标准 tab: the group list, kept as a controller so it can be resumed. */
    private ActivityController<NewCombinationfGroupCategrayActivity> openGroups() throws Exception {
        openGroup();
        tapBar(R.id.activity_new_typesetting_txtsetting);
        // Robolectric records the started intent but does not run the activity, so it is built and
        // set up from that intent here. Keeping the controller lets a test pause and resume the
        // list later.
        ActivityController<NewCombinationfGroupCategrayActivity> c = Robolectric.buildActivity(NewCombinationfGroupCategrayActivity.class,
                shadowOf(group.get()).getNextStartedActivity()).setup();
        // The adapter is set only once the first page of groups has arrived.
        await(() -> groups(c.get()).getAdapter() != null);
        return c;
    }

    private static RecyclerView groups(NewCombinationfGroupCategrayActivity a) {
        return list(a.getWindow().getDecorView(), R.id.include_recyclerview);
    }

    private static List<String> groupNames(NewCombinationfGroupCategrayActivity a) {
        return texts(groups(a), R.id.item_adapter_new_typesof_catgroy_settring_title);
    }

    @Test
    public void groupSidebarAndDishesInSections() throws Exception {
        openGroup();
        RecyclerView sidebar = list(tab(NewCombinationfActivity.class).getView(), R.id.include_recyclerview);
        // The sidebar shows the server's groups in order. The first group's dishes fill the pane.
        assertEquals(Arrays.asList("双人套餐", "四人套餐"), texts(sidebar, R.id.item_adapter_new_typesof_item_txt));
        // Headers and dishes take turns in the pane: 热菜, 宫保鸡丁, 凉菜, 拍黄瓜, 主食, 米饭. That is six rows,
        // and row 1 is the first dish.
        assertEquals(Arrays.asList("热菜", "凉菜", "主食"), texts(sections(), R.id.header));
        assertEquals(Arrays.asList("宫保鸡丁", "拍黄瓜", "米饭"), texts(sections(), R.id.item_adapter_combinationf_setting_txt1));
        assertEquals(" ￥38.0", ((TextView) row(sections(), 1).findViewById(R.id.item_adapter_combinationf_setting_txt2)).getText().toString());
        clickIn(sidebar, 1, R.id.item_adapter_new_typesof_item_txt);
        // Each sidebar position has its own pane, tagged with the position plus "tag". The wait
        // ends only when the shown pane is the one for position 1 and it has rows.
        await(() -> "1tag".equals(pane(NewCombinationfFragment.class).getTag()) && rows(pane(NewCombinationfFragment.class), R.id.include_recyclerview) > 0);
        assertEquals(Arrays.asList("鱼香肉丝", "水煮牛肉", "口水鸡"), texts(sections(), R.id.item_adapter_combinationf_setting_txt1));
    }

    @Test
    public void leavingWhileTheGroupsRefreshDoesNotCrash() throws Exception {
        openGroup();
        // The pull-to-refresh is started but never finished before the screen is torn down. settle
        // then drains the pending work. The test passes as long as nothing throws.
        refresh(tab(NewCombinationfActivity.class).getView(), false);
        group.pause().stop().destroy();
        settle();
    }

    @Test
    public void removeDishFromGroupReloadsTheTab() throws Exception {
        openGroup();
        // Row 1 is 宫保鸡丁, the only dish under 热菜 in group 101.
        clickIn(sections(), 1, R.id.item_adapter_combinationf_setting_del);
        assertEquals("确认删除当前菜品？", dialogMessage());
        confirm();
        // Four rows means the 热菜 header went away together with its only dish. What is left is 凉菜,
        // 拍黄瓜, 主食, 米饭.
        await(() -> !dishIds(101).contains(1) && rows(pane(NewCombinationfFragment.class), R.id.include_recyclerview) == 4);
        assertEquals(Arrays.asList("拍黄瓜", "米饭"), texts(sections(), R.id.item_adapter_combinationf_setting_txt1));
    }

    @Test
    public void pickApprovedDishesAcrossCategoriesIntoTheGroup() throws Exception {
        // Prices are stored in cents, so 1250 shows below as ￥12.5.
        row("dishes", "name", "拍黄瓜").put("price", 1250);
        openGroup();
        tapBar(R.id.activity_new_typesetting_txtadding);
        NewCombinationsAdd_selected_Activity a = next(group.get(), NewCombinationsAdd_selected_Activity.class);
        assertEquals("双人套餐", text(a, R.id.main_action_bar_title));
        click(a, R.id.activity_new_typesetting_txtadding);
        // Saving with nothing picked only gives the toast.
        awaitToast("请选择菜品");
        await(() -> rows(shown(a.getSupportFragmentManager(), NewCombinatins_Add_selected_Fragment.class), R.id.include_recyclerview) == 4);
        RecyclerView hot = list(shown(a.getSupportFragmentManager(), NewCombinatins_Add_selected_Fragment.class).getView(), R.id.include_recyclerview);
        // The view that sits in place of a check box in row 0 is hidden.
        assertEquals(View.GONE, row(hot, 0).findViewById(R.id.item_adapter_new_typesof_item_check).getVisibility());
        // Tapping this view in row 1 picks that dish, and the footer count becomes 1.
        clickIn(hot, 1, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        assertEquals("共：1道菜", text(a, R.id.activity_new_typesetting_txtsetting));
        // Moving to the second category in the add screen keeps the pick already made. The count
        // below goes from 1 to 2.
        clickIn(list(a.getWindow().getDecorView(), R.id.activity_new_typesetting_recyclerview), 1, R.id.item_adapter_new_typesof_item_txt);
        await(() -> "1tag".equals(shown(a.getSupportFragmentManager(), NewCombinatins_Add_selected_Fragment.class).getTag())
                && rows(shown(a.getSupportFragmentManager(), NewCombinatins_Add_selected_Fragment.class), R.id.include_recyclerview) == 2);
        RecyclerView cold = list(shown(a.getSupportFragmentManager(), NewCombinatins_Add_selected_Fragment.class).getView(), R.id.include_recyclerview);
        assertEquals(Arrays.asList("拍黄瓜", "口水鸡"), texts(cold, R.id.item_adapter_new_typesof_setting_txt1));
        assertEquals(Arrays.asList("￥12.5", "￥28.0"), texts(cold, R.id.item_adapter_new_typesof_setting_txt2));
        clickIn(cold, 1, R.id.item_adapter_new_typesof_item_check);
        assertEquals("共：2道菜", text(a, R.id.activity_new_typesetting_txtsetting));
        click(a, R.id.activity_new_typesetting_txtadding);
        awaitToast("添加标准菜品成功");
        assertEquals(123, shadowOf(a).getResultCode());
        // Compared as sets, so the order of the server's ids does not matter.
        assertEquals(new HashSet<>(Arrays.asList(1, 5, 7, 2, 6)), new HashSet<>(dishIds(101)));
    }

    @Test
    public void groupListPagesByTwenty() throws Exception {
        // With the two existing groups, the server now holds 22.
        for (int i = 1; i <= 20; i++) server.db.insert("dishCombines", Db.row("merchantId", "1", "name", "组合" + i, "dishIds", new ArrayList<Integer>()));
        NewCombinationfGroupCategrayActivity a = openGroups().get();
        // 21 items: one item beyond the 20 groups of the first page.
        assertEquals(21, groups(a).getAdapter().getItemCount());
        refresh(a.getWindow().getDecorView(), true);
        await(() -> groups(a).getAdapter().getItemCount() == 23);
        // The second page brings the last two groups, 组合19 and 组合20. They land at indexes 20 and
        // 21, just after the first page's 20 names.
        assertEquals(Arrays.asList("组合19", "组合20"), groupNames(a).subList(20, 22));
    }

    @Test
    public void deleteGroupAfterConfirming() throws Exception {
        NewCombinationfGroupCategrayActivity a = openGroups().get();
        clickIn(groups(a), 0, R.id.item_adapter_new_typesof_catgroy_settring_del);
        assertEquals("确认删除当前标准 双人套餐 ?", dialogMessage());
        confirm();
        awaitToast("删除菜品成功");
        await(() -> groupNames(a).equals(Arrays.asList("四人套餐")));
        // The record is gone from the server, and the row is gone from the list.
        assertNull(row("dishCombines", "id", 101));
    }

    @Test
    public void addGroupFromTheListFooter() throws Exception {
        ActivityController<NewCombinationfGroupCategrayActivity> c = openGroups();
        c.get().findViewById(R.id.item_adapter_new_typesof_catgroy_settring_bottomview).performClick();
        NewCombinationfAddActivity add = next(c.get(), NewCombinationfAddActivity.class);
        click(add, R.id.activity_new_combinationf_add_save);
        // An empty name is refused with a toast, and the screen stays open.
        awaitToast("请输入标准分类名称");
        ((EditText) add.findViewById(R.id.activity_new_combinationf_add_name)).setText("商务套餐");
        click(add, R.id.activity_new_combinationf_add_save);
        awaitToast("添加标准分类成功");
        assertTrue(add.isFinishing());
        assertEquals("1", row("dishCombines", "name", "商务套餐").get("merchantId"));
        // The list only picks up the new group once it has been paused and resumed.
        c.pause().resume();
        await(() -> groupNames(c.get()).contains("商务套餐"));
    }

    @Test
    public void editGroupName() throws Exception {
        ActivityController<NewCombinationfGroupCategrayActivity> c = openGroups();
        clickIn(groups(c.get()), 0, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        NewCombinationfDetailsActivity d = next(c.get(), NewCombinationfDetailsActivity.class);
        // The details screen loads the group's current name from the server before it can be
        // edited.
        await(() -> "双人套餐".equals(text(d, R.id.activity_new_combinationf_add_name)));
        ((EditText) d.findViewById(R.id.activity_new_combinationf_add_name)).setText("双人午市套餐");
        click(d, R.id.activity_new_combinationf_add_save);
        awaitToast("修改标准分类成功");
        assertEquals("双人午市套餐", row("dishCombines", "id", 101).get("name"));
        c.pause().resume();
        // After the rename, the first row shows the new name and the old name is gone.
        await(() -> groupNames(c.get()).get(0).equals("双人午市套餐"));
        assertFalse(groupNames(c.get()).contains("双人套餐"));
    }
}
