/*
 * Each test logs in as the account a screen needs, drives the form with the inherited helpers,
 * waits for the resulting toast, then reads the test server's tables for what was stored. pick
 * drives the wheel dialog that the order-taking settings open. Failure paths come from mismatched
 * input, a wrong SMS code and an unreachable server address.
 */
package com.selralin.tanyanmerchants.module.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import com.brinozo.conmoncore.tools.multiple.MultipleStatusView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;

import org.junit.Test;

import java.time.Duration;

import server.Db;
import server.LoginApi;

/** The simple screens of the me tab: password change, FAQ, feedback, order-taking settings, contact. */
public class MeScreensTest extends AppTest {
    /** Picks values on the shown wheel dialog (-1 leaves a wheel) and confirms. */
    public static void pick(FragmentActivity a, int first, int second) {
        // Idling the main looper lets the dialog fragment opened by an earlier click attach its
        // view before it is found by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
        // A negative index leaves that wheel at its current value.
        if (first >= 0) ((NumberPicker) sheet.findViewById(R.id.wheel_first)).setValue(first);
        if (second >= 0) ((NumberPicker) sheet.findViewById(R.id.wheel_second)).setValue(second);
        sheet.findViewById(R.id.confirm).performClick();
    }

    /**
     * Fills the code, the new password and its confirmation, then submits. The phone field is not
     * typed.
     */
    private MerchantChangePwdActivity changePwd(String code, String pwd, String pwd2) {
        MerchantChangePwdActivity a = launch(MerchantChangePwdActivity.class);
        type(a, R.id.merchant_change_pwd_2, code);
        type(a, R.id.merchant_change_pwd_3, pwd);
        type(a, R.id.merchant_change_pwd_4, pwd2);
        click(a, R.id.merchant_change_pwd_btn);
        return a;
    }

