/*
 * Checks how ConfigExecutor2 turns a template's rows into SNMP SETs and how a failure spreads over
 * the OIDs sent with it. setBadAndGoodRows parses an inline template, walks it over two rows to
 * get a TemplateParseContext, marks it as template type 1, binds it to the rows and executes it.
 * The Template and Table attributes choose how OIDs are grouped into packets and whether a failure
 * stops the rest. The last test goes through ConfigProcessor instead and checks the indexes given
 * to new table rows.
 */
package com.adventnet.wifi.mediation.config;

import static com.adventnet.wifi.mediation.TestDevices.DWL;
import static org.junit.Assert.assertEquals;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.parser.DataObjectCursor;
import com.adventnet.wifi.mediation.parser.TemplateParseContext;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.parser.TemplateWalker;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.xml.Template;

import org.junit.Rule;
import org.junit.Test;


/**
 * SNMP SETs built from templates, against the DWL-2100AP stand-in, where ifDescr.1 is read-only
 * and ifAdminStatus.1 is writable.
 */
public class OidConfigBuilderTest
{
	/**
	 * Full OID of ifAdminStatus.1, read back to see whether the good row's SET took effect.
	 */
	private static final String ADMIN = ".1.3.6.1.2.1.2.2.1.7.1";

	@Rule
	public TestDevices stand = new TestDevices("dwl2100ap.txt", 8, 802);

	/**
	 * Sets ifAdminStatus.1 to 2 and, in a second row, ifDescr.1, through an interface table
	 * template with the given Template and Table attributes.
	 */
	private ConfigResult setBadAndGoodRows(String templateAttributes, String tableAttributes) throws Exception
	{
		// The Index element makes ifIndex the instance suffix of each OID, so both rows address
		// instance 1.
		Template template = (Template) TemplateParser.getBaseElement("<Template name=\"InterfaceTemplate\" " + templateAttributes + ">"
			+ "<Table name=\"IfTable\" " + tableAttributes + "><Command oid=\".1.3.6.1.2.1.2.2.1\">"
			+ "<Index><OID name=\"1\" placeHolder=\"ifIndex\" type=\"2\"/></Index>"
			+ "<OID name=\"2\" placeHolder=\"descr\" type=\"4\"/><OID name=\"7\" placeHolder=\"admin\" type=\"2\"/>"
			+ "</Command></Table></Template>");
		DataObject rows = new DataObject();
		Row good = new Row("IfTable");
		good.set("ifIndex", 1);
		good.set("admin", 2);
		Row bad = new Row("IfTable");
		bad.set("ifIndex", 1);
		bad.set("descr", "renamed");
		rows.add(good);
		rows.add(bad);
		// Type and binding are set on the context the walker returns, so the parse has to come
		// first.
		TemplateParseContext ctx = new TemplateWalker().parse(template, new DataObjectCursor(rows), stand.device);
		ctx.setTemplateType(1);
		ctx.setBinding(new Template2("InterfaceTemplate", rows));
		return ConfigExecutor2.execute(stand.device, ctx);
	}

	@Test
	public void oneFailingOidFailsItsWholePacket() throws Exception
	{
		// With no packet attribute, the read-only descr fails the whole SET and ifAdminStatus
		// stays 1. With packet="row" each row is its own SET, so admin succeeds and becomes 2
		// while descr alone fails.
		assertEquals(1, setBadAndGoodRows("", "").getStatus());
		assertEquals("1", stand.standIn.getValue(ADMIN));
		ConfigResult rowPackets = setBadAndGoodRows("", "packet=\"row\"");
		assertEquals("2", stand.standIn.getValue(ADMIN));
		assertEquals(0, ((CmdResult) rowPackets.getAttributeResult().get("admin")).getStatus());
		assertEquals(1, ((CmdResult) rowPackets.getAttributeResult().get("descr")).getStatus());
	}

	@Test
	public void noAnswerFailsEveryOid() throws Exception
	{
		// Credentials the device does not answer, with a 1000 timeout, make every OID fail,
		// including the writable admin.
		SNMPCredentials unknown = new SNMPCredentials(stand.standIn.getSnmpPort(), "nobody", "nobody");
		unknown.setTimeout(1000);
		stand.device.setSNMPCredentials(unknown);
		ConfigResult result = setBadAndGoodRows("", "");
		assertEquals(1, result.getStatus());
		assertEquals(1, ((CmdResult) result.getAttributeResult().get("admin")).getStatus());
	}

	@Test
	public void attemptPartialSetsTheRestAndNamesTheCauseOfEachFailure() throws Exception
	{
		// attemptPartial with a table-wide packet still sets what can be set: admin becomes 2, the
		// overall status is 2, and the failed descr carries root cause 512.
		ConfigResult result = setBadAndGoodRows("attemptPartial=\"true\"", "packet=\"table\"");
		assertEquals(2, result.getStatus());
		assertEquals("2", stand.standIn.getValue(ADMIN));
		CmdResult descr = (CmdResult) result.getAttributeResult().get("descr");
		assertEquals(1, descr.getStatus());
		assertEquals(512, descr.getRootCauseID());
	}

	@Test
	public void newRowsTakeTheIndexesAfterTheLargestInUse() throws Exception
	{
		// Two EAPRadiusList rows with no index are given indexes after the largest already on the
		// device. With one server at index 1, they land at 2 and 3, and the second row's port goes
		// to .8.1.3.3.
		DataObject servers = new DataObject();
		Row first = new Row("EAPRadiusList");
		first.set("ipAddress", "10.0.0.8");
		first.set("authPort", 1812);
		Row second = new Row("EAPRadiusList");
		second.set("ipAddress", "10.0.0.9");
		second.set("authPort", 1645);
		servers.add(first);
		servers.add(second);
		assertEquals(0, ConfigProcessor.configureTable(stand.device, "SSIDConfigurationTemplate", servers).getStatus());
		assertEquals("10.0.0.5", stand.standIn.getValue(DWL + ".8.1.2.1"));
		assertEquals("10.0.0.8", stand.standIn.getValue(DWL + ".8.1.2.2"));
		assertEquals("10.0.0.9", stand.standIn.getValue(DWL + ".8.1.2.3"));
		assertEquals("1645", stand.standIn.getValue(DWL + ".8.1.3.3"));
	}
}
