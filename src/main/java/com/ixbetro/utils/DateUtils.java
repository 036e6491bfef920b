package com.ixbetro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses the server's date texts (English month and day names).
 */
public class DateUtils {

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH);
    }

    /** The date text re-written from one pattern to another; the text itself when it does not parse. */
    public static String convertDate(String fromPattern, String text, String toPattern) {
        Date date = parseDate(fromPattern, text);
        return date == null ? text : formatDate(toPattern, date);
    }

    public static String formatDate(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    public static String formatDate(String pattern, Date date) {
        return format(pattern).format(date);
    }

    /** The date of the text, or null when the text does not match the pattern. */
    public static Date parseDate(String pattern, String text) {
        if (text == null) {
            return null;
        }
        try {
            return format(pattern).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentDate(String pattern) {
        return formatDate(pattern, getCurrentTimeMillis());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** The time of the date text in milliseconds, 0 when it does not parse. */
    public static long toMillis(String pattern, String text) {
        Date date = parseDate(pattern, text);
        return date == null ? 0 : date.getTime();
    }
}
