// Stand-in for utilcode's TimeUtils (utilcode 1.x is not served for the support library).
package com.blankj.utilcode.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static final long[] UNIT_MILLIS = {86400000L, 3600000L, 60000L, 1000L, 1L};
    private static final String[] UNIT_NAMES = {"天", "小时", "分钟", "秒", "毫秒"};

    private TimeUtils() {
    }

    public static String millis2String(long millis, DateFormat format) {
        return format.format(new Date(millis));
    }

    /** Parses "yyyy-MM-dd HH:mm:ss"; -1 when the text does not parse. */
    public static long string2Millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    /** millis1 - millis2 written with at most precision non-zero units, e.g. "1天2小时5分钟". */
    public static String getFitTimeSpan(long millis1, long millis2, int precision) {
        long span = Math.abs(millis1 - millis2);
        StringBuilder sb = new StringBuilder();
        // Here precision counts non-zero units, while the library counts unit places from days. A
        // span of 2 h 5 min at precision 2 gives "2小时5分钟" here but "2小时" there.
        for (int i = 0; i < UNIT_MILLIS.length && precision > 0; i++) {
            long count = span / UNIT_MILLIS[i];
            span -= count * UNIT_MILLIS[i];
            if (count > 0) {
                sb.append(count).append(UNIT_NAMES[i]);
                precision--;
            }
        }
        if (sb.length() == 0) sb.append(0).append(UNIT_NAMES[3]);
        return (millis1 < millis2 ? "-" : "") + sb;
    }
}
