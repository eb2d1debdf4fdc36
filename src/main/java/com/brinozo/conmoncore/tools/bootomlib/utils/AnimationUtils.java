/*
 * Builds 200 ms vertical slide animations measured in the view's own height. slideToUp moves a
 * view up from one height below into place. slideToDown plays the reverse and reports its end
 * through the single-method AnimationListener.
 */
package com.brinozo.conmoncore.tools.bootomlib.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for the bottom dialogs, by the view's own height.
 */
public class AnimationUtils {

    private static final long DURATION = 200;

    public static void slideToUp(View view) {
        view.startAnimation(slide(1f, 0f));
    }

    /**
     * Slides the view out downwards, then calls listener.onFinish.
     */
    public static void slideToDown(View view, final AnimationListener listener) {
        Animation animation = slide(0f, 1f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        // Fill-after keeps the view at the end offset once the animation stops, so a view slid
        // down stays one height lower instead of snapping back to its laid-out place.
        animation.setFillAfter(true);
        return animation;
    }

    public interface AnimationListener {
        void onFinish();
    }
}
