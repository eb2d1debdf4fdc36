/*
 * Shows two table-list fragments in a ViewPager with a sliding tab strip and forwards the one
 * button's click to whichever page is selected. addDate reuses fragments the FragmentManager
 * already holds under the pager's tags and otherwise creates new ones, then keeps them as ChickM
 * and ChickM2 callbacks. A page-change listener keeps type in step with the visible page, and
 * onClick uses it to choose which callback receives change(1) or change2(1).
 */
package com.selralin.tanyanmerchants.module.fragment.tables;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flyco.tablayout.SlidingTabLayout;
import com.brinozo.conmoncore.app.BaseActivity;
import com.selralin.tanyanmerchants.R;

import java.util.ArrayList;

public class TableSettingActivity extends BaseActivity implements View.OnClickListener{
    private Button mFragmentTablesAllTab1Btn;
    private SlidingTabLayout tabLayout_9;
    private ViewPager vp;
    private MyPagerAdapter mAdapter;

    /**
     * The order matters: index 0 pairs with mTitles[0] and the ChickM cast, and index 1 with
     * mTitles[1] and ChickM2.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private final String[] mTitles = {
            "大厅", "包间"

    };

    /**
     * Index of the selected page; it starts at 0 to match setCurrentItem(0) and is updated only by
     * the page-change listener.
     */
    private int type=0;

    @Override
    protected void initData() {
        setTitle("桌台设置");
        addDate();
    }

    /**
     * destroyItem is overridden with an empty body, so unlike the default FragmentPagerAdapter
     * behaviour, pages are not detached when scrolled away.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter{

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

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }


    @Override
    protected void initBefore() {
        super.initBefore();
    }



    @Override
    protected void initView() {
        super.initView();
        // addDate reads vp.getId(), so initView has to run before initData.
        vp = (ViewPager) findViewById(R.id.table_vp);
        tabLayout_9 = (SlidingTabLayout)findViewById(R.id.table_tl_9);
        mFragmentTablesAllTab1Btn = (Button) findViewById(R.id.fragment_tables_all_tab1_btn);
        mFragmentTablesAllTab1Btn.setOnClickListener(this);
    }

    ChickM chickM;
    ChickM2 chickM2;

    private  void  addDate(){
        if (mFragments==null) {
            mFragments=new ArrayList<>();

        }
        // "android:switcher:<viewId>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments, so after the activity is recreated the restored fragments are reused instead
        // of added a second time.
        Fragment tab1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":0");
        Fragment tab2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":1");
        mFragments.add(tab1 != null ? tab1 : FragmentTablesAll_tab1.getInstance(mTitles[0]));
        mFragments.add(tab2 != null ? tab2 : FragmentTablesAll_tab2.getInstance(mTitles[1]));

        // These casts throw ClassCastException unless the first fragment implements ChickM and the
        // second implements ChickM2.
        chickM = (ChickM) mFragments.get(0);
        chickM2 = (ChickM2) mFragments.get(1);


        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout_9.setViewPager(vp);
        vp.setCurrentItem(0);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the page the user settles on so onClick can send the click to the
                // matching fragment.
                type = position;
                Log.i("zxczxc",""+type);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

   interface ChickM{
        public void change(int type);
    }

    interface ChickM2{
        public void change2(int tye);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_tables_all_tab1_btn:
                // type 0 means the first tab is showing, so its ChickM gets the call; any other
                // index goes to the second tab's ChickM2.
                if(type==0){
                    chickM.change(1);
                }else {
                    chickM2.change2(1);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_table_setting;
    }
}
