/*
 * Converts between Calendar and text using a pattern. Each call makes a new SimpleDateFormat in
 * the default locale, so calls on different threads share no formatter; parse throws
 * ParseException when the text does not fit the pattern.
 */
package com.melritix.app.toolkit.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CalendarUtil {

    public static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    public static Calendar parse(String text, String pattern) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(text));
        return calendar;
    }
}
