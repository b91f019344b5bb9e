// Stand-in for Android-PickerView 4.x's OptionsPickerView (not served): one or two linked wheels
// (the second lists options2.get(first index)); confirm reports the chosen indexes.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Wheels here are platform android.widget.NumberPicker views, unlike the library, which draws its
 * own WheelView, so the look, scrolling and text style follow the platform picker.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker mWheel1, mWheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, final List<List<T>> options2) {
        mWheels.removeAllViews();
        mWheel1 = addWheel();
        fill(mWheel1, options1, mOptions.option1);
        mWheel2 = null;
        if (options2 == null) return;
        mWheel2 = addWheel();
        fill(mWheel2, options2.get(mWheel1.getValue()), mOptions.option2);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(mWheel2, options2.get(newVal), mOptions.restoreItem ? 0 : mWheel2.getValue());
            }
        });
    }

    @Override
    protected void onSubmit(View clickView) {
        if (mOptions.optionsSelectListener != null && mWheel1 != null) {
            mOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2 == null ? 0 : mWheel2.getValue(), 0, clickView);
        }
    }
}
