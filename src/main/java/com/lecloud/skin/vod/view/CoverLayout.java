/*
 * Fits a cover image inside a box whose size depends on screen orientation, keeping a fixed
 * height-to-width ratio, then centres the enclosing frame and shows it. hide() turns the frame
 * from VISIBLE to GONE and tells the hide listener, if one is set, once per such change.
 */
package com.lecloud.skin.vod.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lecloud.skin.imageload.SmartImageView;
import com.lecloud.skin.ui.utils.DensityUtils;
import com.lecloud.skin.ui.utils.ScreenUtils;

/**
 * 封面图片布局
 */
public class CoverLayout {
    private FrameLayout frame;
    private Context context;
    private SmartImageView image;
    /**
     * Height divided by width: resize multiplies a width by it to get the height, and divides a
     * height by it to get the width.
     */
    private float aspectRatio;

    public CoverLayout(Context context, FrameLayout frame, SmartImageView image, float aspectRatio) {
        this.context = context;
        this.frame = frame;
        this.image = image;
        this.aspectRatio = aspectRatio;
    }

    /**
     * 按屏幕方向限定图片最大尺寸，保持宽高比后居中显示
     */
    public void resize() {
        if (image == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int maxW;
        int maxH;
        // Portrait caps the box at 300 × 225 dp and landscape at 420 × 315 dp, so both boxes have
        // a height-to-width ratio of 0.75.
        if (ScreenUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            maxW = DensityUtils.dip2px(context, 300f);
            maxH = DensityUtils.dip2px(context, 225f);
        } else {
            maxW = DensityUtils.dip2px(context, 420f);
            maxH = DensityUtils.dip2px(context, 315f);
        }
        // Whichever side binds first is kept at its cap. With aspectRatio 0.5625 the box ratio
        // 0.75 is larger, so the width takes maxW and the height becomes maxW × 0.5625. With
        // aspectRatio 1.0 the height takes maxH and the width equals it.
        if (((float) maxH) / ((float) maxW) > aspectRatio) {
            params.width = maxW;
            params.height = (int) (params.width * aspectRatio);
        } else {
            params.height = maxH;
            params.width = (int) (params.height / aspectRatio);
        }
        // CENTER_IN_PARENT takes effect only when the frame's parent is a RelativeLayout.
        RelativeLayout.LayoutParams frameLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        frameLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(params);
        frame.setLayoutParams(frameLp);
        // Only GONE is turned into VISIBLE; an INVISIBLE frame keeps its state.
        if (frame.getVisibility() == View.GONE) {
            frame.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
            if (hideListener != null) {
                hideListener.onHide();
            }
        }

    }

    private OnHideListener hideListener;

    public interface OnHideListener {
        public void onHide();
    }

    public interface EmptyListener {

    }
}
