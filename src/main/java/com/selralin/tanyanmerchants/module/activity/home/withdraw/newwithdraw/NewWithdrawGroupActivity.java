/*
 * Hosts the withdrawal screen as two swipeable tabs, one for a bank card and one for a WeChat
 * wallet, linked to a SlidingTabLayout. The header action opens the withdrawal record list. Pages
 * are built once in initView and kept attached for the whole life of the activity.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.utils.ActivityUtils;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.withdraw.WithdrawDepositListActivity;

import java.util.ArrayList;

public class NewWithdrawGroupActivity extends BaseActivity {
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;
    /**
     * Indexes must match mTitles, since getPageTitle looks up the title by the same position.
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    /**
     * Tab labels for the two pages, in page order: bank card, then WeChat wallet.
     */
    private final String[] mTitles={"转出到银行卡","转出到微信零钱"};
    private MyPagerAdapter mAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_new_withdraw_group;
    }



    @Override
    protected void initData() {

        setTitle("提现");
        // The shared header action, labelled for details, opens the withdrawal record list.
        mSharedGroup.setVisibility(View.VISIBLE);
        mSharedGroupText.setText("明细");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(WithdrawDepositListActivity.class);
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        vp = ((ViewPager) findViewById(R.id.table_vp));
        tabLayout_9 = ((SlidingTabLayout) findViewById(R.id.table_tl_9));

        addDate();




    }

    private void addDate() {
        // mFragments is already created where it is declared, so this branch only runs if the
        // field was set to null.
        if (mFragments==null){
            mFragments=new ArrayList<>();
        }
        mFragments.add(FragmentWithdrawBank.newInstance(mTitles[0]));
        mFragments.add(FragmentWithdrawWx.newInstance(mTitles[1]));



        // The adapter goes on the pager before setViewPager, because the tab layout builds its
        // tabs from the pager's adapter.
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        // The bank card tab is selected first.
        vp.setCurrentItem(0);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter{

        public MyPagerAdapter(FragmentManager fm){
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
         * The empty body skips FragmentPagerAdapter's default detaching, so a page that leaves the
         * pager's range keeps its fragment attached with its views and entered values.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }
}
