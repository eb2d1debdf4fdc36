/*
 * Shows a four-tab pager of cash-voucher order lists. initWidget binds the ViewPager and
 * SlidingTabLayout. initData then fills mFragments with one child fragment per title and attaches
 * MyPagerAdapter, which serves pages and tab titles by the same index into mFragments and mTitles.
 * The tab strip is linked to the pager only after the adapter is set.
 */
package com.selralin.tanyanmerchants.module.fragment.cash;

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

import java.util.ArrayList;

public class CashFragment extends BaseFragment {

    private ViewPager vp;
    private SlidingTabLayout tabLayout_9;

    /**
     * Page fragments in tab order; index i must match mTitles[i], since the adapter reads both
     * lists by the same position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {"全部", "未核销", "已核销", "退款"};

    public static CashFragment getInstance(String title) {
        CashFragment fragment = new CashFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private MyPagerAdapter mAdapter;

    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        vp = (ViewPager) view.findViewById(R.id.vp_order);
        tabLayout_9 = (SlidingTabLayout) view.findViewById(R.id.tl_9_order);
    }

    @Override
    protected void initData() {
        super.initData();
        addDate();
    }

    /**
     * Needs vp and tabLayout_9 already bound by initWidget. Each call appends four more fragments,
     * and in this class it is called only from initData.
     */
    private void addDate() {
        mFragments.add(AllCashFragment.getInstance(mTitles[0]));
        mFragments.add(WeiCashFragment.getInstance(mTitles[1]));
        mFragments.add(YiCashFragment.getInstance(mTitles[2]));
        mFragments.add(TuiCashFragment.getInstance(mTitles[3]));

        // The child fragment manager keeps the page fragments owned by this fragment rather than
        // by the activity.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);

        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_cash;
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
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
         * Not calling super keeps a page's fragment attached when it scrolls out of range, so its
         * view and loaded list survive.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 有缓存  不需要清理视图
        }
    }
}
