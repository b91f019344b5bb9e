/*
 * Sets an absolute text size on a range of a Spannable in place and returns the same object so
 * calls can be chained.
 */
package com.melritix.app.toolkit.utils;

import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

public class StringUtil {

    /**
     * 设置[start, end)的字号（dp）
     */
    public static Spannable setFontSpan(Spannable spannable, int size, int start, int end) {
        // Exclusive flags mean text inserted at either edge does not take the size.
        spannable.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
