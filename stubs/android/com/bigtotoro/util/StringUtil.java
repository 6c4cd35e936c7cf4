package com.bigtotoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Stand-in for the bigtotoro util library's StringUtil: empty checks, fallbacks, date formats, versions. */
public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The first string unless it is empty, else the fallback. */
    public static String getStr(String s, String fallback) {
        return isEmpty(s) ? fallback : s;
    }

    /** The value as text, or def when it is null or empty. */
    public static String isNull(Object value, String def) {
        return value == null || value.toString().length() == 0 ? def : value.toString();
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Now, in the pattern. */
    public static String getDateFormat(String pattern) {
        return getDateFormat(new Date(), pattern);
    }

    /** The time in milliseconds, in the pattern. */
    public static String getDateDescription(long millis, String pattern) {
        return getDateFormat(new Date(millis), pattern);
    }

    /** Re-formats a date string from one pattern to another; a string that does not parse comes back as it is. */
    public static String getDate(String src, String inPattern, String outPattern) {
        if (isEmpty(src)) {
            return src;
        }
        try {
            return getDateFormat(new SimpleDateFormat(inPattern, Locale.getDefault()).parse(src), outPattern);
        } catch (ParseException e) {
            return src;
        }
    }

    /** Compares dotted versions part by part as numbers: negative when a is older than b. */
    public static int compareVersion(String a, String b) {
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
