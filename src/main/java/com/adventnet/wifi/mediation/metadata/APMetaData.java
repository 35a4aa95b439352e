package com.adventnet.wifi.mediation.metadata;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The metadata of one device model: bean Definitions by bean class name and Tables by name.
 */
public class APMetaData
{
	/**
	 * Keyed by class name; a later load with the same name replaces the entry.
	 */
	private HashMap definitions = new HashMap(10);

	private HashMap tables = new HashMap(10);

	/**
	 * Takes in the Definitions and Tables of a Vendor or Model element, replacing those of the same
	 * name.
	 */
	void load(BaseElement element)
	{
		// Callers load from general to specific, so the last element loaded wins for a shared
		// name.
		List defs = element.getChildSubTagsByName("Definition");
		for (int i = 0; i < defs.size(); i++)
		{
			Definition definition = new Definition((BaseElement) defs.get(i));
			definitions.put(definition.getClassName(), definition);
		}
		List tabs = element.getChildSubTagsByName("Table");
		for (int i = 0; i < tabs.size(); i++)
		{
			Table table = new Table((BaseElement) tabs.get(i));
			tables.put(table.getTableName(), table);
		}
	}

	/**
	 * The Definition of the bean class, or null.
	 */
	public Definition getDefinition(String beanClassName)
	{
		return (Definition) definitions.get(beanClassName);
	}

	/**
	 * The Definition of the bean class, else of its nearest superclass that has one, or null.
	 */
	public Definition getDefinition(Class beanClass)
	{
		Definition definition = null;
		// Superclasses up to Object are tried, and the nearest one with a Definition wins.
		for (Class c = beanClass; definition == null && c != null; c = c.getSuperclass())
		{
			definition = getDefinition(c.getName());
		}
		return definition;
	}

	/**
	 * The Table of that name, or null.
	 */
	public Table getTable(String tableName)
	{
		return (Table) tables.get(tableName);
	}

	/**
	 * The Tables the bean class's Definition names; empty when it has none.
	 */
	public List getTableDefnList(String beanClassName)
	{
		List list = new ArrayList(5);
		Definition definition = getDefinition(beanClassName);
		// An unknown class gives an empty list, never null.
		if (definition == null)
		{
			return list;
		}
		List names = definition.getTableNames();
		for (int i = 0; i < names.size(); i++)
		{
			// Names with no Table are skipped; the rest keep their TableRef order.
			Table table = getTable((String) names.get(i));
			if (table != null)
			{
				list.add(table);
			}
		}
		return list;
	}
}
