package com.adventnet.wifi.mediation.metadata;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata Tables a bean class writes: a Definition element (class) with TableRef children
 * (name).
 */
public class Definition
{
	private String className;

	private List tableNames = new ArrayList(5);

	Definition(BaseElement element)
	{
		// Each TableRef name is kept in document order.
		className = element.getAttribute("class");
		List refs = element.getChildSubTagsByName("TableRef");
		for (int i = 0; i < refs.size(); i++)
		{
			tableNames.add(((BaseElement) refs.get(i)).getAttribute("name"));
		}
	}

	public String getClassName()
	{
		return className;
	}

	public List getTableNames()
	{
		// This is the live list, not a copy.
		return tableNames;
	}
}
