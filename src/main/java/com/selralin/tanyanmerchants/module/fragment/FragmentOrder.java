/*
 * Shows a tabbed order screen: a SlidingTabLayout bound to a ViewPager whose six pages are
 * order-list fragments, one per caption in mTitles. initWidget finds the pager and tab views in
 * fragment_order, then initData calls addDate, which builds the page list, attaches MyPagerAdapter
 * and links the tabs to the pager. The inner adapter reads mFragments and mTitles from the outer
 * fragment, so the two must stay aligned by index.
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
import com.selralin.tanyanmerchants.module.activity.order.OrderAllFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderDaiFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderJuFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderTuiFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderWeiFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderYiFragment;

import java.util.ArrayList;

public class FragmentOrder extends BaseFragment {
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab captions by position; getPageTitle indexes this array with positions up to
     * mFragments.size() - 1, so it needs at least as many entries as pages added in addDate.
     */
    private final String[] mTitles = {
             "全部", "待接单", "拒单", "已核销", "未核销", "退款"
    };
    private MyPagerAdapter mAdapter;

    public static FragmentOrder getInstance(String title) {
        FragmentOrder fg  = new FragmentOrder();
        fg.setArguments(new Bundle());
        return fg;
    }

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        vp =(ViewPager) view.findViewById(R.id.vp_order);
        tabLayout_9 =  (SlidingTabLayout) view.findViewById(R.id.tl_9_order);

    }

    @Override
    protected void initData() {
        super.initData();
        addDate();
    }

    /**
     * Needs vp and tabLayout_9 already bound by initWidget, and expects mFragments to start empty,
     * since it only appends. Page i is created with mTitles[i].
     */
    private void addDate(){
        mFragments.add(OrderAllFragment.getInstance(mTitles[0]));
        mFragments.add(OrderDaiFragment.getInstance(mTitles[1]));
        mFragments.add(OrderJuFragment.getInstance(mTitles[2]));
        mFragments.add(OrderYiFragment.getInstance(mTitles[3]));
        mFragments.add(OrderWeiFragment.getInstance(mTitles[4]));
        mFragments.add(OrderTuiFragment.getInstance(mTitles[5]));

        // The child fragment manager ties the pages to this fragment instead of the host activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        // setViewPager reads the adapter's count and page titles, so the adapter has to be set on
        // the pager first.
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    public static FragmentOrder newInstance(String someString) {
        FragmentOrder fragmentNine = new FragmentOrder();
        Bundle args = new Bundle();
        fragmentNine.setArguments(args);
        return fragmentNine;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_order;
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
         * Empty body without a call to super, so the adapter does not detach pages that leave the
         * pager's offscreen range; they stay in mFragments and attached.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
