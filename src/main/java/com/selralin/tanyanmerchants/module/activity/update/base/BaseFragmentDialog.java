/*
 * Fixes the order in which a dialog fragment is set up and leaves the content to subclasses.
 * onAttach keeps the host activity. onCreateView drops the title bar and returns the subclass
 * view. onStart first calls initDialog and then applies a transparent background, the subclass's
 * window animation and its dim amount, in that order.
 */
package com.selralin.tanyanmerchants.module.activity.update.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * DialogFragment base: the subclass builds the content view, then sets up the dialog, its window
 * animation and how much the screen behind is dimmed.
 */
public abstract class BaseFragmentDialog extends DialogFragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; attaching to any other context
        // throws ClassCastException here.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content, and onCreateView
        // runs before the returned view is installed, so the title bar is removed in time.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return initView(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // initDialog runs before the window settings below, so any background, animation or dim it
        // sets on the window is then replaced by the values from these hooks.
        initDialog();
        Window window = getDialog().getWindow();
        // Colour 0 is fully transparent, so only the background of the subclass's own view shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(initAnimations());
        // The value goes straight to the window as its dim amount, where 0 leaves the screen
        // behind undimmed and 1 makes it fully dark.
        window.setDimAmount(initBackgroundAlpha());
    }

    protected abstract View initView(LayoutInflater inflater);

    public abstract void initDialog();

    protected abstract int initAnimations();

    public abstract float initBackgroundAlpha();

    /**
     * Returns false before the dialog has been created, as well as after it is dismissed.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }
}
