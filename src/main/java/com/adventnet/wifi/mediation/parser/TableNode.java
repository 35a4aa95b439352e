package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A template Table bound to the rows to configure: one InstanceList of command nodes per row.
 */
public class TableNode
{
	private Table table;

	/**
	 * Holds one InstanceList per row, in cursor order. A row whose commands were all left out
	 * still adds an empty InstanceList.
	 */
	private List children = new ArrayList(10);

	public TableNode(Table table)
	{
		this.table = table;
	}

	public Table getTable()
	{
		return table;
	}

	public List getChildren()
	{
		return children;
	}

	public void addChild(InstanceList instance)
	{
		children.add(instance);
	}

	public String toString()
	{
		return "Table " + table.getName() + " " + children;
	}
}
