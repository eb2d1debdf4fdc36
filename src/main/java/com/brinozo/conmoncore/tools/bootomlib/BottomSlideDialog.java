/*
 * Full-width bottom sheet with a slide animation in each direction. onStart pins the window to the
 * bottom at full width with a transparent background. onCreateView inflates layoutId and starts
 * the slide-up. dismiss plays the slide-down and only then closes.
 */
package com.brinozo.conmoncore.tools.bootomlib;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinozo.conmoncore.tools.bootomlib.utils.AnimationUtils;

/**
 * Full-width sheet at the bottom of the screen that slides up when created and slides down
 * before it closes, like BottomAgreementDialog. Subclasses give the layout and bind it in
 * onViewCreated.
 */
abstract class BottomSlideDialog extends DialogFragment {

    /**
     * True while the slide-down plays, so repeated dismiss calls are ignored until it ends.
     */
    private boolean isAnimation = false;
    /**
     * Set in onCreateView; dismiss animates this view.
     */
    private View mRootView;

    abstract int layoutId();

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // A transparent window background, so only the layout's own shape shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, and DialogFragment sets content
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(layoutId(), container, false);
        AnimationUtils.slideToUp(mRootView);
        return mRootView;
    }

    @Override
    public void dismiss() {
        // A second dismiss during the animation is dropped, so super.dismiss runs once.
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        AnimationUtils.slideToDown(mRootView, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinish() {
                isAnimation = false;
                // Closes the dialog only after the slide-down finishes.
                BottomSlideDialog.super.dismiss();
            }
        });
    }
}
