/*
 * Tests the Ericsson fetchers through DataFetcher against two devices from TestDevices rules, an
 * ABS 2200 and an ABS 1000. Reading turns each wireless transport into an SSIDBean with its VLAN,
 * authentication, RADIUS servers and WEP keys. The configure helper asserts status 0 and returns
 * the command lines sent, so the write tests compare CLI commands. The ABS 1000 tests check that
 * an add past its SSID limit is refused and that its delete removes only the transport.
 */
package com.adventnet.wifi.mediation.ericsson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Ericsson stand-ins: an ABS 2200 (abs2200.txt) with corp (WEP, RADIUS, VLAN 20) and guest
 * (WPA-PSK, VLAN 10) on radio1 and lab (AES) on radio2; an ABS 1000 (abs1000.txt) with corp and
 * guest, the two SSIDs it allows.
 */
public class EricssonDOFetcherTest
{
	/**
	 * Both rules are set up for every test; each test uses the device of one of them.
	 */
	@Rule
	public TestDevices abs2200 = new TestDevices("abs2200.txt", 5, 502);

	@Rule
	public TestDevices abs1000 = new TestDevices("abs1000.txt", 5, 503);

	private static SSIDBean ssid(int operation, String name, int radioMode)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		bean.setRadioMode(radioMode);
		return bean;
	}

	private static List configure(AbstractBean bean, TestDevices stand) throws MediationException
	{
		// Status 0 is required, and the lines the server has received so far are returned.
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
		return stand.sent();
	}

	private static RadiusBean server(String address, String key)
	{
		RadiusBean server = new RadiusBean();
		server.setIPAddress(address);
		server.setAuthPort(1812);
		server.setSecretKey(key);
		return server;
	}

	@Test
	public void ssidsWithTransportRadioVlanEncryptionAndServers() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(abs2200.device, 3);
		assertEquals(3, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		// The transport is named after the SSID with "_transport" appended.
		assertEquals("corp_transport", ((Row) corp.getData()).get("transportName"));
		assertEquals(20, corp.getVLANID());
		assertEquals(4, corp.getAuthenticationDetails().getOpenAuthenticationType());
		RadiusBean server = (RadiusBean) corp.getAuthenticationDetails().getEAPRadiusServers().get(0);
		assertEquals("192.168.0.110", server.getIPAddress());
		assertEquals(5, server.getTimeout());
		assertEquals(3, corp.getEncryptionDetails().getWEPKeyLength(0));
		// Key 0 has length 3, and a key slot that is not set reads as -1.
		assertEquals(-1, corp.getEncryptionDetails().getWEPKeyLength(3));
		SSIDBean guest = (SSIDBean) beans[1];
		assertEquals(10, guest.getVLANID());
		assertEquals("guestpass", guest.getAuthenticationDetails().getWPAPSK());
		assertTrue(guest.getEncryptionDetails().isTKIPEnabled());
		SSIDBean lab = (SSIDBean) beans[2];
		assertEquals(1, lab.getRadioMode());
		// lab has no VLAN, so the bean reports -1.
		assertEquals(-1, lab.getVLANID());
		assertTrue(lab.getEncryptionDetails().isAESCCMPEnabled());
	}

	@Test
	public void addCreatesTransportVlanRadiusClientAndSettings() throws Exception
	{
		SSIDBean bean = ssid(1, "lab2", 1);
		bean.setVLANBean(new VLANBean(30, "lab_vlan"));
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setOpenAuthenticationType(2);
		auth.setWPAPSK("lab2pass");
		auth.setEAPRadiusServers(new ArrayList(Arrays.asList(server("192.168.0.120", "sec"))));
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableAESCCMP(true);
		bean.setEncryptionDetails(enc);
		List sent = configure(bean, abs2200);
		// Radio mode 1 maps to radio2. The first seven lines must come in this order: transport,
		// VLAN with fdb 30_Fdb, Interface_30 joining VLAN and transport, RADIUS client, server,
		// its key, then the transport's auth-server. The remaining settings are only checked as
		// present.
		assertEquals(Arrays.asList("create wireless transport \"lab2_transport\" radio radio2 ssid \"lab2\"",
			"create vlan \"lab_vlan\" id 30 fdb 30_Fdb", "create interface Interface_30 vlan \"lab_vlan\" transport \"lab2_transport\"",
			"create radius client \"lab2_radiusClient\"",
			"create radius server A19216800120_1812 client \"lab2_radiusClient\" address 192.168.0.120 port 1812",
			"set radius server A19216800120_1812 key sec", "set wireless transport \"lab2_transport\" auth-server \"lab2_radiusClient\""),
			sent.subList(0, 7));
		assertTrue(sent.containsAll(Arrays.asList("set wireless transport \"lab2_transport\" wpa-passphrase lab2pass",
			"set wireless transport \"lab2_transport\" aes-ccmp enabled", "set wireless transport \"lab2_transport\" wep disabled")));
	}

	@Test
	public void updateZeroesARemovedKeyAndUpdatesKnownServers() throws Exception
	{
		SSIDBean bean = ssid(2, "corp", 0);
		EncryptionSettings enc = new EncryptionSettings();
		// Key 0 is given empty with length -2 and is written as all zero bytes. Key 1 is written
		// byte by byte with dashes and becomes the default key.
		enc.enableWEPEncryption(0, "", -2, false);
		enc.enableWEPEncryption(1, "0102030405", 3, true);
		bean.setEncryptionDetails(enc);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setNetworkEAPType(13);
		RadiusBean known = server("192.168.0.110", "new");
		known.setRetries(4);
		auth.setEAPRadiusServers(new ArrayList(Arrays.asList(known)));
		bean.setAuthenticationDetails(auth);
		List sent = configure(bean, abs2200);
		assertTrue(sent.containsAll(Arrays.asList("set radius server A1921680110_1812 key new", "set radius server A1921680110_1812 retries 4",
			"set wireless transport \"corp_transport\" eap enabled", "set wireless transport \"corp_transport\" wep-key 0 00-00-00-00-00",
			"set wireless transport \"corp_transport\" wep-key 1 01-02-03-04-05", "set wireless transport \"corp_transport\" default-wep-key 1")));
		assertFalse(sent.contains("delete wireless transport \"corp_transport\""));
	}

	@Test
	public void deleteRemovesTransportVlanAndRadiusClient() throws Exception
	{
		// The delete order is transport, then the interface named from VLAN 20, then the VLAN,
		// then the RADIUS client.
		assertEquals(Arrays.asList("delete wireless transport \"corp_transport\"", "delete interface Interface_20", "delete vlan \"corp_vlan\"",
			"delete radius client \"corp_radiusClient\""), configure(ssid(3, "corp", 0), abs2200));
	}

	@Test
	public void abs1000RefusesAThirdSsidAndKeepsRadiusClientsOnDelete() throws Exception
	{
		try
		{
			// The ABS 1000 already holds corp and guest, so getQuery itself refuses the third SSID
			// before anything is sent.
			DataFetcher.getQuery(ssid(1, "lab", 0), abs1000.device);
			fail();
		}
		catch (MediationException e)
		{
			assertEquals("Unable to add SSID lab as it exceeds the max limit", e.getMessage());
		}
		assertEquals(Arrays.asList("delete wireless transport \"corp_transport\""), configure(ssid(3, "corp", 0), abs1000));
	}

	@Test
	public void radioChannelAndRateAreSentAndRadiosReadBack() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		radio.setChannel(11);
		DataRateSettings rates = new DataRateSettings();
		rates.setBasicDataRate(new float[] {5.5f});
		radio.setDataRate(rates);
		// Radio mode 0 is radio1, and rate 5.5f is sent as "5.5Mbps".
		assertEquals(Arrays.asList("set wireless radio radio1 channel 11", "set wireless radio radio1 rate 5.5Mbps"), configure(radio, abs2200));
		// Reading radios back: radio2 is on channel 36 in mode 1 at 54, and radio1 has
		// optimization factor 3. getDeviceName then returns this device's "R2.1.3".
		List radios = EricssonDOFetcher_ABS2200.fetchRadios(abs2200.device, true);
		RadioBean radio2 = (RadioBean) radios.get(1);
		assertEquals(36, radio2.getChannel());
		assertEquals(1, radio2.getRadioMode());
		assertEquals(54, radio2.getDataRate().getBasicDataRate()[0], 0);
		assertEquals(3, ((RadioBean) radios.get(0)).getDataRate().getDataRateOptimizationFactor());
		assertEquals("R2.1.3", DataFetcher.getDeviceName(abs2200.device));
	}
}
