package com.rendaro.mall.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 * The server writes times as "yyyy-MM-ddTHH:mm:ss", sometimes with fractions of a second.
 * The shared formats are not thread-safe: use them on the main thread.
 */
public class DateUtil {

    /** The server's time format, e.g. "2019-03-08T14:05:00". */
    public static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
    /** Month, day and time, e.g. "03-08 14:05:00". */
    public static final SimpleDateFormat SD_MDhms = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);

    private static final String[] SERVER_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd"};

    private DateUtil() {
    }

    public static String parseDateToString(Date date, SimpleDateFormat format) {
        return date == null ? "" : format.format(date);
    }

    /** Null when the text is empty or does not match format. */
    public static Date parseStringToDate(String text, SimpleDateFormat format) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a server time: "yyyy-MM-ddTHH:mm:ss" (fractions of a second dropped), or the same
     * with a space or slashes, or a date alone. Null when the text is none of these.
     */
    public static Date parseFromWhenDate(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim().replace('T', ' ');
        int dot = value.indexOf('.');
        if (dot > 0) {
            value = value.substring(0, dot);
        }
        for (String pattern : SERVER_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** e.g. "14:05:09". */
    public static String parseToHHmmss(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date);
    }

    /** e.g. "2019-03-08 14:05". */
    public static String parseToYYYYMMDDHHMM(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Whole years from birth to today: born 1990-05-20, on 2020-05-19 this gives 29. */
    public static int getAgeByBirth(Date birthday) {
        if (birthday == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One less while this year's birthday is still ahead.
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth
                || (nowMonth == birthMonth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
