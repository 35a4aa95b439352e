/*
 * APMetaData.load builds one Table from each Table element and stores it by name. Names in the
 * comma separated indexes attribute become trimmed index names. Each Property child becomes a
 * Property, in document order. getColumnNames joins the two lists, index names first.
 */
package com.adventnet.wifi.mediation.metadata;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * What a device accepts in one table: a Table element (name, comma separated indexes) with
 * Property children.
 */
public class Table
{
	private String tableName;

	private List indexNames = new ArrayList(3);

	private List properties = new ArrayList(10);

	Table(BaseElement element)
	{
		tableName = element.getAttribute("name");
		String indexes = element.getAttribute("indexes");
		// Without an indexes attribute the index list stays empty.
		if (indexes != null)
		{
			StringTokenizer tokens = new StringTokenizer(indexes, ",");
			// For "ssid, radio" this gives ssid and radio; StringTokenizer skips empty tokens, so
			// "a,,b" gives two names.
			while (tokens.hasMoreTokens())
			{
				indexNames.add(tokens.nextToken().trim());
			}
		}
		List props = element.getChildSubTagsByName("Property");
		for (int i = 0; i < props.size(); i++)
		{
			properties.add(new Property((BaseElement) props.get(i)));
		}
	}

	public String getTableName()
	{
		return tableName;
	}

	public List getIndexNames()
	{
		return indexNames;
	}

	public List getProperties()
	{
		return properties;
	}

	/**
	 * The index columns, then the property columns.
	 */
	public List getColumnNames()
	{
		// A fresh list on each call, so adding to it leaves indexNames unchanged.
		List names = new ArrayList(indexNames);
		for (int i = 0; i < properties.size(); i++)
		{
			names.add(((Property) properties.get(i)).getName());
		}
		return names;
	}
}
