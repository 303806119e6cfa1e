/** Stand-in for the bigkoo Android-PickerView 3.2.x class TimePickerView (not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A bottom dialog holding the custom layout (if any) and year/month/day wheels (NumberPickers) limited to the range.
 * The wheels go into the layout's "timepicker" LinearLayout when it has one, as in the library, else below it.
 */
public class TimePickerView {

    private final Builder mBuilder;
    private final Dialog mDialog;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;

    private TimePickerView(Builder b) {
        mBuilder = b;
        Context context = b.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ViewGroup wheels = null;
        if (b.customListener != null) {
            LayoutInflater.from(context).inflate(b.layoutRes, root);
            View v = root.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
            if (v instanceof LinearLayout) {
                wheels = (ViewGroup) v;
            }
            b.customListener.customLayout(root);
        }
        // With no custom layout the dialog holds only the wheels, and nothing on screen calls
        // returnData; the library's default layout adds its own cancel and submit buttons.
        if (wheels == null) {
            wheels = new LinearLayout(context);
            root.addView(wheels);
        }
        mYear = wheel(wheels, 0);
        mMonth = wheel(wheels, 1);
        mDay = wheel(wheels, 2);
        Calendar date = b.date.before(b.startDate) ? b.startDate : b.date.after(b.endDate) ? b.endDate : b.date;
        mYear.setMinValue(b.startDate.get(Calendar.YEAR));
        mYear.setMaxValue(b.endDate.get(Calendar.YEAR));
        mYear.setWrapSelectorWheel(b.cyclic);
        mYear.setValue(date.get(Calendar.YEAR));
        range(mMonth, 1, 12);
        mMonth.setValue(date.get(Calendar.MONTH) + 1);
        range(mDay, 1, 31);
        mDay.setValue(date.get(Calendar.DAY_OF_MONTH));
        limit();
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                limit();
            }
        };
        mYear.setOnValueChangedListener(onChange);
        mMonth.setOnValueChangedListener(onChange);

        // Shown in a Dialog here; the library by default adds the picker's view over the
        // activity's content rather than opening a dialog.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private NumberPicker wheel(ViewGroup parent, int index) {
        Context context = parent.getContext();
        // Each wheel is a platform NumberPicker with extra divider lines drawn on it, whereas the
        // library draws its own WheelView.
        NumberPicker picker = new Wheel(context, mBuilder.dividerColor);
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final String label = mBuilder.labels[index];
        if (label == null || label.isEmpty()) {
            return picker;
        }
        if (mBuilder.centerLabel) {
            TextView text = new TextView(context);
            text.setText(label);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            parent.addView(text, lp);
        } else {
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + label;
                }
            });
        }
        return picker;
    }

    /** A NumberPicker whose two selection dividers (2dp, 48dp apart, as the platform draws them) take the given colour. */
    private static final class Wheel extends NumberPicker {

        private final Paint mPaint = new Paint();

        Wheel(Context context, int dividerColor) {
            super(context);
            mPaint.setColor(dividerColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float dp = getResources().getDisplayMetrics().density;
            float mid = getHeight() / 2f;
            canvas.drawRect(0, mid - 26 * dp, getWidth(), mid - 24 * dp, mPaint);
            canvas.drawRect(0, mid + 24 * dp, getWidth(), mid + 26 * dp, mPaint);
        }
    }

    /** Sets a wheel's bounds without ever passing through min > max; the value is clamped into them. */
    private void range(NumberPicker picker, int min, int max) {
        picker.setMinValue(1);
        picker.setMaxValue(max);
        picker.setMinValue(min);
        picker.setWrapSelectorWheel(mBuilder.cyclic);
    }

    /** Bounds month and day by the range ends and the month's length. */
    private void limit() {
        Calendar s = mBuilder.startDate;
        Calendar e = mBuilder.endDate;
        int y = mYear.getValue();
        boolean first = y == s.get(Calendar.YEAR);
        boolean last = y == e.get(Calendar.YEAR);
        range(mMonth, first ? s.get(Calendar.MONTH) + 1 : 1, last ? e.get(Calendar.MONTH) + 1 : 12);
        int m = mMonth.getValue();
        first &= m == s.get(Calendar.MONTH) + 1;
        last &= m == e.get(Calendar.MONTH) + 1;
        range(mDay, first ? s.get(Calendar.DAY_OF_MONTH) : 1, last ? e.get(Calendar.DAY_OF_MONTH)
                : new GregorianCalendar(y, m - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Reports the wheels' date (time of day from the initial date) to the listener; it does not dismiss. */
    public void returnData() {
        Calendar c = (Calendar) mBuilder.date.clone();
        c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        if (mBuilder.listener != null) {
            mBuilder.listener.onTimeSelect(c.getTime(), null);
        }
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {

        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private int layoutRes;
        private CustomListener customListener;
        private Calendar date = Calendar.getInstance();
        private Calendar startDate = new GregorianCalendar(1900, 0, 1);
        private Calendar endDate = new GregorianCalendar(2100, 11, 31);
        private boolean cyclic;
        private boolean centerLabel = true;
        private int dividerColor = 0xFFD5D5D5;
        private final String[] labels = new String[3];

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** The stand-in only builds year/month/day wheels, the one type this app asks for. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /** True: each label shows once beside its wheel; false: on every row of the wheel. */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** Only the year, month and day labels have a wheel to go on. */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            labels[0] = year;
            labels[1] = month;
            labels[2] = day;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
