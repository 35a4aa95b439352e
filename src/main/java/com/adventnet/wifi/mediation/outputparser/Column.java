package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * A column of a delimited table without a header: its name, a pattern its values match, whether
 * the value stands alone (valueOnly) or follows the column's name, and whether it is kept.
 */
public class Column extends BaseElement
{
	public Column(Element element)
	{
		super(element);
	}

	public String getName()
	{
		return getAttribute("name");
	}

	public boolean hasPattern()
	{
		return hasAttribute("pattern");
	}

	public boolean matches(String value)
	{
		// Call only when hasPattern is true. find accepts a match anywhere in the value, so anchor
		// the pattern to match it whole; it is compiled on every call.
		return Pattern.compile(getAttribute("pattern")).matcher(value).find();
	}

	public boolean isValueOnly()
	{
		return isTrue("valueOnly");
	}

	public boolean isIncluded()
	{
		// Only "false", in any case, drops the column; with no attribute it is kept.
		return !"false".equalsIgnoreCase(getAttribute("include"));
	}
}
