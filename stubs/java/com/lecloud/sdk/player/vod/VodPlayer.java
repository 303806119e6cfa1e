/**
 * Stand-in for the SDK's native VOD player, the part that decodes and draws video (a device's part): it "plays" the
 * URL it is given on the main looper's clock, with no network and no picture. The media's length is the end of the
 * URL's media fragment ("#t=0,65", seconds); a URL without one cannot be opened (event 205).
 */
package com.lecloud.sdk.player.vod;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.player.IVodPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VodPlayer implements IVodPlayer {
    private static final Pattern END = Pattern.compile("t=(?:npt:)?[\\d.]*,([\\d.]+)");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            position = 0;
            status = 5;
            event(202, new Bundle());
        }
    };
    private PlayerListener listener;
    private IMediaData mediaData;
    private String url;
    private int status;
    private long duration;
    private long position;
    private long startedAt;
    private boolean rendered;

    @Override
    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMediaData(IMediaData mediaData) {
        this.mediaData = mediaData;
    }

    @Override
    public void setDataSource(String url) {
        reset();
        this.url = url;
        status = 1;
    }

    @Override
    public void setDataSourceByRate(String vtype) {
        setDataSource(mediaData.findUrlByRate(vtype));
        prepareVideoPlay();
    }

    @Override
    public void prepareVideoPlay() {
        if (status == 0 || status == -1) {
            return;
        }
        handler.removeCallbacks(completion);
        status = 2;
        rendered = false;
        event(208, new Bundle());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != 2) {
                    return;
                }
                Matcher end = END.matcher(url == null ? "" : String.valueOf(Uri.parse(url).getFragment()));
                if (!end.find()) {
                    status = -1;
                    event(205, new Bundle());
                    return;
                }
                // The end value is in seconds: "#t=0,65" gives 65000 ms and "#t=npt:10,2.5" gives
                // 2500 ms, with the start value ignored. The real player takes the length from the
                // media it opens.
                duration = (long) (Double.parseDouble(end.group(1)) * 1000);
                if (position >= duration) {
                    position = 0;
                }
                status = 4;
                event(200, new Bundle());
            }
        });
    }

    @Override
    public void start() {
        if (status == 1) {
            prepareVideoPlay();
        } else if (status == 4) {
            status = 3;
            startedAt = SystemClock.uptimeMillis();
            // Completion here is a timer on the main looper for the rest of the length, not the
            // end of a decoded stream. For example, a start at position 20000 of 65000 fires
            // completion 45000 ms later.
            handler.postDelayed(completion, duration - position);
            if (!rendered) {
                rendered = true;
                Bundle bundle = new Bundle();
                bundle.putInt("status_code", 500006);
                event(206, bundle);
            }
        }
    }

    @Override
    public void pause() {
        if (status == 3) {
            position = getCurrentPosition();
            status = 4;
            handler.removeCallbacks(completion);
        }
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void seekTo(long msec) {
        boolean playing = status == 3;
        pause();
        position = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            start();
        }
        if (status == 3 || status == 4) {
            event(209, new Bundle());
        }
    }

    @Override
    public void seekToLastPostion(long msec) {
        seekTo(msec);
    }

    @Override
    public void retry() {
        prepareVideoPlay();
    }

    @Override
    public void stop() {
        if (status > 0) {
            handler.removeCallbacks(completion);
            status = 5;
            position = 0;
        }
    }

    @Override
    public void reset() {
        handler.removeCallbacks(completion);
        url = null;
        status = 0;
        duration = 0;
        position = 0;
    }

    @Override
    public boolean isPlaying() {
        return status == 3;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        return status == 3 ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setDisplay(Surface surface) {
        // Nothing is drawn.
    }

    @Override
    public Bundle getReportParams() {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putLong("position", getCurrentPosition());
        return bundle;
    }

    @Override
    public void requestAdData(String type) {
        // No ad service: no ads.
    }

    private void event(int event, Bundle bundle) {
        if (listener != null) {
            listener.onPlayerEvent(event, bundle);
        }
    }
}
