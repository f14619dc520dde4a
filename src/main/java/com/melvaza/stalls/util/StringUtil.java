package com.melvaza.stalls.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Money, date and number helpers. Dates travel as text: "yyyy-MM-dd" for days and
 * "yyyy-MM-dd HH:mm:ss" for date-times; parsing accepts either form.
 */
public class StringUtil {

    public static final String PATTERN_DAY = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Tried in this order, longest first, so a date-time is not cut down to its day.
     */
    private static final String[] PARSE_PATTERNS = {PATTERN_DATE_TIME, "yyyy-MM-dd HH:mm", PATTERN_DAY};

    // ---------------------------------------------------------------- numbers

    /**
     * Parses an int, giving 0 for null, empty or non-numeric text.
     */
    public static int toInt(String text) {
        return toInt(text, 0);
    }

    public static int toInt(String text, int defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Reads a number or numeric text as a primitive float, giving 0 when it cannot be read.
     * For example "12.5" gives 12.5 and null gives 0.
     */
    public static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        return toFloat(value == null ? null : String.valueOf(value), 0.0F);
    }

    /**
     * Boxed form: the parsed value, or defaultValue for null, empty or non-numeric text.
     */
    public static Float toFloat(String text, float defaultValue) {
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Two decimals, rounded half up, no grouping: 25 gives "25.00", 2.345 gives "2.35".
     */
    public static String formatMoney(double money) {
        if (Double.isNaN(money) || Double.isInfinite(money)) {
            money = 0;
        }
        return new BigDecimal(Double.toString(money)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Same as formatMoney(double) for numeric text; null, empty or non-numeric text gives "0.00".
     */
    public static String formatMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return formatMoney(0);
        }
        try {
            return formatMoney(Double.parseDouble(money.trim()));
        } catch (NumberFormatException e) {
            return formatMoney(0);
        }
    }

    // ---------------------------------------------------------------- text

    /**
     * Masks the middle of a phone number: "13812341234" gives "138****1234". Text shorter than 7
     * characters is returned unchanged, and null gives "".
     */
    public static String hideMobilePh(String mobilePh) {
        if (mobilePh == null) {
            return "";
        }
        if (mobilePh.length() < 7) {
            return mobilePh;
        }
        return mobilePh.substring(0, 3) + "****" + mobilePh.substring(mobilePh.length() - 4);
    }

    /**
     * A null list gives an empty array.
     */
    public static String[] getListToArray(List<String> list) {
        if (list == null) {
            return new String[0];
        }
        return list.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- dates

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentTimeStr() {
        return getDateString(new Date());
    }

    /**
     * The date as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getDateString(Date date) {
        return format(date, PATTERN_DATE_TIME);
    }

    /**
     * Now, formatted with pattern, e.g. getDateTime("yyyy-MM-dd") gives today's day.
     */
    public static String getDateTime(String pattern) {
        return format(new Date(), pattern);
    }

    /**
     * The date as "yyyy-MM-dd".
     */
    public static String formatDayTime(Date date) {
        return format(date, PATTERN_DAY);
    }

    /**
     * A date or date-time text cut to its day, e.g. "2024-03-05 10:20:30" gives "2024-03-05".
     * Text that cannot be parsed is returned unchanged (null gives "").
     */
    public static String formatDayTime(String date) {
        return formatDateTime(date, PATTERN_DAY);
    }

    /**
     * A date or date-time text as "yyyy-MM-dd HH:mm:ss"; a bare day gets 00:00:00.
     */
    public static String formatDateTime(String date) {
        return formatDateTime(date, PATTERN_DATE_TIME);
    }

    /**
     * A date or date-time text reformatted with pattern, e.g. ("2024-03-05", "yyyyMMdd") gives
     * "20240305". Text that cannot be parsed is returned unchanged (null gives "").
     */
    public static String formatDateTime(String date, String pattern) {
        Date d = parseDate(date);
        if (d == null) {
            return date == null ? "" : date;
        }
        return format(d, pattern);
    }

    /**
     * A Calendar at the given date or date-time; text that cannot be parsed gives now.
     */
    public static Calendar parseCalendar(String date) {
        Calendar calendar = Calendar.getInstance();
        Date d = parseDate(date);
        if (d != null) {
            calendar.setTime(d);
        }
        return calendar;
    }

    /**
     * Seconds from start to end; negative when end lies before start. For example
     * ("2024-03-01", "2024-03-02") gives 86400. Either text unparsable gives 0.
     */
    public static long calDateDifferent(String start, String end) {
        Date s = parseDate(start);
        Date e = parseDate(end);
        if (s == null || e == null) {
            return 0;
        }
        return (e.getTime() - s.getTime()) / 1000;
    }

    private static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The whole text must match one of PARSE_PATTERNS; otherwise null.
     */
    private static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }
}
