// Stand-in for Android-PickerView 4.x's BasePickerView (not served): a Dialog holding a container
// with a cancel / confirm bar over a row of NumberPicker wheels; confirm reports the selection.
// In dialog mode it sits in the middle, else at the bottom at full width.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected final LinearLayout mWheels;
    private final LinearLayout mContainer;
    private final Dialog mDialog;
    private View mClickView;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        Context context = options.context;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", options.cancelColor, pad, false));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(button("确定", options.submitColor, pad, true));
        mContainer.addView(bar);
        mWheels = new LinearLayout(context);
        mContainer.addView(mWheels);
        FrameLayout root = new FrameLayout(context);
        root.addView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, options.isDialog ? Gravity.CENTER : Gravity.BOTTOM));
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
    }

    private TextView button(String text, int color, int pad, final boolean submit) {
        TextView tv = new TextView(mOptions.context);
        tv.setText(text);
        tv.setPadding(pad, pad, pad, pad);
        if (color != 0) tv.setTextColor(color);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submit) onSubmit(mClickView);
                mDialog.dismiss();
            }
        });
        return tv;
    }

    /** Reports the wheels' current selection to the listener. */
    protected abstract void onSubmit(View clickView);

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mOptions.context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(false);
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows these items (their toString) on the wheel, with selected chosen (clamped). */
    protected static void fill(NumberPicker wheel, List<?> items, int selected) {
        int n = items == null ? 0 : items.size();
        String[] labels = new String[n];
        for (int i = 0; i < n; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, n - 1));
        wheel.setDisplayedValues(n == 0 ? null : labels);
        wheel.setValue(Math.max(0, Math.min(selected, n - 1)));
    }

    public void show() {
        mDialog.show();
        if (!mOptions.isDialog && mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /** Shows the picker; v is handed back to the select listener. */
    public void show(View v) {
        mClickView = v;
        show();
    }

    /**
     * Always a Dialog in this stub. In the library the picker is added to the activity's decor
     * view unless isDialog is set, and then getDialog() returns null.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return mContainer;
    }
}
