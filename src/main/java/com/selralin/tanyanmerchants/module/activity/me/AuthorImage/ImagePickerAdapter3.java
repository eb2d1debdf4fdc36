/*
 * Passes every item click of the parent adapter on to the given listener unchanged, except that
 * position -2 is reported as -1.
 */
package com.selralin.tanyanmerchants.module.activity.me.AuthorImage;

import android.content.Context;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * The picked-image grid of ImagePickerAdapter2, reporting the add tile as position -1.
 */
public class ImagePickerAdapter3 extends ImagePickerAdapter2 {
    public ImagePickerAdapter3(Context context, List<ImageItem> data, int maxImgCount) {
        super(context, data, maxImgCount);
    }

    @Override
    public void setOnItemClickListener(final OnRecyclerViewItemClickListener listener) {
        super.setOnItemClickListener((view, position) -> listener.onItemClick(view, position == -2 ? -1 : position));
    }
}
