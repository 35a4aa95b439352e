package com.adventnet.wifi.mediation.xml;

import org.w3c.dom.Element;

/**
 * An argument of a CLI command, taken from the row column its placeHolder names.
 */
public class Attribute extends BaseElement
{
	public Attribute(Element element)
	{
		super(element);
	}

	/**
	 * Null when the element has no placeHolder attribute.
	 */
	public String getColumnName()
	{
		return getAttribute("placeHolder");
	}
}
