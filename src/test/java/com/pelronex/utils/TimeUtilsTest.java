/*
 * Checks duration formatting and getLastDayOfMonth. Units are singular at 1, and once the largest
 * non-zero unit is printed, every smaller unit down to the last non-zero one appears, even at
 * zero. Zero or negative durations give "". Last days come back as day/month/year without padding,
 * with leap years handled.
 */
package com.pelronex.utils;

import static com.pelronex.utils.TimeUtils.formatDurationMillisValue;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest
{
  private static final long HOUR = 3600000L;
  /**
   * Worked example: DAY + 2*HOUR + 3*60000 + 4005 = 86400000 + 7200000 + 180000 + 4005 = 93784005
   * ms.
   */
  private static final long DAY = 24 * HOUR;

  @Test
  public void formatsDurations()
  {
    assertEquals("1 day 2 hours 3 minutes 4 seconds 5 milliseconds",
      formatDurationMillisValue(DAY + 2 * HOUR + 3 * 60000 + 4005));
    // Trailing zero units are dropped entirely.
    assertEquals("2 hours", formatDurationMillisValue(2 * HOUR));
    assertEquals("1 minute 30 seconds", TimeUtils.formatDurationSecondsValue(90));
    assertEquals("", formatDurationMillisValue(0));
    assertEquals("", formatDurationMillisValue(-5000));
  }

  @Test
  public void intermediateZeroUnitsAreShown()
  {
    assertEquals("1 day 0 hours 0 minutes 1 second", formatDurationMillisValue(DAY + 1000));
    assertEquals("1 minute 0 seconds 5 milliseconds", formatDurationMillisValue(60005));
    assertEquals("1 hour 0 minutes 0 seconds 5 milliseconds", formatDurationMillisValue(HOUR + 5));
  }

  @Test
  public void lastDayOfMonth()
  {
    assertEquals("31/5/2019", TimeUtils.getLastDayOfMonth(5, 2019));
    assertEquals("30/4/2023", TimeUtils.getLastDayOfMonth(4, 2023));
    // 2024 is a leap year, so February ends on the 29th; in 2023 it ends on the 28th.
    assertEquals("29/2/2024", TimeUtils.getLastDayOfMonth(2, 2024));
    assertEquals("28/2/2023", TimeUtils.getLastDayOfMonth(2, 2023));
  }
}//TimeUtilsTest
