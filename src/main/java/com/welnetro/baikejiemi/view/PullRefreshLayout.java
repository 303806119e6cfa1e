/*
 * Lays out one content child to fill the padded area, with a refresh indicator distance tall just
 * above it. Both move together by the translationY stored in offset. A touch is intercepted only
 * when the content is at its top and the finger has moved down past the touch slop. onTouchEvent
 * then tracks the pull and, on release, either starts a refresh or animates back to zero.
 * setRefreshing drives the drawable and the slide animations.
 */
package com.welnetro.baikejiemi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pull-to-refresh container for one scrollable child. Pulling the child down past the refresh
 * distance and letting go starts a refresh; the indicator slides down with the child.
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Content moves half as far as the finger, so a refresh distance of 64dp needs about 128dp of
     * finger travel.
     */
    private static final float DRAG_RATE = .5f;

    private final ImageView refreshView;
    private final int distance;
    private final int touchSlop;
    private View target;
    private RefreshDrawable refreshDrawable;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;
    private int offset;
    private ValueAnimator animator;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used as both the refresh threshold and the indicator height. At density 3 it is 192 px.
        distance = (int) (64 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshView = new ImageView(context);
        refreshView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(refreshView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshDrawable(RefreshDrawable drawable) {
        refreshDrawable = drawable;
        refreshView.setImageDrawable(drawable);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Unlike the baoyz original, starting a refresh from code also calls onRefresh, so callers
     * use setRefreshing(true) to reload.
     */
    public void setRefreshing(boolean refreshing) {
        // Calls that repeat the current state return here, so onRefresh fires once per change to
        // refreshing.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        if (refreshing) {
            // Requires setRefreshDrawable to have been called first, because the drawable is used
            // here and during drags without a check.
            refreshDrawable.setPercent(1);
            refreshDrawable.startRefreshing();
            animateTo(distance);
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            refreshDrawable.stop();
            animateTo(0);
        }
    }

    private View getTarget() {
        // The lookup is cached after the first hit. If there are several content children, the
        // last one that is not the indicator wins.
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != refreshView) {
                    target = getChildAt(i);
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (getTarget() != null) {
            // Both children get exactly the padded width. The content also gets the padded height,
            // while the indicator is always distance tall.
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        refreshView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(distance, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (getTarget() != null) {
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        // Sits just above the content and moves down with it.
        refreshView.layout(left, top - distance, left + refreshView.getMeasuredWidth(), top);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Leaves the gesture to the content while it can still scroll up, while a refresh runs, or
        // when the layout is disabled.
        if (!isEnabled() || refreshing || getTarget() == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement past the slop counts. Moving back up sets dragging to
                // false again.
                dragging = ev.getY() - initialY > touchSlop;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The pull is half the downward finger travel, never below zero. The offset is
                // capped at twice distance and the percent at 1. With distance 192, a 300 px move
                // gives pull 150, offset 150 and percent about 0.78.
                float pull = Math.max(0, (ev.getY() - initialY) * DRAG_RATE);
                setOffset((int) Math.min(pull, distance * 2));
                refreshDrawable.setPercent(Math.min(1, pull / distance));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Releasing at or beyond distance starts a refresh, which settles the offset at
                // exactly distance. A shorter pull slides back to 0.
                if (offset >= distance) {
                    setRefreshing(true);
                } else {
                    animateTo(0);
                }
                break;
        }
        return true;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        getTarget().setTranslationY(offset);
        refreshView.setTranslationY(offset);
    }

    private void animateTo(int to) {
        if (animator != null) {
            animator.cancel();
        }
        if (getTarget() == null) {
            return;
        }
        // A 200 ms slide from the current offset, so an interrupted animation continues from where
        // it stopped.
        animator = ValueAnimator.ofInt(offset, to).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked at the end because the refresh may have been turned off while the slide
                // was running.
                if (refreshing) {
                    refreshDrawable.start();
                }
            }
        });
        animator.start();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
