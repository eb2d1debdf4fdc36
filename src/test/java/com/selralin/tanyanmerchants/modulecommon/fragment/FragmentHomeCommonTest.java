package com.selralin.tanyanmerchants.modulecommon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;

import org.junit.Test;

public class FragmentHomeCommonTest extends AppTest {
    @Test
    public void staffGetsThePlaceholderHomeTab() throws Exception {
        login(STAFF);
        Fragment home = launch(MainActivity.class).getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof FragmentHomeCommon && home.isVisible());
        assertEquals("欢迎使用商家版", ((TextView) home.getView()).getText().toString());
    }
}
