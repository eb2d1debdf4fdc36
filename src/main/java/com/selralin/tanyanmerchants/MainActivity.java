/*
 * Builds the bottom tab bar at run time from the stored user type, with one text tab and one
 * hidden fragment per entry, then shows the first tab and checks for a newer app version.
 * mFragments and mTabs are filled in step, so a tab's index is also its fragment's index. select
 * uses that index to hide the current fragment, show the new one and recolor every tab. Every
 * fragment stays added to the container, and switching tabs only hides and shows them.
 */
package com.selralin.tanyanmerchants;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinozo.conmoncore.app.BaseActivity;
import com.brinozo.conmoncore.net.JsonGenericsSerializator;
import com.brinozo.conmoncore.net.OkHttpUtils;
import com.brinozo.conmoncore.net.callback.GenericsCallback;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.module.activity.update.base.DownloadFramment;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.CheckCashActivity;
import com.selralin.tanyanmerchants.module.fragment.FragmentHome;
import com.selralin.tanyanmerchants.module.fragment.FragmentNewOrder;
import com.selralin.tanyanmerchants.module.fragment.FragmentMe;
import com.selralin.tanyanmerchants.module.fragment.FragmentOrderStaff;
import com.selralin.tanyanmerchants.module.fragment.FragmentTables;
import com.selralin.tanyanmerchants.modulecommon.fragment.FragmentHomeCommon;
import com.selralin.tanyanmerchants.modulecommon.fragment.StaffOrderActivity;
import com.selralin.tanyanmerchants.modulecommon.fragment.FragmentMeCommon;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The main screen: bottom tabs. The boss (userType "2") gets home, orders, tables and me; a
 * staff account gets the staff set.
 */
public class MainActivity extends BaseActivity {
    /**
     * Kept parallel to mTabs: entry i is the fragment that tab i shows.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private LinearLayout mTabBar;
    /**
     * Index of the visible tab. It is -1 until the first select, so that call has nothing to hide.
     */
    private int mCurrent = -1;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        super.initView();
        mTabBar = (LinearLayout) findViewById(R.id.main_tabs);
        // Any value other than "2", including a missing (null) userType, leads to the staff tabs.
        if ("2".equals(Hawk.get("userType"))) {
            addTab("首页", new FragmentHome());
            addTab("订单", FragmentNewOrder.newInstance("订单"));
            addTab("桌台", FragmentTables.newInstance("桌台"));
            addTab("我的", FragmentMe.newInstance(""));
        } else {
            addTab("首页", FragmentHomeCommon.newInstance(""));
            addTab("订单", FragmentOrderStaff.newInstance("订单"));
            addTab("我的", FragmentMeCommon.newInstance(""));
        }
        // Tab 0 has to be selected here because addTab leaves every fragment hidden.
        select(0);
        checkVersion();
    }

    /** The staff home's 接单 button: the orders waiting to be taken. */
    public void openStaffOrder(View v) {
        startActivity(new Intent(this, StaffOrderActivity.class));
    }

    /** The staff home's 扫码核销 button: redeem a code, typed or scanned. */
    public void openScan(View v) {
        startActivity(new Intent(this, CheckCashActivity.class));
    }

    /**
     * The index is read before the lists grow, so it equals this tab's future position: the third
     * call captures 2.
     */
    private void addTab(String title, Fragment fragment) {
        final int index = mFragments.size();
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(index);
            }
        });
        // Width 0 with weight 1 splits the bar equally, so each of three staff tabs takes a third.
        mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
        mFragments.add(fragment);
        // commitNow adds the fragment at once, so select(0) right after can show it. The title
        // doubles as the fragment tag, and the fragment is hidden until selected.
        mFragmentManager.beginTransaction().add(R.id.main_container, fragment, title).hide(fragment).commitNow();
    }

    /** Shows the tab at index and hides the one shown before. */
    public void select(int index) {
        // Reselecting the current tab, or an index past the last tab, returns without change.
        if (index == mCurrent || index >= mFragments.size()) return;
        // Skipped on the first call, while mCurrent is still -1.
        if (mCurrent >= 0) mFragmentManager.beginTransaction().hide(mFragments.get(mCurrent)).commitNow();
        mFragmentManager.beginTransaction().show(mFragments.get(index)).commitNow();
        for (int i = 0; i < mTabs.size(); i++) {
            // The selected tab gets red_bag_theme and every other tab grey_a5a5a5.
            mTabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.red_bag_theme : R.color.grey_a5a5a5));
        }
        // This is set last so that the hide above uses the previous index.
        mCurrent = index;
    }

    /** Asks the server for the latest version; a newer one is offered for download (Hawk Install_url). */
    private void checkVersion() {
        // onError is empty, so a failed check shows nothing and leaves the screen as it is.
        OkHttpUtils.get()
                .addHeader("Authorization", (String) Hawk.get("Authorization"))
                .url("https://api.merchant.example/upms/app/version")
                .build()
                .execute(new GenericsCallback<JsonObject>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(JsonObject response, int id) {
                        // This is null when the response has no data object, which means no update
                        // is offered.
                        JsonObject data = response.getAsJsonObject("data");
                        try {
                            // An update is offered only when the server's versionCode is strictly
                            // greater than the installed one: server 12 against installed 12
                            // returns here.
                            if (data == null || data.get("versionCode").getAsInt() <= getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                                return;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            // If the installed package info cannot be found, the check counts as
                            // no update.
                            return;
                        }
                        // The download address goes into Hawk before the dialog is created;
                        // nothing is passed to the dialog directly.
                        Hawk.put("Install_url", data.get("url").getAsString());
                        final DownloadFramment dialog = new DownloadFramment();
                        // Once the download starts the dialog can no longer be closed with back.
                        dialog.setDialogdiamislistion(event -> dialog.setCancelable(false));
                        dialog.show(mFragmentManager, "DownloadFramment");
                    }
                });
    }
}
