// Stand-in for Android-PickerView 4.x's PickerOptions (not served): what the builders collect for
// the picker views.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public int submitColor, cancelColor;
    public boolean isDialog;
    /** Initial selection of the option columns. */
    public int option1, option2;
    /** Whether changing the first column puts the second back to its first item. */
    public boolean restoreItem;
    /** Which of year, month, day, hour, minute, second the time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date;
}
