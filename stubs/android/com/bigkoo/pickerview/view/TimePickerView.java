// Stand-in for Android-PickerView 4.x's TimePickerView (not served): numeric wheels for the fields
// setType shows (years 1900-2100, days follow the month), starting at setDate (else now); confirm
// reports the date, hidden fields keeping the start value.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Unlike the library, whose wheels are its own WheelView, these are platform NumberPicker views
 * bounded only by the fixed ranges below, with no start or end date limit; a field that setType
 * hides gets a detached picker that keeps its start value.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
    private final NumberPicker[] mPickers = new NumberPicker[FIELDS.length];
    private final Calendar mStart;

    public TimePickerView(PickerOptions options) {
        super(options);
        mStart = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < FIELDS.length; i++) {
            mPickers[i] = options.type[i] ? addWheel() : new NumberPicker(options.context);
            mPickers[i].setMinValue(RANGES[i][0]);
            mPickers[i].setMaxValue(RANGES[i][1]);
            int value = mStart.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            mPickers[i].setValue(Math.max(RANGES[i][0], Math.min(value, RANGES[i][1])));
        }
        NumberPicker.OnValueChangeListener days = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                mPickers[2].setMaxValue(selected().getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        mPickers[0].setOnValueChangedListener(days);
        mPickers[1].setOnValueChangedListener(days);
        days.onValueChange(null, 0, 0);
    }

    private Calendar selected() {
        Calendar c = (Calendar) mStart.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, 1);
        return c;
    }

    @Override
    protected void onSubmit(View clickView) {
        Calendar c = selected();
        for (int i = 2; i < FIELDS.length; i++) c.set(FIELDS[i], mPickers[i].getValue());
        if (mOptions.timeSelectListener != null) mOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
    }
}
