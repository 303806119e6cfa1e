/*
 * Supplies list dividers for a layout whose first row has none. Position 0 gets a zero-size bottom
 * divider, so there is no gap and no line. Every later position gets a 0.3 dp line in line_color,
 * inset 13 dp from both ends. Right dividers stay null.
 */
package com.welnetro.baikejiemi.view;

import android.content.Context;

import com.welnetro.baikejiemi.R;
import com.welnetro.baikejiemi.utils.CommonUtils;

public class FirstItemDividerProvider extends DividerItemDecoration.NoDividerProvider {
    private Context context;
    private int dividerOffset;

    public FirstItemDividerProvider(Context context) {
        this.context = context;
        dividerOffset = CommonUtils.dpToPx(13f);
    }

    @Override
    public Divider getBottomDivider(int position) {
        Divider divider;
        switch (position) {
            case 0:
                // A new Divider is built on every call, which includes each draw pass, and the
                // color is read from resources each time.
                divider = new Divider.DividerBuilder()
                        .setSize(CommonUtils.dpToPx(0))
                        .setColor(context.getResources().getColor(R.color.line_color))
                        .setOffsets(dividerOffset, dividerOffset)
                        .build();
                break;
            default:
                divider = new Divider.DividerBuilder()
                        .setSize(CommonUtils.dpToPx(0.3f))
                        .setColor(context.getResources().getColor(R.color.line_color))
                        .setOffsets(dividerOffset, dividerOffset)
                        .build();
                break;
        }
        return divider;
    }
}
