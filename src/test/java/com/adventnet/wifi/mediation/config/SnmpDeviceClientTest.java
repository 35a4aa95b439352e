/*
 * Tests SnmpDeviceClient reads, table walks and writes against the DWS-1008 device served by
 * TestDevices. A client is built before each test from the device's SNMP credentials and closed
 * after it. Writes are checked by reading the stored values back from the server. Failures are
 * checked through getErrorCode, getErrorIndex, getErrorCodes and throwIfError.
 */
package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;


/**
 * SNMP reads and writes through SnmpDeviceClient against the DWS-1008 stand-in.
 */
public class SnmpDeviceClientTest
{
	/**
	 * Written with a leading dot. The tests check that returned object IDs keep whatever notation
	 * the request used.
	 */
	private static final String SYS_DESCR = ".1.3.6.1.2.1.1.1.0";
	private static final String SYS_NAME = ".1.3.6.1.2.1.1.5.0";
	private static final String IF_DESCR = ".1.3.6.1.2.1.2.2.1.2";
	private static final String IF_ADMIN_STATUS = ".1.3.6.1.2.1.2.2.1.7";

	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	private SnmpDeviceClient client;

	@Before
	public void open()
	{
		client = new SnmpDeviceClient("127.0.0.1", stand.device.getSNMPCredentials());
	}

	@After
	public void close()
	{
		client.close();
	}

	@Test
	public void getsWalksAndSetsInTheRequestedNotation()
	{
		// The second OID has no leading dot and comes back without one, while SYS_NAME keeps its
		// dot.
		SnmpVarBind[] binds = client.getVariableBindings(new String[] {SYS_NAME, "1.3.6.1.2.1.1.6.0"});
		assertEquals("Wireless Switch", binds[0].getVariable().toString());
		assertEquals(SYS_NAME, binds[0].getObjectID().toString());
		assertEquals("1.3.6.1.2.1.1.6.0", binds[1].getObjectID().toString());

		// Walks two columns at once. Each row holds one bind per column, so rows[1][0] is IF_DESCR
		// for the second interface, index .2.
		SnmpVarBind[][] rows = client.getAllVariableBindings(new String[] {IF_DESCR, IF_ADMIN_STATUS});
		assertEquals(2, rows.length);
		assertEquals(IF_DESCR + ".2", rows[1][0].getObjectID().toString());
		assertEquals("vlan:guest", rows[1][0].getVariable().toString());
		// getAllList gives the same walk as strings, here "2" as the admin status of the second
		// row.
		assertEquals("2", client.getAllList(new String[] {IF_ADMIN_STATUS})[1][0]);

		// Three parallel arrays: OIDs, values and type codes. Both values are written in one
		// request, and a non-null result with error code 0 marks success.
		assertNotNull(client.setVariables(new String[] {SYS_NAME, IF_ADMIN_STATUS + ".2"}, new String[] {"Lab Switch", "1"}, new String[] {"4", "2"}));
		assertEquals(0, client.getErrorCode());
		assertEquals("Lab Switch", stand.standIn.getValue(SYS_NAME));
		assertEquals("1", stand.standIn.getValue(IF_ADMIN_STATUS + ".2"));
	}

	@Test
	public void partialSetAppliesTheGoodValuesAndReportsEachBadOne()
	{
		// In partial mode, error codes are keyed by the 1-based position of the variable, as a
		// String. SYS_DESCR at "1" is refused with "17", while SYS_NAME at "2" has no entry and is
		// applied.
		client.setAttemptPartial(true);
		client.setVariables(new String[] {SYS_DESCR, SYS_NAME}, new String[] {"changed", "Partial"}, new String[] {"4", "4"});
		Hashtable codes = client.getErrorCodes();
		assertEquals("17", codes.get("1"));
		assertNull(codes.get("2"));
		assertEquals("Partial", stand.standIn.getValue(SYS_NAME));
		assertEquals("DWS-1008 Wireless Switch", stand.standIn.getValue(SYS_DESCR));

		// Without partial mode, one refused variable fails the whole request. getErrorIndex is 2
		// because SYS_DESCR is second here, and SYS_NAME keeps its earlier value "Partial".
		client.setAttemptPartial(false);
		client.setVariables(new String[] {SYS_NAME, SYS_DESCR}, new String[] {"Whole", "changed"}, new String[] {"4", "4"});
		assertEquals(17, client.getErrorCode());
		assertEquals(2, client.getErrorIndex());
		assertEquals("Partial", stand.standIn.getValue(SYS_NAME));
	}

	@Test
	public void noAnswerGivesAnErrorCode()
	{
		// The device does not answer this community, and the one-second timeout keeps the wait
		// short.
		SNMPCredentials secret = new SNMPCredentials(stand.standIn.getSnmpPort(), "secret", "secret");
		secret.setTimeout(1000);
		SnmpDeviceClient wrong = new SnmpDeviceClient("127.0.0.1", secret);
		try
		{
			assertNull(wrong.getVariableBindings(new String[] {SYS_NAME}));
			assertTrue(wrong.getErrorCode() != 0);
			assertNull(wrong.setVariables(new String[] {SYS_NAME}, new String[] {"x"}, new String[] {"4"}));
			assertTrue(wrong.getErrorCode() != 0);
			// No per-variable codes are recorded when there is no reply at all, only the overall
			// error code.
			assertEquals(0, wrong.getErrorCodes().size());
			// throwIfError throws because the error code is non-zero, and its message starts with
			// the text passed in.
			wrong.throwIfError("Failed to read");
			fail("no error");
		}
		catch (MediationException e)
		{
			assertTrue(e.getMessage().startsWith("Failed to read"));
		}
		finally
		{
			// Closed here because the @After method closes only the shared client.
			wrong.close();
		}
	}
}
