/*
 * Tests the withdrawal screen, a pager with a bank-card tab and a WeChat tab, each showing the
 * available balance, and checks what the test server records. The open helper enters from home and
 * waits until the pager is laid out and both tabs show 888.0, so each test has both pages' views.
 * Amounts are typed in yuan and stored in cents. The seeded balance of 88800 cents falls by the
 * withdrawn amount only when a withdrawal succeeds.
 */
package com.selralin.tanyanmerchants.module.activity.home.withdraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.FinanceTest;
import com.selralin.tanyanmerchants.module.activity.home.withdraw.newwithdraw.NewWithdrawGroupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import server.LoginApi;

public class NewWithdrawGroupActivityTest extends FinanceTest {
    private NewWithdrawGroupActivity open() throws Exception {
        NewWithdrawGroupActivity a = fromHome("提现", NewWithdrawGroupActivity.class);
        // Laying out the pager inside the wait lets it create its pages, so the WeChat submit
        // button can be found. The two balance texts show that the balance request has returned.
        await(() -> layout(a.findViewById(R.id.table_vp)) && a.findViewById(R.id.fragment_withdraw_wx_submit) != null
                && text(a, R.id.fragment_withdraw_bank_txt_accmont).equals("当前可提现余额888.0元")
                && text(a, R.id.fragment_withdraw_wx_max_money).equals("当前可提现余额888.0元"));
        return a;
    }

