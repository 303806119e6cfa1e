/*
 * Repeats a callback on the main looper. start cancels any pending tick before scheduling the
 * first one a full period later, so repeated starts never double the rate. Each tick reschedules
 * itself before calling the listener, so stop cancels the chain even when called from inside
 * onTick.
 */
package com.lecloud.skin.ui.utils.timer;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its listener every period ms on the main thread while started.
 */
public class ProgressTicker {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, period);
            listener.onTick();
        }
    };
    private final TickListener listener;
    private final long period;

    public ProgressTicker(TickListener listener, long period) {
        this.listener = listener;
        this.period = period;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, period);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
