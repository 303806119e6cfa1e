/*
 * The callback that ProgressTicker invokes on the main thread each period.
 */
package com.lecloud.skin.ui.utils.timer;

public interface TickListener {
    void onTick();
}
