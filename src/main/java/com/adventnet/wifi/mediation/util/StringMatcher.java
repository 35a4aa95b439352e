package com.adventnet.wifi.mediation.util;

public class StringMatcher
{
    /**
     * Examines <code>haystack</code> to determine if
     * <code>needle</code> appears anywhere in it.
     * @param haystack the String to search.
     * @param needle the String to search for.
     * @return <code>true</code> if <code>needle</code> is contained in
     * <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean contains(String haystack, String needle)
    {
	return haystack.indexOf(needle) != -1;
    }

    /**
     * Examines <code>haystack</code> to determine if
     * <code>needle</code> does not appear anywhere in it.
     * @param haystack the String to search.
     * @param needle the String to search for.
     * @return <code>true</code> if <code>needle</code> is not contained in
     * <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean doesntContain(String haystack, String needle)
    {
	return haystack.indexOf(needle) == -1;
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the first characters match <code>needle</code>.
     * @param haystack the String to search.
     * @param needle the String to search for at beginning of
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is at the beginning
     * of <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean startsWith(String haystack, String needle)
    {
	return haystack.startsWith(needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the first characters do not match <code>needle</code>.
     * @param haystack the String to search.
     * @param needle the String to search for at beginning of
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is not at the
     * beginning of <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean doesntStartWith(String haystack, String needle)
    {
	return !haystack.startsWith(needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the last characters match <code>needle</code>.
     * @param haystack the String to search.
     * @param needle the String to search for at end of
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is at the end
     * of <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean endsWith(String haystack, String needle)
    {
	return haystack.endsWith(needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the last characters do not match <code>needle</code>.
     * @param haystack the String to search.
     * @param needle the String to search for at end of
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is not at the end
     * of <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean doesntEndWith(String haystack, String needle)
    {
	return !haystack.endsWith(needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the entire String is equal to <code>needle</code>.
     * @param haystack the String to search.
     * @param needle the String to search for in order to be equal to
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is equal to
     * <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean isEqual(String haystack, String needle)
    {
	return haystack.equals(needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the entire String is not equal to <code>needle</code>, ignoring case.
     * @param haystack the String to search.
     * @param needle the String to search for in order to be equal to
     * <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> is not equal to
     * <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean notEquals(String haystack, String needle)
    {
	// The substring spans the whole string, so this is a case-insensitive comparison of the two
	// strings.
	return !haystack.equalsIgnoreCase(needle.substring(0, needle.length()));
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the entire String matches the wildcard comparison.  String
     * comparisons should be limited to "string, *string, string*, *string*".
     * If a "!" precedes the string, the result will be negated.
     * @param haystack the String to search.
     * @param needle the String to search for in order to be equal to <code>haystack</code>.
     * @return <code>true</code> if <code>needle</code> matches
     * <code>haystack</code>, otherwise <code>false</code>
     */
    public static boolean matchesWildcard(String haystack, String needle)
    {
	// A lone "*" also matches both ends: offset stays 0 and substring(1,1) is empty, so every
	// haystack matches.
	if ((needle.startsWith("*")) && (needle.endsWith("*")))
	{
	    int offset = 0;
	    if (needle.length() > 1)
	    {
		offset = 1;
	    }
	    return contains(haystack, needle.substring(1, needle.length() -
		    offset));
	}
	// The negated forms come after the plain star checks, which they never match because they
	// start with "!". "!*abc*" gives "abc".
	if ((needle.startsWith("!*")) && (needle.endsWith("*")) && (needle.length() > 2))
	{
	    return doesntContain(haystack, needle.substring(2,
		    needle.length() - 1));
	}
	if (needle.startsWith("*"))
	{
	    return endsWith(haystack, needle.substring(1, needle.length()));
	}
	// "!*x*" is caught above, so this check is for "!*x".
	if (needle.startsWith("!*"))
	{
	    return doesntEndWith(haystack, needle.substring(2, needle.length()));
	}
	if ((needle.endsWith("*")) && (!needle.startsWith("!")))
	{
	    return startsWith(haystack, needle.substring(0, needle.length() -
		    1));
	}
	// "!abc*" gives "abc".
	if (needle.endsWith("*"))
	{
	    return doesntStartWith(haystack, needle.substring(1,
		    needle.length() - 1));
	}
	// A leading "!" without stars is a case-insensitive not-equals, while the plain fallback below
	// is case-sensitive.
	if (needle.startsWith("!"))
	{
	    return notEquals(haystack, needle.substring(1, needle.length()));
	}
	return isEqual(haystack, needle);
    }

