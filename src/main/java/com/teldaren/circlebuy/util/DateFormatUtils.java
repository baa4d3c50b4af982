/*
 * Formats picker dates as zero-padded text.
 */
package com.teldaren.circlebuy.util;

import java.util.Locale;

public class DateFormatUtils {

    /**
     * yyyy-MM-dd of a date whose month is 0-based, as Calendar and the date picker give it.
     */
    public static String formatDate(int year, int month, int day) {
        // Month 0 and day 5 give "-01-05" after the year; the month is shifted by one and both
        // fields are padded to two digits.
        return String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
    }
}
