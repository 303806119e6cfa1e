package com.lecloud.sdk.player;

import android.os.Bundle;
import android.view.Surface;

/**
 * A media player. Statuses: 0 idle, 1 source set, 2 preparing, 3 playing, 4 prepared or paused, 5 stopped or
 * completed, -1 failed. Events: 208 loading, 200 prepared, 206 info ("status_code" 500006 first frame), 209 seek
 * done, 202 completion, 205 error.
 */
public interface IPlayer {
    void setPlayerListener(PlayerListener listener);

    void setDataSource(String url);

    void setDisplay(Surface surface);

    void start();

    void pause();

    void resume();

    /**
     * The position is in milliseconds, and event 209 follows when the seek is done.
     */
    void seekTo(long msec);

    void seekToLastPostion(long msec);

    /**
     * Prepares the source again and plays it from where it was (from the start after it completed or stopped).
     */
    void retry();

    void stop();

    /**
     * Stops and forgets the source.
     */
    void reset();

    /**
     * VodVideoView checks this before every pause it makes.
     */
    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    /**
     * Returns one of the statuses listed above, e.g. 4 after a pause.
     */
    int getStatus();

    interface PlayerListener {
        void onPlayerEvent(int event, Bundle bundle);
    }
}
