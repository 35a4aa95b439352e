package com.adventnet.wifi.mediation.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows grouped by table name. Tables and the rows of each table keep the order they were added
 * in. A table without rows reads as an empty list, never null.
 */
public class DataObject implements Cloneable
{
	/**
	 * Maps each table name to its List of Rows, in first-add order. A table removed and then added
	 * again moves to the end.
	 */
	private LinkedHashMap tables = new LinkedHashMap(10);

	/**
	 * Adds the row to the end of its table.
	 */
	public void add(Row row)
	{
		List rows = (List) tables.get(row.getTableName());
		if (rows == null)
		{
			rows = new ArrayList(10);
			tables.put(row.getTableName(), rows);
		}
		rows.add(row);
	}

	public void addRow(Row row)
	{
		add(row);
	}

	public void addRows(List rows)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			add((Row) rows.get(i));
		}
	}

	/**
	 * Adds the rows to the end of the named table, whatever table names they carry.
	 */
	public void addRows(String tableName, List rows)
	{
		for (int i = 0; i < rows.size(); i++)
		{
			Row row = (Row) rows.get(i);
			// The Row objects passed in are themselves given the new table name.
			row.setTableName(tableName);
			add(row);
		}
	}

	/**
	 * The rows of the table in order; an empty list for an unknown table or a null name.
	 */
	public List getRows(String tableName)
	{
		List rows = (List) tables.get(tableName);
		if (rows == null)
		{
			// An unknown table gets a new list on each call, so adding to it changes nothing. A
			// known table returns its live list, and changes to that list show here.
			return new ArrayList(0);
		}
		return rows;
	}

	/**
	 * The rows of the table that share a column with the key and equal it in every column both
	 * have.
	 */
	public List getRows(String tableName, Row key)
	{
		List matched = new ArrayList(10);
		List rows = getRows(tableName);
		for (int i = 0; i < rows.size(); i++)
		{
			Row row = (Row) rows.get(i);
			if (matches(row, key))
			{
				matched.add(row);
			}
		}
		return matched;
	}

	/**
	 * The first row of the table that matches the key as in getRows(String, Row), or null.
	 */
	public Row getRow(String tableName, Row key)
	{
		List rows = getRows(tableName, key);
		if (rows.size() == 0)
		{
			return null;
		}
		return (Row) rows.get(0);
	}

	public Row getRow(String tableName, int index)
	{
		// Throws IndexOutOfBoundsException when the index is past the table's rows, and also for
		// an unknown table.
		return (Row) getRows(tableName).get(index);
	}

	public Row getFirstRow(String tableName)
	{
		List rows = getRows(tableName);
		if (rows.size() == 0)
		{
			return null;
		}
		return (Row) rows.get(0);
	}

	public Row getLastRow(String tableName)
	{
		List rows = getRows(tableName);
		if (rows.size() == 0)
		{
			return null;
		}
		return (Row) rows.get(rows.size() - 1);
	}

	public boolean isRowsPresent(String tableName)
	{
		return getRows(tableName).size() != 0;
	}

	public List getTableNames()
	{
		return new ArrayList(tables.keySet());
	}

	/**
	 * Also true when tables exist but none of them holds a row.
	 */
	public boolean isEmpty()
	{
		Iterator iter = tables.values().iterator();
		while (iter.hasNext())
		{
			if (((List) iter.next()).size() != 0)
			{
				return false;
			}
		}
		return true;
	}

	public void removeTable(String tableName)
	{
		tables.remove(tableName);
	}

	public void clear()
	{
		tables.clear();
	}

	/**
	 * Appends every row of the other DataObject.
	 */
	public void merge(DataObject other)
	{
		List names = other.getTableNames();
		for (int i = 0; i < names.size(); i++)
		{
			// Rows keep their own table names, and the same Row objects now sit in both
			// DataObjects.
			addRows(other.getRows((String) names.get(i)));
		}
	}

	/**
	 * A copy whose rows are copies; the values themselves are shared.
	 */
	public Object clone()
	{
		DataObject copy = new DataObject();
		List names = getTableNames();
		for (int i = 0; i < names.size(); i++)
		{
			List rows = getRows((String) names.get(i));
			for (int j = 0; j < rows.size(); j++)
			{
				try
				{
					copy.add((Row) ((Row) rows.get(j)).clone());
				}
				catch (CloneNotSupportedException e)
				{
					throw new IllegalStateException(e);
				}
			}
		}
		return copy;
	}

	/**
	 * Key {a=1} matches {a=1, b=2}. Key {c=3} matches no row that lacks c, and an empty key
	 * matches nothing. A null value matches only null.
	 */
	private static boolean matches(Row row, Row key)
	{
		boolean shared = false;
		List columns = key.getColumns();
		for (int i = 0; i < columns.size(); i++)
		{
			String column = (String) columns.get(i);
			if (!row.isColumnPresent(column))
			{
				continue;
			}
			shared = true;
			String value = row.getAsString(column);
			String keyValue = key.getAsString(column);
			if (value == null ? keyValue != null : !value.equals(keyValue))
			{
				return false;
			}
		}
		return shared;
	}

	public String toString()
	{
		StringBuffer rep = new StringBuffer(100);
		Iterator iter = tables.keySet().iterator();
		while (iter.hasNext())
		{
			String name = (String) iter.next();
			rep.append("\nTable " + name + " " + getRows(name));
		}
		return rep.toString();
	}
}
