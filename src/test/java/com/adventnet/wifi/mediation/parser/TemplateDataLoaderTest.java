/*
 * Exercises TemplateDataLoader and its helpers against the DWL-2100AP agent. Named templates are
 * walked into a DataObject whose rows hold Integer, String and Boolean values per column. Loading
 * can start from rows the caller supplies; only those rows are then read, by their index columns.
 * An OidFilter narrows which tables or columns are read. Two tests build templates inline with
 * TemplateParser and drive TableValueFetcher directly to check how index sub-identifiers are
 * decoded, and one checks the order in which ResultMatcher tries keyed results.
 */
package com.adventnet.wifi.mediation.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.SessionManager;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;


/**
 * Reading the DWL-2100AP stand-in through its SNMP templates.
 */
public class TemplateDataLoaderTest
{
	@Rule
	public TestDevices stand = new TestDevices("dwl2100ap.txt", 8, 802);

	@Test
	public void tablesAreWalkedIntoRowsOfTypedValues() throws Exception
	{
		DataObject data = TemplateDataLoader.loadData(stand.device, "SSIDConfigurationTemplate");
		// Rows come back in walk order; the first is the guest SSID at ssidIndex 2, not slot 1.
		List slots = data.getRows("MultiSSIDTable");
		assertEquals(3, slots.size());
		Row guest = (Row) slots.get(0);
		assertEquals(Integer.valueOf(1), guest.get("radioIndex"));
		assertEquals(Integer.valueOf(2), guest.get("ssidIndex"));
		assertEquals("guest", guest.get("ssid"));
		assertEquals(Integer.valueOf(4), guest.get("authType"));
		// Column values are converted to the template's type, so a flag column comes back as
		// Boolean rather than as its raw integer.
		assertEquals(Boolean.TRUE, guest.get("guestMode"));
		assertEquals(Integer.valueOf(4), ((Row) slots.get(2)).get("ssidIndex"));
		assertEquals(Integer.valueOf(2), ((Row) data.getRows("PrimaryWEPTable").get(1)).get("keyIndex"));
		assertEquals("10.0.0.5", data.getFirstRow("EAPRadiusList").get("ipAddress"));
	}

	@Test
	public void givenRowsAreReadByTheirIndexAndScalarsByGet() throws Exception
	{
		DataObject data = new DataObject();
		// A row with only its index columns set makes the loader fetch that row by index instead
		// of walking the whole table.
		Row slot = new Row("MultiSSIDTable");
		slot.set("radioIndex", 1);
		slot.set("ssidIndex", 2);
		data.add(slot);
		OidFilter filter = new OidFilter();
		filter.addInclude("MultiSSIDTable");
		TemplateDataLoader.loadData(stand.device, "SSIDConfigurationTemplate", data, filter);
		// No rows are added: the given row is filled in place, which is why slot itself now holds
		// preSharedKey.
		assertEquals(1, data.getRows("MultiSSIDTable").size());
		assertEquals("guestpass", slot.get("preSharedKey"));
		// SSIDTable is outside the include filter, so it stays empty.
		assertEquals(0, data.getRows("SSIDTable").size());

		assertEquals("2.50", DataFetcher.getDeviceName(stand.device));
		try
		{
			TemplateDataLoader.loadData(stand.device, "NoSuchTemplate");
			fail("loaded");
		}
		catch (MediationException e)
		{
			// The message names the vendor of the device and the missing template, and ends with a
			// space.
			assertEquals("Vendor D-Link Template NoSuchTemplate not defined ", e.getMessage());
		}
	}

	@Test
	public void indexPartsAreDecodedByTheirTypeAndFormat() throws Exception
	{
		SnmpTarget target = SessionManager.openSnmpSession(stand.device).getSnmpTarget();
		// Writes at column 2 of a table whose index is a length 4 followed by four
		// sub-identifiers, so a walk of .1.3.6.1.4.1.99.1 finds exactly this row.
		target.setObjectID(".1.3.6.1.4.1.99.1.2.4.99.97.102.233");
		target.snmpSet("x", (byte) 4);
		DataObject names = new DataObject();
		new TableValueFetcher(stand.device, names, (Template) TemplateParser.getBaseElement("<Template name=\"NameTemplate\"><Table name=\"NameTable\">"
			+ "<Command oid=\".1.3.6.1.4.1.99.1\"><Index><OID name=\"name\" placeHolder=\"name\" type=\"4\"/></Index>"
			+ "<OID name=\"2\" placeHolder=\"value\" type=\"4\"/></Command></Table></Template>"), true).fetchValues();
		// The string index is decoded one character per sub-identifier, and a value above 127
		// becomes a single character rather than failing.
		assertEquals("caf\u00e9", names.getFirstRow("NameTable").get("name"));
		DataObject slots = new DataObject();
		new TableValueFetcher(stand.device, slots, (Template) TemplateParser.getBaseElement("<Template name=\"SlotTemplate\"><Table name=\"SlotTable\">"
			+ "<Command oid=\"" + TestDevices.DWL + ".2.1\"><Index><OID name=\"radio\" placeHolder=\"radioMode\" type=\"2\">"
			+ "<Format><Value value=\"0\" displayValue=\"1\"/></Format></OID><OID name=\"slot\" placeHolder=\"ssidIndex\" type=\"2\"/></Index>"
			+ "<OID name=\"3\" placeHolder=\"ssid\" type=\"4\"/></Command></Table></Template>"), true).fetchValues();
		Row guest = slots.getFirstRow("SlotTable");
		// The agent holds this row under radio index 1, and the Format maps displayValue 1 back to
		// value 0; ssidIndex has no Format and keeps its raw 2.
		assertEquals(Integer.valueOf(0), guest.get("radioMode"));
		assertEquals(Integer.valueOf(2), guest.get("ssidIndex"));
	}

	@Test
	public void keyedResultsAreTriedInTemplateOrder() throws Exception
	{
		ResultMatcher matcher = new ResultMatcher("<Template name=\"T\"><Result key=\"chan\"><Result valueRegex=\".\" name=\"first\"/></Result>"
			+ "<Result key=\"channel\"><Result valueRegex=\".\" name=\"second\"/></Result></Template>");
		matcher.loadResults();
		// chan is listed first and still answers a lookup for channel, so keys are tried in
		// template order and the first that fits wins over an exact match further down.
		assertEquals("first", matcher.findResult("channel", "11").getAttribute("name"));
	}

	@Test
	public void oidFilterKeepsOrDropsColumnsButNeverTheIndex() throws Exception
	{
		OidFilter include = new OidFilter();
		include.addIncludedOid("MultiSSIDTable", "ssid");
		Row slot = TemplateDataLoader.loadData(stand.device, "SSIDConfigurationTemplate", include).getFirstRow("MultiSSIDTable");
		assertEquals("guest", slot.get("ssid"));
		// ssidIndex was not included but is present: index columns are kept whatever the filter
		// says.
		assertEquals(Integer.valueOf(2), slot.get("ssidIndex"));
		assertFalse(slot.isColumnPresent("authType"));

		OidFilter exclude = new OidFilter();
		exclude.addExcludedOid("MultiSSIDTable", "preSharedKey");
		DataObject data = TemplateDataLoader.loadData(stand.device, "SSIDConfigurationTemplate", exclude);
		slot = data.getFirstRow("MultiSSIDTable");
		assertTrue(slot.isColumnPresent("authType"));
		assertFalse(slot.isColumnPresent("preSharedKey"));
		// Excluding a column of one table leaves other tables loaded in full.
		assertEquals(1, data.getRows("SSIDTable").size());
	}
}
