/*
 * Reserves space for a divider after each item of a RecyclerView and paints it. getItemOffsets and
 * onDraw share one rule, hasDivider, so each painted line falls in the gap reserved for it. The
 * divider is either a drawable, sized by its intrinsic height or width, or a solid colour of a
 * given size. Flags choose whether the first and last items get a divider and whether lines are
 * painted at all, and margin insets each line.
 */
package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider after each item. Orientation 0 draws horizontal lines under the rows of a
 * vertical list; any other value draws vertical lines right of the items of a horizontal list.
 * "First divider" is the one after position 0 (the header in the lists using it).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final boolean horizontalLines;
    private final Drawable divider;
    private final int size;
    private int margin;
    private boolean drawFirst = true;
    private boolean drawLast = true;
    private boolean drawDivider = true;
    /**
     * Remembered at each onDraw so setDrawDivider can repaint. It stays null until the decoration
     * has drawn once.
     */
    private RecyclerView parent;

    public DividerDecoration(Context context, int orientation, @DrawableRes int drawableRes) {
        horizontalLines = orientation == 0;
        divider = ContextCompat.getDrawable(context, drawableRes);
        // The gap matches the drawable: its height for horizontal lines, its width for vertical
        // ones.
        size = horizontalLines ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    /**
     * size is used in pixels as passed, and the colour fills the whole gap.
     */
    public DividerDecoration(Context context, int orientation, int size, @ColorInt int color) {
        horizontalLines = orientation == 0;
        divider = new ColorDrawable(color);
        this.size = size;
    }

    /**
     * When false, position 0 gets neither a gap nor a line.
     */
    public void setDrawFirstDivider(boolean drawFirst) {
        this.drawFirst = drawFirst;
    }

    public void setDrawLastDivider(boolean drawLast) {
        this.drawLast = drawLast;
    }

    /**
     * Inset of each line from both ends.
     */
    public void setDividerMargin(int margin) {
        // Only onDraw uses this value, so changing it moves no item.
        this.margin = margin;
    }

    /**
     * Turns drawing on or off; the space for the dividers stays, so the items do not move.
     */
    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
        // Before the first draw there is nothing to repaint, and the next draw reads the flag.
        if (parent != null) {
            parent.invalidate();
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        // A child with no adapter position (NO_POSITION) gets no divider.
        int position = parent.getChildAdapterPosition(child);
        // With 5 items, last is 4. Position 4 is skipped only when drawLast is false, and position
        // 0 only when drawFirst is false. In a one-item list both flags apply to the same item.
        int last = parent.getAdapter().getItemCount() - 1;
        return position != RecyclerView.NO_POSITION && (drawFirst || position != 0)
                && (drawLast || position != last);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(parent, view)) {
            // No divider means no gap, so the item sits flush against the next one.
            outRect.setEmpty();
        } else if (horizontalLines) {
            // The gap is below the item only, size pixels tall, and the line is painted into it in
            // onDraw.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        this.parent = parent;
        if (!drawDivider) {
            return;
        }
        // Only attached children are visited, so only items on screen get their lines painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (horizontalLines) {
                // The translation is added so the line follows an item while it animates.
                // bottomMargin places the line past the item's margin, inside the space
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The line spans the list's width inside its padding, shortened by margin at each
                // end: width 1080, padding 0 and margin 30 give x from 30 to 1050.
                divider.setBounds(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight() - margin, top + size);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop() + margin, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - margin);
            }
            // One drawable serves every child, and setBounds before each draw moves it into place.
            divider.draw(c);
        }
    }
}
