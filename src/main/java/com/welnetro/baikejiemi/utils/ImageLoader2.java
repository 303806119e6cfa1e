/*
 * Static helpers that hand a url to Glide for an ImageView. One drawable shows both while loading
 * and on failure, and the short forms use the default news picture.
 */
package com.welnetro.baikejiemi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welnetro.baikejiemi.R;

/**
 * Loads pictures into views with Glide; a missing url shows the placeholder.
 */
public class ImageLoader2 {

    public static void loadImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.drawable.default_news_cat_pic);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        // Glide.with(context) ties the request to that context's lifecycle, so it stops when the
        // owning activity or fragment is destroyed.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