    @Test
    public void tabsSwitchAndDetailsOpenTheRecords() throws Exception {
        NewWithdrawGroupActivity a = open();
        assertEquals("提现", text(a, R.id.main_action_bar_title));
        // The tab layout's first child holds the tab views, so child 1 is the second tab, WeChat.
        TextView wxTab = (TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.table_tl_9)).getChildAt(0)).getChildAt(1);
        assertEquals("转出到微信零钱", wxTab.getText().toString());
        wxTab.performClick();
        // Clicking the tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.table_vp)).getCurrentItem());
        // On this screen the action bar's shared button opens the withdrawal records list.
        click(a, R.id.main_action_bar_back_shared_group);
        next(a, WithdrawDepositListActivity.class);
    }

    @Test
    public void bankWithdrawalLowersTheBalance() throws Exception {
        NewWithdrawGroupActivity a = open();
        assertEquals("到账方式 中国工商银行(0001)", text(a, R.id.fragment_withdraw_bank_title));
        click(a, R.id.fragment_withdraw_bank_txt_accmont_explain);
        // The explain link shows a dialog whose message is the app's string resource.
        assertEquals(a.getString(R.string.WithdrawDepositActivity_txt),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.conmon_dialog_message)).getText().toString());
        click(a, R.id.fragment_withdraw_bank_txt_accmont_all);
        // The all button copies the full balance into the amount field.
        assertEquals("888.0", text(a, R.id.fragment_withdraw_bank_input));
        type(a, R.id.fragment_withdraw_bank_input, "100.55");
        click(a, R.id.fragment_withdraw_bank_confirm);
        awaitToast("提现成功");
        assertTrue(a.isFinishing());
        Map<String, Object> w = row("withdrawals", "status", "0");
        // 100.55 yuan is stored as 10055 cents on a new status "0" withdrawal, taking the balance
        // from 88800 to 78745.
        assertEquals(10055L, w.get("amount"));
        assertEquals("6222020000000000001", w.get("bankNo"));
        assertEquals(88800 - 10055, row("merchants", "id", 1).get("balance"));
    }

    @Test
    public void bankAmountChecksAndThePendingWithdrawal() throws Exception {
        NewWithdrawGroupActivity a = open();
        // Refusals come in this order: empty amount, 900 above the 888 balance, then 0.5 under the
        // 1 yuan minimum.
        click(a, R.id.fragment_withdraw_bank_confirm);
        awaitToast("请输入提现金额");
        type(a, R.id.fragment_withdraw_bank_input, "900");
        click(a, R.id.fragment_withdraw_bank_confirm);
        awaitToast("当前提现额度超过当前可提现余额");
        type(a, R.id.fragment_withdraw_bank_input, "0.5");
        click(a, R.id.fragment_withdraw_bank_confirm);
        awaitToast("最低金额1元");
        // A copy of the first withdrawal with status "1" counts as one in progress, so even the
        // valid 10 yuan request is refused.
        server.db.insert("withdrawals", server.db.table("withdrawals").get(0)).put("status", "1");
        type(a, R.id.fragment_withdraw_bank_input, "10");
        click(a, R.id.fragment_withdraw_bank_confirm);
        awaitToast("已经有提现在进行中");
        // None of the refusals changed the balance.
        assertEquals(88800, row("merchants", "id", 1).get("balance"));
    }

    @Test
    public void weChatAuthorisationNeedsTheWeChatApp() throws Exception {
        NewWithdrawGroupActivity a = open();
        // Without an openid in Hawk the submit asks for authorisation, and authorising needs the
        // WeChat app, which the test device lacks.
        click(a, R.id.fragment_withdraw_wx_submit);
        awaitToast("请点击授权获取授权信息！");
        click(a, R.id.fragment_withdraw_wx_accredit);
        awaitToast("检测到当前手机未安装微信客户端，请前往应用商店下载最新版");
    }

    @Test
    public void weChatWithdrawalWithSmsCode() throws Exception {
        // With openid and nickname already in Hawk, the tab treats the user as authorised: it
        // shows the nickname and accepts a submit.
        Hawk.put("openid", "oWx7f3a9c2e1b8d4merchant");
        Hawk.put("nickname", "微信用户");
        NewWithdrawGroupActivity a = open();
        assertEquals("微信用户", text(a, R.id.fragment_withdraw_wx_openid));
        fillWeChat(a);
        click(a, R.id.fragment_withdraw_wx_hqyzm);
        awaitToast("验证码已发送");
        // lastSmsCode reads the code the test server stored for the boss's phone.
        type(a, R.id.fragment_withdraw_wx_yzm, LoginApi.lastSmsCode(server.db, BOSS));
        click(a, R.id.fragment_withdraw_wx_submit);
        awaitToast("提现成功");
        Map<String, Object> w = row("withdrawals", "openid", "oWx7f3a9c2e1b8d4merchant");
        // 19.99 yuan is stored as 1999 cents, leaving 86801 of the 88800 balance.
        assertEquals(1999L, w.get("amount"));
        assertEquals("110101199003071233", w.get("idCard"));
        assertEquals(88800 - 1999, row("merchants", "id", 1).get("balance"));
    }

    @Test
    public void weChatWithdrawalRejectsAWrongCode() throws Exception {
        Hawk.put("openid", "oWx7f3a9c2e1b8d4merchant");
        NewWithdrawGroupActivity a = open();
        fillWeChat(a);
        // Any code other than the one sent is refused, and no withdrawal row is written.
        type(a, R.id.fragment_withdraw_wx_yzm, "000000");
        click(a, R.id.fragment_withdraw_wx_submit);
        awaitToast("验证码错误");
        assertEquals(null, row("withdrawals", "openid", "oWx7f3a9c2e1b8d4merchant"));
    }

    @Test
    public void leavingBeforeTheBalanceArrivesDoesNotCrash() throws Exception {
        // The activity is built directly and destroyed at once, so the balance reply arrives after
        // destruction. settle then runs the pending work, so a crash in a late callback would fail
        // the test.
        login(BOSS);
        ActivityController<NewWithdrawGroupActivity> c = Robolectric.buildActivity(NewWithdrawGroupActivity.class).setup();
        layout(c.get().findViewById(R.id.table_vp));
        c.pause().stop().destroy();
        settle();
    }

    private static void fillWeChat(NewWithdrawGroupActivity a) {
        // Amount, holder name and ID card are the fields the WeChat submit needs besides the SMS
        // code.
        type(a, R.id.fragment_withdraw_wx_money, "19.99");
        type(a, R.id.fragment_withdraw_wx_name, "张三");
        type(a, R.id.fragment_withdraw_wx_idcard, "110101199003071233");
    }
}
