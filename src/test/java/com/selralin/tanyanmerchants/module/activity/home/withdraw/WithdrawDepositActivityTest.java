/*
 * Tests the balance-withdrawal screen, which sends the whole available balance to the bound card,
 * plus the withdrawal records list and its detail page. Withdrawals are stored in cents, and the
 * seeded merchant holds 88800, shown as 888.0. Two seeded withdrawals exist before each test.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.FinanceTest;
import com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw.NewWithdrawGroupActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import server.Db;

public class WithdrawDepositActivityTest extends FinanceTest {
    @Test
    public void theWholeBalanceGoesToTheCard() throws Exception {
        // The merchant is rebound to another card before login, so the test can follow that card's
        // number and bank name through both screens and into the stored withdrawal.
        row("merchants", "id", 1).putAll(Db.row("bankNo", "6217000012345678", "bankName", "中国建设银行"));
        login(BOSS);
        MainActivity main = launch(MainActivity.class);
        // the 提现 page loads the bound card
        NewWithdrawGroupActivity g = fromHome(main, "提现", NewWithdrawGroupActivity.class);
        // Only the last four digits, 5678, are awaited, which shows that the new card has been
        // loaded.
        await(() -> layout(g.findViewById(R.id.table_vp)) && g.findViewById(R.id.fragment_withdraw_bank_title) != null
                && text(g, R.id.fragment_withdraw_bank_title).endsWith("(5678)"));
        WithdrawDepositActivity a = fromHome(main, "余额提现", WithdrawDepositActivity.class);
        assertEquals("中国建设银行(5678)", text(a, R.id.activity_withdraw_deposit_txtbankno));
        await(() -> text(a, R.id.activity_withdraw_deposit_txt2).equals("可用余额：888.0元"));
        // This view submits the whole balance at once; there is no amount field.
        click(a, R.id.activity_withdraw_deposit_txt4);
        awaitToast("提现成功");
        assertTrue(a.isFinishing());
        // All 88800 cents go out, leaving a balance of 0.
        assertEquals(88800L, row("withdrawals", "status", "0").get("amount"));
        assertEquals("6217000012345678", row("withdrawals", "status", "0").get("bankNo"));
        assertEquals(0, row("merchants", "id", 1).get("balance"));
    }

    @Test
    public void blockedWhileAWithdrawalIsUnderWay() throws Exception {
        login(BOSS);
        // With WithdrawDepositCode set to 1001 in Hawk, the tap is refused with the in-progress
        // toast, and the table keeps its 2 seeded rows.
        Hawk.put("WithdrawDepositCode", "1001");
        WithdrawDepositActivity a = launch(WithdrawDepositActivity.class);
        await(() -> text(a, R.id.activity_withdraw_deposit_txt2).equals("可用余额：888.0元"));
        click(a, R.id.activity_withdraw_deposit_txt4);
        awaitToast("已经有提现在进行中");
        assertEquals(2, server.db.table("withdrawals").size());
    }

    @Test
    public void recordsPageAndOpenTheirDetailWithItsTimeline() throws Exception {
        // Ten new pending withdrawals of 1000 to 1009 cents push the two seeded ones onto the next
        // page. The last inserted, 1009, lists first as " + 10.09".
        for (int i = 0; i < 10; i++) server.db.insert("withdrawals", Db.row("merchantId", 1, "amount", 1000 + i, "createTime", Db.now(), "status", "0"));
        login(BOSS);
        WithdrawDepositListActivity a = launch(WithdrawDepositListActivity.class);
        assertEquals(" + 10.09", rowText(a, 0, R.id.item_adapter_withdraw_deposit_details_item_txt2));
        assertEquals("待审核", rowText(a, 0, R.id.item_adapter_withdraw_deposit_details_item_txt4));
        ((TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        // After loading more, the list holds 12 rows, and row 11 is a seeded withdrawal whose
        // payment has completed.
        assertEquals("打款完成", rowText(a, 11, R.id.item_adapter_withdraw_deposit_details_item_txt4));
        rowView(list(a), 11, R.id.item_adapter_withdraw_deposit_details_item_group).performClick();
        WithdrawDepositDetailsActivity d = next(a, WithdrawDepositDetailsActivity.class);
        await(() -> text(d, R.id.activity_withdraw_deposit_details_txt6).equals("打款完成"));
        // That withdrawal is 500.0 yuan to the seeded card ending 0001.
        assertEquals("500.0", text(d, R.id.activity_withdraw_deposit_details_txt2));
        assertEquals("(中国工商银行)0001", text(d, R.id.activity_withdraw_deposit_details_txt5));
        // The progress view's private mCurrentLevel, read by reflection, is 3 for this completed
        // withdrawal.
        assertEquals(3, (int) ReflectionHelpers.getField(d.findViewById(R.id.activity_withdraw_deposit_details_progress_levelview), "mCurrentLevel"));
    }
}
