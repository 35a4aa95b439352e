/*
 * Drives the fetcher through DataFetcher and ConfigProcessor against three device files, one rule
 * each; all three rules start their devices around every test, even those the test does not use.
 * The read tests fetch bean type 3, the SSIDs, and check how each model numbers its radios: the
 * 320 by VAP, the 8760 by band. The write tests build SSID or radio beans, run the query the
 * fetcher returns, and compare either the command lines the device received, after sent() drops
 * show lines and enable, or the SNMP values it holds, then read the radio back.
 */
package com.adventnet.wifi.mediation.a3com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.wifi.mediation.Device;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The 3Com stand-ins: the 7760 (3com7760.txt) with corp on its g interface, the 320 (3com320.txt)
 * with corp and guest on the two VAPs of its g interface, the 8760 (3com8760.txt) with corp on g
 * and corp-a on a; MAC authentication and 802.1x with the RADIUS servers 10.0.0.5 and 10.0.0.6.
 */
public class A3comDOFetcherTest
{
	@Rule
	public TestDevices ap7760 = new TestDevices("3com7760.txt", 3, 301);

	@Rule
	public TestDevices ap320 = new TestDevices("3com320.txt", 3, 302);

	@Rule
	public TestDevices ap8760 = new TestDevices("3com8760.txt", 3, 303);

	/**
	 * The device, whose command line has no enable mode: its shell prompt ends in #.
	 */
	private static Device device(TestDevices stand)
	{
		// The prompt is changed on the credentials of the rule's own Device, so it must be set
		// before the first call that logs in; each call returns that same object.
		stand.device.getCLICredentials().setShellPrompt("#");
		return stand.device;
	}

	private static RadiusBean server(String address)
	{
		RadiusBean server = new RadiusBean();
		// Each server starts with operation type 1 and an address only; callers add a port, key or
		// timeout, and only those fields are expected in the output.
		server.setOperationType(1);
		server.setIPAddress(address);
		return server;
	}

	@Test
	public void ssidOfTheInterfaceWithItsKeysAndServers() throws Exception
	{
		// Type 3 asks for the SSID beans; this device carries only corp, so exactly one comes
		// back.
		AbstractBean[] beans = DataFetcher.getBeans(device(ap7760), 3);
		assertEquals(1, beans.length);
		SSIDBean corp = (SSIDBean) beans[0];
		assertEquals("corp", corp.getSSID());
		assertEquals(10, corp.getVLANID());
		assertTrue(corp.isBroadcastEnabled());
		AuthenticationSettings auth = corp.getAuthenticationDetails();
		assertEquals(6, auth.getOpenAuthenticationType());
		assertEquals("", auth.getWPAPSK());
		RadiusBean secondary = (RadiusBean) auth.getMACRadiusServers().get(1);
		assertEquals("10.0.0.6", secondary.getIPAddress());
		assertEquals(10, secondary.getTimeout());
		EncryptionSettings enc = corp.getEncryptionDetails();
		assertTrue(enc.isWEPEnabled() && enc.isTKIPEnabled());
		// Key length is kept per key index: index 2 holds a key with length 1, while -1 at index 1
		// marks an index with no key.
		assertEquals(1, enc.getWEPKeyLength(2));
		assertEquals(-1, enc.getWEPKeyLength(1));
		assertEquals(2, enc.getTransmitWEPKey());
	}

