package com.lecloud.skin.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An image view that shows the picture at a URL.
 */
public class SmartImageView extends ImageView {
    public SmartImageView(Context context) {
        super(context);
    }

    public void setImageUrl(String url) {
        // Loads through the application context, so the request does not follow an activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(url).into(this);
    }
}
