/*
 * Extends RecyclerView's default item animator. After each batch of pending animations is started,
 * a listener is told once the animator has nothing left running.
 */
package com.welnetro.baikejiemi.utils;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The default item animations, telling a listener when a run of them has ended.
 */
public class AnimatedItemAnimator extends DefaultItemAnimator {

    public interface AnimationEndListener {
        void onAnimationEnd();
    }

    private AnimationEndListener animationEndListener;

    public void setAnimationEndListener(AnimationEndListener listener) {
        animationEndListener = listener;
    }

    @Override
    public void runPendingAnimations() {
        super.runPendingAnimations();
        // isRunning with a listener calls it at once if nothing is running, otherwise when the
        // last running animation ends. Registering after super starts the batch makes it wait for
        // that batch.
        isRunning(new ItemAnimatorFinishedListener() {
            @Override
            public void onAnimationsFinished() {
                // The field is read when the animations end, so a listener set or cleared in the
                // meantime takes effect.
                if (animationEndListener != null) {
                    animationEndListener.onAnimationEnd();
                }
            }
        });
    }
}
