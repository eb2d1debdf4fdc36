/*
 * Tests the 菜单 tab of the dish settings screen and the category settings screen behind its 设置
 * button, using the fake server's dishes and dishCategories tables. The sidebar lists two fixed
 * entries, 招牌 and 特价, at positions 0 and 1. The server's categories follow from position 2 and use
 * a second text view. Each sidebar position opens its own pane of dishes, tagged with the position
 * plus "tag". Tests change the server, act on the screens, and then wait for both the server
 * record and the shown rows to agree.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.Db;

public class NewTypesofTest extends DishesTestBase {
    private RecyclerView sidebar() {
        // list lays the recycler out at a fixed tall size, so each sidebar row is bound before it
        // is read or clicked.
        return list(tab(NewTypesofSettingActivity.class).getView(), R.id.activity_new_typesetting_recyclerview);
    }

    private NewTypesofSettingFragment dishPane() {
        return pane(NewTypesofSettingFragment.class);
    }

    private RecyclerView dishes() {
        return list(dishPane().getView(), R.id.include_recyclerview);
    }

    private List<String> dishTexts() {
        return texts(dishes(), R.id.item_adapter_new_typesof_setting_txt1);
    }

    private String paneTitle() {
        return ((TextView) dishPane().getView().findViewById(R.id.fragment_typesof_setting_title)).getText().toString();
    }

    /** Taps the sidebar row at position (2 is 热菜) and waits for its dishes. */
    private void pick(int position) {
        // The fixed entries use a different text view from the category rows, so the id to click
        // depends on the position.
        clickIn(sidebar(), position, position < 2 ? R.id.item_adapter_new_typesof_item_txt : R.id.item_adapter_new_typesof_item_txt2);
        // The wait ends only when the shown pane belongs to this position and its dishes have
        // loaded.
        await(() -> (position + "tag").equals(dishPane().getTag()) && rows(dishPane(), R.id.include_recyclerview) > 0);
    }

    private void tapBar(int id) {
        tab(NewTypesofSettingActivity.class).getView().findViewById(id).performClick();
    }

    private NewTypesofCatgroySettingActivity openCategories() throws Exception {
        openGroup();
        tapBar(R.id.activity_new_typesetting_txtsetting);
        // next returns the activity that the tap started. The wait then holds until its first page
        // of categories is in.
        NewTypesofCatgroySettingActivity a = next(group.get(), NewTypesofCatgroySettingActivity.class);
        await(() -> categories(a).getAdapter() != null);
        return a;
    }

    private static RecyclerView categories(NewTypesofCatgroySettingActivity a) {
        return list(a.getWindow().getDecorView(), R.id.include_recyclerview);
    }

    private static List<String> categoryNames(NewTypesofCatgroySettingActivity a) {
        return texts(categories(a), R.id.item_adapter_new_typesof_catgroy_settring_title);
    }

    @Test
    public void homeEntryOpensDishSettingsWithTwoTabs() throws Exception {
        // The screen is reached from its home entry, not built directly.
        NewTypesofGroupActivity a = fromHome("菜品设置", NewTypesofGroupActivity.class);
        assertEquals("菜品设置", text(a, R.id.main_action_bar_title));
        ViewPager vp = (ViewPager) a.findViewById(R.id.table_vp);
        assertEquals("菜单", vp.getAdapter().getPageTitle(0));
        assertEquals("标准", vp.getAdapter().getPageTitle(1));
    }

    @Test
    public void sidebarShowsFixedAndServerCategoriesWithReviewMarks() throws Exception {
        openGroup();
        assertEquals(Arrays.asList("招牌", "特价"), texts(sidebar(), R.id.item_adapter_new_typesof_item_txt));
        // The category rows carry their review state in the name. The full sidebar runs 0 招牌, 1
        // 特价, 2 热菜, 3 凉菜, 4 主食, 5 饮品, 6 甜品, 7 未分类.
        assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品(审核中)", "甜品(审核失败)", "未分类"), texts(sidebar(), R.id.item_adapter_new_typesof_item_txt2));
        // The first pane, 招牌, opens on its own, and its title shows the count of its dishes.
        assertEquals("招牌(3)", paneTitle());
        assertEquals(Arrays.asList("宫保鸡丁", "口水鸡", "水煮牛肉"), dishTexts());
        pick(7);
        assertEquals(Arrays.asList("时令蔬菜"), dishTexts());
    }

    @Test
    public void categoryDishesShowPricesOffShelfMaskAndLoadMore() throws Exception {
        // Eight dishes with sorts 11 to 18 are added to 热菜 (category 101), after its existing
        // dishes.
        for (int i = 1; i <= 8; i++) addDish("小炒" + i, "101", 10 + i);
        row("dishes", "name", "鱼香肉丝").putAll(Db.row("price", 3250, "discountPrice", 2850));
        openGroup();
        pick(2);
        // The title counts every dish in the category: 4 existing plus 8 added makes 12, even
        // though only one page has been loaded.
        assertEquals("热菜(12)", paneTitle());
        RecyclerView rv = dishes();
        // The first page holds 10 of the 12 dishes.
        assertEquals(10, rv.getAdapter().getItemCount());
        // With price 3250 and discountPrice 2850, row 1 shows the discount ￥28.5 in txt2 and the
        // price ￥32.5 in txt3.
        assertEquals("￥28.5", ((TextView) row(rv, 1).findViewById(R.id.item_adapter_new_typesof_setting_txt2)).getText().toString());
        assertEquals("￥32.5", ((TextView) row(rv, 1).findViewById(R.id.item_adapter_new_typesof_setting_txt3)).getText().toString());
        // Row 3 carries the mask view and row 0 does not.
        assertEquals(View.VISIBLE, row(rv, 3).findViewById(R.id.item_adapter_new_typesof_setting_img_meng).getVisibility());
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.item_adapter_new_typesof_setting_img_meng).getVisibility());
        refresh(dishPane().getView(), true);
        // Loading more brings in the last 2 dishes, and the highest sort, 小炒8, comes last.
        await(() -> dishes().getAdapter().getItemCount() == 12);
        assertEquals("小炒8", dishTexts().get(11));
    }

    @Test
    public void sortInAnEmptyCategoryDoesNothing() throws Exception {
        openGroup();
        // Position 6 is 甜品, which has no dishes, so the pane ends in its empty state rather than
        // with rows.
        clickIn(sidebar(), 6, R.id.item_adapter_new_typesof_item_txt2);
        await(() -> "6tag".equals(dishPane().getTag()) && ((MultipleStatusView) dishPane().getView()
                .findViewById(R.id.include_multiple_status_view)).getViewStatus() == MultipleStatusView.STATUS_EMPTY);
        TextView sort = (TextView) dishPane().getView().findViewById(R.id.fragment_typesof_setting_soft);
        assertEquals(View.VISIBLE, sort.getVisibility());
        sort.performClick();
        // With nothing to sort, the button keeps its 排序 label instead of turning into 保存.
        assertEquals("排序", sort.getText().toString());
    }

    @Test
    public void leavingWhileTheCategoriesReloadDoesNotCrash() throws Exception {
        openGroup();
        tapBar(R.id.activity_new_typesetting_txtsetting);
        // Delivering a result for the category screen makes the tab load its categories again. The
        // activity is then destroyed while that load is pending, and the test passes as long as
        // settle throws nothing.
        shadowOf(group.get()).receiveResult(new Intent(group.get(), NewTypesofCatgroySettingActivity.class), Activity.RESULT_CANCELED, null);
        group.pause().stop().destroy();
        settle();
    }

    @Test
    public void dragSortSavesTheNewOrder() throws Exception {
        openGroup();
        pick(2);
        NewTypesofSettingFragment f = dishPane();
        TextView sort = (TextView) f.getView().findViewById(R.id.fragment_typesof_setting_soft);
        sort.performClick();
        // Sort mode is on, and the same button now saves.
        assertEquals("保存", sort.getText().toString());
        RecyclerView rv = dishes();
        RecyclerView.Adapter old = rv.getAdapter();
        RecyclerView.ViewHolder from = rv.findViewHolderForAdapterPosition(0);
        // The fragment's drag callback is driven by hand: select row 0, move it onto row 2, then
        // release it. Releasing it is what saves the new order.
        f.itemDragAndSwipeCallback.onSelectedChanged(from, ItemTouchHelper.ACTION_STATE_DRAG);
        f.itemDragAndSwipeCallback.onMove(rv, from, rv.findViewHolderForAdapterPosition(2));
        f.itemDragAndSwipeCallback.clearView(rv, from);
        // Moving the first of 宫保鸡丁, 鱼香肉丝, 水煮牛肉, 回锅肉 to index 2 shifts the next two up one place
        // each.
        List<String> order = Arrays.asList("鱼香肉丝", "水煮牛肉", "宫保鸡丁", "回锅肉");
        // The wait holds until three things agree: the server's sort order, a fresh adapter that
        // shows the list was reloaded, and the order shown on screen.
        await(() -> order.equals(dishNames("101")) && dishes().getAdapter() != old && order.equals(dishTexts()));
    }

    @Test
    public void deleteDishAfterConfirming() throws Exception {
        openGroup();
        pick(2);
        clickIn(dishes(), 0, R.id.item_adapter_new_typesof_catgroy_settring_del);
        assertEquals("确认删除当前菜品？", dialogMessage());
        confirm();
        awaitToast("删除成功");
        // 热菜 goes from 4 dishes to 3.
        await(() -> !dishTexts().contains("宫保鸡丁") && dishTexts().size() == 3);
        assertNull(row("dishes", "name", "宫保鸡丁"));
        // Deleting the dish also drops its id, 1, from group 101 on the server.
        assertFalse(((List<?>) row("dishCombines", "id", 101).get("dishIds")).contains(1));
    }

    @Test
    public void addDishToTheOpenCategory() throws Exception {
        openGroup();
        pick(2);
        tapBar(R.id.activity_new_typesetting_txtadding);
        NewTypesofAddActivity add = next(group.get(), NewTypesofAddActivity.class);
        ((EditText) add.findViewById(R.id.activity_new_typesof_add_name)).setText("麻婆豆腐");
        ((EditText) add.findViewById(R.id.activity_new_typesof_add_price)).setText("25");
        ((CheckBox) add.findViewById(R.id.activity_new_typesof_add_label1)).setChecked(true);
        click(add, R.id.activity_new_typesof_add_save);
        awaitToast("添加菜品成功");
        assertTrue(add.isFinishing());
        Map<String, Object> dish = row("dishes", "name", "麻婆豆腐");
        // The new dish goes to the open pane's category, 101. Its price of 25 yuan is stored as
        // 2500 cents. With label1 checked, labels is "1".
        assertEquals(Arrays.asList("101", 2500, "1"), Arrays.asList(dish.get("category"), dish.get("price"), dish.get("labels")));
        // The tab only reloads the pane after a pause and resume. The title count then goes from 4
        // to 5.
        group.pause().resume();
        await(() -> dishTexts().contains("麻婆豆腐") && "热菜(5)".equals(paneTitle()));
    }

    @Test
    public void dishDetailsEditAndShelf() throws Exception {
        openGroup();
        pick(2);
        clickIn(dishes(), 1, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        NewTypesofDetailsActivity d = next(group.get(), NewTypesofDetailsActivity.class);
        await(() -> "鱼香肉丝".equals(text(d, R.id.activity_new_typesof_add_name)));
        // The price and discount are shown as whole yuan.
        assertEquals("32", text(d, R.id.activity_new_typesof_add_price));
        assertEquals("28", text(d, R.id.activity_new_typesof_add_discount));
        assertTrue(((CheckBox) d.findViewById(R.id.activity_new_typesof_add_label2)).isChecked());
        click(d, R.id.activity_new_typesof_add_shelf);
        awaitToast("下架成功");
        // After 下架 succeeds, the same button offers 上架. The server record then holds
        // merchantStatus "0".
        assertEquals("上架", text(d, R.id.activity_new_typesof_add_shelf));
        ((EditText) d.findViewById(R.id.activity_new_typesof_add_price)).setText("30.5");
        click(d, R.id.activity_new_typesof_add_save);
        awaitToast("修改菜品成功");
        // A typed price of 30.5 is stored as 3050 cents.
        assertEquals(3050, row("dishes", "name", "鱼香肉丝").get("price"));
        assertEquals("0", row("dishes", "name", "鱼香肉丝").get("merchantStatus"));
    }

    @Test
    public void categoryListPagesByTwentyAndRefreshStartsAgain() throws Exception {
        // With the 5 existing categories, the server now holds 25.
        for (int i = 1; i <= 20; i++) server.db.insert("dishCategories", Db.row("merchantId", "1", "name", "分类" + i, "platformStatus", "1", "editable", "1"));
        NewTypesofCatgroySettingActivity a = openCategories();
        // 21 items: the 20 categories of the first page plus the footer row.
        assertEquals(21, categories(a).getAdapter().getItemCount());
        refresh(a.getWindow().getDecorView(), true);
        // The second page adds 5 more, for 26 items. Its last category, 分类20, sits at index 24,
        // just before the footer.
        await(() -> categories(a).getAdapter().getItemCount() == 26);
        assertEquals("分类20", categoryNames(a).get(24));
        refresh(a.getWindow().getDecorView(), true);
        // A third load finds nothing more and only shows the toast.
        awaitToast("暂无更多数据");
        refresh(a.getWindow().getDecorView(), false);
        // Pulling down starts again from page one: 21 items, with 热菜 first.
        await(() -> categories(a).getAdapter().getItemCount() == 21 && "热菜".equals(categoryNames(a).get(0)));
    }

    @Test
    public void addCategoryThroughTheFooterInput() throws Exception {
        NewTypesofCatgroySettingActivity a = openCategories();
        RecyclerView rv = categories(a);
        ((ViewGroup) row(rv, rv.getAdapter().getItemCount() - 1)).getChildAt(0).performClick();
        ((EditText) a.bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editedit)).setText("汤品");
        a.bottomviewedit.findViewById(R.id.item_adapter_new_typesof_catgroy_settring_item_bottomview_editetsave).performClick();
        awaitToast("添加菜品分类成功");
        await(() -> categoryNames(a).contains("汤品"));
        assertEquals("1", row("dishCategories", "name", "汤品").get("merchantId"));
        // The sidebar reloads its categories when the result from the category screen comes back.
        // This is what brings in 汤品.
        shadowOf(group.get()).receiveResult(new Intent(group.get(), NewTypesofCatgroySettingActivity.class), Activity.RESULT_CANCELED, null);
        await(() -> texts(sidebar(), R.id.item_adapter_new_typesof_item_txt2).contains("汤品"));
    }

    @Test
    public void renameCategoryButNotASystemOne() throws Exception {
        NewTypesofCatgroySettingActivity a = openCategories();
        clickIn(categories(a), 0, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        EditText title = (EditText) row(categories(a), 0).findViewById(R.id.item_adapter_new_typesof_catgroy_settring_title);
        // The edit button makes the title field of that row editable in place.
        assertTrue(title.isEnabled());
        title.setText("家常热菜");
        // This view in the same row saves the typed name.
        clickIn(categories(a), 0, R.id.item_adapter_new_typesof_catgroy_settring_group2);
        awaitToast("分类名称修改成功");
        assertEquals("家常热菜", row("dishCategories", "id", 101).get("name"));
        await(() -> "家常热菜".equals(categoryNames(a).get(0)));
        // Row 2 is a system category, so editing it is refused with a toast.
        clickIn(categories(a), 2, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        awaitToast("系统菜品不允许修改");
    }

    @Test
    public void deleteCategoryMovesItsDishesToUncategorised() throws Exception {
        NewTypesofCatgroySettingActivity a = openCategories();
        clickIn(categories(a), 1, R.id.item_adapter_new_typesof_catgroy_settring_del);
        assertTrue(dialogMessage().startsWith("删除该分类后"));
        confirm();
        awaitToast("删除菜品成功");
        await(() -> !categoryNames(a).contains("凉菜"));
        assertNull(row("dishCategories", "id", 102));
        // The deleted category's dish 拍黄瓜 is moved to category "0".
        assertEquals("0", row("dishes", "name", "拍黄瓜").get("category"));
    }

    @Test
    public void addDishNeedsNameAndPriceAndShowsInTheFirstPane() throws Exception {
        openGroup();
        tapBar(R.id.activity_new_typesetting_txtadding);
        NewTypesofAddActivity add = next(group.get(), NewTypesofAddActivity.class);
        // label1 starts checked. With no category pane picked, the new dish lands in 招牌, the first
        // pane.
        assertTrue(((CheckBox) add.findViewById(R.id.activity_new_typesof_add_label1)).isChecked());
        click(add, R.id.activity_new_typesof_add_save);
        awaitToast("请输入菜品名称");
        ((EditText) add.findViewById(R.id.activity_new_typesof_add_name)).setText("麻婆豆腐");
        click(add, R.id.activity_new_typesof_add_save);
        // The name is checked before the price. Each missing field stops the save with its own
        // toast, the screen stays open, and nothing reaches the server.
        awaitToast("请输入菜品价格");
        assertFalse(add.isFinishing());
        assertNull(row("dishes", "name", "麻婆豆腐"));
        ((EditText) add.findViewById(R.id.activity_new_typesof_add_price)).setText("25");
        click(add, R.id.activity_new_typesof_add_save);
        awaitToast("添加菜品成功");
        group.pause().resume();
        // 招牌 goes from 3 dishes to 4.
        await(() -> dishTexts().contains("麻婆豆腐") && "招牌(4)".equals(paneTitle()));
    }

    @Test
    public void serverDownShowsNetworkErrors() throws Exception {
        openGroup();
        pick(2);
        clickIn(dishes(), 1, R.id.item_adapter_new_typesof_catgroy_settring_edit);
        NewTypesofDetailsActivity d = next(group.get(), NewTypesofDetailsActivity.class);
        await(() -> "鱼香肉丝".equals(text(d, R.id.activity_new_typesof_add_name)));
        // Once the server is stopped, every request fails.
        server.stop();
        click(d, R.id.activity_new_typesof_add_save);
        awaitToast("网络异常，请稍后重试");
        assertFalse(d.isFinishing());
        // A failed reload of the pane switches its status view to the error state.
        refresh(dishPane().getView(), false);
        MultipleStatusView status = (MultipleStatusView) dishPane().getView().findViewById(R.id.include_multiple_status_view);
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
    }
}
