/*
 * Runs fetch templates through ConfigResultParser.executeTemplate on the DWS-1008 configuration
 * and checks how command output is split into rows. Index tables open a new row at each tag and
 * give child rows the key columns of their parent. A request with several rows has each row
 * answered from its own command's output.
 */
package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;


/**
 * CLI templates run on the DWS-1008 and their outputs parsed into rows by its output parser.
 */
public class ConfigResultParserTest
{
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	@Test
	public void indexTablesStartARowAtEachTagAndNestUnderTheirParent() throws Exception
	{
		// An empty DataObject is passed as the request, since this template needs no request
		// columns.
		DataObject status = ConfigResultParser.executeTemplate(stand.device, "APStatusTemplate", new DataObject());
		List aps = status.getRows("APDetails");
		assertEquals(2, aps.size());
		assertEquals("2", ((Row) aps.get(1)).get("port"));
		assertEquals("00:0b:0e:aa:bb:02", ((Row) aps.get(1)).get("macAddress"));
		List ssids = status.getRows("SSIDTable");
		// Four SSID rows across two APs; each carries the port of the AP it was listed under, so
		// the second SSID shows port 1 and the fourth port 2.
		assertEquals(4, ssids.size());
		Row guest = (Row) ssids.get(1);
		assertEquals("1", guest.get("port"));
		assertEquals("1", guest.get("Radio"));
		assertEquals("guest", guest.get("ssid"));
		assertEquals("2", ((Row) ssids.get(3)).get("port"));
	}

	@Test
	public void eachRequestRowGetsItsOwnCommandsOutput() throws Exception
	{
		DataObject request = new DataObject();
		Row rp1 = new Row("RadioProfileTable");
		rp1.set("radioProfile", "rp1");
		Row defaultProfile = new Row("RadioProfileTable");
		defaultProfile.set("radioProfile", "default");
		request.add(rp1);
		request.add(defaultProfile);
		// Results come back in request order, rp1 first and then default, each with only its own
		// profile's beacon period, preamble and service profiles, the last kept as comma-separated
		// text.
		List profiles = ConfigResultParser.executeTemplate(stand.device, "RadioProfileFetchTemplate", request).getRows("RadioProfileTable");
		assertEquals(2, profiles.size());
		Row first = (Row) profiles.get(0);
		assertEquals("200", first.get("beaconPeriod"));
		assertEquals("1", first.get("preamble"));
		assertEquals("corp", first.get("serviceProfiles"));
		assertEquals("corp, guest", ((Row) profiles.get(1)).get("serviceProfiles"));
	}
}
