/*
 * Covers the review screen of an order, opened through OrderTestBase.open by order index. It
 * checks a review with stars, photos and an existing merchant reply. It also replies through the
 * bottom input popup, checking its empty-input toast and the saved reply, and shows the server
 * message for an order without a review.
 */
package com.selralin.tanyanmerchants.module.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.selralin.tanyanmerchants.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class EvaluateActivityTest extends OrderTestBase {
    @Test
    public void reviewWithStarsPhotosAndReply() throws Exception {
        EvaluateActivity a = open(EvaluateActivity.class, 7);
        await(() -> text(a, R.id.activity_evaluate_txt).equals("食客小王"));
        assertEquals("菜品新鲜，服务周到", text(a, R.id.activity_evaluate_txt3));
        // The rating bar's progress for review 7 is 9.
        assertEquals(9, ((MaterialRatingBar) a.findViewById(R.id.activity_evaluate_ratingBar)).getProgress());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.activity_evaluate_recyclerview)).getAdapter().getItemCount());
        assertEquals("  商家回复 ：感谢光临", text(a, R.id.activity_evaluate_juifu_display));
        // Once a merchant reply exists, the reply button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.activity_evaluate_huifu).getVisibility());
    }

    @Test
    public void replyThroughTheBottomInput() throws Exception {
        EvaluateActivity a = open(EvaluateActivity.class, 12);
        await(() -> text(a, R.id.activity_evaluate_txt).equals("美食家"));
        click(a, R.id.activity_evaluate_huifu);
        // The reply button opens the input popup as a dialog; the latest one shown is taken.
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.popup_input_send).performClick();
        // An empty send shows a toast and leaves the popup open.
        awaitToast("请输入回复内容");
        assertTrue(popup.isShowing());
        ((EditText) popup.findViewById(R.id.popup_input_edit)).setText("欢迎再来");
        popup.findViewById(R.id.popup_input_send).performClick();
        await(() -> text(a, R.id.activity_evaluate_juifu_display).equals("  商家回复 ：欢迎再来"));
        assertEquals(View.GONE, a.findViewById(R.id.activity_evaluate_huifu).getVisibility());
        // Replies are stored as a list on the comment row; the first entry must hold the text and
        // type "2".
        Map<String, Object> reply = (Map<String, Object>) ((List<?>) row("comments", "orderNo", no(12)).get("reply")).get(0);
        assertEquals("欢迎再来", reply.get("content"));
        assertEquals("2", reply.get("type"));
    }

    @Test
    public void orderWithoutReviewShowsTheServerMessage() throws Exception {
        open(EvaluateActivity.class, 8);
        // Order 8 has no review, and the screen only shows the server's message as a toast.
        awaitToast("该订单暂无评价");
    }
}
