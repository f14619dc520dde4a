/*
 * Checks how StringUtil formats money and how it parses, formats and subtracts dates.
 */
package com.melvaza.stalls.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class StringUtilTest {

    @Test
    public void moneyHasTwoDecimalsRoundedHalfUp() {
        assertEquals("25.00", StringUtil.formatMoney(25));
        assertEquals("2.35", StringUtil.formatMoney(2.345));
        // As a double, 1.005 is slightly below 1.005, yet the expected result still rounds up to
        // 1.01.
        assertEquals("1.01", StringUtil.formatMoney(1.005));
        // The result has no grouping separators.
        assertEquals("1234567.89", StringUtil.formatMoney(1234567.891));
        assertEquals("12.50", StringUtil.formatMoney(" 12.5"));
        // Leading spaces are accepted, while text that is not a number gives 0.00, as null does.
        assertEquals("0.00", StringUtil.formatMoney("十二"));
        assertEquals("0.00", StringUtil.formatMoney((String) null));
    }

    @Test
    public void datesReadAsDayOrDateTimeAndRangesCountSeconds() {
        assertEquals("2024-03-05", StringUtil.formatDayTime("2024-03-05 10:20:30"));
        assertEquals("2024-03-05 00:00:00", StringUtil.formatDateTime("2024-03-05"));
        assertEquals("20240305", StringUtil.formatDateTime("2024-03-05 10:20:30", "yyyyMMdd"));
        // A date that cannot be a real day comes back exactly as given.
        assertEquals("2024-13-45", StringUtil.formatDayTime("2024-13-45"));
        // 2024 is a leap year: 31+29+31+30+31 gives 152 days to June 1, plus 29 makes 181, counted
        // in seconds.
        assertEquals(181 * 86400L, StringUtil.calDateDifferent("2024-01-01", "2024-06-30"));
        // The result is the second time minus the first, so it is negative when the second comes
        // earlier. An empty input gives 0.
        assertEquals(-3600L, StringUtil.calDateDifferent("2024-03-05 10:00:00", "2024-03-05 09:00:00"));
        assertEquals(0L, StringUtil.calDateDifferent("", "2024-03-05"));
        // A time without seconds still parses, with the seconds set to 0.
        Calendar day = StringUtil.parseCalendar("2024-03-05 10:20");
        assertEquals("2024-03-05 10:20:00", StringUtil.getDateString(day.getTime()));
    }
}
