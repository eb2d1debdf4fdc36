/*
 * Tests the app's push receiver by feeding it notification broadcasts whose extras carry a tag
 * and, for orders, an order number. Each push drains the main looper before asserting. A received
 * newOrder push starts a media player, while a received refundOrder push does not. An opened push
 * starts a screen chosen by its tag and order number, read back as the next activity start
 * recorded for the running MainActivity.
 */
package com.selralin.tanyanmerchants.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoOrderActivity;
import com.selralin.tanyanmerchants.module.activity.home.msg.MessageInfoSystemActivity;
import com.selralin.tanyanmerchants.module.activity.order.OrderReceiverDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Pushes arrive through the JPush stand-in, which broadcasts them to the manifest's receiver. */
public class MyReceiverTest extends AppTest {
    private static void push(boolean opened, String extras) throws Exception {
        JPushInterface.deliverNotification(RuntimeEnvironment.getApplication(), opened, extras);
        // Idling the main looper runs the queued broadcast, so the receiver's work is finished
        // before the caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen a tap on this notification opens over the running app. */
    private static String open(MainActivity main, String extras) throws Exception {
        push(true, extras);
        // getNextStartedActivity removes the start it returns, so each call checks only the screen
        // its own push opened.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newOrderNotificationPlaysTheSound() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 500 ms duration and no preparation delay, so any player the
        // receiver creates can prepare and start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        push(false, "{\"tag\":\"refundOrder\",\"orderNo\":\"D1\"}");
        // A received refundOrder push creates no player, so players.get(0) below can only be the
        // one made for newOrder.
        assertEquals(0, players.size());
        push(false, "{\"tag\":\"newOrder\",\"orderNo\":\"D1\"}");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void openedNotificationsOpenTheirScreens() throws Exception {
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        assertEquals(OrderReceiverDetailsActivity.class.getName(), open(main, "{\"tag\":\"newOrder\",\"orderNo\":\"D2024\"}"));
        // Opening the newOrder push stores its order number in Hawk under receiverOrderNo.
        assertEquals("D2024", Hawk.get("receiverOrderNo"));
        // With an empty orderNo, newOrder opens MessageInfoOrderActivity instead of
        // OrderReceiverDetailsActivity.
        assertEquals(MessageInfoOrderActivity.class.getName(), open(main, "{\"tag\":\"newOrder\",\"orderNo\":\"\"}"));
        assertEquals(MessageInfoOrderActivity.class.getName(), open(main, "{\"tag\":\"refundOrder\",\"orderNo\":\"D2025\"}"));
        // A notice opens MessageInfoSystemActivity whatever its title, Chinese or English.
        assertEquals(MessageInfoSystemActivity.class.getName(), open(main, "{\"tag\":\"notice\",\"title\":\"系统维护通知\"}"));
        assertEquals(MessageInfoSystemActivity.class.getName(), open(main, "{\"tag\":\"notice\",\"title\":\"New order rules\"}"));
    }
}
