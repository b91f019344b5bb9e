// Stand-in for utilcode's StringUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
