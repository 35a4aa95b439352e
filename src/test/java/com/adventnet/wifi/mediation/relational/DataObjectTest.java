/*
 * Checks the relational container. DataObject keeps rows grouped by table name in insertion order,
 * answers lookups by key rows, and supports clone and merge. The tests build rows by hand with
 * row, so no device is involved.
 */
package com.adventnet.wifi.mediation.relational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DataObjectTest
{
	private static Row row(String table, String column, Object value)
	{
		Row row = new Row(table);
		row.set(column, value);
		return row;
	}

	@Test
	public void tablesAndRowsKeepTheirOrderAndUnknownTablesAreEmpty()
	{
		DataObject dobj = new DataObject();
		Row enable = row("RadioEnableTable", "apIndex", Integer.valueOf(1));
		Row disable = row("RadioDisableTable", "apIndex", Integer.valueOf(1));
		Row second = row("RadioEnableTable", "apIndex", Integer.valueOf(2));
		dobj.add(enable);
		dobj.addRow(disable);
		dobj.add(second);
		// Table names keep the order of their first row; add and addRow both append.
		assertEquals(Arrays.asList("RadioEnableTable", "RadioDisableTable"), dobj.getTableNames());
		assertEquals(Arrays.asList(enable, second), dobj.getRows("RadioEnableTable"));
		assertSame(second, dobj.getLastRow("RadioEnableTable"));
		// An unknown or null table name gives an empty list, while getFirstRow gives null.
		assertEquals(0, dobj.getRows("NoSuchTable").size());
		assertEquals(0, dobj.getRows(null).size());
		assertNull(dobj.getFirstRow("NoSuchTable"));
		dobj.removeTable("RadioEnableTable");
		assertEquals(Arrays.asList(disable), dobj.getRows("RadioDisableTable"));
		dobj.clear();
		assertTrue(dobj.isEmpty());
	}

	@Test
	public void rowsMatchAKeyOnTheColumnsBothHave()
	{
		DataObject dobj = new DataObject();
		Row radio1 = row("RadioConfigurationTable", "radioMode", Integer.valueOf(1));
		radio1.set("channel", Integer.valueOf(6));
		Row radio2 = row("RadioConfigurationTable", "radioMode", Integer.valueOf(2));
		dobj.add(radio1);
		dobj.add(radio2);
		Row key = row("RadioConfigurationTable", "radioMode", Integer.valueOf(2));
		key.set("transmitPower", Integer.valueOf(20));
		// radio2 matches even though the key also has transmitPower, a column radio2 lacks.
		assertSame(radio2, dobj.getRow("RadioConfigurationTable", key));
		// The key's table name is ignored, and the String "6" matches the Integer 6, so values are
		// not compared by type; radio2, with no channel column, is not returned.
		assertEquals(Arrays.asList(radio1), dobj.getRows("RadioConfigurationTable", row("X", "channel", "6")));
		assertNull(dobj.getRow("RadioConfigurationTable", row("X", "radioMode", Integer.valueOf(3))));
	}

	@Test
	public void cloneCopiesRowsAndMergeAppends()
	{
		DataObject dobj = new DataObject();
		Row ssid = row("SSIDTable", "ssid", "corp");
		dobj.add(ssid);
		DataObject copy = (DataObject) dobj.clone();
		Row copied = copy.getFirstRow("SSIDTable");
		// clone copies each row, so changing the copy leaves the original intact.
		assertNotSame(ssid, copied);
		copied.set("ssid", "guest");
		assertEquals("corp", ssid.getString("ssid"));
		dobj.merge(copy);
		assertEquals(2, dobj.getRows("SSIDTable").size());
		// merge appends the copy's row objects themselves, and getRow counts from zero, so index 1
		// is the appended row.
		assertSame(copied, dobj.getRow("SSIDTable", 1));
	}
}
