package com.selralin.tanyanmerchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinozo.conmoncore.net.OkHttpUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;
import com.selralin.tanyanmerchants.module.bean.FragmentHomeRecyclyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import server.MerchantServer;

/** Base of the screen tests: a fresh replacement server per test, login, and the main-looper wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String BOSS = "13800000000";
    public static final String STAFF = "13900000000";
    protected MerchantServer server;

    @Before
    public void startServer() throws Exception {
        server = MerchantServer.start(0);
        System.setProperty("merchant.server", server.url());
    }

    @After
    public void stopServer() {
        await(() -> true); // no answer of this test may reach the next one
        server.stop();
    }

    /** Logs in on the server and stores the session the way LoginActivity does. */
    protected void login(String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/auth/login/password").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"phone\":\"" + phone + "\",\"password\":\"123456\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class)
                .getAsJsonObject("data");
        Hawk.put("Authorization", data.get("access_token").getAsString());
        Hawk.put("refresh_token", data.get("refresh_token").getAsString());
        Hawk.put("userId", data.get("userId").getAsString());
        Hawk.put("userType", data.get("userType").getAsString());
        Hawk.put("phone", phone);
        Hawk.put("user_logo", data.get("userLogo").getAsString());
        if (data.has("merchantId")) Hawk.put("merchantId", data.get("merchantId").getAsString());
        if (data.has("merchantName")) Hawk.put("merchant_name", data.get("merchantName").getAsString());
        Hawk.put("already_logged_in", true);
    }

    /**
     * Runs the main looper, its clock moving on with real time, until done holds (the server's answers
     * arrive through it) and no request of the app is still running, at most 20 s.
     */
    protected static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (requests.runningCallsCount() == 0 && done.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (done.getAsBoolean()) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending requests finish: the main looper's clock moves on 300 ms, in as many real ms at least. */
    protected static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** The activity that from started last, checked to be of class cls, launched from its intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Waits until a toast with this text shows. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.performClick());
    }

    /** Logs the boss in, opens MainActivity and taps the home entry with this title; returns the screen it starts. */
    protected <T extends Activity> T fromHome(String title, Class<T> cls) throws Exception {
        login(BOSS);
        return fromHome(launch(MainActivity.class), title, cls);
    }

    /** Taps main's home entry with this title; returns the screen it starts. */
    protected static <T extends Activity> T fromHome(MainActivity main, String title, Class<T> cls) {
        RecyclerView grid = main.findViewById(R.id.fragment_home_recyclerview);
        List<?> entries = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        int i = 0;
        while (!title.equals(((FragmentHomeRecyclyBean) entries.get(i)).getmTitle())) i++;
        grid.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_fragment_home_group).performClick();
        return next(main, cls);
    }

    /** Clicks a button of the latest dialog (a CommonDialog button id, or an AlertDialog button). */
    protected static void dialogClick(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = d instanceof AlertDialog ? ((AlertDialog) d).getButton(id) : d.findViewById(id);
        assertTrue(b.performClick());
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The first server row of table whose field equals value. */
    protected Map<String, Object> row(String table, String field, Object value) {
        return server.db.find(table, field, value);
    }
}
