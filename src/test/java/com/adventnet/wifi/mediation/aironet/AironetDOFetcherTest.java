/*
 * Reads and writes the device of aironet1200.txt (vendor 2, model 201) through DataFetcher and
 * ConfigProcessor and checks the SNMP values it then holds. SSIDs come back as a main SSID per
 * radio plus auxiliary ones in numbered slots; adding fills the free slot, modifying leaves fields
 * the bean does not set as they were, deleting clears the slot, and deleting a main SSID is
 * refused while the query is built. A radio test writes channel, power and rates and reads them
 * back.
 */
package com.adventnet.wifi.mediation.aironet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Aironet stand-in (aironet1200.txt): main SSIDs corp (radio 1, b/g) and corp-a (radio 2, a),
 * each radio with its own authentication and WEP keys; the auxiliary SSID guest on VLAN 10 in slot 1 of radio 1, slot 2 free; RADIUS servers 10.0.0.5
 * (EAP) and 10.0.0.6 (MAC).
 */
public class AironetDOFetcherTest
{
	/**
	 * Common OID prefix of the SSID tables; tests append the rest of each OID, ending in the
	 * instance, to read single values.
	 */
	private static final String SSID = ".1.3.6.1.4.1.522.3.1.";

	@Rule
	public TestDevices stand = new TestDevices("aironet1200.txt", 2, 201);

