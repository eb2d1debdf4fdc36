package com.selralin.tanyanmerchants.module;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

/** Screen helpers of the voucher and tables tests: find shown texts, press dialog buttons. */
public abstract class ScreenTest extends AppTest {
    /** The first shown TextView under root whose text is text, or null. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    protected static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Waits for a shown text and taps it. */
    protected static void tap(Activity a, String text) {
        await(() -> find(a, text) != null);
        assertTrue(find(a, text).performClick());
    }

    /** Presses confirm on the bottom wheel sheet the activity showed under tag "dialog". */
    protected static void confirmWheel(FragmentActivity a) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(f.getDialog().findViewById(R.id.confirm).performClick());
    }
}
