package com.pelronex.utils;

import java.util.Calendar;

/**
 * A couple of time related helper methods.<br>
 * <br>
 */
public class TimeUtils {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60L;
    private static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60L;
    private static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24L;
    
    public static String formatDurationMillisSince(final long p_startTimeMillis)
    {
        return formatDurationMillisValue(System.currentTimeMillis() - p_startTimeMillis);
    }
    
    public static String formatDurationSecondsValue(final long p_durationSeconds)
    {
        // Seconds are multiplied into millis without an overflow check.
        return formatDurationMillisValue(p_durationSeconds * MILLIS_PER_SECOND);
    }
    
    /**
     * Formats the supplied duration as a human readable duration string.<br>
     * <br>
     */
    public static String formatDurationMillisValue(final long p_durationMillis)
    {
        long remainderMillis = p_durationMillis;
        // Determine the high order numeric time units.
        //--
        final long days = remainderMillis / MILLIS_PER_DAY;
        // Division and remainder truncate toward zero, so a negative duration gives negative
        // parts, and the show flags below, all testing > 0, drop them; -5000 yields an empty
        // string.
        remainderMillis %= MILLIS_PER_DAY;
        final long hours = remainderMillis / MILLIS_PER_HOUR;
        remainderMillis %= MILLIS_PER_HOUR;
        final long minutes = remainderMillis / MILLIS_PER_MINUTE;
        remainderMillis %= MILLIS_PER_MINUTE;
        final long seconds = remainderMillis / MILLIS_PER_SECOND;
        remainderMillis %= MILLIS_PER_SECOND;
        // Flag which time units actually need including in the generated string.
        //--
        boolean showDays = (days > 0L);
        boolean showHours = (hours > 0L);
        boolean showMinutes = (minutes > 0L);
        boolean showSeconds = (seconds > 0L);
        boolean showMilliSeconds = (remainderMillis > 0L);
        // If the total duration spans multiple units then we add in any intermediate units
        // even if they have a zero value.
        //--
        showHours |= (showDays && (showMinutes || showSeconds || showMilliSeconds));
        // Runs after the hours line so that hours forced on by days can in turn force minutes on.
        showMinutes |= (showHours && (showSeconds || showMilliSeconds));
        showSeconds |= (showMinutes && showMilliSeconds);
        // Assemble the resultant string.
        //--
        StringBuffer result = new StringBuffer();
        if (showDays) appendValueLabelPair(days, "day", result);
        if (showHours) appendValueLabelPair(hours, "hour", result);
        if (showMinutes) appendValueLabelPair(minutes, "minute", result);
        if (showSeconds) appendValueLabelPair(seconds, "second", result);
        // A zero duration sets no flag and returns an empty string rather than "0 milliseconds".
        if (showMilliSeconds) appendValueLabelPair(remainderMillis, "millisecond", result);
        return result.toString();
    }
    
    private static void appendValueLabelPair(final long p_value, final String p_label, final StringBuffer p_buffer)
    {
        if (p_buffer.length() > 0) p_buffer.append(" ");
        // Only exactly 1 is singular, so 0 would read as plural.
        String labelPluralized = (Math.abs(p_value) == 1L) ? p_label : (p_label + 's');
        p_buffer.append(p_value);
        p_buffer.append(' ');
        p_buffer.append(labelPluralized);
    }
    
    /**
     * Gets the last day of a month. For example a monthNumber of 5 and a year of 2019 will return "31/5/2019".<br>
     * The return value format is D/M/YYYY, without zero padding.<br>
     * <br>
     */
    public static String getLastDayOfMonth(final int monthNumber, final int year)
    {
        Calendar cal = Calendar.getInstance();
        // Start from the first day so the current day of month cannot roll the month over.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, hence the minus one; e.g. monthNumber 2 with year 2024
        // returns "29/2/2024".
        cal.set(Calendar.MONTH, monthNumber - 1);
        int day = cal.getActualMaximum(Calendar.DATE);
        String date = String.valueOf(day) + "/" + monthNumber + "/" + year;
        return date;
    }
}
