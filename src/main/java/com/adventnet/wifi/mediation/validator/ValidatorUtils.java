package com.adventnet.wifi.mediation.validator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains various common functionalities required for the Validators 
 */
public class ValidatorUtils {
	
	/**
	 * This method validates the <code>inValue</code> against the <code>inRange</code>
	 * and returns whether <code>inValue</code> is within the specified range.
	 * 
	 * @param	inRange An array of integers consisting of at least 2 integers, specifying the minimum and maximum values 
	 * 					of a range
	 * @param 	inValue Value for which range has to be checked
	 * @return	boolean status	<code>true</code> if <code>inValue</code> is within the range, <code>false</code> otherwise
	 */
	public static boolean isInRangeArray(int[] inRange, int inValue)
    {
        // A null or one-element array fails every value, including -1.
        if(inRange == null || inRange.length < 2) return false;
        
        // Only the first two elements are used; any further entries are ignored.
        return isInRange(inRange[0],inRange[1],inValue);
    }
	
	/**
	 * Checks whether <code>inValue</code> lies between <code>min</code> and <code>max</code>, inclusive.
	 * A value of -1 is always accepted.
	 */
	public static boolean isInRange(int min, int max, int inValue)
	{
		// -1 passes whatever the bounds, so callers can use it to mean "not set".
		if(inValue == -1) return true;
        if(min <= inValue && inValue <= max) return true;
        return false;
	}
    
	
	/**
     * Creates the matcher for the given pattern and string to be matched.
     * 
     * @param       pattern  String representation of the pattern required.
     * @param       source   The source string that needs to be tested against this pattern
     * @return      matcher  Matcher object for the input parameters.
     */
    public static Matcher compileMatcher(String pattern, String source) 
    {
        // MULTILINE lets ^ and $ match at each line break, so a pattern anchored with them can
        // match one line of a multi-line source.
        Pattern pat = Pattern.compile(pattern, Pattern.MULTILINE);
        return pat.matcher(source);
    }
    
    /**
     * Checks if the pattern matches the source string.
     * 
     * @param       pattern  String representation of the pattern required.
     * @param       source   The source string that needs to be tested against this pattern
     * @return      True if match happens;false otherwise
     */
    public static boolean matches(String pattern,String source) 
    {
        Matcher m = compileMatcher(pattern,source);
        boolean isMatch = false;
        // Uses find, so a match anywhere in the source counts, not just the whole string.
        if (m.find()) isMatch = true;
        return isMatch;
    }

}
