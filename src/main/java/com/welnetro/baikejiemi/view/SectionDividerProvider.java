/*
 * Supplies list bottom dividers that leave the first three positions without a gap. Positions 0 to
 * 2 get a zero-size divider with no insets. Position 3 onward gets a 0.3 dp line in line_color,
 * inset 13 dp at both ends. Right dividers stay null.
 */
package com.welnetro.baikejiemi.view;

import android.content.Context;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.CommonUtils;

public class SectionDividerProvider extends DividerItemDecoration.NoDividerProvider {
    private Context context;
    private int dividerOffset;

    public SectionDividerProvider(Context context) {
        this.context = context;
        dividerOffset = CommonUtils.dpToPx(13f);
    }

    @Override
    public Divider getBottomDivider(int position) {
        Divider divider;
        // Example: position 2 gets size 0, position 3 gets the visible line.
        if (position < 3) {
            divider = new Divider.DividerBuilder()
                    .setSize(CommonUtils.dpToPx(0))
                    .setColor(context.getResources().getColor(R.color.line_color))
                    .build();
        } else
            divider = new Divider.DividerBuilder()
                    .setSize(CommonUtils.dpToPx(0.3f))
                    .setColor(context.getResources().getColor(R.color.line_color))
                    .setOffsets(dividerOffset, dividerOffset)
                    .build();
        return divider;
    }
}
