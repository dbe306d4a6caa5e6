package com.pelronex.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.StringTokenizer;

/*
 * String utilities
 */
public class StringUtils {

    /** An uninitialized string or empty string literal. */
    public static final String  EMPTY_STRING = "";
    /** An uninitialized array of strings or empty array constant. */
    public static final String  EMPTY_ARRAY[] = new String[0];

    /*
     * these special characters will not be allowed in
     * T24 received text
     */
    static Hashtable <Character, String> html_specialchars_table = new Hashtable<Character, String>();
    /*
     * Reverse mapping from escape sequences to special characters
     */
    static Hashtable <String, Character> specialchars_html_table = new Hashtable<String, Character>();
    static{
        html_specialchars_table.put('\"', "{{c0000c}}");
        html_specialchars_table.put('\u2018', "{{c0001c}}");
        html_specialchars_table.put('<', "{{c0002c}}");
        html_specialchars_table.put('>', "{{c0003c}}");
        html_specialchars_table.put('?', "{{c0004c}}");
        html_specialchars_table.put(',', "{{c0005c}}");
        html_specialchars_table.put('&', "{{c0006c}}");
        html_specialchars_table.put('/', "{{c0007c}}");
        html_specialchars_table.put('|', "{{c0008c}}");
        html_specialchars_table.put('^', "{{c0009c}}");
        html_specialchars_table.put('_', "{{c0010c}}");
        html_specialchars_table.put('.', "{{c0013c}}");
    }
    
    /**
     * Returns the supplied string if it is not null, otherwise it returns the empty string.<br>
     * <br>
     */
    public static String nullToEmpty(final String s)
    {
        return ((s == null) ? EMPTY_STRING : s);
    }

    /**
     * Trims the supplied string.<br>
     * If after trimming, the supplied string is null or empty, then null is returned.<br>
     * Otherwise the trimmed non null and non empty string is returned.<br>
     * <br>
     */
    public static String trimEmptyToNull(String s)
    {
        if (s == null || s.length() == 0 || (s = s.trim()).length() == 0) s = null;
        return s;
    }

    /**
     * Returns whether the given string is either null, empty or made of only whitespace.<br>
     * <br>
     */
    public static boolean isNullOrEmpty(final String s)
    {
        if (trimEmptyToNull(s) == null) return true;
        return false;
    }

    /**
     * Returns the supplied string surrounded by double quotes or null if the string is null.<br>
     * <br>
     */
    public static String quotedOrNull(final String s)
    {
        return ((s == null) ? null : ("\"" + s + '"'));
    }

    /**
     * Returns the supplied string surrounded by double quotes or an empty string if the string is null.<br>
     * <br>
     */
    public static String quotedOrEmpty(final String s)
    {
        return ((s == null) ? "" : ("\"" + s + '"'));
    }
    
    public static Object quoteIfString(final Object o)
    {
        return ((o instanceof String) ? ("\"" + o + '"') : o);
    }

    /**
     * Supplied some body of text and a line prefix,<br>
     * this method modifies the text by:<br>
     * <ul>
     * <li>inserting a line prefix at the very start of the text</li>
     * <li>inserting a line prefix at the start of every new line within the text</li>
     * </ul>
     * If the supplied line prefix is null or empty, then the text is returned as is,
     * or an empty string if the text is null.<br>
     * If the text is null or made of only whitespace, then just the prefix is returned.<br>
     * <br>
     */
    public static String applyLinePrefix(String p_prefix, String p_text)
    {
        if (p_prefix == null || p_prefix.length() == 0)
        {
            return nullToEmpty(p_text);
        }
        else if ((p_text = trimEmptyToNull(p_text)) == null)
        {
            return p_prefix;
        }
        // Blank lines inside the text are prefixed too, since every "\n" gets the prefix after it;
        // the text was trimmed first, so no prefix is added for trailing newlines.
        return p_prefix + replaceAll(p_text, "\n", "\n" + p_prefix);
    }

    /**
     * Supplied some body of text and the level of indentation,<br>
     * this method modifies the text by:<br>
     * <ul>
     * <li>inserting leading tab characters at the very start of the text</li>
     * <li>inserting leading tab characters at the start of every new line within the text</li>
     * </ul>
     * <br>
     */
    public static String indentWithTabs(final String p_text, final int p_tabLevel)
    {
        // Negative levels pass this check but mkTabIndent returns an empty string for them, so the
        // text comes back unchanged.
        if (p_text == null || p_tabLevel == 0) return p_text;
        final String tabStr = mkTabIndent(p_tabLevel);
        return ((p_text.indexOf('\n') < 0) ? (tabStr + p_text) : (tabStr + replaceAll(p_text, "\n", "\n" + tabStr)));
    }

