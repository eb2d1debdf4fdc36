/*
 * Checks that the 活动设置 and 券管理 entries of the home screen each open their own page, identified by
 * the title shown in its action bar.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import static org.junit.Assert.assertEquals;

import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.MarketingTest;

import org.junit.Test;

public class SettingPagesTest extends MarketingTest {
    @Test
    public void activitySettingPage() throws Exception {
        assertEquals("活动设置", text(fromHome("活动设置", ActivitySettingActivity.class), R.id.main_action_bar_title));
    }

    @Test
    public void ticketSettingPage() throws Exception {
        assertEquals("券管理", text(fromHome("券管理", TicketSettingActivity.class), R.id.main_action_bar_title));
    }
}
