/*
 * Loads each banner image with Glide into the banner's ImageView and stretches it to fill the
 * view. A placeholder drawable shows while the image loads and an error drawable shows on failure.
 * Both the source and the transformed images are cached on disk.
 */
package com.brinozo.conmoncore.tools.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinozo.conmoncore.R;
import com.youth.banner.loader.ImageLoader;

/**
 * The type Banner image loader.
 */

public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(path)
                .placeholder(R.drawable.ic_eletric_fan)//占位符也就是默认图片
                .error(R.drawable.ic_loading)//图片加载失败显示
                .diskCacheStrategy(DiskCacheStrategy.ALL)//硬盘缓存，保存原始图片和处理过的图片
                .into(imageView);
    }
}