	/**
	 * Every SSID bean built here has radio mode 0 and only an operation type and name.
	 */
	private static SSIDBean ssid(int operation, String name)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		bean.setRadioMode(0);
		return bean;
	}

	private void configure(AbstractBean bean) throws MediationException
	{
		// Builds the query the fetcher returns for the bean and requires configure status 0, so a
		// failed write stops the test before any value is checked.
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
	}

	@Test
	public void ssidsWithTheirAuthenticationKeysVlanAndRadiusServers() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		// Three SSIDs come back in the order corp, guest, corp-a: radio 1's auxiliary SSID is
		// listed between the two main ones.
		assertEquals(3, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		assertTrue(corp.isMainSSID() && corp.isBroadcastEnabled());
		assertEquals(5, corp.getAuthenticationDetails().getOpenAuthenticationType());
		assertEquals(13, corp.getAuthenticationDetails().getNetworkEAPAuthType());
		assertEquals("10.0.0.5", ((RadiusBean) corp.getAuthenticationDetails().getEAPRadiusServers().get(0)).getIPAddress());
		assertEquals(10, ((RadiusBean) corp.getAuthenticationDetails().getMACRadiusServers().get(0)).getTimeout());
		// Key lengths are per key index; -1 marks an index with no key.
		assertEquals(1, corp.getEncryptionDetails().getWEPKeyLength(0));
		assertEquals(-1, corp.getEncryptionDetails().getWEPKeyLength(2));
		assertEquals(1, corp.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean corpA = (SSIDBean) beans[2];
		assertEquals(1, corpA.getRadioMode());
		AuthenticationSettings auth = corpA.getAuthenticationDetails();
		// The three authentication types are compared together as one list.
		assertEquals(Arrays.asList(2, 10, 12),
			Arrays.asList(auth.getOpenAuthenticationType(), auth.getSharedAuthenticationType(), auth.getNetworkEAPAuthType()));
		assertEquals(0, corpA.getEncryptionDetails().getWEPKeyLength(2));
		assertEquals(2, corpA.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean guest = (SSIDBean) beans[1];
		assertFalse(guest.isMainSSID());
		assertEquals(10, guest.getVLANID());
		assertEquals(20, guest.getAssociationLimit());
		assertEquals(9, guest.getAuthenticationDetails().getSharedAuthenticationType());
		assertEquals(0, guest.getEncryptionDetails().getWEPKeyLength(0));
		// The auxiliary SSID reports its own keys: a length 0 key at index 0, which is also its
		// transmit key, apart from corp's.
		assertEquals(0, guest.getEncryptionDetails().getTransmitWEPKey());
		assertTrue(guest.getEncryptionDetails().isTKIPEnabled());
	}

	@Test
	public void addTakesTheFreeSlotWithItsKeysAndServers() throws Exception
	{
		// Operation type 1 with a name not on the device; slot 2 is the free one, so values are
		// read at instance 2.
		SSIDBean bean = ssid(1, "lab");
		bean.setBroadcast(false);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setOpenAuthenticationType(4);
		RadiusBean server = new RadiusBean();
		server.setIPAddress("10.0.0.9");
		server.setAuthPort(1812);
		auth.setEAPRadiusServers(new ArrayList(Arrays.asList(server)));
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		// A 26 hex digit key at index 0; the device stores it as colon separated byte pairs.
		enc.enableWEPEncryption(0, "0102030405060708090a0b0c0d", 1, true);
		bean.setEncryptionDetails(enc);
		configure(bean);
		assertEquals("lab", stand.standIn.getValue(SSID + "2.1.1.1.2"));
		assertEquals("2", stand.standIn.getValue(SSID + "2.1.4.1.2"));
		assertEquals("1", stand.standIn.getValue(SSID + "4.1.2.1.2.1"));
		assertEquals("13", stand.standIn.getValue(SSID + "5.1.1.1.1"));
		assertEquals("01:02:03:04:05:06:07:08:09:0a:0b:0c:0d", stand.standIn.getValue(SSID + "5.1.2.1.1"));
		assertEquals("0", stand.standIn.getValue(SSID + "7.1.1.1"));
		// The single EAP server lands in the RADIUS table with its address.
		assertEquals("10.0.0.9", stand.standIn.getValue(SSID + "10.1.1.1"));
		assertEquals("1", stand.standIn.getValue(SSID + "10.1.8.1"));
	}

	@Test
	public void modifyKeepsTheVlanAndDeleteFreesTheSlot() throws Exception
	{
		SSIDBean modify = ssid(2, "guest");
		// Only an association limit and a WEP key are set; the VLAN of 10 is not in the bean.
		modify.setAssociationLimit(7);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableWEPEncryption(1, "0a0b0c0d0e", 0, false);
		modify.setEncryptionDetails(enc);
		configure(modify);
		assertEquals("7", stand.standIn.getValue(SSID + "2.1.3.1.1"));
		// The VLAN still reads 10, so a modify writes only what the bean sets.
		assertEquals("10", stand.standIn.getValue(SSID + "2.1.2.1.1"));
		assertEquals("0a:0b:0c:0d:0e", stand.standIn.getValue(SSID + "6.1.2.10.2"));
		// The new key appears in one key table while nothing is written to the other.
		assertEquals(null, stand.standIn.getValue(SSID + "8.1.1.10.2"));
		// Deleting guest clears the name in slot 1 and changes values in two other tables.
		configure(ssid(3, "guest"));
		assertEquals("", stand.standIn.getValue(SSID + "2.1.1.1.1"));
		assertEquals("2", stand.standIn.getValue(SSID + "9.1.2.10"));
		assertEquals("2", stand.standIn.getValue(SSID + "4.1.1.1.1.3"));
	}

	@Test
	public void theMainSsidCannotBeDeleted() throws Exception
	{
		try
		{
			// Deleting a main SSID fails while the query is built, so nothing reaches the device,
			// as the read after the catch confirms.
			DataFetcher.getQuery(ssid(3, "corp"), stand.device);
			fail();
		}
		catch (MediationException e)
		{
			assertTrue(e.getMessage().startsWith("MainSSID corp"));
		}
		assertEquals("corp", stand.standIn.getValue(SSID + "1.1.1.1"));
	}

	@Test
	public void radioChannelRatesAndPowerAreSetAndReadBack() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		// Radio mode 0 with channel 11, power 20, two basic and two enabled rates.
		radio.setChannel(11);
		radio.setTransmitPower(20);
		DataRateSettings rates = new DataRateSettings();
		rates.setBasicDataRate(new float[] {1, 2});
		rates.setEnableDataRate(new float[] {5.5f, 11});
		radio.setDataRate(rates);
		configure(radio);
		// The write lands in a standard OID and in a vendor OID that holds all four rates
		// together.
		assertEquals("3", stand.standIn.getValue(".1.2.840.10036.4.3.1.10.1"));
		assertEquals("82:84:0b:16", stand.standIn.getValue(".1.3.6.1.4.1.522.3.6.1.2.1"));
		// Both radios come back; the first must return every value written, with the rates split
		// again into basic and enabled.
		List radios = RadioConfigHelper.getRadioBeans(stand.device, null);
		RadioBean read = (RadioBean) radios.get(0);
		assertEquals(11, read.getChannel());
		assertEquals(20, read.getTransmitPower());
		assertArrayEquals(new float[] {1, 2}, read.getDataRate().getBasicDataRate(), 0);
		assertArrayEquals(new float[] {5.5f, 11}, read.getDataRate().getEnableDataRate(), 0);
		// The second radio keeps its power of 40, untouched by the write to radio mode 0.
		assertEquals(40, ((RadioBean) radios.get(1)).getTransmitPower());
		// The device name is the string this device file reports.
		assertEquals("12.03T", DataFetcher.getDeviceName(stand.device));
	}
}
