// Stand-in for utilcode's RegexUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    /** An 11-digit mainland-China mobile number: 1, then 3-9, then nine digits. */
    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");

    private RegexUtils() {
    }

    public static boolean isMobileExact(CharSequence input) {
        // This is looser than the library's pattern, which lists specific carrier prefixes.
        return input != null && MOBILE_EXACT.matcher(input).matches();
    }
}
