package com.adventnet.wifi.mediation.xml;

import org.w3c.dom.Element;

import java.util.List;

/**
 * A Table element of a template: its Commands define the rows of the DataObject table of the
 * same name.
 */
public class Table extends BaseElement
{
	public Table(Element element)
	{
		super(element);
	}

	public String getName()
	{
		return getAttribute("name");
	}

	/**
	 * Same value as getName.
	 */
	public String getTableName()
	{
		return getName();
	}

	public List getDefinitions()
	{
		return getChildSubTagsByName("Command");
	}

	/**
	 * Same list as getDefinitions. A Table's Commands are its definitions.
	 */
	public List getCommands()
	{
		return getDefinitions();
	}
}
