/*
 * Loads top-level entries from the appCuisine all endpoint and builds a SlidingTabLayout over a
 * ViewPager. The pager has one page: a PlaceholderFragment titled with the first entry's title.
 * The first entry's code is stored in Hawk as prentCode, and the page-change listener stores the
 * code of whichever tab is selected, looked up by title in mTitlesMap. As the NotifyF1 host for
 * PlaceholderFragment2 it forwards updataStatus1 to the first fragment through f11, while
 * updataStatus2 does nothing. initView finds the pager before calling requestDate, because
 * requestDate attaches its listener to it.
 */
package com.selralin.tanyanmerchants.module.activity.home.author.Series;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.brinozo.conmoncore.utils.ConmonUtil;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.ViewFindUtils;
import com.selralin.tanyanmerchants.module.bean.SeriesActivityBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class SeriesActivity extends BaseActivity implements PlaceholderFragment2.NotifyF1,PlaceholderFragment.NotifyF2  {


    /**
     * Kept in step with mTitles: the fragment at index i is shown under the title at index i,
     * which getPageTitle and onPageSelected rely on.
     */
    private ArrayList<Fragment> mFragments=new ArrayList<>();
    private SlidingTabLayout tabLayout_9;
    private MyPagerAdapter mAdapter;
    private ViewPager vp;

    private List<String> mTitles = new ArrayList<>();
    /**
     * Maps a tab title to its code; two entries with the same title would share one key, and the
     * later put wins.
     */
    private Map<String,String> mTitlesMap = new HashMap<>();


    /**
     * Assigned in addDate from the first fragment; it stays null until a successful response, so
     * updataStatus1 before then throws a NullPointerException.
     */
    private F11 f11;


    @Override
    protected int getContentLayoutId() {
        return  R.layout.activity_series;
    }

    @Override
    protected void initData() {

                setTitle("选择菜系");

        // The save button is hidden; if shown, its click would only close the screen without
        // storing anything.
        mSharedGroup.setVisibility(View.GONE);
        mSharedGroupText.setText("保存");
        mSharedGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }


    @Override
    protected void initView() {
        super.initView();
        View decorView = getWindow().getDecorView();

        vp=ViewFindUtils.find(decorView, R.id.vp);
        tabLayout_9 =ViewFindUtils.find(decorView, R.id.tl_9);

        // 0 means no progress dialog while the entries load.
        requestDate(0);

    }

    /**
     * Each call appends one fragment and builds a new adapter. It runs once per successful
     * response and uses only the first title.
     */
    private void addDate() {


        mFragments.add(PlaceholderFragment.getInstance(mTitles.get(0)));

        // The cast requires the first fragment to implement F11, otherwise it throws
        // ClassCastException.
        f11 =(F11)mFragments.get(0);


        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
//将TabLayout和viewpager关联起来
        tabLayout_9.setViewPager(vp);

//显示第几个fragment，默认从0开始
        vp.setCurrentItem(0);


    }

    /**
     * 通过父菜系 找到所有的菜系
     */
    private void requestDate(final int isrefresh) {

        if(!ConmonUtil.isConnected(mContext))

        {
            showToastC("网络无链接,请稍后在试");
            return;
        }

        if (isrefresh == 1)
            showProgress("查询中...");

        Map<String, String> map = new HashMap<>();
        map.clear();
        String Authorization = (String) Hawk.get("Authorization");
        // The request always sends a fixed parentCode of "0".
        map.put("parentCode",0+"");
        OkHttpUtils
                .postString()
                .addHeader("Authorization", Authorization)
                .url("https://api.shop.example/merchant/appCuisine/all")
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new GenericsCallback<SeriesActivityBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToastC("网络异常，请稍后重试");
                        if (isrefresh == 1)
                            dismisProgress();
                    }

                    @Override
                    public void onResponse(final SeriesActivityBean bean, int id) {
                        if (isrefresh == 1) {
                            dismisProgress();
                        }

                        // Only the first entry is used: if data holds three entries, just data[0]
                        // becomes a tab, a map entry and the stored prentCode.
                        if(bean!=null&&bean.getData()!=null&&bean.getData().size()>0){
                            // Stored before addDate, so the value is already in Hawk when the
                            // first page is created.
                            Hawk.put("prentCode",""+bean.getData().get(0).getCode());

                            mTitlesMap.put(""+bean.getData().get(0).getBackTitle(), ""+bean.getData().get(0).getCode());
                            mTitles.add(""+bean.getData().get(0).getBackTitle());
                            addDate();
                        }else
                            showToastC("暂未查询到数据");
                        // Logs the full response as JSON, including when it had no data.
                        Log.i("asdasdfggggg",  ""+new Gson().toJson(bean));

                    }
                });


        // Attached right after the request is sent, not in the callback, so the listener exists
        // even when the request fails. A position is turned into a code through mTitles and then
        // mTitlesMap.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                Hawk.put("prentCode",""+mTitlesMap.get(mTitles.get(position)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });





    }


    /**
     * Serves pages straight from mFragments and titles from mTitles, so its count follows
     * mFragments.size().
     */
    private class MyPagerAdapter extends FragmentPagerAdapter  {
        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {

            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles.get(position);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * Left empty, so pages that leave the pager's range are not detached and stay in the
         * FragmentManager.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }



    @Override
    public void updataStatus1() {
        // Forwards the list's pick to the first page through f11; it needs addDate to have run.
        f11.f1();
    }

    /**
     * No action is taken for updataStatus2.
     */
    @Override
    public void updataStatus2() {
    }
}
