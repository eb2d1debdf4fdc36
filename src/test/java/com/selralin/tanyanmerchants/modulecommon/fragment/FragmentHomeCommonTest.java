/*
 * Logs in as STAFF and checks that MainActivity's "首页" tab is a visible FragmentHomeCommon showing
 * the welcome text, with order and scan buttons that open StaffOrderActivity and
 * CheckCashActivity.
 */
package com.selralin.tanyanmerchants.modulecommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.order.cashorder.CheckCashActivity;

import org.junit.Test;

public class FragmentHomeCommonTest extends AppTest {
    @Test
    public void staffGetsThePlaceholderHomeTab() throws Exception {
        login(STAFF);
        MainActivity main = launch(MainActivity.class);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof FragmentHomeCommon && home.isVisible());
        assertEquals("欢迎使用商家版", text(main, R.id.fragment_common2_txt));
        click(main, R.id.fragment_common2_order);
        // The two clicks are checked in order, each against the next started activity.
        next(main, StaffOrderActivity.class);
        click(main, R.id.fragment_common2_scan);
        next(main, CheckCashActivity.class);
    }
}
