/*
 * Lets the image picker show local picture files: each path becomes a File that Glide loads into
 * the given view, tied to the activity's lifecycle.
 */
package com.selralin.tanyanmerchants.module.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * ImagePicker 的本地图片加载器（Glide）
 */
public class GlideImageFileLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).into(imageView);
    }
}
