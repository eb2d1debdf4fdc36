/*
 * Tests the login screen by password and by SMS code, checking what the app keeps in Hawk after
 * logging in and that a stored session skips the screen. The private type helper launches a fresh
 * screen and fills its fields directly.
 */
package com.selralin.tanyanmerchants.module.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.MainActivity;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;

import server.LoginApi;

public class LoginActivityTest extends AppTest {
    /**
     * Launches a fresh login screen with phone and password filled in but does not press login.
     */
    private LoginActivity type(String phone, String password) {
        LoginActivity a = launch(LoginActivity.class);
        ((CleanEditText) a.findViewById(R.id.login_phone)).setText(phone);
        ((CleanEditText) a.findViewById(R.id.login_password)).setText(password);
        return a;
    }

    @Test
    public void passwordLoginStoresSessionAndOpensMain() {
        LoginActivity a = type(BOSS, "123456");
        click(a, R.id.login_btn);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        MainActivity main = next(a, MainActivity.class);
        // userType "2" marks the boss, merchantId "1" its merchant, and the token is kept with its
        // "Bearer " prefix.
        assertEquals("2", Hawk.get("userType"));
        assertEquals("1", Hawk.get("merchantId"));
        assertTrue(((String) Hawk.get("Authorization")).startsWith("Bearer "));
        assertTrue(a.isFinishing());
        assertTrue(main.findViewById(R.id.main_tabs) != null);
    }

    @Test
    public void wrongPasswordAndEmptyPhoneShowTheirMessages() {
        LoginActivity a = type(BOSS, "654321");
        click(a, R.id.login_btn);
        awaitToast("账号或密码错误");
        ((CleanEditText) a.findViewById(R.id.login_phone)).setText("");
        // The empty phone is checked on the same screen after the wrong-password refusal, and
        // neither attempt started an activity.
        click(a, R.id.login_btn);
        awaitToast("手机号不能为空");
        assertEquals(null, shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity a = launch(LoginActivity.class);
        // Switching to code login exposes the send-code button and the code field used below.
        click(a, R.id.login_switch);
        ((CleanEditText) a.findViewById(R.id.login_phone)).setText(STAFF);
        click(a, R.id.login_send_code);
        awaitToast("验证码已发送");
        ((CleanEditText) a.findViewById(R.id.login_code)).setText(LoginApi.lastSmsCode(server.db, STAFF));
        click(a, R.id.login_btn);
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        next(a, MainActivity.class);
        // userType "1" marks the staff account.
        assertEquals("1", Hawk.get("userType"));
    }

    @Test
    public void secondStartGoesStraightToMain() throws Exception {
        // With a session already stored, the login screen finishes itself at once and opens the
        // main screen.
        login(BOSS);
        LoginActivity a = launch(LoginActivity.class);
        assertTrue(a.isFinishing());
        next(a, MainActivity.class);
    }
}
