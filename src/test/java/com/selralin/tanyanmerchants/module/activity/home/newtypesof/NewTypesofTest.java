package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;

import java.util.Arrays;

public class NewTypesofTest extends DishesTestBase {
    private RecyclerView sidebar() {
        return list(tab(NewTypesofSettingActivity.class).getView(), R.id.activity_new_typesetting_recyclerview);
    }

    private RecyclerView dishes() {
        return list(pane(NewTypesofSettingFragment.class).getView(), R.id.include_recyclerview);
    }

    private String paneTitle() {
        return text(group.get(), R.id.fragment_typesof_setting_title);
    }

    @Test
    public void homeEntryOpensDishSettingsWithTwoTabs() throws Exception {
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        RecyclerView grid = list(main.findViewById(R.id.fragment_home_recyclerview).getRootView(), R.id.fragment_home_recyclerview);
        int entry = texts(grid, R.id.item_fragment_home_txt).indexOf("菜品设置");
        clickIn(grid, entry, R.id.item_fragment_home_group);
        NewTypesofGroupActivity a = next(main, NewTypesofGroupActivity.class);
        assertEquals("菜品设置", text(a, R.id.main_action_bar_title));
        ViewPager vp = (ViewPager) a.findViewById(R.id.table_vp);
        assertEquals("菜单", vp.getAdapter().getPageTitle(0));
        assertEquals("标准", vp.getAdapter().getPageTitle(1));
    }

    @Test
    public void sidebarShowsFixedAndServerCategoriesWithReviewMarks() throws Exception {
        openGroup();
        assertEquals(Arrays.asList("招牌", "特价"), texts(sidebar(), R.id.item_adapter_new_typesof_item_txt));
        assertEquals(Arrays.asList("热菜", "凉菜", "主食", "饮品(审核中)", "甜品(审核失败)", "未分类"), texts(sidebar(), R.id.item_adapter_new_typesof_item_txt2));
        assertEquals("招牌(3)", paneTitle());
        assertEquals(Arrays.asList("宫保鸡丁", "口水鸡", "水煮牛肉"), texts(dishes(), R.id.item_adapter_new_typesof_setting_txt1));
    }
}
