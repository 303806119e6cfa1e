/*
 * Holds the look of one list divider: thickness, color and insets at both ends, all in pixels.
 * Instances are made only through DividerBuilder, whose unset values stay zero. A zero size
 * reserves no space and draws nothing, and a zero color is fully transparent.
 */
package com.welnetro.baikejiemi.view;

import android.support.annotation.ColorInt;

public class Divider {
    /**
     * Inset from the left end of a horizontal divider or the top end of a vertical one; offsetEnd
     * trims the opposite end.
     */
    public int offsetStart;
    public int offsetEnd;
    public int size;
    @ColorInt
    public int color;

    private Divider() {}

    static public class DividerBuilder {
        private int size;
        private int color;
        private int offsetStart;
        private int offsetEnd;

        public DividerBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerBuilder setSize(int size) {
            this.size = size;
            return this;
        }

        public DividerBuilder setOffsets(int offsetStart, int offsetEnd) {
            this.offsetStart = offsetStart;
            this.offsetEnd = offsetEnd;
            return this;
        }

        public Divider build() {
            Divider divider = new Divider();
            divider.size = size;
            divider.color = color;
            divider.offsetStart = offsetStart;
            divider.offsetEnd = offsetEnd;
            return divider;
        }
    }
}
