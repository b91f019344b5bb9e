/*
 * Keeps a button's background, and optionally its clickability, in step with whether a set of
 * linked form fields are all filled: every CheckBox checked and every other TextView non-blank.
 * initLinked(...) evaluates the current state once and then attaches a listener to each field.
 * Each listener combines that field's new value with a recheck of all the other fields through
 * remainNotNull(...).
 */
package com.melritix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melritix.wifi.base.R;

public class SubmitButton extends AppCompatButton {

    /**
     * Fallback drawables used when the layout leaves satifyCondition or unsatifyCondition unset.
     */
    private static final int DEFAULT_SATIFY_COLOR = R.drawable.button_green_shadow;
    private static final int DEFAULT_UNSATIFY_COLOR = R.drawable.button_gray_shadow;

    private int mSatifyColor;
    private int mUnSatifyColor;

    /**
     * Read from the forceclick attribute; when false, only the background reacts to the fields and
     * clickability is left as it is.
     */
    private boolean forceClickState = false;

    public SubmitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SubmitButton,
                defStyle, 0);
        mSatifyColor = array.getResourceId(R.styleable.SubmitButton_satifyCondition,
                DEFAULT_SATIFY_COLOR);
        mUnSatifyColor = array.getResourceId(R.styleable.SubmitButton_unsatifyCondition,
                DEFAULT_UNSATIFY_COLOR);
        forceClickState = array.getBoolean(R.styleable.SubmitButton_forceclick,false);
        // Always starts with the unsatisfied background. Clickability follows from initLinked.
        setBackgroundResource(mUnSatifyColor);
        array.recycle();
    }

    public SubmitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void stateChange(boolean statisfied) {
        if (forceClickState) setClickable(statisfied);
        if (statisfied) {
            setBackgroundResource(mSatifyColor);
        } else {
            setBackgroundResource(mUnSatifyColor);
        }
    }

    public void initLinked(View... views) {
        // -1 matches no index, so every view is checked. With forceclick an unfilled form also
        // starts unclickable.
        stateChange(remainNotNull(-1,views));
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            // CheckBox is a TextView subclass, so it passes this check; any other view type
            // throws, after the initial state was applied and earlier fields already got
            // listeners.
            if (!(v instanceof TextView)) {
                throw new IllegalArgumentException("view type dismatch");
            }
            if (v instanceof CheckBox) {
                int finalI = i;
                ((CheckBox) v).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The box's own state comes from isChecked because its index is skipped in
                        // remainNotNull, e.g. for fields {box, name} checking the box enables the
                        // button only if name is non-blank.
                        stateChange(isChecked && remainNotNull(finalI, views));

                    }
                });
            } else {
                int finalI = i;
                ((TextView) v).addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // The edited field is judged by raw length, without the trim used for the
                        // other fields, so text of only spaces counts as filled while that field
                        // is being typed into.
                        stateChange(s.length() > 0 && remainNotNull(finalI, views));
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }

        }
    }

    /**
     * Returns true when every view except the one at position is filled; an empty array yields
     * true, so initLinked() with no views shows the satisfied state.
     */
    private boolean remainNotNull(int position,View... views) {
        for (int i = 0; i < views.length; i++) {
            if (i != position) {
                View v = views[i];
                if (v instanceof CheckBox) {
                    if (!((CheckBox)v).isChecked()) {
                        return false;
                    }
                } else if (v instanceof TextView) {
                    // Blank after trimming counts as empty, so whitespace-only text fails here.
                    if (TextUtils.isEmpty(((TextView)v).getText().toString().trim())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


}
