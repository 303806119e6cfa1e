/*
 * Adapts Glide to the image picker's ImageLoader interface.
 */
package com.welnetro.baikejiemi.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnetro.baikejiemi.R;
import com.lzy.imagepicker.loader.ImageLoader;

public class GlideImageloader implements ImageLoader{
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // Skips both Glide's memory and disk caches, so each display loads the image from its path
        // again; width and height are not used, and centerCrop fills the view.
        Glide.with(activity)
                .load(path)               //加载图片的url
                .placeholder(R.drawable.default_news_cat_pic)
                .error(R.drawable.default_news_cat_pic)
                .dontAnimate()
                .centerCrop()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);                      //图片要加载到的控件
    }

    /**
     * displayImage puts nothing in Glide's memory cache, and this method does nothing.
     */
    @Override
    public void clearMemoryCache() {

    }
}
