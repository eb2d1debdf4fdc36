/*
 * Renders the app's screens headlessly. start() picks the server address, builds the login screen
 * and, given credentials, drives the login and builds whatever screen it starts. show() lays out
 * and draws each screen into a PNG, then print() walks its view tree depth-first, writing each
 * visible text.
 */
package com.selralin.tanyanmerchants;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selralin.tanyanmerchants.module.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.MerchantServer;

/**
 * Starts the app as Android would: the launcher activity against the server in MERCHANT_SERVER (else one
 * started here), then, with LOGIN=phone:password, logs in and goes on to the next screen. Each screen is
 * saved to target/screenshots/ and its texts are printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        String url = System.getenv("MERCHANT_SERVER");
        MerchantServer local = url == null ? MerchantServer.start(0) : null;
        // This is set before LoginActivity is built, so any request made during its setup already
        // uses the chosen address.
        System.setProperty("merchant.server", url == null ? local.url() : url);
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show(screen, "login");
        String login = System.getenv("LOGIN");
        // LOGIN is split at ':', so a value without a colon fails with an index error, and text
        // after a second colon is dropped.
        if (login != null) {
            ((EditText) screen.findViewById(R.id.login_phone)).setText(login.split(":")[0]);
            ((EditText) screen.findViewById(R.id.login_password)).setText(login.split(":")[1]);
            screen.findViewById(R.id.login_btn).performClick();
            // Polls for up to 10 s, idling the main looper so posted callbacks run, until the
            // login screen has started another activity. On timeout, next is null and nothing more
            // is shown.
            long deadline = System.currentTimeMillis() + 10_000;
            while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                // The started class is loaded by name and built with the same intent, so its
                // extras reach it.
                Activity after = Robolectric.buildActivity(Activity.class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                // About 1 s of idling lets the new screen's own requests answer before it is
                // captured.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                show(after, "main");
            }
        }
        // Only a server started here is stopped; one named in MERCHANT_SERVER is left running.
        if (local != null) local.stop();
    }

    /**
     * The decor view is measured and laid out by hand at 480×800, matching the bitmap, so drawing
     * has sizes even when no frame has run.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (OutputStream os = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/screenshots/" + name + ".png)");
        print(root);
    }

    private static void print(View view) {
        // Returning before the recursion skips a hidden view together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // Text wins over hint: an empty field with hint Phone prints [Phone], and one with
            // neither prints nothing.
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : "[" + t.getHint() + "]";
            if (!s.isEmpty()) System.out.println(s);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
