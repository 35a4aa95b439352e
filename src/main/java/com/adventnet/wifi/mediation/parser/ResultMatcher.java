package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class parses the Result tags defined
 * in the Vendor XML Templates.
 */
public class ResultMatcher
{
	private List results         = new ArrayList(10);
	/**
	 * Each key of a Result's key list maps to that Result, in load order; a key repeated across
	 * Results keeps only the last one loaded.
	 */
	private HashMap resultsByKey = new LinkedHashMap(10);
	private String xmlText;
	
	/**
	 * Initializes with the Template XmlText contents.
	 */
	public ResultMatcher(String xmlText)
	{
		this.xmlText = xmlText;
	}
	
	/**
	 * Loads all the Result tags in the template's
	 * "Result" section into the ResultMatcher, which
	 * can be used to fetch a Result Object by matching a
	 * given key, or a given ValueString.
	 */
	public void loadResults()
		throws Exception
	{
		BaseElement baseElement = TemplateParser.getBaseElement(this.xmlText);
		List resultList = baseElement.getChildSubTagsByName("Result");
		for(int n=0; n < resultList.size(); n++)
		{
			
			Result result = (Result)resultList.get(n);
			// Results without a key are searched in load order by their value regex when no key
			// pattern gives a match.
			if(result.getKey() == null)
			{
				results.add(result);
			}
			else
			{
				List keyList = result.getKeyList();
				if(keyList != null)
				{
					for(int k=0; k<keyList.size(); k++)
					{
						String key = (String)keyList.get(k);
						resultsByKey.put(key, result);
					}
				}
			}
		}
	}
	
	/**
	 * Returns the Result Object found by matching the
	 * given key with one of the keyRegex's defined in
	 * the Result tags.
	 */
	public Result findResult(String key, String valueString)
	{
		Result result = null;
		Result innerResult = null;

		// Try to get a result matching by the given key.
		//
		Iterator i = resultsByKey.keySet().iterator();
		while(i.hasNext())
		{
			String keyRegex = (String)i.next();
			if(matchesPattern(key, keyRegex))
			{
				result = (Result)resultsByKey.get(keyRegex);
				break;
			}
		}
		// A key match counts only if one of its children matches valueString; otherwise the search
		// falls through to the value regexes.
		if(result != null)
		{
			innerResult = findChildResult(result, valueString);
			if(innerResult != null)
				return innerResult;
		}
		
		// If no result matched from the given key, try using the
		// given value string.
		for(int r=0; r<results.size(); r++)
		{
			Result searchResult = (Result)results.get(r);
			if(matchesPattern(valueString, searchResult.getValueRegex()))
			{
				innerResult = searchResult;
				break;
			}
		}
		if(innerResult != null)
		{
			// Here the roles swap: the key, not the value string, is matched against the children
			// of the Result found by value.
			result = findChildResult(innerResult, key);
			if(result != null)
				return result;
			else
				return innerResult;
		}
		
		return null;
	}
	
	/**
	 * Returns a Result matching a given valueString
	 * from a list of Results in a parent Result's element,
	 * or "Result" tag. 
	 */
	private Result findChildResult(Result parentResult, String valueString)
	{
		return parentResult.getMatchingChild(valueString);
	}
	
	/**
	 * Returns true if a key value matches a given pattern,
	 * as in a keyRegex String.
	 */
	public static boolean matchesPattern(String key, String pattern)
	{
		// A null key or pattern never matches, so Results without a value regex are skipped.
		if(pattern == null || key == null)
			return false;
		
        // find() accepts a match anywhere in the key, not the whole string; DOTALL lets "." match
        // line breaks in multi-line values. The pattern is compiled anew on every call.
        Pattern p = Pattern.compile(pattern, Pattern.DOTALL);
        Matcher m = p.matcher(key);
        if(m.find())
            return true;
        else
            return false;
	}
	
}
