/*
 * Builds lists of consecutive integers.
 */
package com.norlania.dealer.models;

import java.util.ArrayList;
import java.util.List;

public class CalendarUtils {

    /**
     * Returns every integer from start to end inclusive in ascending order; for example (1, 3)
     * gives [1, 2, 3], (4, 4) gives [4], and a start greater than end gives an empty list.
     */
    public static List<Integer> getNumber(int start, int end) {
        List<Integer> result = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            result.add(i);
        }
        return result;
    }
}
