package com.bigtotoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** Stand-in for the bigtotoro util library's DateUtil: compares two date strings of one pattern. */
public class DateUtil {
    /** Negative when a is before b, 0 when equal, positive when after; 0 when either does not parse. */
    public static int compareDate(String a, String b, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            return format.parse(a).compareTo(format.parse(b));
        } catch (ParseException e) {
            return 0;
        }
    }
}