    /**
     * Returns a string made of the specified indentation level and indent characters.<br>
     * <br>
     */
    public static String mkSpaceIndent(final int p_indentLevel)
    {
        return mkIndent(' ', p_indentLevel);
    }
    
    public static String mkTabIndent(final int p_indentLevel)
    {
        return mkIndent('\t', p_indentLevel);
    }
    
    public static String mkIndent(final char p_indentChar, final int p_indentLevel)
    {
        if (p_indentLevel <= 0) return EMPTY_STRING;
        final char[] indentChars = new char[p_indentLevel];
        Arrays.fill(indentChars, p_indentChar);
        return new String(indentChars);
    }

    /**
     * Pluralises a value descriptor based on whether the value was 1 or not.<br>
     * The naive approach is used for now by simply adding an 's' to singulars.<br>
     * If the supplied descriptor is null, then an empty string is returned instead.<br>
     * <br>
     */
    public static String pluralize(final String p_valueDescriptor, final int p_value)
    {
        return ((p_valueDescriptor == null) ? EMPTY_STRING : ((p_value == 1) ? p_valueDescriptor : (p_valueDescriptor + 's')));
    }

    public static String stripPrefix(final String p_prefix, final String s)
    {
        // Returns s unchanged when the prefix is null, empty or absent, so this never throws on
        // null input.
        return ((p_prefix == null || p_prefix.length() <= 0 || s == null || !s.startsWith(p_prefix)) ? s : s.substring(p_prefix.length()));
    }

    public static String stripSuffix(final String p_suffix, final String s)
    {
        return ((p_suffix == null || p_suffix.length() <= 0 || s == null || !s.endsWith(p_suffix)) ? s : s.substring(0, s.length() - p_suffix.length()));
    }

    /**
     * Truncates a supplied string if it is longer than the supplied maximum length.<br>
     * In this case the string is truncated to that length and an ellipsis is then appended to it.<br>
     * If the supplied string is null or if the supplied maximum length is not greater than zero,<br>
     * or if the string length does not exceed the maximum, then the same string is simply returned,<br>
     * un-truncated.<br>
     * <br>
     */
    public static String truncateWithEllipsis(final String s, final int p_sLenToKeep)
    {
        // The result can be three characters longer than p_sLenToKeep because the ellipsis is
        // added after the cut.
        return ((s == null) ? null : ((p_sLenToKeep > 0 && s.length() > p_sLenToKeep) ? (s.substring(0, p_sLenToKeep) + "...") : s));
    }

    /**
     * Java String literals, represented as strings, require special treatment.<br>
     * Specifically about needing to escape double quotes, as well as escaping any backslashes within.<br>
     * <br>
     */
    public static String toQuotedJavaStringLiteral(final String s)
    {
        return ((s == null) ? null : ("\"" + toUnquotedJavaStringLiteral(s) + '"'));
    }

    public static String toUnquotedJavaStringLiteral(final String s)
    {
        String result = s;
        if (result != null)
        {
            // Backslashes must be doubled before quotes are escaped; the other order would double
            // the backslash added for each quote.
            result = StringUtils.replaceAll(result, "\\", "\\\\");
            result = StringUtils.replaceAll(result, "\"", "\\\"");
        }
        return result;
    }

