package com.welnetro.baikejiemi.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays keyword labels out left to right, wrapping into lines. It keeps the caller's list and
 * rebuilds its labels from it on every measure, so a caller that changes the list only needs
 * requestLayout(). Labels past the line limit are not shown.
 */
public class LabelGroupView extends ViewGroup {
    /**
     * The same gap is used between labels on a line and between lines.
     */
    private final int spacing;
    private List<String> labels;
    private int maxLines;
    private int visibleCount;
    private int mode;
    private OnLabelClickListener listener;

    /**
     * One listener serves every label. A label's child index equals its list index, because
     * syncLabels keeps them in step.
     */
    private final OnClickListener labelClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onLabelClick(indexOfChild(v), ((TextView) v).getText().toString());
            }
        }
    };

    /**
     * Posted rather than called directly, since syncLabels runs inside measure.
     */
    private final Runnable clearedNotifier = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLabelsCleared();
            }
        }
    };

    public LabelGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(10);
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, 0);
    }

    /**
     * @param maxLines the most lines shown; 0 shows every label
     */
    public void setLabels(List<String> labels, int maxLines) {
        // The list is kept, not copied; later changes show at the next measure.
        this.labels = labels;
        this.maxLines = maxLines;
        requestLayout();
    }

    /**
     * The number of labels that fit within the line limit at the last layout.
     */
    public int getVisibleLabelsSize() {
        // Set by onMeasure, so it reads 0 before the first measure.
        return visibleCount;
    }

    /**
     * 0: filled grey labels; 1: outlined labels (keywords of an article).
     */
    public void setMode(int mode) {
        // Restyles the labels already shown; labels created later take the current mode in
        // syncLabels.
        this.mode = mode;
        for (int i = 0; i < getChildCount(); i++) {
            style((TextView) getChildAt(i));
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 10dp at density 1.5 gives 15.
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }

    private void style(TextView label) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        // Mode 1 is outlined, and every other value gets the grey fill.
        background.setColor(mode == 1 ? 0xFFFFFFFF : 0xFFF2F2F2);
        if (mode == 1) {
            background.setStroke(dp(1), 0xFFE0E0E0);
        }
        label.setBackground(background);
        label.setTextColor(mode == 1 ? 0xFF333333 : 0xFF666666);
    }

    private void syncLabels() {
        int size = labels == null ? 0 : labels.size();
        // Fires only on the change from some labels to none, not on every measure of an empty
        // view.
        if (size == 0 && getChildCount() > 0) {
            post(clearedNotifier);
        }
        // Surplus labels are dropped from the end. removeViewInLayout avoids requesting another
        // layout during measure.
        while (getChildCount() > size) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
        // Existing labels are reused by index, so only new positions create views.
        for (int i = 0; i < size; i++) {
            TextView label;
            if (i < getChildCount()) {
                label = (TextView) getChildAt(i);
            } else {
                label = new TextView(getContext());
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                label.setPadding(dp(12), dp(5), dp(12), dp(5));
                label.setSingleLine();
                label.setOnClickListener(labelClick);
                style(label);
                addViewInLayout(label, i, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Only changed text is set, so a stable list does not request layout again.
            if (!label.getText().toString().equals(labels.get(i))) {
                label.setText(labels.get(i));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sync first, so the children match the list before they are measured.
        syncLabels();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int right = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 1;
        int lineHeight = 0;
        visibleCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left-padding test puts a label wider than the line alone on its own line
            // instead of wrapping forever.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
                // At the line limit the rest are dropped, and visibleCount stops counting here.
                if (maxLines > 0 && lines == maxLines) {
                    break;
                }
                lines++;
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Spacing is added after every label. The wrap test adds the next label's width to
            // this x, spacing included.
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            visibleCount++;
        }
        // Height is the bottom of the last line plus padding. Two 30px lines with spacing 15 and
        // no padding give 30+15+30 = 75. No labels gives the padding alone.
        setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure, so the positions fit the measured height.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // visibleCount comes from the last measure, which always runs before layout.
            if (i >= visibleCount) {
                // Past the line limit: laid out empty, so it neither shows nor takes clicks.
                child.layout(0, 0, 0, 0);
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    public interface OnLabelClickListener {
        void onLabelClick(int position, String label);

        /**
         * Called after the list the view shows has become null or empty.
         */
        void onLabelsCleared();
    }
}
