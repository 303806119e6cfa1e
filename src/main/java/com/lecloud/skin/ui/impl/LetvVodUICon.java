/*
 * Builds a player overlay in code and sits between the user and the player. Taps, seek drags, menu
 * picks and device turns become UiEventListener calls. The player pushes duration, position, play
 * state, definitions, cover, logo, loading, errors and events back through the overridden
 * controller methods. initControls must run before any button or the seek bar reacts, because the
 * constructor registers no click or seek listeners. The seek bar works in milliseconds: its max is
 * the duration and its progress the position, so the fraction sent on release is progress over
 * max.
 */
package com.lecloud.skin.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lecloud.sdk.api.md.entity.action.CoverConfig;
import com.lecloud.skin.imageload.SmartImageView;
import com.lecloud.skin.ui.PlayerUiController;
import com.lecloud.skin.ui.UiEventListener;
import com.lecloud.skin.ui.utils.DensityUtils;
import com.lecloud.skin.ui.view.replay.RePlayListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The VOD skin, built in code: a title bar, the cover and logo, a loading wheel, the error and replay prompts, and a
 * control bar (play, position, seek bar, duration, definition, panorama control, full screen). A tap on the video
 * shows or hides the bars; turning the device asks for its orientation, landscape being full screen.
 */
public class LetvVodUICon extends RelativeLayout implements PlayerUiController, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, PopupMenu.OnMenuItemClickListener {
    /**
     * PORTRAIT is the starting value of both orientation fields; LANDSCAPE and REVERSE_LANDSCAPE
     * are the two values that count as full screen.
     */
    private static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private static final int REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    public final ControlBar controlBar;
    private final SmartImageView cover;
    private final SmartImageView logo;
    private final TextView title;
    private final ProgressBar loading;
    private final TextView error;
    private final TextView replay;
    private final OrientationEventListener sensor;
    /**
     * Null until setLetvVodUIListener; with none set, every tap except the one on replay does
     * nothing.
     */
    private UiEventListener listener;
    private RePlayListener rePlayListener;
    /**
     * Titles in menu order; a tap on the definition label opens them only when the list is
     * non-empty, and a pick reports the index.
     */
    private List<String> definitions = new ArrayList<String>();
    /**
     * Last value given to switchOrientation; fullScreen() reads it only when the context is not an
     * Activity, and getRequestedOrientation returns it.
     */
    private int orientation = PORTRAIT;
    /**
     * Last bucket the sensor reported, so each bucket is requested once rather than on every
     * reading.
     */
    private int deviceOrientation = PORTRAIT;
    /**
     * Panorama control mode last returned by the listener, starting at 2 (touch); the pano label
     * and the pano button's toggle both read it.
     */
    private int controlMode = 2;

