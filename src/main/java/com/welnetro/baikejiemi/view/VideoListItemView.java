/*
 * Video list row that shows a thumbnail under a dimmed cover, plus title, author, duration and
 * like count, and hosts a shared player view when asked to play. An adapter calls bind for each
 * video. hideCover lifts the cover and marks the row as playing, and only then do clicks act: the
 * like button toggles the like on the server, while the thumbnail, start prompt and more button go
 * to the listener given to bind. playVideo moves the player into this row on wifi, or after the
 * user agreed to play without wifi, and otherwise shows the no-wifi prompt.
 */
package com.welnetro.baikejiemi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welnetro.baikejiemi.MyApplication;
import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.bean.ArticleReadOrPlayAndLike;
import com.welnetro.baikejiemi.bean.VideoBean;
import com.welnetro.baikejiemi.bean.result.LikeResult;
import com.welnetro.baikejiemi.net.ResultCallback;
import com.welnetro.baikejiemi.net.RetrofitClient;
import com.welnetro.baikejiemi.utils.CommonUtils;
import com.welnetro.baikejiemi.utils.CacheUtils;
import com.welnetro.baikejiemi.utils.ToastUtils;
import com.wx.goodview.GoodView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 描述:视频item
 */
public class VideoListItemView extends FrameLayout implements View.OnClickListener {
    @BindView(R.id.fl_holder)
    FrameLayout flHolder;
    @BindView(R.id.ll_no_wifi)
    LinearLayout llNoWifi;
    @BindView(R.id.fl_thumb)
    FrameLayout flThumb;
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_video_info)
    TextView tvVideoInfo;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.civ_author)
    CircleImageView civAuthor;
    @BindView(R.id.tv_author)
    TextView tvAuthor;
    @BindView(R.id.tv_like)
    TextView tvLike;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    private VideoBean video;
    private View.OnClickListener clickListener;
    private boolean playing;
    private GoodView goodView;
    /**
     * Rows are forced to half the screen height, e.g. 960 px on a 1920 px tall screen; the value
     * is computed once, when the view is created.
     */
    private int maxHeight = getResources().getDisplayMetrics().heightPixels / 2;
    /**
     * Set when the user taps the start prompt and lets playVideo proceed without wifi; bind resets
     * it.
     */
    private boolean continuePlay;
    private String pageTag;

    /**
     * Inflates the layout into this view itself and binds the fields. The foreground must be a
     * ColorDrawable or the cast below throws; mutate keeps the alpha change from reaching other
     * users of that drawable. Alpha 216 of 255 is the dimmed cover that hideCover and showCover
     * animate.
     */
    public VideoListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_list_item_view, this, true);
        ButterKnife.bind(this, this);
        goodView = new GoodView(context);
        ((ColorDrawable) getForeground().mutate()).setAlpha(216);
    }

    /**
     * Call again on every reuse; all displayed fields are overwritten from the new bean, and the
     * thumbnail falls back to the default picture if loading fails. The no-wifi prompt and the
     * consent to play without wifi belong to the previous video, so both are reset.
     */
    public void bind(VideoBean video, View.OnClickListener clickListener, String pageTag) {
        this.video = video;
        this.pageTag = pageTag;
        continuePlay = false;
        llNoWifi.setVisibility(INVISIBLE);
        flThumb.setVisibility(VISIBLE);
        // The centre-cropped image is set as ivThumb's background, not its image source.
        Glide.with(getContext()).load(video.getArticle_img()).centerCrop()
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                    com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                ivThumb.setBackground(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ivThumb.setBackgroundResource(R.drawable.default_news_cat_pic);
            }

        });
        tvVideoInfo.setText("视频时长 " + CommonUtils.formatElapsedTime(video.getVideo_duration()) + "｜流量 约" +
                CacheUtils.formatFileSize(video.getVideo_size() / 8) + "流量");
        tvTitle.setText(video.getArticle_title());
        tvDuration.setText(CommonUtils.formatElapsedTime(video.getVideo_duration()));
        Glide.with(getContext()).load(video.getArticle_author_avatar())
                .placeholder(R.drawable.drawable_e0e0e0).into(civAuthor);
        tvAuthor.setText(video.getArticle_author());
        tvLike.setText(String.valueOf(video.getLike_count()));
        // A like state of 0 shows the black icon and any other value shows the checked icon.
        // Bounds must be set first because setCompoundDrawables draws with the drawable's existing
        // bounds.
        Drawable likeDrawable = getResources().getDrawable(video.getArticle_is_like() == 0 ? R.drawable
                .icon_like_black : R.drawable.icon_like_checked);
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        tvLike.setCompoundDrawables(likeDrawable, null, null, null);
        this.clickListener = clickListener;
        // The video rides on the more button as its tag, so a listener that receives that button
        // can tell which video it belongs to.
        ivMore.setTag(video);

    }

    /**
     * The thumbnail is hidden on both paths, so on the no-wifi path the prompt shows in its place.
     * The isWifi subscriber restores the thumbnail if wifi returns while the prompt is up.
     */
    public void playVideo(final com.lecloud.skin.vod.view.TrialVodVideoView playerView) {
        //播放前判断是否为wifi
        boolean wifi = CommonUtils.isWifiConnected(getContext());
        if (wifi) {
            CommonUtils.trackEventWithSource("video_play_wifi", pageTag);
        }
        flThumb.setVisibility(INVISIBLE);
        if (continuePlay || wifi) {
            if (!wifi) {
                CommonUtils.trackEventWithSource("video_play_continue_nowifi", pageTag);
            }
            llNoWifi.setVisibility(INVISIBLE);
            //从原来的父布局中移除
            if (playerView.getParent() != null) {
                ((ViewGroup) playerView.getParent()).removeView(playerView);
            }
            playerView.setVideoId(video.getArticle_id());
            // Index 0 adds the player beneath flHolder's other children, so views after it in the
            // layout are drawn on top.
            flHolder.addView(playerView, 0);
            // The data source carries the fixed uuid and this video's video_unique as vuid; it is
            // set after the player is attached to this row.
            Bundle bundle = new Bundle();
            bundle.putString("uuid", "YOUR_LECLOUD_UUID");
            bundle.putString("vuid", video.getVideo_unique());
            playerView.setDataSource(bundle);
        } else {
            llNoWifi.setVisibility(VISIBLE);
        }

    }

    public void refreshLikeIcon() {
        Drawable drawable = getResources().getDrawable((video.getArticle_is_like() == 0 ? R.drawable
                        .icon_like_black
                        : R.drawable.icon_like_checked));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvLike.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 消失遮罩
     */
    public void hideCover() {
        final ColorDrawable cover = (ColorDrawable) getForeground().mutate();
        // Starts from the current alpha rather than 216, so a call during showCover's fade
        // continues from where it is, down to 0 over 500 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(cover.getAlpha(), 0);
        valueAnimator.setDuration(500);
        valueAnimator.setTarget(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cover.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        // Set at once, before the fade ends, so clicks are handled straight away.
        playing = true;
    }

    /**
     * 显示遮罩
     */
    public void showCover() {
        final ColorDrawable cover = (ColorDrawable) getForeground().mutate();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(cover.getAlpha(), 216);
        valueAnimator.setDuration(500);
        valueAnimator.setTarget(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                cover.setAlpha((Integer) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
        // The thumbnail returns at once while the cover fades back to 216 over 500 ms; clearing
        // playing makes onClick ignore clicks.
        flThumb.setVisibility(VISIBLE);
        playing = false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an exact maxHeight; the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
    }

    @OnClick({R.id.iv_thumb, R.id.tv_like, R.id.iv_more, R.id.tv_start})
    @Override
    public void onClick(View v) {
        // Clicks are ignored unless hideCover has marked the row as playing.
        if (playing) {
            switch (v.getId()) {
                case R.id.tv_like:
                    CommonUtils.trackEventWithSource("video_like_click", pageTag);
                    if (TextUtils.isEmpty(MyApplication.userToken)) {
                        CommonUtils.goToLogin(getContext());
                        return;
                    }
                    // XOR with 1 asks for the opposite state: 0 becomes 1 (like) and 1 becomes 0
                    // (unlike). The row is the request tag, so onDetachedFromWindow can cancel the
                    // request.
                    RetrofitClient.getSharedApiService()
                            .likeArticle(video.getArticle_id(),
                                    video.getArticle_is_like() ^ 1, MyApplication.userToken)
                            .enqueue(this, likeCallback);
                    return;
                // The start prompt records consent to play without wifi, then falls through to the
                // listener like the thumbnail.
                case R.id.tv_start:
                    continuePlay = true;
                    break;
            }
            // The more button passes itself, carrying the video as its tag; every other forwarded
            // click passes the whole row.
            if (clickListener != null)
                clickListener.onClick(v.getId() == R.id.iv_more ? v : this);
        }
    }

    private ResultCallback<LikeResult> likeCallback = new ResultCallback<LikeResult>() {
        @Override
        public void onSuccess(@NonNull LikeResult result) {
            // The row may have been rebound to another video while the request ran, so the result
            // is applied only if its article id matches the current bean; otherwise a failure
            // toast is shown.
            if (result.getArticle_id() == video.getArticle_id()) {
                // The new state is flipped from the bean, not read from the result. A bean at 0
                // becomes liked with count +1, otherwise it becomes unliked with count -1, and
                // each is shown with a floating +1 or -1.
                if (video.getArticle_is_like() == 0) {
                    video.setArticle_is_like(1);
                    video.setLike_count(video.getLike_count() + 1);
                    goodView.setText("+1");
                    goodView.show(tvLike);
                } else {
                    video.setArticle_is_like(0);
                    video.setLike_count(video.getLike_count() - 1);
                    goodView.setText("-1");
                    goodView.show(tvLike);
                }
                tvLike.setText(String.valueOf(video.getLike_count()));
                Drawable drawable = getResources().getDrawable((video.getArticle_is_like() == 0 ? R.drawable.icon_like_black
                        : R.drawable.icon_like_checked));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvLike.setCompoundDrawables(drawable, null, null, null);
                // Subscribers to article_read_or_like receive the article id, play count, like
                // count, like state, -1 and this row as the source.
                EventBus.getDefault().post(new ArticleReadOrPlayAndLike(video.getArticle_id(),
                        video.getPlay_count(), video.getLike_count(), video.getArticle_is_like(),
                        -1, VideoListItemView.this), "article_read_or_like");
            } else ToastUtils.show("操作失败");
        }

        @Override
        public void showError(@NonNull String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onSessionExpired() {
            CommonUtils.goToLogin(getContext());
        }
    };

    @Subscriber(tag = "wifi")
    private void isWifi(boolean isWifi) {
        // Acts only while the no-wifi prompt is showing and the thumbnail is hidden, and then
        // swaps back to the thumbnail; playback is not started here.
        if (isWifi && llNoWifi.getVisibility() == VISIBLE && flThumb.getVisibility() == INVISIBLE) {
            llNoWifi.setVisibility(INVISIBLE);
            flThumb.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a row detached from the window receives no wifi
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Cancels requests that were enqueued with this row as their tag.
        RetrofitClient.cancelRequests(this);
    }
}