    /**
     * Explodes a delimited string into a string array.<br>
     * If an element within the supplied string is blank or made of only whitespace,<br>
     * it will be replaced with an empty string, not null.<br>
     * If the supplied string is null then an NON null but empty array will be returned.<br>
     * <br>
     */
    public static String[] explode(final String s, final char delim)
    {
        if (s == null) return EMPTY_ARRAY;
        // Passing true returns the delimiters as tokens, which is what lets empty fields between
        // adjacent delimiters be detected.
        final StringTokenizer tok = new StringTokenizer(s, new String(new char[]{ delim }), true);
        final ArrayList<String> elems = new ArrayList<String>();
        // Starts as true so a leading delimiter produces an empty first element.
        boolean prevTokenWasDelim = true;
        String elem;
        while (tok.hasMoreTokens())
        {
            final String token = tok.nextToken();
            final boolean thisTokenIsDelim = token.length() == 1 && token.charAt(0) == delim;
            // A delimiter directly after text only ends that element and adds nothing; a delimiter
            // after another delimiter, at the start, or as the last token adds an empty element; a last
            // delimiter after another delimiter adds two. So for ",a,,b," with ',' the result is
            // "", "a", "", "b", "", and for "a,," it is "a", "", "".
            elem = (thisTokenIsDelim ? ((!prevTokenWasDelim && tok.hasMoreElements()) ? null : EMPTY_STRING) : token.trim());
            if (elem != null) elems.add(elem);
            if (thisTokenIsDelim && prevTokenWasDelim && !tok.hasMoreTokens()) elems.add(EMPTY_STRING);
            prevTokenWasDelim = thisTokenIsDelim;
        }
        return toArray(elems);
    }

    public static String toDelimitedString(final String[] p_array, final char p_delimiter)
    {
        final int numElems = ((p_array == null) ? 0 : p_array.length);
        if (numElems == 0) return EMPTY_STRING;
        StringBuilder result = new StringBuilder(numElems * 16);
        for (int i = 0; i < numElems; ++i)
        {
            if (i > 0) result.append(p_delimiter);
            result.append(nullToEmpty(p_array[i]));
        }
        return result.toString();
    }

    public static String[] toArray(final ArrayList<?> a)
    {
        if (a == null) return EMPTY_ARRAY;
        String[] result = new String[a.size()];
        for (int i = 0; i < result.length; ++i)
        {
            final Object o = a.get(i);
            // Null entries become empty strings, so the returned array never holds null.
            result[i] = ((o == null) ? EMPTY_STRING : o.toString());
        }
        return result;
    }

    private static final String EMPTY_STRING_ARRAY_DECLARATION = "String[]{}";

    public static String toJavaLiteralDecl(final String[] p_stringArray)
    {
        final int numElems = ((p_stringArray == null) ? 0 : p_stringArray.length);
        if (numElems == 0) return EMPTY_STRING_ARRAY_DECLARATION;
        StringBuilder result = new StringBuilder("String[]{");
        for (int i = 0; i < numElems; ++i)
        {
            if (i > 0) result.append(", ");
            result.append(toQuotedJavaStringLiteral(p_stringArray[i]));
        }
        result.append('}');
        return result.toString();
    }

    /**
     * Returns the supplied object as a string.<br>
     * The difference between using the object's native toString() method is that this method<br>
     * returns null if the object to be converted is null.<br>
     * Whereas by convention, if calling a null object's toString() method, the result will contain "null".<br>
     * <br>
     */
    public static String toString(final Object o)
    {
        return ((o == null) ? null : o.toString());
    }

    /**
     * Converts the supplied numerical value to string and pads it left with zeros if the string converted value is shorter than the minimum string length.<br>
     * <br>
     * e.g. toZeroPaddedString(329, 2) will return 329
     * e.g. toZeroPaddedString(329, 5) will return 00329
     * <br>
     */
    public static String toZeroPaddedString(final long value, final int minDigits)
    {
        String valueAsString = String.valueOf(value);
        if (minDigits <= 0) return valueAsString;
        // For a negative value the minus sign is excluded from the digit count:
        // toZeroPaddedString(-42, 4) needs 4 - 3 + 1 = 2 zeros and gives "-0042".
        final int numZerosToAdd = minDigits - valueAsString.length() + ((value < 0L) ? 1 : 0);
        if (numZerosToAdd <= 0) return valueAsString;
        final char[] zeroChars = new char[numZerosToAdd];
        Arrays.fill(zeroChars, '0');
        final String zeros = new String(zeroChars);
        // Zeros go after the minus sign, so substring(1) drops the original sign before it is put
        // back in front.
        return ((value < 0L) ? ("-" + zeros + valueAsString.substring(1)) : (zeros + valueAsString));
    }

    /**
     * Returns just the class name (not qualified with the package name) of the supplied object's class.<br>
     * Or if — in the case where what's supplied is not an object but a class — then this method will return just<br>
     * the simple (not package qualified) name of that class instead.<br>
     * <br>
     */
    public static String unqualifiedClassName(final Object o)
    {
        final Class<?> _class;
        if (o == null) return null;
        // A Class argument is named itself rather than as java.lang.Class; nested classes keep
        // their '$' part, e.g. "Outer$Inner".
        _class = ((o instanceof Class) ? (Class<?>) o : o.getClass());
        String packageQualifiedClassName = _class.getName();
        int ndxLastDot = packageQualifiedClassName.lastIndexOf('.');
        return ((ndxLastDot < 0) ? packageQualifiedClassName : packageQualifiedClassName.substring(ndxLastDot + 1));
    }

