/*
 * Checks reading and writing of Netgear access points against three agents loaded from text files,
 * with one JUnit rule per device. Reads go through DataFetcher.getBeans. Writes are built by
 * DataFetcher.getQuery and applied by ConfigProcessor.configure, and the results are checked by
 * reading single OIDs under OIDS back from standIn. Profile-indexed OIDs end in the profile
 * number, so the suffix shows which free profile a new SSID took. Within a test the steps run in
 * sequence, so later assertions depend on the earlier configure calls.
 */
package com.adventnet.wifi.mediation.netgear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Netgear stand-ins: a WG302 (wg302.txt) with seven SSIDs in use and one free profile, a
 * WAG302 (wag302.txt) with corp and guest (WEP) and two free profiles, a WG102 (wg102.txt) with its
 * main SSID office; each with the RADIUS servers 10.0.0.5 and 10.0.0.6.
 */
public class NetgearDOFetcherTest
{
	/**
	 * Common prefix of the Netgear OIDs; tests append column and index, such as 1.1.1.8.1 for the
	 * name column of profile 8.
	 */
	private static final String OIDS = ".1.3.6.1.4.1.4526.100.";

	@Rule
	public TestDevices wg302 = new TestDevices("wg302.txt", 7, 701);

	@Rule
	public TestDevices wag302 = new TestDevices("wag302.txt", 7, 702);

	@Rule
	public TestDevices wg102 = new TestDevices("wg102.txt", 7, 703);

