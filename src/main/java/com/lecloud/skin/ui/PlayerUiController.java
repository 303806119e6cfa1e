package com.lecloud.skin.ui;

import android.os.Bundle;
import android.view.View;

import com.lecloud.sdk.api.md.entity.action.CoverConfig;
import com.lecloud.skin.ui.view.replay.RePlayListener;

import java.util.List;

/**
 * A player's skin: its controls, prompts and pictures over the video.
 */
public interface PlayerUiController {
    /**
     * A tap on the video: shows or hides the controls.
     */
    boolean performClick();

    View getView();

    void initControls();

    void setPlayState(boolean playing);

    void setDuration(long msec);

    void setCurrentPosition(long msec);

    void setRePlayListener(RePlayListener listener);

    void setLetvVodUIListener(UiEventListener listener);

    void setVrDisplayMode(boolean stereo);

    void setSensorEnabled(boolean enabled);

    void setVrButtonVisible(boolean visible);

    void setPanoramaMode(boolean panorama);

    boolean isSizeLocked();

    void switchOrientation(int orientation, View videoView);

    /**
     * The orientation the skin is laid out for.
     */
    int getRequestedOrientation();

    void setTitle(String title);

    void setDefinitions(List<String> definitions, String current);

    void showCover(CoverConfig config);

    void showLogo(CoverConfig config);

    void hideLoading();

    void showLoading();

    boolean isLoadingShown();

    /**
     * Hides the replay prompt.
     */
    void hidePrompts();

    void showError(int event, Bundle bundle);

    void onPlayerEvent(int event, Bundle bundle);

    void onVideoRendered();
}
