package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The column name (displayName) a key is stored under, a regex whose group 1 is the value kept
 * (valueRegEx), and Value children mapping a device text (displayValue) to the stored value
 * (value) or to another column (index). type "3" stores a Boolean.
 */
public class Format extends BaseElement
{
	public Format(Element element)
	{
		super(element);
	}

	public String getDisplayName()
	{
		return getAttribute("displayName");
	}

	public String getValueRegEx()
	{
		return getAttribute("valueRegEx");
	}

	public Object format(String text)
	{
		BaseElement value = findValue(text);
		// A Value without a value attribute leaves the device text as it is.
		if (value != null && value.hasAttribute("value"))
		{
			text = value.getAttribute("value");
		}
		// Boolean.valueOf is true only for "true" in any case, so an unmapped "Enabled" becomes
		// false.
		if ("3".equals(getAttribute("type")))
		{
			return Boolean.valueOf(text);
		}
		return text;
	}

	/**
	 * The column that a Value child names for this device text, or null.
	 */
	public String getIndex(String text)
	{
		BaseElement value = findValue(text);
		// Null when no Value matches the text.
		return value == null ? null : value.getAttribute("index");
	}

	private BaseElement findValue(String text)
	{
		List values = getChildSubTagsByName("Value");
		for (int i = 0; i < values.size(); i++)
		{
			BaseElement value = (BaseElement) values.get(i);
			// The text is trimmed and compared without case; a null text matches nothing and the
			// first match wins.
			if (text != null && text.trim().equalsIgnoreCase(value.getAttribute("displayValue")))
			{
				return value;
			}
		}
		return null;
	}
}