    /**
     * Examines <code>haystack</code> to determine if
     * the entire String matches the comparison based on the operator
     * parameter.  Supported String comparisons include "contains",
     * "doesntContain", "startsWith", "doesntStartWith", "endsWith",
     * "doesntEndWith", "notEquals", and "equalsIgnoreCase".
     * @param haystack the String to search.
     * @param needle the String to search for in order to be equal to <code>haystack</code>.
     * @param operator the operator that determines how to compare the two
     * Strings
     * @return <code>true</code> if the statement succeeds, otherwise <code>false</code>
     */
    public static boolean evaluateOperator(String haystack, String operator,
	    String needle)
    {
	// All three inputs are trimmed before comparing. An unknown operator falls back to
	// case-sensitive equality.
	String ope = operator.trim();
	String hsk = haystack.trim();
	String ndl = needle.trim();
	if (ope.equals("contains"))
	{
	    return contains(hsk, ndl);
	}
	if (ope.equals("doesntContain"))
	{
	    return doesntContain(hsk, ndl);
	}
	if (ope.equals("endsWith"))
	{
	    return endsWith(hsk, ndl);
	}
	if (ope.equals("doesntEndWith"))
	{
	    return doesntEndWith(hsk, ndl);
	}
	if (ope.equals("startsWith"))
	{
	    return startsWith(hsk, ndl);
	}
	if (ope.equals("doesntStartWith"))
	{
	    return doesntStartWith(hsk, ndl);
	}
	if (ope.equals("notEquals"))
	{
	    return notEquals(hsk, ndl);
	}
	if (ope.equals("equalsIgnoreCase"))
	{
	    return isEqual(hsk.toLowerCase(), ndl.toLowerCase());
	}
	return isEqual(hsk, ndl);
    }

    /**
     * Compares the runs of digits at the start of both strings.
     */
    static int compareDigitRuns(String s1, String s2)
    {
	int bias = 0, ix = 0, iy = 0;
	while (true)
	{
	    // longest run of digits wins
	    char c1 = charAtOrNul(s1, ix);
	    char c2 = charAtOrNul(s2, iy);
	    // The end of the string reads as NUL, which is not a digit, so the loop always ends at the
	    // end of the shorter run.
	    if (!Character.isDigit(c1) && !Character.isDigit(c2))
	    {
		break;
	    }
	    if (!Character.isDigit(c1))
	    {
		return -1;
	    }
	    if (!Character.isDigit(c2))
	    {
		return 1;
	    }
	    if (c1 < c2)
	    {
		if (0 == bias)
		{
		    bias = -1;
		}
	    }
	    else if (c1 > c2)
	    {
		if (0 == bias)
		{
		    bias = 1;
		}
	    }
	    else if ((0 == c1) && (0 == c2))
	    {
		break;
	    }
	    ++ix;
	    ++iy;
	}
	return bias;
    }

    /**
     * Compares the string forms of both objects in natural order,
     * treating runs of digits as numbers.
     */
    public static int compareNatural(Object o1, Object o2)
    {
	String s1 = o1.toString();
	String s2 = o2.toString();
	int ix = 0, iy = 0;

	while (true)
	{
	    // ignore and count leading zeroes
	    int countZeroesX = 0;
	    int countZeroesY = 0;
	    char c1 = charAtOrNul(s1, ix);
	    char c2 = charAtOrNul(s2, iy);

	    while (Character.isSpaceChar(c1) || (c1 == '0'))
	    {
		if (c1 == '0')
		{
		    ++countZeroesX;
		}
		else
		{
		    // any non-zero resets
		    countZeroesX = 0;
		}
		c1 = charAtOrNul(s1, ++ix);
	    }

	    while (Character.isSpaceChar(c2) || (c2 == '0'))
	    {
		if (c2 == '0')
		{
		    ++countZeroesY;
		}
		else
		{
		    // any non-zero resets
		    countZeroesY = 0;
		}
		c2 = charAtOrNul(s2, ++iy);
	    }

	    // both characters are digits?
	    if (Character.isDigit(c1) && Character.isDigit(c2))
	    {
		// Digit runs are compared only when they differ. Equal runs fall through and are compared
		// char by char, which gives the same result.
		int cd = compareDigitRuns(s1.substring(ix), s2.substring(iy));
		if (0 != cd)
		{
		    return cd;
		}
	    }

	    // Both strings are exhausted, so the tie is broken by zeros counted only in the last
	    // skipped stretch.
	    if (c1 == 0 && c2 == 0)
	    {
		// a string with less leading zeroes wins
		return countZeroesX - countZeroesY;
	    }

	    if (c1 < c2)
	    {
		return -1;
	    }

	    if (c1 > c2)
	    {
		return 1;
	    }

	    ++ix;
	    ++iy;
	}
    }

    /**
     * Past the end, this returns NUL as a sentinel, so the scanning loops need no bounds checks.
     */
    static char charAtOrNul(String s, int ix)
    {
	return (ix >= s.length() ? 0 : s.charAt(ix));
    }

    public static void main(String[] args)
    {
	// Expects three arguments in the order haystack, operator, needle; with fewer it throws
	// ArrayIndexOutOfBoundsException.
	System.out.println("ANS:=" + evaluateOperator(args[0], args[1], args[2]));
    }
}
