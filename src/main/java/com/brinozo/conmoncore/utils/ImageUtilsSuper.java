package com.brinozo.conmoncore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageUtilsSuper {

    /**
     * Decodes a bitmap resource (PNG/JPG) of the app.
     */
    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(Utils.getApp().getResources(), resId);
    }
}
