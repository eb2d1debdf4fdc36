/*
 * Hosts the order screens as two swipeable tabs, voucher orders and meal orders, in a ViewPager
 * linked to a SlidingTabLayout. initWidget binds the pager and tab bar, and initData then fills
 * the page list and attaches the adapter, so the two must run in that order. Tab titles come from
 * mTitles by position, so that array must stay aligned with mFragments.
 */
package com.selralin.tanyanmerchants.module.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseFragment;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.fragment.cash.CashFragment;

import java.util.ArrayList;

public class FragmentNewOrder extends BaseFragment {
     /**
      * Pages in tab order: index 0 is CashFragment and index 1 is FragmentOrder.
      */
     private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
     private MyPagerAdapter mAdapter;
     private SlidingTabLayout tabLayout_9;
     private final String[] mTitles = {"代金券订单", "点餐订单"};
     private ViewPager vp;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_new_order;
    }

    @Override
    protected void initWidget(View root) {
        super.initWidget(root);

        vp = ((ViewPager) root.findViewById(R.id.vp_order));
        tabLayout_9 = ((SlidingTabLayout) root.findViewById(R.id.tl_9_order));
    }

    @Override
    protected void initData() {
        super.initData();

        addDate();
    }
    /**
     * The pages are added to the list on every call. The child fragment manager makes this
     * fragment their owner. The tab layout is linked after the adapter is set because it reads
     * page titles and count from that adapter.
     */
    private void addDate() {
        mFragments.add(CashFragment.getInstance(mTitles[0]));
        mFragments.add(FragmentOrder.getInstance(mTitles[1]));
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    public static FragmentNewOrder newInstance(String position) {
        Bundle args = new Bundle();

        FragmentNewOrder fragment = new FragmentNewOrder();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Serves pages straight from mFragments and titles from mTitles at the same position.
     */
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
         * Because the base implementation is not called, pages swiped out of range keep their
         * fragments attached, so their views and state remain when the user swipes back.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are kept instead of being destroyed
        }

    }



}
