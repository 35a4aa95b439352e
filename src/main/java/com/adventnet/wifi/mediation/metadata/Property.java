package com.adventnet.wifi.mediation.metadata;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A column a device accepts: a Property element (name, supported "false" when the device lacks
 * it) holding a Range or the Value elements whose texts are the values allowed.
 */
public class Property
{
	private String name;

	private boolean supported;

	private Range range = null;

	private List valueList = new ArrayList(5);

	Property(BaseElement element)
	{
		name = element.getAttribute("name");
		// Only "false", in any case, marks it unsupported; with no attribute it is supported.
		supported = !"false".equalsIgnoreCase(element.getAttribute("supported"));
		BaseElement rangeElement = element.getFirstChild("Range");
		if (rangeElement != null)
		{
			// Non-integer min or max throws NumberFormatException and the Property is not built.
			range = new Range(Integer.parseInt(rangeElement.getAttribute("min")), Integer.parseInt(rangeElement.getAttribute("max")));
		}
		List values = element.getChildSubTagsByName("Value");
		for (int i = 0; i < values.size(); i++)
		{
			// Value texts are trimmed; a Property may hold both a Range and Values.
			valueList.add(((BaseElement) values.get(i)).getElement().getTextContent().trim());
		}
	}

	public String getName()
	{
		return name;
	}

	public boolean isSupported()
	{
		return supported;
	}

	/**
	 * The inclusive range of the value, or null.
	 */
	public Range getRange()
	{
		return range;
	}

	public List getValueList()
	{
		return valueList;
	}
}
