package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * How one command's output is parsed: its Tables, nested ones included.
 */
public class Command extends BaseElement
{
	public Command(Element element)
	{
		super(element);
	}

	/**
	 * Every Table under this command, nested ones included, in document order.
	 */
	public List getTables()
	{
		List tables = new ArrayList(5);
		// getElementsByTagName searches all descendants, so a nested Table comes right after the
		// Table it sits in.
		NodeList nodes = getElement().getElementsByTagName("Table");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			tables.add(wrap((Element) nodes.item(i)));
		}
		return tables;
	}

	/**
	 * The same list as getTables.
	 */
	public List getEntries()
	{
		return getTables();
	}
}