	/**
	 * Builds a request bean with only operation, name and radio mode 0 set; the tests pass 1 to
	 * add, 2 to modify and 3 to delete, as the refusals for 1 and 3 show.
	 */
	private static SSIDBean ssid(int operation, String name)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		bean.setRadioMode(0);
		return bean;
	}

	/**
	 * Builds the query for the bean and runs it on the device, failing the test unless status 0
	 * comes back; a MediationException from building the query propagates and also fails it.
	 */
	private static void configure(AbstractBean bean, TestDevices stand) throws MediationException
	{
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
	}

	/**
	 * Passes only when building the query throws a MediationException with exactly this message; a
	 * query that builds reaches fail(), whose AssertionError is not caught by this catch.
	 */
	private static void assertRefused(SSIDBean bean, TestDevices stand, String message) throws Exception
	{
		try
		{
			DataFetcher.getQuery(bean, stand.device);
			fail();
		}
		catch (MediationException e)
		{
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void wg302SsidsWithSecurityVlanAndServers() throws Exception
	{
		// Only the seven SSIDs in use come back; the free profile yields no bean.
		AbstractBean[] beans = DataFetcher.getBeans(wg302.device, 3);
		assertEquals(7, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		assertEquals(10, corp.getVLANID());
		assertEquals(13, corp.getAuthenticationDetails().getNetworkEAPAuthType());
		assertEquals("10.0.0.6", ((RadiusBean) corp.getAuthenticationDetails().getEAPRadiusServers().get(1)).getIPAddress());
		assertTrue(corp.getEncryptionDetails().isTKIPEnabled());
		SSIDBean guest = (SSIDBean) beans[1];
		assertFalse(guest.isBroadcastEnabled());
		// The pre-shared key is read back as an empty string rather than as the stored secret.
		assertEquals("", guest.getAuthenticationDetails().getWPAPSK());
		SSIDBean lab = (SSIDBean) beans[2];
		assertEquals(1, lab.getEncryptionDetails().getWEPKeyLength(0));
		assertEquals(0, lab.getEncryptionDetails().getTransmitWEPKey());
	}

	@Test
	public void wg302SsidIsAddedToTheFreeProfileUpdatedAndDeleted() throws Exception
	{
		SSIDBean lab2 = ssid(1, "lab2");
		lab2.setVLANID(40);
		AuthenticationSettings eap = new AuthenticationSettings();
		eap.setNetworkEAPType(13);
		RadiusBean server = new RadiusBean();
		server.setIPAddress("10.0.0.9");
		server.setAuthPort(1645);
		eap.setEAPRadiusServers(new ArrayList(Arrays.asList(server)));
		lab2.setAuthenticationDetails(eap);
		configure(lab2, wg302);
		// With profiles 1 to 7 taken, the new SSID lands in profile 8, the index at the end of
		// each written OID.
		assertEquals("lab2", wg302.standIn.getValue(OIDS + "1.1.1.8.1"));
		assertEquals("2", wg302.standIn.getValue(OIDS + "1.1.3.8.1"));
		assertEquals("40", wg302.standIn.getValue(OIDS + "2.1.1.8"));
		// The server given in the bean is written to the device-wide RADIUS entry at 4.1.0, not to
		// a per-profile column.
		assertEquals("10.0.0.9", wg302.standIn.getValue(OIDS + "4.1.0"));
		// All eight profiles are now taken, so a second add is refused when the query is built,
		// before any write.
		assertRefused(ssid(1, "lab3"), wg302, "Unable to add SSID lab3 as it exceeds the max limit 8.");
		SSIDBean guest = ssid(2, "guest");
		EncryptionSettings tkip = new EncryptionSettings();
		tkip.enableTKIP(true);
		guest.setEncryptionDetails(tkip);
		configure(guest, wg302);
		assertEquals("3", wg302.standIn.getValue(OIDS + "1.1.3.2.1"));
		configure(ssid(3, "lab"), wg302);
		// Deleting profile 3 leaves a single space as its name instead of removing the row, and
		// sets column 2 of that profile to 2.
		assertEquals(" ", wg302.standIn.getValue(OIDS + "1.1.1.3.1"));
		assertEquals("2", wg302.standIn.getValue(OIDS + "1.1.2.3.1"));
	}

	@Test
	public void wg302RadiusServerIsClearedByAddress() throws Exception
	{
		RadiusBeanList list = new RadiusBeanList();
		RadiusBean secondary = new RadiusBean();
		secondary.setOperationType(3);
		secondary.setIPAddress("10.0.0.6");
		list.addRadiusBean(secondary);
		configure(list, wg302);
		assertEquals("0.0.0.0", wg302.standIn.getValue(OIDS + "4.4.0"));
		assertEquals(1, new NetgearSsidConfigurator().fetchRadiusServers(wg302.device).size());
	}

	@Test
	public void wag302KeepsWepKeysInWepTableAndVlanInSsidTable() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(wag302.device, 3);
		SSIDBean guest = (SSIDBean) beans[1];
		assertEquals(30, guest.getVLANID());
		assertFalse(guest.isBroadcastEnabled());
		assertEquals(1, guest.getEncryptionDetails().getWEPKeyLength(0));
		assertEquals(1, guest.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean lab = ssid(1, "lab");
		lab.setVLANID(40);
		lab.setBroadcast(true);
		AuthenticationSettings open = new AuthenticationSettings();
		open.setOpenAuthenticationType(2);
		lab.setAuthenticationDetails(open);
		EncryptionSettings wep = new EncryptionSettings();
		wep.enableWEPEncryption(0, "0102030405", 3, true);
		lab.setEncryptionDetails(wep);
		configure(lab, wag302);
		// corp and guest use profiles 1 and 2, so lab takes profile 3, the first free one.
		assertEquals("lab", wag302.standIn.getValue(OIDS + "1.1.1.3.1"));
		assertEquals("2", wag302.standIn.getValue(OIDS + "1.1.5.3.1"));
		assertEquals("40", wag302.standIn.getValue(OIDS + "1.1.8.3.1"));
		// The VLAN is written twice: in column 8 of the SSID table and in the scalar at 6.1.0.
		assertEquals("40", wag302.standIn.getValue(OIDS + "6.1.0"));
		assertEquals("1", wag302.standIn.getValue(OIDS + "1.1.7.3.1"));
	}

	@Test
	public void wg102MainSsidIsOnlyUpdated() throws Exception
	{
		SSIDBean office = (SSIDBean) DataFetcher.getBeans(wg102.device, 3)[0];
		assertTrue(office.isMainSSID());
		assertEquals("", office.getAuthenticationDetails().getWPAPSK());
		SSIDBean renamed = ssid(2, "office2");
		renamed.setBroadcast(false);
		configure(renamed, wg102);
		// The WG102 has no profile table: its single SSID is renamed through a scalar with no
		// index suffix.
		assertEquals("office2", wg102.standIn.getValue(OIDS + "1.1.1.2"));
		assertEquals("2", wg102.standIn.getValue(OIDS + "1.1.5.2"));
		// Adding is refused outright on this model, whatever the name.
		assertRefused(ssid(1, "lab"), wg102, "SSIDs can n't be added or deleted");
		assertEquals("1.1.6", DataFetcher.getDeviceName(wg102.device));
	}
}
