/*
 * Drives the voucher form against the replacement server. form() logs in and fills both prices,
 * and popup() opens a row's picker popup. createCoupon walks each picker, submits, and checks the
 * stored row. The other tests check refused inputs and that the scope list returns its choice as
 * RangeActivity's result.
 */
package com.selralin.tanyanmerchants.module.activity.cashcoupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.MarketingTest;
import com.suke.widget.SwitchButton;
import com.weigan.loopview.LoopView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public class AddCashcouponTest extends MarketingTest {
    /**
     * Takes the newest PopupWindow the application saw, so the row click must open it at once. Its
     * content view gives access to the picker's widgets.
     */
    private static View popup(AddCashcouponActivity a, int rowId) {
        click(a, rowId);
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /**
     * Logging in first puts the session into Hawk before the screen starts.
     */
    private AddCashcouponActivity form(String price, String face) throws Exception {
        login(BOSS);
        AddCashcouponActivity a = launch(AddCashcouponActivity.class);
        type(a, R.id.activity_csmoney, price);
        type(a, R.id.activity_mzmoney, face);
        return a;
    }

    @Test
    public void createCoupon() throws Exception {
        // toggle(false) flips a SwitchButton without animation; the argument is not the new state.
        // Here the limit switch ends as restrain 0.
        AddCashcouponActivity a = form("88", "100");
        ((SwitchButton) a.findViewById(R.id.activity_islimit)).toggle(false);
        type(a, R.id.activity_num, "50");
        // Wheel index 3 reads back as 3张 and is stored as availableQuantity 3.
        View num = popup(a, R.id.activity_usenum_layout);
        ((LoopView) num.findViewById(R.id.loopView)).setCurrentPosition(3);
        num.findViewById(R.id.sure).performClick();
        assertEquals("3张", text(a, R.id.activity_usenum));

        // Confirming the untouched dates is refused with a toast, and the popup stays usable for
        // the real choice.
        View time = popup(a, R.id.activity_time_layout);
        time.findViewById(R.id.sure).performClick();
        awaitToast("结束时间不能小与开始时间");
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 30);
        find(time.findViewById(R.id.enddate_layout), DatePicker.class).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        ((SwitchButton) time.findViewById(R.id.is_true)).toggle(false);
        time.findViewById(R.id.sure).performClick();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = f.format(Calendar.getInstance().getTime()), last = f.format(end.getTime());
        assertEquals(today + " 至 " + last, text(a, R.id.activity_time));
        View again = popup(a, R.id.activity_time_layout);
        assertTrue(((SwitchButton) again.findViewById(R.id.is_true)).isChecked());
        ((SwitchButton) again.findViewById(R.id.is_true)).toggle(false);
        // Dismissing without sure drops the second flip, which is why restDayUsable is still 1
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // Wheel positions 10 and 22 become the hours 10:00 and 22:00.
        View use = popup(a, R.id.activity_usetime_layout);
        ((LoopView) use.findViewById(R.id.startdate_layout)).setCurrentPosition(10);
        ((LoopView) use.findViewById(R.id.enddate_layout)).setCurrentPosition(22);
        use.findViewById(R.id.sure).performClick();
        assertEquals("10:00 至 22:00", text(a, R.id.activity_usetime));

        click(a, R.id.activity_userange_layout);
        assertEquals(99, shadowOf(a).getNextStartedActivityForResult().requestCode);
        // Delivers what RangeActivity returns for its third row: result code 32 with the lable and
        // value extras.
        shadowOf(a).receiveResult(new Intent(a, RangeActivity.class), 32, new Intent().putExtra("lable", "仅限堂食").putExtra("value", "2"));
        assertEquals("仅限堂食", text(a, R.id.activity_userange));

        click(a, R.id.submit);
        dialogClick(R.id.conmon_dialog_positive);
        awaitToast("添加成功！");
        assertTrue(a.isFinishing());
        // The server starts with 12 vouchers, so the new one gets id 13. Counts compare as Integer
        // and amounts as String, so the row keeps those types.
        Map<String, Object> v = row("vouchers", "id", 13);
        assertEquals("100", v.get("faceValue"));
        assertEquals("88", v.get("price"));
        assertEquals(50, v.get("totalQuantity"));
        assertEquals(3, v.get("availableQuantity"));
        assertEquals(last, v.get("indateStop"));
        assertEquals(1, v.get("restDayUsable"));
        assertEquals("22:00", v.get("serviceTimeStop"));
        assertEquals("2", v.get("scopeOfApplication"));
        assertEquals(0, v.get("restrain"));
    }

    @Test
    public void emptyPriceAndFaceBelowPriceAreRefused() throws Exception {
        // An empty price is refused first. Then a price of 120, above the face value of 100, is
        // refused. The table still holding 12 rows shows that neither submit reached the server.
        AddCashcouponActivity a = form("", "100");
        click(a, R.id.submit);
        awaitToast("请填写出售金额");
        type(a, R.id.activity_csmoney, "120");
        click(a, R.id.submit);
        awaitToast("面值金额应大于出售金额");
        assertEquals(12, server.db.table("vouchers").size());
    }

    @Test
    public void rangeListReturnsTheTappedScope() throws Exception {
        login(BOSS);
        RangeActivity r = launch(RangeActivity.class);
        RecyclerView rv = r.findViewById(R.id.include_recyclerview);
        // The scope list holds 4 entries. Tapping position 2 selects it, and submit finishes with
        // code 32, value "3" and its label.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        assertEquals("仅限外卖", text(item(rv, 2), R.id.cancle_name));
        item(rv, 2).performClick();
        click(r, R.id.submit);
        assertEquals(32, shadowOf(r).getResultCode());
        assertEquals("3", shadowOf(r).getResultIntent().getStringExtra("value"));
        assertEquals("仅限外卖", shadowOf(r).getResultIntent().getStringExtra("lable"));
    }
}
