/*
 * String helpers for defaulting null values and checking phone numbers and numeric text.
 */
package com.norlania.dealer.util;

import com.blankj.utilcode.util.StringUtils;

import java.util.regex.Pattern;

public class MyStringUtils {

    public static String isNull(Object object, String value){
        // Emptiness is tested before trimming, so "  " returns "" rather than value.
        if (object != null && !object.toString().equals("")){
            return object.toString().trim();
        }
        return value;
    }

    public static String isNull(String desc,Object object, String value){
        if (object != null){
            return desc + object.toString().trim();
        }
        return desc + value;
    }

    public static boolean isPhone(String phone){
        // Only the first character and the length are checked: eleven characters starting with 1
        // pass, and the digits are not verified.
        if (!StringUtils.isTrimEmpty(phone) && phone.substring(0, 1).equals("1") && phone.length() == 11) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否为合法的号码包含整数 小数
     */
    public static boolean isNumber(String number) {
        Pattern p = Pattern.compile("-?[0-9]+\\.?[0-9]+");
        Pattern p2 = Pattern.compile("[0-9]*");
        // p needs at least two digits, as in "12" or "-3.5"; a single unsigned digit such as "7"
        // passes through p2.
        return p.matcher(number).matches() || p2.matcher(number).matches();
    }
}
