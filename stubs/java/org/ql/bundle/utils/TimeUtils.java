// Stand-in for the private org.ql.bundle library: time stamps and dates as text ("yyyy-MM-dd HH:mm:ss" by default).
package org.ql.bundle.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String date2String(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String getNowTimeString() {
        return millis2String(getNowTimeMills());
    }

    public static String millis2String(long millis) {
        return date2String(new Date(millis), DEFAULT_PATTERN);
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    /** (time1 - time2) in the given unit of milliseconds (1000 = seconds); both in the default pattern. */
    public static long getTimeSpan(String time1, String time2, int unit) {
        return (string2Millis(time1) - string2Millis(time2)) / unit;
    }

    private static long string2Millis(String time) {
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
