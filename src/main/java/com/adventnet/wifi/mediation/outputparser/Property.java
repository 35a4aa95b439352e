package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import org.w3c.dom.Element;

/**
 * How the lines of a Table are read; every value is a regex. separator splits a key from its
 * value, delimiter ends a key/value pair or a column (blank: two or more spaces), startTag and
 * endTag bound a row or a table, lineExpression keeps its group 1 of each line, header "true"
 * marks a header line. delimiterLine "TableHeaderSeperator" with tableHeaderSeperator gives fixed
 * width columns from a line of those characters under the header.
 */
public class Property extends BaseElement
{
	public Property(Element element)
	{
		super(element);
	}

	public String getStartTag()
	{
		return getAttribute("startTag");
	}

	public String getEndTag()
	{
		return getAttribute("endTag");
	}

	public String getDelimiter()
	{
		String delimiter = getAttribute("delimiter");
		// A missing delimiter reads as empty, never null, so callers can test its length without a
		// null check. Per the class comment, blank means columns split at two or more spaces.
		return delimiter == null ? "" : delimiter;
	}

	public String getSeparator()
	{
		return getAttribute("separator");
	}

	public String getLineExpression()
	{
		return getAttribute("lineExpression");
	}

	public boolean hasHeader()
	{
		return isTrue("header");
	}
}
