/*
 * Pins the behaviour of the StringUtils helpers, one test per group: null and blank handling,
 * quoting, line prefixes and indentation, pluralising and affix stripping, Java literals,
 * splitting and joining, zero padding and class names, replacement and removal, and
 * special-character conversion. Many cases cover null and edge inputs, where the methods return
 * "", null or their input unchanged.
 */
package com.pelronex.utils;

import static com.pelronex.utils.StringUtils.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class StringUtilsTest
{
  @Test
  public void nullEmptyAndTrim()
  {
    assertEquals("", nullToEmpty(null));
    assertEquals(" a ", nullToEmpty(" a "));
    // trimEmptyToNull trims first, so whitespace-only text becomes null; isNullOrEmpty also treats
    // blank text as empty.
    assertNull(trimEmptyToNull(" \t "));
    assertEquals("a b", trimEmptyToNull(" a b "));
    assertTrue(isNullOrEmpty("  "));
    assertFalse(isNullOrEmpty(" x"));
  }

  @Test
  public void quoting()
  {
    assertNull(quotedOrNull(null));
    assertEquals("\"a\"", quotedOrNull("a"));
    assertEquals("", quotedOrEmpty(null));
    assertEquals("\"a\"", quoteIfString("a"));
    // A non-String argument comes back as it is, here the boxed Integer 5.
    assertEquals(5, quoteIfString(5));
  }

  @Test
  public void linePrefixAndTabIndent()
  {
    // An empty interior line still gets the prefix, while the trailing newline adds no extra line.
    assertEquals("> a\n> \n> b", applyLinePrefix("> ", "a\n\nb\n"));
    assertEquals("> ", applyLinePrefix("> ", "  "));
    assertEquals("", applyLinePrefix(null, null));
    assertEquals("\t\ta\n\t\tb", indentWithTabs("a\nb", 2));
    assertEquals("\tx", indentWithTabs("x", 1));
    // A non-positive count leaves the text unindented.
    assertEquals("x", indentWithTabs("x", -1));
    assertEquals("   ", mkSpaceIndent(3));
  }

  @Test
  public void pluralizeStripAndTruncate()
  {
    assertEquals("file", pluralize("file", 1));
    // Only a count of 1 is singular; 0 takes the plural.
    assertEquals("files", pluralize("file", 0));
    assertEquals("", pluralize(null, 2));
    assertEquals("name", stripPrefix("my", "myname"));
    assertEquals("yourname", stripPrefix("my", "yourname"));
    assertNull(stripPrefix("my", null));
    assertEquals("file", stripSuffix(".txt", "file.txt"));
    assertEquals("file.txt", stripSuffix("", "file.txt"));
    assertEquals("abc...", truncateWithEllipsis("abcdef", 3));
    assertEquals("abc", truncateWithEllipsis("abc", 3));
    // "abc..." is longer than the limit 3 because the ellipsis is appended after the kept
    // characters; a limit of 0 disables truncation.
    assertEquals("abcdef", truncateWithEllipsis("abcdef", 0));
  }

  @Test
  public void javaStringLiterals()
  {
    assertEquals("\"a\\\\b\\\"c\"", toQuotedJavaStringLiteral("a\\b\"c"));
    assertNull(toQuotedJavaStringLiteral(null));
    assertEquals("String[]{\"a\", null}", toJavaLiteralDecl(new String[] {"a", null}));
    assertEquals("String[]{}", toJavaLiteralDecl(null));
  }

  @Test
  public void explodeAndJoin()
  {
    // Leading, trailing and consecutive separators each yield an empty element, and elements are
    // trimmed, as " a , b " shows.
    assertArrayEquals(new String[] {"", "a", "", "b", ""}, explode(",a,,b,", ','));
    assertArrayEquals(new String[] {"a", "", ""}, explode("a,,", ','));
    assertArrayEquals(new String[] {"a", "b"}, explode(" a , b ", ','));
    assertArrayEquals(new String[0], explode(null, ','));
    // A null element joins as an empty string between the delimiters.
    assertEquals("a||b", toDelimitedString(new String[] {"a", null, "b"}, '|'));
    assertEquals("", toDelimitedString(null, '|'));
    // Elements are turned into strings, with null becoming "".
    assertArrayEquals(new String[] {"x", "", "1"}, toArray(new ArrayList<>(Arrays.asList("x", null, 1))));
  }

  @Test
  public void zeroPaddingAndClassNames()
  {
    // The width counts digits only: 329 at width 5 gains two zeros, a smaller width leaves the
    // number whole, and -42 at width 4 becomes "-0042".
    assertEquals("00329", toZeroPaddedString(329, 5));
    assertEquals("329", toZeroPaddedString(329, 2));
    assertEquals("-0042", toZeroPaddedString(-42, 4));
    assertEquals("StringBuilder", unqualifiedClassName(new StringBuilder()));
    // A nested class keeps its $ separator; both a Class and an instance are accepted.
    assertEquals("Map$Entry", unqualifiedClassName(Map.Entry.class));
    assertNull(unqualifiedClassName(null));
  }

  @Test
  public void replaceAndRemove()
  {
    assertEquals("a-bXc", replaceOnce("aXbXc", "X", "-"));
    assertEquals("a-b-c", replaceAll("aXbXc", "X", "-"));
    // With true, matching ignores case, so both "Hello" and "hello" are replaced.
    assertEquals("bye, Bob bye", replaceAll("Hello, Bob hello", "HELLO", "bye", true));
    assertEquals("a b", replaceWithSpace("a_b", "_"));
    assertEquals("ab.c", removeFirst("a.b.c", "."));
    assertEquals("abc", removeAll("a.b.c", "."));
    assertEquals("b", removeAll("AbA", "a", true));
    // Matches are found left to right without overlap, so "aaa" yields one replacement plus the
    // leftover "a".
    assertEquals("ba", replaceAll("aaa", "aa", "b"));
    assertEquals("ac", replaceAll("ab", "b", "c"));
    // A null replacement is inserted as the text "null".
    assertEquals("null", replaceAll("a", "a", null));
    assertEquals("ab", replaceAll("ab", "abc", "x"));
    assertNull(replaceAll(null, "a", "b"));
  }

  @Test
  public void specialCharsAreEscapedForT24()
  {
    // Each of the 12 characters maps in order to its own token.
    assertEquals("{{c0000c}}{{c0001c}}{{c0002c}}{{c0003c}}{{c0004c}}{{c0005c}}{{c0006c}}"
      + "{{c0007c}}{{c0008c}}{{c0009c}}{{c0010c}}{{c0013c}}", convertSpecialCharsToHtml("\"\u2018<>?,&/|^_."));
    // CR and LF each become the same token, while the space is kept.
    assertEquals("x{{d0000d}}{{d0000d}}y z", convertSpecialCharsToHtml("x\r\ny z"));
    assertNull(convertSpecialCharsToHtml(null));
  }
}//StringUtilsTest
