package com.adventnet.wifi.mediation.xml;

import com.adventnet.wifi.mediation.parser.ResultMatcher;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A Result rule: the keys it applies to, a regex on the response, and nested Results.
 */
public class Result extends BaseElement
{
	public Result(Element element)
	{
		super(element);
	}

	public String getKey()
	{
		return getAttribute("key");
	}

	/**
	 * The comma separated key regexes.
	 */
	public List getKeyList()
	{
		List keys = new ArrayList(3);
		String key = getKey();
		if (key == null)
		{
			return keys;
		}
		// Split like dependsOn: entries trimmed, empty entries dropped. No key attribute gives an
		// empty list.
		StringTokenizer tokens = new StringTokenizer(key, ",");
		while (tokens.hasMoreTokens())
		{
			keys.add(tokens.nextToken().trim());
		}
		return keys;
	}

	public String getValueRegex()
	{
		return getAttribute("valueRegex");
	}

	/**
	 * The first nested Result whose value regex matches the value, or null.
	 */
	public Result getMatchingChild(String value)
	{
		List children = getChildSubTagsByName("Result");
		// Children are tried in document order and the first match wins, so broader regexes belong
		// after narrower ones.
		for (int i = 0; i < children.size(); i++)
		{
			Result child = (Result) children.get(i);
			if (ResultMatcher.matchesPattern(value, child.getValueRegex()))
			{
				return child;
			}
		}
		return null;
	}
}
