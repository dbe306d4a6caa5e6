/*
 * Checks the AssertionUtils require methods. Valid arguments come back unchanged, and a list comes
 * back as the same instance. Invalid ones raise IllegalArgumentException, whose exact message
 * assertRejected compares.
 */
package com.pelronex.utils;

import static com.pelronex.utils.AssertionUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class AssertionUtilsTest
{
  /**
   * assertThrows fails if nothing or another exception type is thrown, and returns the exception
   * so its message can be compared.
   */
  private static void assertRejected(final String p_message, final ThrowingRunnable p_call)
  {
    assertEquals(p_message, assertThrows(IllegalArgumentException.class, p_call).getMessage());
  }

  @Test
  public void validArgumentsAreReturned()
  {
    final List<String> list = Collections.singletonList("a");
    assertSame(list, requireNonNullAndNonEmpty(list, "list"));
    // Surrounding whitespace is kept in the returned string; only blank text is rejected.
    assertEquals(" a ", requireNonNullAndNonEmpty(" a ", "text"));
    assertEquals(Integer.valueOf(0), requireNonNegative(0, "n"));
    assertEquals(Integer.valueOf(10), requireInRange(1, 10, 10, "n"));
    // Null bounds leave that side unlimited, so -7 passes.
    assertEquals(Long.valueOf(-7), requireInRange(null, null, -7L, "n"));
  }

  @Test
  public void nullAndEmptyAreRejected()
  {
    assertRejected("Argument: x cannot be null !", () -> requireNonNull(null, "x"));
    assertRejected("Argument: x cannot be an empty string !", () -> requireNonNullAndNonEmpty("", "x"));
    // Whitespace-only text gets its own message, separate from the empty-string one.
    assertRejected("Argument: x must include at least one non whitespace character !",
      () -> requireNonNullAndNonEmpty(" \t", "x"));
    assertRejected("Argument: x must contain at least one element !", () -> requireNonNullAndNonEmpty(new String[0], "x"));
    assertRejected("Argument: x must contain at least one element !",
      () -> requireNonNullAndNonEmpty(Collections.emptyList(), "x"));
    assertRejected("Argument: x must contain at least one element !",
      () -> requireNonNullAndNonEmpty(Collections.emptyMap(), "x"));
  }

  @Test
  public void outOfRangeIsRejected()
  {
    assertRejected("Illegal value: -1 for argument: n (the minimum value is 0)", () -> requireNonNegative(-1, "n"));
    // requirePositive reports its minimum as 1 even for a double argument.
    assertRejected("Illegal value: 0.5 for argument: n (the minimum value is 1)", () -> requirePositive(0.5, "n"));
    assertRejected("Illegal value: 11 for argument: n (the maximum value is 10)", () -> requireInRange(1, 10, 11, "n"));
    // The minimum comes first and the value second; a blank name " " appears as "????" in the
    // message.
    assertRejected("Illegal value: 3 for argument: ???? (the minimum value is 4)", () -> requireGreaterThanOrEqualTo(4, 3, " "));
    // A null value fails with the null message instead of a range message.
    assertRejected("Argument: n cannot be null !", () -> requireInRange(1, 2, null, "n"));
  }
}//AssertionUtilsTest
