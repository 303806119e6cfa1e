/*
 * Draws dividers below and to the right of RecyclerView items and reserves room for them. A
 * DividerProvider decides, per adapter position, which Divider goes on each side, if any.
 * getItemOffsets turns those sizes into gaps between items, and onDraw paints matching rectangles
 * next to each visible child with one shared Paint. Until setProvider is called, every item gets a
 * 2-pixel grey divider on both sides. Grid and linear layout managers are accepted; any other
 * throws.
 */
package com.welnetro.baikejiemi.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();
    private DividerProvider provider = new DefaultDividerProvider();

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached right now are visited, so off-screen items get no drawing; each
        // child's adapter position picks its dividers.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            Divider rightDivider = provider.getRightDivider(position);
            Divider bottomDivider = provider.getBottomDivider(position);
            if (rightDivider != null) drawVertical(c, child, rightDivider);
            if (bottomDivider != null) drawHorizontal(c, child, bottomDivider);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();

        if (lm instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) lm;
            //Grid总列数
            int spanCount = layoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
            //这个View当前所在的列
            int currentColumn = spanSizeLookup.getSpanIndex(position, spanCount);
            //这个View当前所在的行
            int currentRow = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            //最后一个item所在的行
            int lastItemRow = spanSizeLookup.getSpanGroupIndex(itemCount - 1, spanCount);

            Divider rightDivider = provider.getRightDivider(position);
            Divider bottomDivider = provider.getBottomDivider(position);
            // A grid reserves the right divider's size on a cell's left side, so the divider drawn
            // past one cell's right edge lands in the gap before the next cell of its row. Example
            // with spanCount 3, every span size 1 and 7 items: position 4 is column 1 of row 1,
            // and the last row is 2, so it gets left and bottom equal to the sizes. Position 6 is
            // column 0 in the last row and gets 0 and 0.
            outRect.left = rightDivider == null ? 0 : rightDivider.size;
            outRect.bottom = bottomDivider == null ? 0 : bottomDivider.size;
            //第一列不留左边距
            if (currentColumn == 0) {
                outRect.left = 0;
            }
            //最后一行不留底边距
            if (lastItemRow == currentRow) {
                outRect.bottom = 0;
            }
        } else if (lm instanceof LinearLayoutManager) {
            Divider bottomDivider = provider.getBottomDivider(position);
            outRect.bottom = bottomDivider == null ? 0 : bottomDivider.size;
            // A list reserves only a bottom gap, and none after the last item.
            if (position == itemCount - 1) {
                outRect.bottom = 0;
            }
        } else {
            // Reached for any other layout manager, and also when none is set.
            throw new IllegalArgumentException("It is not currently supported StaggeredGridLayoutManager");
        }
    }

    /**
     * Fills a strip divider.size pixels tall directly below the child, shortened by offsetStart on
     * the left and offsetEnd on the right; it uses the child's layout bounds, not its translation.
     */
    private void drawHorizontal(Canvas canvas, View view, Divider divider) {
        final int left = view.getLeft() + divider.offsetStart;
        final int right = view.getRight() - divider.offsetEnd;
        final int top = view.getBottom();
        final int bottom = top + divider.size;
        paint.setColor(divider.color);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    /**
     * The sideways form of drawHorizontal: a strip divider.size pixels wide just right of the
     * child, trimmed by offsetStart at the top and offsetEnd at the bottom.
     */
    private void drawVertical(Canvas canvas, View view, Divider divider) {
        final int top = view.getTop() + divider.offsetStart;
        final int bottom = view.getBottom() - divider.offsetEnd;
        final int start = view.getRight();
        final int end = start + divider.size;
        paint.setColor(divider.color);
        canvas.drawRect(start, top, end, bottom, paint);
    }

    public void setProvider(DividerProvider provider) {
        this.provider = provider;
    }

    /**
     * A null result means no divider on that side: no space is reserved and nothing is drawn.
     */
    public interface DividerProvider {
        Divider getRightDivider(int position);

        Divider getBottomDivider(int position);
    }

    /**
     * Returns no dividers on either side; subclasses override one method to add dividers on that
     * side only.
     */
    public static class NoDividerProvider implements DividerProvider {
        @Override
        public Divider getRightDivider(int position) {
            return null;
        }

        @Override
        public Divider getBottomDivider(int position) {
            return null;
        }
    }

    private static class DefaultDividerProvider implements DividerProvider {
        /**
         * One instance serves every position and both sides.
         */
        private Divider divider = new Divider.DividerBuilder()
                .setColor(0xff888888)
                .setSize(2)
                .build();

        @Override
        public Divider getRightDivider(int position) {
            return divider;
        }

        @Override
        public Divider getBottomDivider(int position) {
            return divider;
        }
    }
}
