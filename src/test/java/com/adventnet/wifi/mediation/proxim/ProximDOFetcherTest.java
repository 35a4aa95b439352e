/*
 * Tests the Proxim AP-4000 through the mediation layer. SSID, RADIUS and radio beans are read with
 * DataFetcher and RadioConfigHelper, and changes are built by DataFetcher.getQuery and applied by
 * ConfigProcessor.configure. Adding an SSID also creates a security profile and a RADIUS profile
 * for it, numbered after the existing ones, and deleting it writes to all three rows. Assertions
 * read single OIDs under OIDS back through value.
 */
package com.adventnet.wifi.mediation.proxim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Proxim stand-in (ap4000.txt): corp (main, EAP with WEP and TKIP) and guest (WPA-PSK, MAC
 * authentication) on radio ifIndex 3, corp-a on radio 4; security profiles 1-3, RADIUS profiles 1
 * (the device's own servers), corp_eap and guest_mac.
 */
public class ProximDOFetcherTest
{
	/**
	 * Prefix of the Proxim OIDs; value appends the column and the row index.
	 */
	private static final String OIDS = ".1.3.6.1.4.1.11898.2.1.";

	@Rule
	public TestDevices stand = new TestDevices("ap4000.txt", 6, 601);

	private static SSIDBean ssid(int operation, String name)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		bean.setRadioMode(0);
		return bean;
	}

	/**
	 * RADIUS entry on port 1812 with the given operation: 1 to add and 3 to remove, as
	 * radiusServerListIsAddedAndRemovedByAddress uses them.
	 */
	private static RadiusBean server(int operation, String address)
	{
		RadiusBean server = new RadiusBean();
		server.setOperationType(operation);
		server.setIPAddress(address);
		server.setAuthPort(1812);
		return server;
	}

	/**
	 * Fails the test unless the built query runs with status 0; a refusal while building
	 * propagates as MediationException.
	 */
	private void configure(AbstractBean bean) throws MediationException
	{
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
	}

	private String value(String oid)
	{
		return stand.standIn.getValue(OIDS + oid);
	}

	@Test
	public void ssidsWithTheirSecurityVlanRadioAndServers() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		// corp, guest and corp-a, in that order.
		assertEquals(3, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		assertTrue(corp.isMainSSID());
		assertEquals(3, corp.getRadioIndex());
		assertEquals(10, corp.getVLANID());
		assertEquals(4, corp.getAuthenticationDetails().getOpenAuthenticationType());
		assertEquals(2, corp.getAuthenticationDetails().getEAPRadiusServers().size());
		EncryptionSettings enc = corp.getEncryptionDetails();
		assertTrue(enc.isWEPEnabled() && enc.isTKIPEnabled());
		assertEquals(1, enc.getWEPKeyLength(0));
		assertEquals(1, enc.getTransmitWEPKey());
		SSIDBean guest = (SSIDBean) beans[1];
		assertEquals(3, guest.getAuthenticationDetails().getOpenAuthenticationType());
		assertEquals("", guest.getAuthenticationDetails().getWPAPSK());
		// The MAC server list is filled separately from the EAP list and here holds the server
		// 10.0.0.7.
		assertEquals("10.0.0.7", ((RadiusBean) guest.getAuthenticationDetails().getMACRadiusServers().get(0)).getIPAddress());
		// corp-a on radio 4 reads as radio mode 1; radio mode 0 is radio 3, as the radio test
		// shows.
		assertEquals(1, ((SSIDBean) beans[2]).getRadioMode());
	}

	@Test
	public void ssidIsAddedWithNewProfileModifiedAndDeleted() throws Exception
	{
		SSIDBean add = ssid(1, "lab");
		add.setVLANID(30);
		add.setBroadcast(true);
		AuthenticationSettings psk = new AuthenticationSettings();
		psk.setWPAPSK("labsecret");
		add.setAuthenticationDetails(psk);
		EncryptionSettings aes = new EncryptionSettings();
		aes.enableAESCCMP(true);
		add.setEncryptionDetails(aes);
		configure(add);
		// The SSID row is indexed by radio ifIndex 3 and the slot after corp and guest, giving the
		// suffix 3.3.
		assertEquals("lab", value("1.1.1.3.3"));
		assertEquals("4", value("1.1.3.3.3"));
		// Security profiles 1 to 3 exist, so the new profile is 4, the next-to-last
		// sub-identifier.
		assertEquals("1", value("2.1.1.4.7"));
		// The passphrase is stored wrapped in single quotes.
		assertEquals("'labsecret'", value("2.1.4.4.7"));
		assertEquals("2", value("2.1.1.4.1"));
		SSIDBean modify = ssid(2, "lab");
		AuthenticationSettings eap = new AuthenticationSettings();
		eap.setNetworkEAPType(13);
		eap.setEAPRadiusServers(new ArrayList(Arrays.asList(server(1, "10.0.0.9"))));
		modify.setAuthenticationDetails(eap);
		EncryptionSettings tkip = new EncryptionSettings();
		tkip.enableTKIP(true);
		modify.setEncryptionDetails(tkip);
		configure(modify);
		assertEquals("1", value("2.1.1.4.4"));
		assertEquals("10.0.0.9", value("5.1.3.4.1"));
		// The SSID row refers to the new RADIUS profile by the value in that profile's column 1,
		// so the two must match.
		assertEquals(value("5.1.1.4.1"), value("1.1.5.3.3"));
		configure(ssid(3, "lab"));
		// Deleting writes 6 to the SSID row and to both profile rows the add created.
		assertEquals("6", value("1.1.8.3.3"));
		assertEquals("6", value("2.1.1.4.1"));
		assertEquals("6", value("5.1.14.4.1"));
	}

	@Test
	public void wepSsidWithoutAuthenticationIsAdded() throws Exception
	{
		SSIDBean add = ssid(1, "lab");
		EncryptionSettings wep = new EncryptionSettings();
		wep.enableWEPEncryption(0, "0102030405", 0, true);
		add.setEncryptionDetails(wep);
		configure(add);
		assertEquals("4", value("1.1.3.3.3"));
		// With no authentication set, the add still creates security profile 4 and stores the WEP
		// key under it, unquoted, unlike the passphrase.
		assertEquals("0102030405", value("2.1.5.4.2"));
	}

	@Test
	public void addIsRefusedWhenItsProfilesCannotBeCreated() throws Exception
	{
		// Replaces the credentials with ones using public for both communities; with them the
		// profile rows cannot be created, and no query is built.
		stand.device.setSNMPCredentials(new SNMPCredentials(stand.standIn.getSnmpPort(), "public", "public"));
		try
		{
			DataFetcher.getQuery(ssid(1, "lab"), stand.device);
			fail("built");
		}
		catch (MediationException e)
		{
			assertEquals("Could not create the profiles of SSID lab", e.getMessage());
		}
	}

	@Test
	public void theMainSsidCannotBeDeleted() throws Exception
	{
		try
		{
			DataFetcher.getQuery(ssid(3, "corp"), stand.device);
			fail();
		}
		catch (MediationException e)
		{
			// The message continues after the SSID name, so only its start is compared.
			assertTrue(e.getMessage().startsWith("SSID - \"corp\" cannot be deleted"));
		}
	}

	@Test
	public void radiusServerListIsAddedAndRemovedByAddress() throws Exception
	{
		RadiusBeanList list = new RadiusBeanList();
		list.addRadiusBean(server(1, "10.0.0.21"));
		RadiusBean secondary = server(1, "10.0.0.22");
		secondary.setTimeout(9);
		list.addRadiusBean(secondary);
		configure(list);
		// The list fills entries 1 and 2 of RADIUS profile 1, the device's own servers, in list
		// order.
		assertEquals("10.0.0.21", value("5.1.3.1.1"));
		assertEquals("10.0.0.22", value("5.1.3.1.2"));
		// The timeout set on the second bean goes to column 7 of entry 2 only.
		assertEquals("9", value("5.1.7.1.2"));
		configure(server(3, "10.0.0.22"));
		// Removal by address zeroes entry 2 and leaves entry 1 as it was.
		assertEquals("0.0.0.0", value("5.1.3.1.2"));
		assertEquals("10.0.0.21", value("5.1.3.1.1"));
	}

	@Test
	public void radioRatesAndPowerAreSetAndReadBack() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		radio.setTransmitPower(10);
		DataRateSettings rates = new DataRateSettings();
		rates.setBasicDataRate(new float[] {1});
		rates.setEnableDataRate(new float[] {2, 5.5f, 11});
		radio.setDataRate(rates);
		configure(radio);
		// Radio mode 0 is the radio at ifIndex 3, the last sub-identifier of this IEEE 802.11 MIB
		// OID.
		assertEquals("3", stand.standIn.getValue(".1.2.840.10036.4.3.1.10.3"));
		assertEquals("3", value("6.1.2.3"));
		assertEquals("2", value("6.1.3.3"));
		RadioBean read = (RadioBean) RadioConfigHelper.getRadioBeans(stand.device, null).get(0);
		assertEquals(10, read.getTransmitPower());
		assertArrayEquals(new float[] {1}, read.getDataRate().getBasicDataRate(), 0);
		// Enabled rates are read back highest first, the reverse of the order they were set in.
		assertArrayEquals(new float[] {11, 5.5f, 2}, read.getDataRate().getEnableDataRate(), 0);
		assertEquals("3.1.2", DataFetcher.getDeviceName(stand.device));
	}
}
