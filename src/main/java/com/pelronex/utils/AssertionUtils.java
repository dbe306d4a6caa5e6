package com.pelronex.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Utilities for performing common validation tests on method arguments.<br>
 */
public abstract class AssertionUtils
{
    /**
     * Validates that the supplied argument is not null.<br>
     * <br>
     */
    public static <ArgValueType> ArgValueType requireNonNull(final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        if (p_argValue == null)
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " cannot be null !");
        }
        return p_argValue;
    }

    /**
     * Validates that the supplied string is not null, nor empty or made of only whitespace.<br>
     * <br>
     */
    public static String requireNonNullAndNonEmpty(final String p_argValue, final String p_argName) throws IllegalArgumentException
    {
        requireNonNull(p_argValue, p_argName);
        // An empty string gets its own message, distinct from the whitespace-only case below.
        if (p_argValue.length() == 0)
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " cannot be an empty string !");
        }
        // After the length check this only catches strings made entirely of whitespace, e.g. "\n".
        if (StringUtils.trimEmptyToNull(p_argValue) == null)
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " must include at least one non whitespace character !");
        }
        return p_argValue;
    }

    /**
     * Validates that the supplied array is not null nor empty.<br>
     * <br>
     */
    public static <ArgValueType> ArgValueType[] requireNonNullAndNonEmpty(final ArgValueType[] p_argValue, final String p_argName) throws IllegalArgumentException
    {
        requireNonNull(p_argValue, p_argName);
        if (p_argValue.length == 0)
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " must contain at least one element !");
        }
        return p_argValue;
    }

    /**
     * Validates that the supplied java.util.Collection is not null nor empty.<br>
     * <br>
     */
    public static <ArgValueType extends Collection<?>> ArgValueType requireNonNullAndNonEmpty(final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        requireNonNull(p_argValue, p_argName);
        if (p_argValue.isEmpty())
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " must contain at least one element !");
        }
        return p_argValue;
    }

    /**
     * Validates that the supplied java.util.Map is not null nor empty.<br>
     * <br>
     */
    public static <ArgValueType extends Map<?, ?>> ArgValueType requireNonNullAndNonEmpty(final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        requireNonNull(p_argValue, p_argName);
        if (p_argValue.isEmpty())
        {
            throw new IllegalArgumentException("Argument: " + p_argName + " must contain at least one element !");
        }
        return p_argValue;
    }

    /**
     * Validates that the supplied value is a non negative value.<br>
     * <br>
     */
    public static <ArgValueType extends Number> ArgValueType requireNonNegative(final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        // The literal zero is boxed as an Integer and only compared through doubleValue(), so the
        // unchecked cast does no harm for any Number subclass; the returned value is always the
        // caller's argument, never this bound.
        return requireGreaterThanOrEqualTo((ArgValueType) Integer.valueOf(0), p_argValue, p_argName);
    }

    /**
     * Validates that the supplied value is a positive value.<br>
     * <br>
     */
    public static <ArgValueType extends Number> ArgValueType requirePositive(final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        // Positive here means at least 1, so a fractional value such as 0.5 is rejected even
        // though it is greater than zero.
        return requireGreaterThanOrEqualTo((ArgValueType) Integer.valueOf(1), p_argValue, p_argName);
    }

    /**
     * Validates that the supplied value is greater than or equal to some minimum value.<br>
     * <br>
     */
    public static <ArgValueType extends Number> ArgValueType requireGreaterThanOrEqualTo(final ArgValueType p_minValue, final ArgValueType p_argValue, final String p_argName) throws IllegalArgumentException
    {
        // A null maximum tells requireInRange to skip the upper check, leaving the range open
        // above.
        return requireInRange(p_minValue, null, p_argValue, p_argName);
    }

    /**
     * Validates that the supplied value is within a given range of values.<br>
     * If either of the specified minimum and maximum values are null, then the range check will be performed for the available (non null) value.<br>
     * If both the minimum and maximum values are null, then the range check will consider the range [-infinity, +infinity].<br>
     * <br>
     */
    public static <ArgValueType extends Number> ArgValueType requireInRange(final ArgValueType p_minValue, final ArgValueType p_maxValue, final ArgValueType p_argValue, final String p_argName)
    {
        // A null argument fails here with the null message even when no bound is given.
        requireNonNull(p_argValue, p_argName);
        if (p_minValue != null)
        {
            // Bounds are compared as doubles, so long values beyond 2^53 can round before
            // comparison; a NaN argument passes both checks because every comparison with NaN is
            // false.
            if (p_argValue.doubleValue() < p_minValue.doubleValue())
            {
                throw new IllegalArgumentException(genMessage(p_argName, p_argValue, "the minimum value is " + p_minValue));
            }
        }
        if (p_maxValue != null)
        {
            // The maximum is inclusive: a value equal to it passes.
            if (p_argValue.doubleValue() > p_maxValue.doubleValue())
            {
                throw new IllegalArgumentException(genMessage(p_argName, p_argValue, "the maximum value is " + p_maxValue));
            }
        }
        return p_argValue;
    }

    //--Privates -------------------------------------------------
    private static String genMessage(final String p_argName, final Object p_argValue, final String p_msgTrailer)
    {
        String argName = StringUtils.trimEmptyToNull(p_argName);
        // Falls back to a placeholder so a blank argument name still yields a readable message.
        if (argName == null) argName = "????";
        // String values are shown in quotes so leading or trailing spaces stay visible in the
        // message.
        final Object argValue = StringUtils.quoteIfString(p_argValue);
        String msgTrailer = StringUtils.trimEmptyToNull(p_msgTrailer);
        // The trailer is wrapped in parentheses only when it has content, e.g. " (the minimum
        // value is 0)".
        msgTrailer = ((msgTrailer == null) ? "" : (" (" + msgTrailer + ")"));

        return "Illegal value: " + argValue + " for argument: " + argName + msgTrailer;
    }
}
