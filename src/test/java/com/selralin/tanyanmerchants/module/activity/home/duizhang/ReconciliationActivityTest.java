/*
 * Tests of the reconciliation screen. It lists the pending orders and their total, and one tap
 * reconciles them into a dated batch that credits the merchant. A second tap is expected to fail,
 * and the details screen lists the new batch. A separate test stops the server to check the error
 * state.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import static org.junit.Assert.assertEquals;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.FinanceTest;

import org.junit.Test;

import java.time.LocalDate;

public class ReconciliationActivityTest extends FinanceTest {
    @Test
    public void pendingOrdersAreReconciledIntoABatch() throws Exception {
        ReconciliationActivity a = fromHome("对账", ReconciliationActivity.class);
        await(() -> text(a, R.id.activity_reconciliation_txt2).equals("共计单数：4单"));
        assertEquals("666.90", text(a, R.id.activity_reconciliation_txt1));
        assertEquals("订单收款：￥178.0", rowText(a, 0, R.id.item_adapter_reconciliation_txt3));
        assertEquals("商家应收：￥169.10", rowText(a, 0, R.id.item_adapter_reconciliation_txt5));
        click(a, R.id.activity_reconciliation_details_duizahn);
        awaitToast("对账成功");
        // The expected batch number is DZ, today's date without dashes, and 0001, the first batch
        // of the day.
        String batchNo = "DZ" + LocalDate.now().toString().replace("-", "") + "0001";
        assertEquals("666.90", row("verifyRecords", "batchNo", batchNo).get("billAmount"));
        // The balance is kept in hundredths: 666.90 becomes 66690, so the expected balance is
        // 88800 + 66690 = 155490.
        assertEquals(88800 + 66690, row("merchants", "id", 1).get("balance"));
        // Reconciling again after the pending orders were batched is expected to fail.
        click(a, R.id.activity_reconciliation_details_duizahn);
        awaitToast("对账失败");

        click(a, R.id.main_action_bar_back_shared_group);
        ReconciliationDetailsActivity d = next(a, ReconciliationDetailsActivity.class);
        assertEquals("对账批次号: " + batchNo, rowText(d, 0, R.id.item_adapter_reconciliation_details_txt1));
        assertEquals("商家应收: ￥666.90", rowText(d, 0, R.id.item_adapter_reconciliation_details_txt4));
    }

    @Test
    public void serverFailureShowsTheErrorView() throws Exception {
        // The screen is launched directly rather than from home, so the login is done here. The
        // server is stopped before launch so the first load fails.
        login(BOSS);
        server.stop();
        ReconciliationActivity a = launch(ReconciliationActivity.class);
        awaitToast("网络异常，请稍后重试");
        MultipleStatusView status = a.findViewById(R.id.include_multiple_status_view);
        // The status view must end in its error state after the failed load.
        await(() -> status.getViewStatus() == MultipleStatusView.STATUS_ERROR);
    }
}