    public static String replaceOnce(String inStr, String searchStr, String replStr) { return replaceOnce(inStr, searchStr, replStr, false);}

    public static String replaceOnce(String inStr, String searchStr, String replStr, boolean ignoreCase)
    {return(replace(inStr, searchStr, replStr, ignoreCase, false));}

    public static String replaceAll(String inStr, String searchStr, String replStr){
        return replaceAll(inStr, searchStr, replStr, false);
    }

    public static String replaceWithSpace(String inStr, String searchStr){
        return replaceAll(inStr, searchStr, " ", false);
    }

    public static String replaceAll(String inStr, String searchStr, String replStr, boolean ignoreCase){
        return replace(inStr, searchStr, replStr, ignoreCase, true);
    }

    public static String removeFirst(String inStr, String searchStr){
        return removeFirst(inStr, searchStr, false);
    }

    public static String removeFirst(String inStr, String searchStr, boolean ignoreCase){
        return replaceOnce(inStr, searchStr, "", ignoreCase);
    }

    public static String removeAll(String inStr, String searchStr){
        return removeAll(inStr, searchStr, false);
    }

    public static String removeAll(String inStr, String searchStr, boolean ignoreCase){
        return replaceAll(inStr, searchStr, "", ignoreCase);
    }

    public static String replace(String inStr, String searchStr, String replStr, boolean ignoreCase, boolean global){
        if (inStr == null || searchStr == null){
            return null;
        }
        final int inLen = inStr.length();
        if (inLen == 0){
            return inStr;
        }
        final int searchLen = searchStr.length();
        if (searchLen == 0 || searchLen > inLen){
            return inStr;
        }
        // A null replacement inserts the text "null", matching how string concatenation renders
        // null.
        if (replStr == null) { replStr = "null";}
        // Only the copies used for searching are lower-cased; the text appended comes from the
        // original, so unmatched parts keep their case.
        String _inStr = ignoreCase ? inStr.toLowerCase() : inStr;
        String _searchStr = ignoreCase ? searchStr.toLowerCase() : searchStr;
        int ndxMatch;
        int ndxFrom = 0;
        StringBuffer sb=new StringBuffer();
        while ((ndxMatch = _inStr.indexOf(_searchStr, ndxFrom)) >= 0)
        {
            sb.append(inStr.substring(ndxFrom,ndxMatch));
            sb.append(replStr);
            // Matching resumes after the whole match, so matches never overlap: replacing "aa" in
            // "aaa" gives one replacement.
            ndxFrom = ndxMatch + searchLen;
            // Stopping when ndxFrom reaches inLen avoids searching past the end; the tail append
            // below is then skipped.
            if (!global || ndxFrom >= inLen){
                break;
            }
        }
        if (ndxFrom < inLen){
            sb.append(inStr.substring(ndxFrom));
        }
        return sb.toString();
    }

    /**
     * Prevents instantiation.<br>
     * <br>
     */
    protected StringUtils() {}

    /**
     * Replaces special characters, which are not permitted in received T24 text,
     * with their escape sequences; line breaks become {{d0000d}}.
     */
	public static String convertSpecialCharsToHtml(String value){
		if(value==null){
			return value;
		}
		int length=value.length();
		if(length==0){
			return value;
		}
		char[] chars=value.toCharArray();
		StringBuilder sb=new StringBuilder(length);
		char ch;
		for(int i=0;i<length;i++)
		{
			ch=chars[i];
			// Table lookup is per char, so each character outside the table, including surrogate
			// halves, is copied unchanged.
			String t24EscapedValue=html_specialchars_table.get(ch);
			if( t24EscapedValue!= null){
				sb.append(t24EscapedValue);
			}else{
				sb.append(ch);
			}
		}
		String ret=sb.toString();
		// CR and LF are each replaced, so a CRLF pair becomes two {{d0000d}} sequences; this runs
		// after the table pass, which contains neither character.
		ret=ret.replace("\r", "{{d0000d}}");
		ret=ret.replace("\n", "{{d0000d}}");
		return ret;
	}
}
