/*
 * Table management screen with two pager tabs and a settings button in the action bar. initWidget
 * binds the ViewPager, the SlidingTabLayout and the shared action-bar group, replaces the group's
 * label and makes a tap open TableSettingActivity; initData then calls addDate, which builds the
 * two table-list pages, attaches MyPagerAdapter through the child fragment manager and links the
 * tabs. The adapter reads mFragments and mTitles from this fragment by position.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseFragment;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.fragment.tables.FragmentTables_tab1;
import com.selralin.tanyanmerchants.module.fragment.tables.FragmentTables_tab2;
import com.selralin.tanyanmerchants.module.fragment.tables.TableSettingActivity;

import java.util.ArrayList;

/**
 * 桌位管理
 */

public class FragmentTables extends BaseFragment {
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Captions for the two pages, in the same order as the fragments added in addDate: hall first,
     * private rooms second.
     */
    private final String[] mTitles = {
            "大厅", "包间"
    };
    private MyPagerAdapter mAdapter;


    /****************** View ******************/
    private LinearLayout mSharedGroup;
    /**
     * Label inside mSharedGroup; initWidget replaces its text, and the whole group, not just the
     * label, takes the click.
     */
    private TextView mSharedGroupText;


    @Override
    protected void initWidget(View view) {
        super.initWidget(view);
        vp =(ViewPager) view.findViewById(R.id.table_vp);
        tabLayout_9 =  (SlidingTabLayout) view.findViewById(R.id.table_tl_9);
        mSharedGroup = (LinearLayout) view.findViewById(R.id.main_action_bar_back_shared_group);
        mSharedGroupText = (TextView) view.findViewById(R.id.main_action_bar_back_shared);
        mSharedGroupText.setText("设置");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new TableSettingActivity; nothing in this fragment waits for a
                // result or reloads the table pages afterward.
                ActivityUtils.startActivity(TableSettingActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        addDate();

    }

    /**
     * Appends the hall page then the private-room page, so page 0 is the hall; vp and tabLayout_9
     * must already be bound by initWidget.
     */
    private void addDate(){
        if (mFragments == null){
            mFragments = new ArrayList<>();
        }
        mFragments.add(FragmentTables_tab1.getInstance(mTitles[0]));
        mFragments.add(FragmentTables_tab2.getInstance(mTitles[1]));
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
        // Linked after setAdapter, since the tab strip takes its tab count and captions from the
        // adapter.
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);
    }

    public static FragmentTables newInstance(String someString) {
        FragmentTables fragmentNine = new FragmentTables();
        Bundle args = new Bundle();
        fragmentNine.setArguments(args);
        return fragmentNine;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_tables;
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
         * Empty body without super keeps the adapter from detaching pages as the user swipes
         * between them.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