    public LetvVodUICon(Context context) {
        super(context);
        // Children are added in drawing order, bottom to top: the cover goes first so everything
        // else lies over it, and the control bar goes last.
        cover = add(new SmartImageView(context), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title = add(text(context, ""), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, ALIGN_PARENT_TOP);
        title.setBackgroundColor(0x66000000);
        logo = add(new SmartImageView(context), DensityUtils.dip2px(context, 60), DensityUtils.dip2px(context, 30),
                ALIGN_PARENT_TOP, ALIGN_PARENT_RIGHT);
        loading = add(new ProgressBar(context), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT);
        error = add(text(context, ""), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT);
        replay = add(text(context, "重播"), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT);
        controlBar = add(new ControlBar(context), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                ALIGN_PARENT_BOTTOM);
        // Only the title and control bar start visible; the rest appear when the player asks for
        // them (cover, logo, loading, error, replay) or when panorama mode turns on.
        for (View view : new View[] {cover, logo, loading, error, replay, controlBar.pano}) {
            view.setVisibility(GONE);
        }
        sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Buckets the angle with dead zones between the buckets: 270 gives LANDSCAPE, 90
                // gives REVERSE_LANDSCAPE, and 10 or 350 gives PORTRAIT. Angles such as 45 or 200,
                // or an unknown (negative) angle, keep the current bucket, so a device held near a
                // boundary does not flip back and forth.
                int requested = degrees < 0 ? deviceOrientation : degrees >= 330 || degrees <= 30 ? PORTRAIT
                        : degrees >= 240 && degrees <= 300 ? LANDSCAPE
                        : degrees >= 60 && degrees <= 120 ? REVERSE_LANDSCAPE : deviceOrientation;
                // Only a change is forwarded: turning from 10 to 270 degrees requests LANDSCAPE
                // once, and later readings around 270 request nothing.
                if (requested != deviceOrientation) {
                    deviceOrientation = requested;
                    if (listener != null) {
                        listener.onRequestOrientation(requested);
                    }
                }
            }
        };
    }

    /**
     * The bottom bar; its play button stands for a tap on play.
     */
    public static class ControlBar extends LinearLayout {
        public final ImageView playButton;
        final TextView position;
        final SeekBar seekBar;
        final TextView duration;
        final TextView definition;
        final TextView pano;
        final TextView fullScreen;

        ControlBar(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            setBackgroundColor(0x66000000);
            playButton = new ImageView(context);
            addView(playButton);
            position = add(text(context, time(0)));
            seekBar = new SeekBar(context);
            // Width 0 with weight 1 gives the seek bar whatever width the fixed-size labels leave.
            addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            duration = add(text(context, time(0)));
            definition = add(text(context, ""));
            pano = add(text(context, ""));
            fullScreen = add(text(context, "全屏"));
        }

        private TextView add(TextView view) {
            addView(view);
            return view;
        }
    }

    /**
     * Each rule is a parent-relative RelativeLayout verb with no anchor view; returning the view
     * lets the constructor assign the final fields in one step.
     */
    private <T extends View> T add(T view, int width, int height, int... rules) {
        LayoutParams params = new LayoutParams(width, height);
        for (int rule : rules) {
            params.addRule(rule);
        }
        addView(view, params);
        return view;
    }

    /**
     * Shared look for labels: 8 dp of padding on every side and white text.
     */
    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int padding = DensityUtils.dip2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    /**
     * Formats milliseconds as minutes:seconds, dropping any remainder under one second and not
     * wrapping at an hour: 3,725,400 ms gives 3725 s, shown as 62:05.
     */
    private static String time(long msec) {
        long seconds = msec / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A null or empty URL hides the view and leaves its old image in place; otherwise the view is
     * shown and loads the URL.
     */
    private static void picture(SmartImageView view, String url) {
        view.setVisibility(TextUtils.isEmpty(url) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            view.setImageUrl(url);
        }
    }

    /**
     * Reads the Activity's requested orientation when there is one, so a request the listener has
     * already applied counts; other contexts fall back to the last switchOrientation value.
     */
    private boolean fullScreen() {
        int requested = getContext() instanceof Activity ? ((Activity) getContext()).getRequestedOrientation() : orientation;
        return requested == LANDSCAPE || requested == REVERSE_LANDSCAPE;
    }

    @Override
    public void initControls() {
        // The constructor wires no listeners, so until this runs the buttons, the replay prompt
        // and the seek bar ignore the user.
        for (View view : new View[] {controlBar.playButton, controlBar.definition, controlBar.pano,
                controlBar.fullScreen, replay}) {
            view.setOnClickListener(this);
        }
        controlBar.seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Replay is handled first because it goes to rePlayListener and works without a
        // UiEventListener; it hides the prompt before replaying.
        if (v == replay) {
            replay.setVisibility(GONE);
            if (rePlayListener != null) {
                rePlayListener.onReplay();
            }
        } else if (listener == null) {
            return;
        } else if (v == controlBar.playButton) {
            listener.onClickPlay();
        } else if (v == controlBar.fullScreen) {
            // Asks for the opposite of the current state, then relabels by reading the state
            // again, so the label switches to exit full screen only if the request has already
            // taken effect on the Activity.
            listener.onRequestOrientation(fullScreen() ? PORTRAIT : LANDSCAPE);
            controlBar.fullScreen.setText(fullScreen() ? "退出全屏" : "全屏");
        } else if (v == controlBar.pano) {
            // Toggles the control mode: from 1 (motion) it asks for 2, and from any other mode it
            // asks for 1; the listener's answer becomes controlMode.
            setSensorEnabled(controlMode != 1);
        } else if (!definitions.isEmpty()) {
            PopupMenu menu = new PopupMenu(getContext(), v);
            for (int i = 0; i < definitions.size(); i++) {
                menu.getMenu().add(0, i, i, definitions.get(i));
            }
            menu.setOnMenuItemClickListener(this);
            menu.show();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Shows the picked title at once, before the player has switched.
        controlBar.definition.setText(item.getTitle());
        listener.onSetDefinition(item.getItemId());
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds, so the position label follows both user drags and
        // setCurrentPosition updates.
        controlBar.position.setText(time(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartSeek();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            // Sends the drop point as progress over max: 30000 of 120000 ms gives 0.25. With no
            // duration yet (max 0), no seek is sent, but onStopSeek still pairs with the earlier
            // onStartSeek.
            if (seekBar.getMax() > 0) {
                listener.onSeekTo((float) seekBar.getProgress() / seekBar.getMax());
            }
            listener.onStopSeek();
        }
    }

    @Override
    public boolean performClick() {
        // A tap on the skin shows or hides the control bar and the title together, going by the
        // bar's visibility alone.
        int visibility = controlBar.getVisibility() == VISIBLE ? GONE : VISIBLE;
        controlBar.setVisibility(visibility);
        title.setVisibility(visibility);
        return super.performClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Orientation readings run only while the view is attached, so a detached skin sends no
        // requests.
        sensor.enable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sensor.disable();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPlayState(boolean playing) {
        controlBar.playButton.setImageResource(playing ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    @Override
    public void setDuration(long msec) {
        // Max and progress are both in milliseconds, which lets onStopTrackingTouch compute the
        // fraction and onProgressChanged format the position.
        controlBar.seekBar.setMax((int) msec);
        controlBar.duration.setText(time(msec));
    }

    @Override
    public void setCurrentPosition(long msec) {
        setProgress((int) msec);
    }

    public void setProgress(int msec) {
        controlBar.seekBar.setProgress(msec);
    }

    @Override
    public void setRePlayListener(RePlayListener listener) {
        rePlayListener = listener;
    }

    @Override
    public void setLetvVodUIListener(UiEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVrDisplayMode(boolean stereo) {
        if (listener != null) {
            // 101 is mono and 102 stereo, as UiEventListener defines them; the returned mode is
            // not kept.
            listener.onSwitchDisplayMode(stereo ? 102 : 101);
        }
    }

    @Override
    public void setSensorEnabled(boolean enabled) {
        if (listener != null) {
            // Mode 1 is motion and 2 touch; with no listener, controlMode stays as it was and only
            // the label is refreshed.
            controlMode = listener.onSwitchControlMode(enabled ? 1 : 2);
        }
        controlBar.pano.setText(controlMode == 1 ? "体感" : "触屏");
    }

    @Override
    public void setVrButtonVisible(boolean visible) {
        // This skin has no VR button.
    }

    @Override
    public void setPanoramaMode(boolean panorama) {
        // The label is refreshed here too because the button may first appear after controlMode
        // has changed.
        controlBar.pano.setVisibility(panorama ? VISIBLE : GONE);
        controlBar.pano.setText(controlMode == 1 ? "体感" : "触屏");
    }

    /**
     * This skin has no size lock.
     */
    @Override
    public boolean isSizeLocked() {
        return false;
    }

    @Override
    public void switchOrientation(int orientation, View videoView) {
        // Kept for fullScreen() on non-Activity contexts and for getRequestedOrientation.
        this.orientation = orientation;
        boolean landscape = orientation == LANDSCAPE || orientation == REVERSE_LANDSCAPE;
        controlBar.fullScreen.setText(landscape ? "退出全屏" : "全屏");
        // Landscape hides the status and navigation bars on the video view; 0 restores them.
        videoView.setSystemUiVisibility(landscape ? SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
    }

    @Override
    public int getRequestedOrientation() {
        return orientation;
    }

    @Override
    public void setTitle(String title) {
        this.title.setText(title);
    }

    @Override
    public void setDefinitions(List<String> definitions, String current) {
        // Keeps the caller's list itself, which is read again at each tap on the label.
        this.definitions = definitions;
        controlBar.definition.setText(current);
    }

    @Override
    public void showCover(CoverConfig config) {
        // A null config hides the cover, as an empty URL does.
        picture(cover, config == null ? null : config.getCoverUrl());
    }

    @Override
    public void showLogo(CoverConfig config) {
        picture(logo, config == null ? null : config.getLogoUrl());
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    @Override
    public boolean isLoadingShown() {
        return loading.getVisibility() == VISIBLE;
    }

    @Override
    public void hidePrompts() {
        replay.setVisibility(GONE);
    }

    @Override
    public void showError(int event, Bundle bundle) {
        String msg = bundle == null ? null : bundle.getString("error_msg");
        String ec = bundle == null ? null : bundle.getString("ec");
        // Prefers the bundle's error_msg; without one, event 205 gets the play-failure text and
        // any other event gets the load-failure text. An ec code, when present, is appended in
        // brackets, so message M with ec E reads M (E).
        error.setText((TextUtils.isEmpty(msg) ? event == 205 ? "视频播放失败" : "视频加载失败" : msg)
                + (ec == null ? "" : " (" + ec + ")"));
        error.setVisibility(VISIBLE);
    }

    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        // 202 marks play as stopped and offers replay; 205 shows the error; 208 clears both the
        // error and the replay prompt. Other events change nothing.
        if (event == 202) {
            setPlayState(false);
            replay.setVisibility(VISIBLE);
        } else if (event == 205) {
            showError(event, bundle);
        } else if (event == 208) {
            error.setVisibility(GONE);
            replay.setVisibility(GONE);
        }
    }

    @Override
    public void onVideoRendered() {
        // The cover hides only once frames show, so it covers the view while loading.
        cover.setVisibility(GONE);
    }
}
