package com.adventnet.wifi.mediation.xml;

import org.w3c.dom.Element;

import java.util.List;

/**
 * A Template element: named, holding the Tables to read or configure.
 */
public class Template extends BaseElement
{
	public Template(Element element)
	{
		super(element);
	}

	public String getTemplateName()
	{
		return getAttribute("name");
	}

	public List getTables()
	{
		return getChildSubTagsByName("Table");
	}

	/**
	 * The Table with that name, or null.
	 */
	public Table getTable(String name)
	{
		List tables = getTables();
		for (int i = 0; i < tables.size(); i++)
		{
			Table table = (Table) tables.get(i);
			// The first table with the name wins. Tables without a name attribute never match, and
			// a null name throws NullPointerException.
			if (name.equals(table.getName()))
			{
				return table;
			}
		}
		return null;
	}
}
