/*
 * Hosts two fragment pages in a ViewPager tied to a SlidingTabLayout, plus an add button whose
 * target depends on the page in view. initView must find the pager and tab views before initData
 * runs addDate, which builds the fragments, the adapter and the page listener. The listener keeps
 * mSelectedId in step with the page, and the add button's click handler reads it to choose which
 * add screen to start. The adapter keeps every page's fragment by doing nothing in destroyItem.
 */
package com.selralin.tanyanmerchants.module.activity.home.activitymanager;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.selralin.tanyanmerchants.R;

import java.util.ArrayList;

/*
 * 活动管理
 * */
public class ActivityManagerHome extends BaseActivity {

    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Index-aligned with mFragments: getPageTitle returns mTitles[position], so both must hold the
     * same count.
     */
    private final String[] mTitles = {"优惠券", "店铺活动"};

    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;
    /**
     * Starts at 2, the page the screen opens on, so the add button opens ActivityManagerTab_3_add.
     * onPageSelected maps page 0 to 1.
     */
    private int mSelectedId = 2; //当前选中值   1--->优惠券   2--->店铺活动

    @Override
    protected void initData() {
        setTitle("优惠券");
        addDate();

        mAdd.setVisibility(View.VISIBLE);
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 (mSelectedId 2) opens the tab-3 add screen; page 0 (mSelectedId 1) or any
                // other value opens the tab-1 add screen.
                if (mSelectedId == 2) {
                    ActivityUtils.startActivity(ActivityManagerTab_3_add.class);
                } else {
                    ActivityUtils.startActivity(ActivityManagerTab_1_add.class);
                }
            }
        });

    }

    @Override
    protected void initView() {
        super.initView();
        vp = (ViewPager) findViewById(R.id.vp);
        tabLayout_9 = (SlidingTabLayout) findViewById(R.id.tl_9);
    }

    private void addDate() {
        mFragments.add(ActivityManagerTab_1.getInstance(mTitles[0]));
        mFragments.add(ActivityManagerTab_3.getInstance(mTitles[1]));

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        // The pager moves to page 1 before the listener below is set, so this jump does not reach
        // onPageSelected; mSelectedId keeps its starting value 2, which already matches page 1.
        vp.setCurrentItem(1);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 gives 2 and page 0 gives 1, the codes the add button checks.
                mSelectedId = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_manager_home;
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
            Log.i("QWEQWEASDASD","position  == "+position);
            return mFragments.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // 不销毁页面，保留 Fragment
        }
    }

}
