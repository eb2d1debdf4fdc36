/*
 * Hosts the today-order screen: a ViewPager with two fragment tabs, OrderFragment1 then
 * OrderFragment2, linked to a sliding tab strip and titled from mTitles. initView finds the pager
 * and strip. initData then builds the fragments and the adapter, which needs both views already
 * found.
 */
package com.selralin.tanyanmerchants.module.activity.home.todayorder;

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

public class TodayOrderActivity extends BaseActivity {

    /**
     * Kept in the same order as mTitles, and the adapter reads titles by the same position, so the
     * two must grow together.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "未核销", "已核销"
    };
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;

    @Override
    protected void initData() {
        setTitle("今日订单");
        addDate();
    }

    @Override
    protected void initView() {
        super.initView();
        vp = (ViewPager) findViewById(R.id.vp_today_order);
        tabLayout_9 = (SlidingTabLayout) findViewById(R.id.tl_9_today_order);
    }

    private void addDate() {
        mFragments.add(OrderFragment1.getInstance(mTitles[0]));
        mFragments.add(OrderFragment2.getInstance(mTitles[1]));

        // mFragmentManager comes from the base activity.
        mAdapter = new MyPagerAdapter(mFragmentManager);
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_today_order;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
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

        /**
         * The empty body skips the detach that FragmentPagerAdapter normally performs, so a page
         * leaving the pager keeps its fragment attached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }


}
