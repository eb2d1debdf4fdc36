/*
 * Shows the dish settings screen as two swipeable tabs, each a fragment held in mFragments with
 * its title in mTitles. initView binds the pager and tab strip. initData then calls addDate, which
 * fills the fragments, attaches MyPagerAdapter and links the tabs to the pager.
 */
package com.selralin.tanyanmerchants.module.activity.home.newtypesof;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

import java.util.ArrayList;

public class NewTypesofGroupActivity extends BaseActivity{
    private MyPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles by position; the array must have an entry for each fragment, because getPageTitle
     * indexes it directly.
     */
    private final String[] mTitles = {"菜单","标准"};

    private ViewPager vp;
    private SlidingTabLayout tabLayout_9;
    @Override
    protected void initData() {
        setTitle("菜品设置");
        addDate();

    }

    private void addDate() {
        // Each call appends two fragments; it runs once, from initData, and needs vp and
        // tabLayout_9 already bound by initView.
        if(mFragments == null)mFragments = new ArrayList<>();
        mFragments.add(NewTypesofSettingActivity.getInstance(mTitles[0]));
        mFragments.add(NewCombinationfActivity.getInstance(mTitles[1]));
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        // Linking after setAdapter lets the tab strip read the page count and titles from the
        // adapter.
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    @Override
    protected void initView() {
        super.initView();
        vp = (ViewPager) findViewById(R.id.table_vp);
        tabLayout_9 = (SlidingTabLayout) findViewById(R.id.table_tl_9);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_typesof_group;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows mFragments, not mTitles.
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不销毁页面，切换时保留Fragment
        }
    }
}