	@Test
	public void the320GivesAnSsidPerVap() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(device(ap320), 3);
		// The 320 is read one VAP at a time, VAP 1 then VAP 2, and each SSID's radio index is its
		// VAP number.
		assertEquals(Arrays.asList("show interface wireless g vap 1", "show interface wireless g vap 2"), ap320.standIn.getReceivedLines().subList(0, 2));
		assertEquals(1, beans[0].getRadioIndex());
		SSIDBean guest = (SSIDBean) beans[1];
		assertEquals("guest", guest.getSSID());
		assertEquals(2, guest.getRadioIndex());
		assertFalse(guest.isBroadcastEnabled());
		assertEquals(11, guest.getAuthenticationDetails().getSharedAuthenticationType());
		assertFalse(guest.getEncryptionDetails().isWEPEnabled());
	}

	@Test
	public void the8760GivesItsRadiosByBand() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(device(ap8760), 3);
		// On the 8760 the radio index follows the band: 0 for the g radio, 1 for the a radio,
		// whose SSID also reports radio mode 1.
		assertEquals(0, beans[0].getRadioIndex());
		SSIDBean corpA = (SSIDBean) beans[1];
		assertEquals("corp-a", corpA.getSSID());
		assertEquals(1, corpA.getRadioIndex());
		assertEquals(1, corpA.getRadioMode());
		assertTrue(corpA.getEncryptionDetails().isAESCCMPEnabled());
	}

	@Test
	public void modifySendsTheVapSsidKeysPskAndServers() throws Exception
	{
		SSIDBean bean = new SSIDBean();
		// Operation type 2 on the 320, aimed at VAP 2 of the g interface through radio index 2.
		bean.setOperationType(2);
		bean.setSSID("visitors");
		bean.setRadioMode(0);
		bean.setRadioIndex(2);
		bean.setBroadcast(false);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setOpenAuthenticationType(3);
		auth.setWPAPSK("secret99");
		RadiusBean primary = server("10.0.0.9");
		primary.setAuthPort(1812);
		primary.setSecretKey("k");
		RadiusBean secondary = server("10.0.0.8");
		secondary.setTimeout(7);
		// The servers go in a mutable list; only the primary has a port and secret, only the
		// secondary a timeout.
		auth.setMACRadiusServers(new ArrayList(Arrays.asList(primary, secondary)));
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableWEPEncryption(1, "0102030405", 3, true);
		enc.enableTKIP(true);
		bean.setEncryptionDetails(enc);
		Device device = device(ap320);
		// configure must report status 0 before anything that was sent is checked.
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, device), device).getStatus());
		List sent = ap320.sent();
		// The order is fixed: authentication block, primary server, secondary server, then the VAP
		// block, each wrapped in configure and end. Only fields the bean sets appear, so the
		// primary has no timeout line and the secondary no port or key; broadcast false becomes
		// closed-system, and the ten hex digit key gives encryption 64.
		assertEquals(Arrays.asList("configure", "no 802.1x", "mac-authentication server remote", "end",
			"configure", "radius-server address 10.0.0.9", "radius-server port 1812", "radius-server key k", "end",
			"configure", "radius-server secondary address 10.0.0.8", "radius-server secondary timeout 7", "end",
			"configure", "interface wireless g", "vap 2", "ssid visitors", "closed-system", "authentication open", "encryption", "encryption 64",
			"multicast-cipher WEP", "wpa-clients Supported", "wpa-mode Pre-shared-key", "wpa-psk-type Alphanumeric",
			"wpa-preshared-key ASCII secret99", "transmit-key 2", "end"), sent.subList(0, 28));
		// The key line comes after the first 28 lines, so only its presence is checked; bean key
		// index 1 goes out as key 2.
		assertTrue(sent.contains("key 2 64 hex 0102030405"));
	}

	@Test
	public void encryptionWithoutAuthenticationKeepsTheDevicesPreSharedKey() throws Exception
	{
		SSIDBean bean = new SSIDBean();
		// Only encryption is set on this bean, no AuthenticationSettings.
		bean.setOperationType(1);
		bean.setSSID("corp");
		bean.setRadioMode(0);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableTKIP(true);
		bean.setEncryptionDetails(enc);
		Device device = device(ap7760);
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, device), device).getStatus());
		List sent = ap7760.sent();
		// TKIP alone still sets wpa-mode to pre-shared key, yet no key line is sent, so the key
		// already on the device stays.
		assertTrue(sent.contains("wpa-mode Pre-shared-key"));
		assertFalse(sent.toString().contains("wpa-preshared-key"));
	}

	@Test
	public void radioRateAndPowerAreSetAndReadBack() throws Exception
	{
		RadioBean radio = new RadioBean();
		radio.setRadioMode(0);
		// Power and basic rate go out over SNMP rather than the command line, so the results are
		// checked by OID, and the values written differ from those in the bean.
		radio.setTransmitPower(-3);
		DataRateSettings rates = new DataRateSettings();
		rates.setBasicDataRate(new float[] {11});
		radio.setDataRate(rates);
		Device device = device(ap7760);
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(radio, device), device).getStatus());
		assertEquals("22", ap7760.standIn.getValue(".1.3.6.1.4.1.43.35.1.1.2.1"));
		assertEquals("4", ap7760.standIn.getValue(".1.2.840.10036.4.3.1.10.1"));
		// Reading back uses RadioConfigHelper with a null second argument; a power of 25 is what
		// the read path yields, not an echo of the -3 that was set.
		RadioBean read = (RadioBean) RadioConfigHelper.getRadioBeans(device, null).get(0);
		assertEquals(25, read.getTransmitPower());
		assertArrayEquals(new float[] {11}, read.getDataRate().getBasicDataRate(), 0);
		// The device name is the string this device file reports.
		assertEquals("2.1.2", DataFetcher.getDeviceName(device));
	}
}
