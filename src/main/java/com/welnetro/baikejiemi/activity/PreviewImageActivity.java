/*
 * Shows one image full-screen in a PhotoView, with the "url" and "flag" intent extras choosing the
 * image and the title bar text. The image is loaded asynchronously through Glide once the views
 * are bound.
 */
package com.welnetro.baikejiemi.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.view.PhotoView;
import com.orhanobut.logger.Logger;

public class PreviewImageActivity extends BaseActivity {

    @BindView(R.id.img)
    PhotoView img;
    private String imageUrl;
    /**
     * Read from the "flag" extra. 1 selects the personal-avatar title; any other value, including
     * the default 0, selects the large-image title.
     */
    private int previewFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        previewFlag = getIntent().getIntExtra("flag", 0);
        if (previewFlag == 1) {
            initTitleBar("个人头像", true);
        } else {
            initTitleBar("查看大图", true);
        }
        ButterKnife.bind(this);
        imageUrl = getIntent().getStringExtra("url");
        Logger.d(imageUrl);
        // With a missing or empty "url" extra nothing is requested, and the view keeps whatever
        // the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).asBitmap().placeholder(R.drawable.default_entry_pic).error(R.drawable.default_entry_pic)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide go on and show the error drawable in the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            Logger.d("onResourceReady");
                            // The bitmap is set here directly. Because the method returns false,
                            // Glide also delivers it into the target view.
                            img.setImageBitmap(bitmap);
                            return false;
                        }
                    }).into(img);
        }
    }

}
