package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

/**
 * Renames and converts a Table's values through its Format children. Keys no Format names are
 * kept as they are unless includeUnformatted is "false".
 */
public class DataFormatter extends BaseElement
{
	public DataFormatter(Element element)
	{
		super(element);
	}

	/**
	 * The Format whose key equals the key, or whose keyRegEx matches it; null when none.
	 */
	public Format getFormat(String key)
	{
		// Formats are tried in document order, so an earlier keyRegEx match beats a later exact
		// key.
		List formats = getChildSubTagsByName("Format");
		for (int i = 0; i < formats.size(); i++)
		{
			Format format = (Format) formats.get(i);
			if (key.equals(format.getAttribute("key")))
			{
				return format;
			}
			String keyRegEx = format.getAttribute("keyRegEx");
			// find matches part of the key too; anchor the regex to match it whole.
			if (keyRegEx != null && Pattern.compile(keyRegEx).matcher(key).find())
			{
				return format;
			}
		}
		return null;
	}

	public boolean includesUnformatted()
	{
		// With no attribute, unformatted keys are kept.
		return !"false".equalsIgnoreCase(getAttribute("includeUnformatted"));
	}
}
