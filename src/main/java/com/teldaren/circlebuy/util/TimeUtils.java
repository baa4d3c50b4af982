/*
 * Converts and parses date text through SimpleDateFormat in the China locale, building a new
 * formatter for every call.
 */
package com.teldaren.circlebuy.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    // 服务器日期格式
    public static String datePattern = "yyyy-MM-dd";
    public static String chineseDatePattern = "yyyy年MM月dd日";

    /**
     * Ordered to match Calendar.DAY_OF_WEEK, which starts at 1 for Sunday.
     */
    private static final String[] WEEKDAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * A date text re-written from one pattern to another; text that does not parse comes back as it is.
     */
    public static String convertFormat(String date, String fromPattern, String toPattern) {
        try {
            // Parses with fromPattern and formats with toPattern; "2-3" cannot reach "yyyy年MM月dd日"
            // from datePattern and comes back unchanged.
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * Millis of a date text, 0 when it does not parse.
     */
    public static long parseToMillis(String date, String pattern) {
        try {
            // A failed parse gives 0 rather than an error, so callers cannot tell bad text from
            // millis 0.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 星期几 of a date in datePattern.
     */
    public static String getWeekday(String date) {
        Calendar calendar = Calendar.getInstance();
        // Text that does not parse becomes millis 0, so the weekday of that instant is returned
        // instead of an error.
        calendar.setTimeInMillis(parseToMillis(date, datePattern));
        // DAY_OF_WEEK runs from 1 to 7, so subtracting 1 indexes the array: a Sunday gives 1 - 1 =
        // 0, "星期日".
        return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
