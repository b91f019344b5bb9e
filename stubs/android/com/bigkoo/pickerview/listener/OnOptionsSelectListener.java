// Stand-in for Android-PickerView 4.x's OnOptionsSelectListener (not served): the chosen index of
// each column (0 for a column not shown) and the view passed to show(View).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
