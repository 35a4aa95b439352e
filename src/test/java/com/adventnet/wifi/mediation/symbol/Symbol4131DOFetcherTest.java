/*
 * Tests the Symbol AP-4131, which holds SSIDs in four fixed slots. Reads return beans for the
 * slots in use, adds take the next free slot, and deletes blank a slot rather than removing it.
 * Changes go through DataFetcher.getQuery and ConfigProcessor.configure, and results are checked
 * by reading columns under SSID, whose OIDs end in the slot number. The add test must run its
 * steps in order, since the refusal of lab3 depends on slots 3 and 4 having been taken before it.
 */
package com.adventnet.wifi.mediation.symbol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import org.junit.Rule;
import org.junit.Test;

/**
 * The Symbol AP-4131 stand-in (ap4131.txt): corp (slot 1, WEP 128-bit and EAP) and guest (slot 2,
 * WPA-PSK with TKIP), slots 3 and 4 free; RADIUS servers 10.0.0.5 and 10.0.0.6.
 */
public class Symbol4131DOFetcherTest
{
	/**
	 * Prefix of the SSID slot table; tests append column and slot, so 1.3 is the name of slot 3.
	 */
	private static final String SSID = ".1.3.6.1.4.1.388.11.1.1.1.";

	@Rule
	public TestDevices stand = new TestDevices("ap4131.txt", 9, 901);

	/**
	 * Unlike the helpers in the other vendor tests, this one sets no radio mode.
	 */
	private static SSIDBean ssid(int operation, String name)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		return bean;
	}

	private void configure(AbstractBean bean) throws MediationException
	{
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
	}

	@Test
	public void ssidsOfTheSlotsInUse() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		// Only the two slots in use yield beans.
		assertEquals(2, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		assertEquals(10, corp.getVLANID());
		assertEquals(13, corp.getAuthenticationDetails().getNetworkEAPAuthType());
		assertEquals("10.0.0.6", ((RadiusBean) corp.getAuthenticationDetails().getEAPRadiusServers().get(1)).getIPAddress());
		assertEquals(1, corp.getEncryptionDetails().getWEPKeyLength(0));
		assertEquals(1, corp.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean guest = (SSIDBean) beans[1];
		assertEquals("", guest.getAuthenticationDetails().getWPAPSK());
		assertTrue(guest.getEncryptionDetails().isTKIPEnabled());
	}

	@Test
	public void ssidsAreAddedToFreeSlotsModifiedAndDeleted() throws Exception
	{
		SSIDBean lab = ssid(1, "lab");
		lab.setBroadcast(true);
		AuthenticationSettings eap = new AuthenticationSettings();
		eap.setNetworkEAPType(13);
		RadiusBean server = new RadiusBean();
		server.setIPAddress("10.0.0.9");
		server.setAuthPort(1645);
		eap.setEAPRadiusServers(new ArrayList(Arrays.asList(server)));
		lab.setAuthenticationDetails(eap);
		EncryptionSettings wep = new EncryptionSettings();
		wep.enableWEPEncryption(0, "0a0b0c0d0e", 0, true);
		lab.setEncryptionDetails(wep);
		configure(lab);
		// Slots 1 and 2 are taken, so lab goes to slot 3.
		assertEquals("lab", stand.standIn.getValue(SSID + "1.3"));
		assertEquals("2", stand.standIn.getValue(SSID + "4.3"));
		// A WEP key given as hex is written with a colon between each pair of digits.
		assertEquals("0a:0b:0c:0d:0e", stand.standIn.getValue(SSID + "5.3"));
		assertEquals("1", stand.standIn.getValue(SSID + "11.3"));
		// The RADIUS server goes to a device-wide scalar, not to the slot.
		assertEquals("10.0.0.9", stand.standIn.getValue(".1.3.6.1.4.1.388.11.1.2.1.0"));
		// lab2 takes slot 4, the last one, which leaves no room for lab3.
		configure(ssid(1, "lab2"));
		try
		{
			DataFetcher.getQuery(ssid(1, "lab3"), stand.device);
			fail();
		}
		catch (MediationException e)
		{
			assertEquals("Max Limit(4) Reached,SSIDs can not be added", e.getMessage());
		}
		SSIDBean corp = ssid(2, "corp");
		EncryptionSettings keys = new EncryptionSettings();
		// Key 0 is given empty with index -2 and no transmit flag, and is written as an empty
		// string.
		keys.enableWEPEncryption(0, "", -2, false);
		keys.enableWEPEncryption(1, "0102030405060708090a0b0c0d", 1, true);
		corp.setEncryptionDetails(keys);
		configure(corp);
		assertEquals("", stand.standIn.getValue(SSID + "5.1"));
		assertEquals("01:02:03:04:05:06:07:08:09:0a:0b:0c:0d", stand.standIn.getValue(SSID + "6.1"));
		// Key 1 is the transmit key and is written as 2, so the device numbers keys from one.
		assertEquals("2", stand.standIn.getValue(SSID + "9.1"));
		configure(ssid(3, "guest"));
		// Deleting blanks the name of slot 2 and writes 2 to its column 12.
		assertEquals("", stand.standIn.getValue(SSID + "1.2"));
		assertEquals("2", stand.standIn.getValue(SSID + "12.2"));
	}

	@Test
	public void radioRatesAndPowerAreSetAndReadBack() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		radio.setTransmitPower(-4);
		DataRateSettings rates = new DataRateSettings();
		rates.setBasicDataRate(new float[] {1, 2});
		radio.setDataRate(rates);
		configure(radio);
		assertEquals("3", stand.standIn.getValue(".1.2.840.10036.4.3.1.10.1"));
		RadioBean read = (RadioBean) RadioConfigHelper.getRadioBeans(stand.device, null).get(0);
		// The power read back is 20, not the -4 that was set, so the read does not echo the
		// requested value.
		assertEquals(20, read.getTransmitPower());
		// Basic rates are read back highest first.
		assertArrayEquals(new float[] {2, 1}, read.getDataRate().getBasicDataRate(), 0);
		assertEquals("4.0.2", DataFetcher.getDeviceName(stand.device));
	}
}
