package com.lecloud.skin.ui;

/**
 * What the user asks of the player through its skin.
 */
public interface UiEventListener {
    /**
     * An ActivityInfo.SCREEN_ORIENTATION_* value; landscape means full screen.
     */
    void onRequestOrientation(int orientation);

    void onResetPlay();

    /**
     * Index in the definitions list.
     */
    void onSetDefinition(int position);

    /**
     * Fraction of the duration, 0 to 1.
     */
    void onSeekTo(float percent);

    void onClickPlay();

    /**
     * Panorama control: 1 motion, 2 touch, 3 both; returns the mode now in force.
     */
    int onSwitchControlMode(int mode);

    /**
     * Panorama display: 101 mono, 102 stereo (VR glasses); returns the mode now in force.
     */
    int onSwitchDisplayMode(int mode);

    void onUiEvent(int type);

    /**
     * Brackets a drag of the seek bar; LetvVodUICon sends onSeekTo between the two, once a
     * duration is known.
     */
    void onStartSeek();

    void onStopSeek();
}
