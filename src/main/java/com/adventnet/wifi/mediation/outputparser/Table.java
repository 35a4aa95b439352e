package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The rows one part of a command's output gives: a plain key/value table (Property type "line"),
 * an index table whose rows start at a tag (type "index"), or a delimited table with a header or
 * Columns (type "delimited"). multiRow or multiLine "true" parse the whole output into rows.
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

	public String getTableName()
	{
		return getName();
	}

	public Property getLineProperty()
	{
		return getProperty("line");
	}

	public Property getDelimitedTableProperty()
	{
		return getProperty("delimited");
	}

	public Property getIndexProperty()
	{
		return getProperty("index");
	}

	/**
	 * This is false when no Property child has type "delimited".
	 */
	public boolean isDelimited()
	{
		return getDelimitedTableProperty() != null;
	}

	public boolean hasIndex()
	{
		return getIndexProperty() != null;
	}

	public DataFormatter getDataFormatter()
	{
		return (DataFormatter) getFirstChild("DataFormatter");
	}

	public boolean isMultiRow()
	{
		return isTrue("multiRow");
	}

	public boolean isMultiLine()
	{
		return isTrue("multiLine");
	}

	/**
	 * The first Property child of the given type wins, and a later one of the same type is never
	 * read. It returns null when there is none, which isDelimited and hasIndex turn into false.
	 */
	private Property getProperty(String type)
	{
		List properties = getChildSubTagsByName("Property");
		for (int i = 0; i < properties.size(); i++)
		{
			Property property = (Property) properties.get(i);
			if (type.equals(property.getAttribute("type")))
			{
				return property;
			}
		}
		return null;
	}
}
