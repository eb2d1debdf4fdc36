/*
 * Tests of the system-message screen. Opened from home, it lists two messages newest first, and a
 * tap opens the details screen with the content and send time. Details launched with an empty
 * intent show a placeholder and an empty time. After a failed first load, retry brings in both
 * messages.
 */
package com.selralin.tanyanmerchants.module.activity.home.msg;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.HomeTest;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class MessageInfoSystemActivityTest extends HomeTest {
    @Before
    public void boss() throws Exception {
        login(BOSS);
    }

    private MessageInfoSystemActivity systemMessages() {
        MessageInfoSystemActivity a = fromHome(launch(MainActivity.class), "系统消息", MessageInfoSystemActivity.class);
        // Waits for both rows before returning, so each test sees the full list.
        await(() -> column(a.getWindow().getDecorView(), R.id.item_adapter_message_info_txt1).size() == 2);
        return a;
    }

    @Test
    public void listsSystemMessagesNewestFirst() {
        View root = systemMessages().getWindow().getDecorView();
        assertEquals(Arrays.asList("新功能上线", "系统维护通知"), column(root, R.id.item_adapter_message_info_txt1));
        // The first row's summary is the newer message's content.
        assertEquals(row("messages", "title", "新功能上线").get("content"), column(root, R.id.item_adapter_message_info_txt4).get(0));
    }

    @Test
    public void messageOpensWithContentAndTime() {
        MessageInfoSystemActivity a = systemMessages();
        // Row 1 holds the second, older message, which is looked up below by its title.
        tap(a.getWindow().getDecorView(), 1, R.id.item_adapter_message_info_group);
        MessageInfoDetailsActivity d = next(a, MessageInfoDetailsActivity.class);
        Map<String, Object> m = row("messages", "title", "系统维护通知");
        assertEquals("消息详情", text(d, R.id.main_action_bar_title));
        assertEquals(m.get("content"), text(d, R.id.activity_message_info_details_txtContent));
        // The details screen shows the send time as stored.
        assertEquals(m.get("sendTime"), text(d, R.id.activity_message_info_details_txt));
    }

    @Test
    public void detailsWithoutContentShowPlaceholder() {
        // An intent with no extras gives the screen no content and no time.
        MessageInfoDetailsActivity d = launch(MessageInfoDetailsActivity.class, new Intent());
        assertEquals("暂无数据", text(d, R.id.activity_message_info_details_txtContent));
        assertEquals("", text(d, R.id.activity_message_info_details_txt));
    }

    @Test
    public void serverFailureShowsErrorAndRetryLoads() {
        // With the server down at launch, the first load fails with a toast. Retry after the
        // server returns must show both messages.
        serverDown();
        MessageInfoSystemActivity a = launch(MessageInfoSystemActivity.class);
        awaitToast("网络异常，请稍后重试");
        serverBack();
        retry(a.getWindow().getDecorView());
        assertEquals(2, column(a.getWindow().getDecorView(), R.id.item_adapter_message_info_txt1).size());
    }
}