    @Test
    public void changePasswordWithTheBoundPhoneAndLogInWithIt() throws Exception {
        login(STAFF);
        MerchantChangePwdActivity a = launch(MerchantChangePwdActivity.class);
        // The bound staff phone is shown masked and cannot be edited, so the code goes to that
        // number.
        assertEquals("139****0000", text(a, R.id.merchant_change_pwd_1));
        assertFalse(a.findViewById(R.id.merchant_change_pwd_1).isEnabled());
        click(a, R.id.btn_send_verifi_code);
        // Sending is asynchronous; the wait ends once the server has stored a code for the staff
        // phone.
        await(() -> LoginApi.lastSmsCode(server.db, STAFF) != null);
        a = changePwd(LoginApi.lastSmsCode(server.db, STAFF), "abc12345", "abc12345");
        awaitToast("密码修改成功");
        assertTrue(a.isFinishing());
        // The server stores the password as typed, and the login below with it proves the change
        // took effect.
        assertEquals("abc12345", row("users", "phone", STAFF).get("password"));
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.login_phone, STAFF);
        type(login, R.id.login_password, "abc12345");
        click(login, R.id.login_btn);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, MainActivity.class);
    }

    @Test
    public void changePasswordChecksTheInputAndTheCode() throws Exception {
        login(STAFF);
        // The mismatched confirmation is refused first, then the 3-character password, which is
        // outside the 6 to 32 range.
        changePwd("123456", "abc12345", "abc123456");
        awaitToast("两次输入密码不一致,请检查后重新输入");
        changePwd("123456", "abc", "abc");
        awaitToast("请输入6-32位密码");
        // A wrong code gets the generic slow-network toast, the form stays open and the password
        // stays 123456.
        MerchantChangePwdActivity a = changePwd("000000", "abc12345", "abc12345");
        awaitToast("网速缓慢,请您稍后再试");
        assertFalse(a.isFinishing());
        assertEquals("123456", row("users", "phone", STAFF).get("password"));
    }

    @Test
    public void changePasswordWithATypedPhone() throws Exception {
        login(BOSS);
        // This variant has an editable phone field, so the boss's phone is typed in before the
        // code is requested.
        MerchantChangePwd2Activity a = launch(MerchantChangePwd2Activity.class);
        type(a, R.id.merchant_change_pwd_1, BOSS);
        click(a, R.id.btn_send_verifi_code);
        await(() -> LoginApi.lastSmsCode(server.db, BOSS) != null);
        type(a, R.id.merchant_change_pwd_2, LoginApi.lastSmsCode(server.db, BOSS));
        type(a, R.id.merchant_change_pwd_3, "newpass1");
        type(a, R.id.merchant_change_pwd_4, "newpass1");
        click(a, R.id.merchant_change_pwd_btn);
        awaitToast("密码修改成功");
        assertEquals("newpass1", row("users", "phone", BOSS).get("password"));
    }

    @Test
    public void faqExpandsAndRefreshShowsNewQuestions() throws Exception {
        login(STAFF);
        MerchantQuestionActivity a = launch(MerchantQuestionActivity.class);
        RecyclerView list = a.findViewById(R.id.include_recyclerview);
        await(() -> list.getAdapter() != null);
        // The list starts with 4 questions. Tapping the first expands it and adds its answer as a
        // fifth item.
        assertEquals(4, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        assertEquals(5, list.getAdapter().getItemCount());
        // One named question plus seven more make 12 in total. After a refresh the first page
        // holds 10 items, with the named question at index 4, right after the first four.
        server.db.insert("issues", Db.row("question", "如何开发票？", "answer", "联系客服开具。"));
        for (int i = 0; i < 7; i++) server.db.insert("issues", Db.row("question", "问题" + i, "answer", "答" + i));
        TwinklingRefreshLayout refresh = a.findViewById(R.id.include_refreshLayout);
        refresh.startRefresh();
        // Idling for 2 seconds lets the refresh layout's delayed work run before the adapter is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> list.getAdapter().getItemCount() == 10 && list.getAdapter() instanceof MerchantQuestionActivity.HomeAdapter
                && "如何开发票？".equals(((com.selralin.tanyanmerchants.module.bean.expanded.Level0Item)
                ((MerchantQuestionActivity.HomeAdapter) list.getAdapter()).getData().get(4)).title));
        // The second page adds the remaining 2 of the 12 questions.
        refresh.startLoadMore();
        await(() -> list.getAdapter().getItemCount() == 12); // page 2 of the questions appended
    }

    @Test
    public void faqShowsTheErrorPageWhenTheServerIsDown() throws Exception {
        login(STAFF);
        // Pointing the merchant.server property at port 1 on localhost makes requests fail to
        // connect, so the list switches to the error status.
        System.setProperty("merchant.server", "http://127.0.0.1:1");
        MerchantQuestionActivity a = launch(MerchantQuestionActivity.class);
        awaitToast("网络异常，请稍后重试");
        assertEquals(MultipleStatusView.STATUS_ERROR, ((MultipleStatusView) a.findViewById(R.id.include_multiple_status_view)).getViewStatus());
    }

    @Test
    public void feedbackIsSaved() throws Exception {
        login(STAFF);
        MerchantOpinionActivity a = launch(MerchantOpinionActivity.class);
        // An empty submit is refused. The saved opinion then carries userId 2, the staff account.
        click(a, R.id.merchant_opinion_btn);
        awaitToast("请输入您的意见或建议");
        type(a, R.id.merchant_opinion_edit, "希望增加打印功能");
        click(a, R.id.merchant_opinion_btn);
        awaitToast("提交成功，感谢您的反馈");
        assertEquals("2", String.valueOf(row("opinions", "content", "希望增加打印功能").get("userId")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void orderTakingHoursAreShownAndSubmitted() throws Exception {
        login(BOSS);
        MerchantSettingsActivity a = launch(MerchantSettingsActivity.class);
        // The saved hours load first without spaces around the dash. After a wheel pick, the same
        // view shows spaces.
        await(() -> "09:00-21:00".equals(text(a, R.id.merchant_setting_select)));
        assertEquals("30分钟", text(a, R.id.merchant_setting_select2));
        click(a, R.id.merchant_setting_btn);
        // Submitting without picking on the wheel is refused.
        awaitToast("请设置接单时间");
        click(a, R.id.merchant_setting_select);
        // The hour wheels take indices equal to hours, so 10 and 20 give 10:00 to 20:00.
        pick(a, 10, 20);
        assertEquals("10:00 - 20:00", text(a, R.id.merchant_setting_select));
        click(a, R.id.merchant_setting_select2);
        // Index 44 on the duration wheel is stored as 45 minutes, one more than the index. The
        // second wheel is left alone.
        pick(a, 44, -1);
        click(a, R.id.merchant_setting_btn);
        awaitToast("提交成功");
        await(() -> "10:00-20:00".equals(text(a, R.id.merchant_setting_select)));
        // After the submit the view reloads the saved hours, and the table holds the end time and
        // duration as strings.
        assertEquals("20:00", row("orderTakes", "merchantId", "1").get("orderEnd"));
        assertEquals("45", row("orderTakes", "merchantId", "1").get("duration"));
    }

    @Test
    public void contactPageIsStatic() {
        // No login comes before this launch, and only the title is checked.
        MerchantContactActivity a = launch(MerchantContactActivity.class);
        assertEquals("联系我们", text(a, R.id.main_action_bar_title));
    }
}
