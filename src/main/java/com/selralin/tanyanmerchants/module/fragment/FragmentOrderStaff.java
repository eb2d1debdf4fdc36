/*
 * Staff variant of the tabbed order screen: five order-list pages under a SlidingTabLayout and
 * ViewPager, with OrderAllStaffFragment first and no refund tab. initWidget binds the pager and
 * tab views from fragment_order; initData then runs addDate, which fills mFragments, sets
 * MyPagerAdapter and links the tabs. MyPagerAdapter takes pages from mFragments and captions from
 * mTitles by the same index.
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
import com.selralin.tanyanmerchants.module.activity.order.OrderAllStaffFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderDaiFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderJuFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderWeiFragment;
import com.selralin.tanyanmerchants.module.activity.order.OrderYiFragment;

import java.util.ArrayList;

public class FragmentOrderStaff extends BaseFragment {
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Five captions matching the five pages added in addDate, index for index; adding a page means
     * adding a caption here too.
     */
    private final String[] mTitles = {
            "全部", "待接单", "拒单", "已核销", "未核销"
    };

    private MyPagerAdapter mAdapter;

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
     * Must run after initWidget, since it uses vp and tabLayout_9; it only appends, so it expects
     * mFragments empty.
     */
    private void addDate(){
        mFragments.add(OrderAllStaffFragment.getInstance(mTitles[0]));
        mFragments.add(OrderDaiFragment.getInstance(mTitles[1]));
        mFragments.add(OrderJuFragment.getInstance(mTitles[2]));
        mFragments.add(OrderYiFragment.getInstance(mTitles[3]));
        mFragments.add(OrderWeiFragment.getInstance(mTitles[4]));
        // Pages go to this fragment's child manager, not the activity's fragment manager, so their
        // lifecycle follows this fragment.
        mAdapter = new MyPagerAdapter( getChildFragmentManager());
        vp.setAdapter(mAdapter);
        // Called after setAdapter because the tab strip builds its tabs from the adapter's count
        // and page titles.
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    public static FragmentOrderStaff newInstance(String someString) {
        FragmentOrderStaff fragmentNine = new FragmentOrderStaff();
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
         * Overridden with an empty body and no call to super, so the adapter never detaches a page
         * when it leaves the pager's offscreen range.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
