/*
 * Asks MediationAPI for the access point details of the device in dws1008.txt (vendor 8, model
 * 801) and checks both the result and every command line the device received. The details arrive
 * as an ExpressBean whose data is a Row keyed by field name, filled from three show commands sent
 * after enable; a second call shows how sessions are handled between calls.
 */
package com.adventnet.wifi.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.ExpressBean;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;


/**
 * The demo's job: the access point details of a DWS-1008, read over its command line.
 */
public class MediationAPITest
{
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	@Test
	public void accessPointDetailsComeFromTheSwitchCommandLine() throws Exception
	{
		AbstractBean bean = MediationAPI.getAccessPointDetails(stand.device, 1);
		assertTrue(bean instanceof ExpressBean);
		Row details = (Row) bean.getData();
		assertEquals("Wireless Switch", details.get("sysName"));
		assertEquals("Test Lab First Floor", details.get("sysLocation"));
		assertEquals("WiFiTeam", details.get("sysContact"));
		assertEquals("192.168.75.165", details.get("ipAddress"));
		assertEquals("255.255.255.0", details.get("subnetMask"));
		assertEquals("192.168.75.10", details.get("DNSServer"));
		// DHCP is a Boolean in the Row, not the text the device printed.
		assertEquals(Boolean.FALSE, details.get("DHCP"));
		// The exact ordered list proves every detail is read over the command line, with nothing
		// else sent.
		assertEquals(Arrays.asList("enable", "show system", "show interface", "show ip dns"), stand.standIn.getReceivedLines());

		// The second call must send enable again as the fifth received line, so the first call's
		// session was not kept open for reuse.
		MediationAPI.getAccessPointDetails(stand.device, 1);
		assertEquals("a closed session logs in again", "enable", stand.standIn.getReceivedLines().get(4));
	}
}
