package com.norlania.dealer.util;

/**
 * Checks of typed-in values: a mobile number, a number, a person's name.
 */
public class InputUtil {

    /** The rule of MyStringUtils.isPhone: 11 characters starting with 1. */
    public static boolean isPhone(String s) {
        return MyStringUtils.isPhone(s);
    }

    /** The rule of MyStringUtils.isNumber: an integer or decimal, or nothing typed. */
    public static boolean isNumber(String s) {
        return s != null && MyStringUtils.isNumber(s);
    }

    /** A name: Chinese characters or letters (a middle dot allowed), no digits or symbols. */
    public static boolean isString(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z·• ]+");
    }
}
