/*
 * Runs the Cisco fetch and configure paths against the IOS configuration served by the TestDevices
 * rule. Reads go through DataFetcher.getBeans or through the parsers fed the raw running config.
 * Writes build a query from an SSIDBean with DataFetcher.getQuery, apply it with
 * ConfigProcessor.configure, and compare the exact CLI lines returned by stand.sent(). Operation
 * type 1 is used to add, 2 to modify and 3 to delete an SSID.
 */
package com.adventnet.wifi.mediation.cisco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

/**
 * The Cisco IOS stand-in (ap1240.txt): tsunami (VLAN 10, open with EAP, network EAP, WEP and TKIP)
 * and lab (open, shared with MAC addresses, WEP) on Dot11Radio0; staff (VLAN 20, network EAP on the
 * list tsunami uses) and corp-a (WPA-PSK, TKIP and AES) on Dot11Radio1.
 */
public class CiscoDOFetcherTest
{
	/**
	 * The rule serves ap1240.txt and exposes the device and the lines it received to each test.
	 */
	@Rule
	public TestDevices stand = new TestDevices("ap1240.txt", 2, 202);

	/**
	 * Builds a bare SSIDBean carrying only the operation type, SSID name and radio mode; the mode
	 * picks the Dot11Radio interface, 0 giving Dot11Radio0 in the add and delete tests.
	 */
	private static SSIDBean ssid(int operation, String name, int radio)
	{
		SSIDBean bean = new SSIDBean();
		bean.setOperationType(operation);
		bean.setSSID(name);
		bean.setRadioMode(radio);
		return bean;
	}

	/**
	 * Requires configure to report status 0 and returns every CLI line sent so far; the list grows
	 * across calls within a test, which the delete test relies on when it slices off the lines of
	 * its second call.
	 */
	private List configure(SSIDBean bean) throws MediationException
	{
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
		return stand.sent();
	}

	@Test
	public void ssidsOfTheRunningConfig() throws Exception
	{
		// Bean type 3 yields the SSIDs in config order: tsunami and lab on Dot11Radio0, then staff
		// and corp-a on Dot11Radio1.
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		assertEquals(4, beans.length);
		SSIDBean tsunami = (SSIDBean) beans[0];
		assertEquals("tsunami", tsunami.getSSID());
		assertEquals(10, tsunami.getVLANID());
		// Open with EAP reads back as open type 4, and lab's shared-with-MAC as shared type 9; the
		// EAP server entry carries its own timeout of 5.
		assertEquals(4, tsunami.getAuthenticationDetails().getOpenAuthenticationType());
		assertEquals(13, tsunami.getAuthenticationDetails().getNetworkEAPAuthType());
		RadiusBean eapServer = (RadiusBean) tsunami.getAuthenticationDetails().getEAPRadiusServers().get(0);
		assertEquals("10.0.0.5", eapServer.getIPAddress());
		assertEquals(5, eapServer.getTimeout());
		assertTrue(tsunami.getEncryptionDetails().isTKIPEnabled());
		// Key slot 0 has length code 1, and the transmit key index is zero-based: tsunami
		// transmits key 0, lab key 1.
		assertEquals(1, tsunami.getEncryptionDetails().getWEPKeyLength(0));
		assertEquals(0, tsunami.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean lab = (SSIDBean) beans[1];
		assertEquals(9, lab.getAuthenticationDetails().getSharedAuthenticationType());
		assertEquals("10.0.0.6", ((RadiusBean) lab.getAuthenticationDetails().getMACRadiusServers().get(0)).getIPAddress());
		assertEquals(1, lab.getEncryptionDetails().getTransmitWEPKey());
		SSIDBean staff = (SSIDBean) beans[2];
		assertEquals(1, staff.getRadioMode());
		assertEquals(20, staff.getVLANID());
		// staff names the same login list as tsunami, so its EAP servers equal tsunami's, and its
		// row keeps the group name rad_eap in radLogin_groupNamesList.
		assertEquals(Arrays.asList(eapServer), staff.getAuthenticationDetails().getEAPRadiusServers());
		assertEquals(Arrays.asList("rad_eap"), ((Row) staff.getData()).get("radLogin_groupNamesList"));
		SSIDBean corp = (SSIDBean) beans[3];
		// corp-a uses WPA-PSK, but the key reads back as an empty string.
		assertEquals("", corp.getAuthenticationDetails().getWPAPSK());
		assertTrue(corp.getEncryptionDetails().isAESCCMPEnabled() && corp.getEncryptionDetails().isTKIPEnabled());
		assertFalse(corp.getEncryptionDetails().isWEPEnabled());
	}

	@Test
	public void radiosAclRadiusServersAndVlansOfTheDevice() throws Exception
	{
		// Each parser here takes the raw running config text directly rather than going through
		// getBeans.
		String config = CiscoDOFetcher.fetchRunningConfig(stand.device);
		CiscoRadioConfigParser radioParser = new CiscoRadioConfigParser();
		radioParser.setConfigText(config);
		List radios = radioParser.getRadioBeans(stand.device);
		RadioBean radio0 = (RadioBean) radios.get(0);
		assertEquals(6, radio0.getChannel());
		assertEquals(2, radio0.getPreamble());
		// Dot11Radio0's transmitPowerLevel is -3, while Dot11Radio1, which uses auto channel
		// selection, reads -1 there.
		assertEquals(-3, ((Row) radio0.getAllData()).getInt("transmitPowerLevel"));
		assertTrue(((RadioBean) radios.get(1)).isAutoChannelSelectionEnabled());
		assertEquals(-1, ((Row) ((RadioBean) radios.get(1)).getAllData()).getInt("transmitPowerLevel"));
		// The first ACL holds its permitted MAC addresses in config order.
		ACLBean acl = (ACLBean) new AclConfigParser().parseAcl(config).get(0);
		assertEquals(Arrays.asList("0012.3456.7890", "00a0.c914.c829"), acl.getAllowedMACList());
		CiscoIOSParser parser = new CiscoIOSParser();
		parser.setConfig(config);
		List servers = parser.getRadiusServers();
		assertEquals(2, servers.size());
		assertEquals(3, ((RadiusBean) servers.get(0)).getRetries());
		// getBridgeGroupMap maps each bridge group number to itself as strings, one entry each for
		// groups 1, 10 and 20.
		HashMap groups = new HashMap();
		groups.put("1", "1");
		groups.put("10", "10");
		groups.put("20", "20");
		assertEquals(groups, CiscoIOSParser.getBridgeGroupMap(stand.device));
		// The name DataFetcher reports is the IOS version string, and mode 1 resolves to the radio
		// at index 1.
		assertEquals("12.3(8)JA2", DataFetcher.getDeviceName(stand.device));
		assertEquals(1, DataFetcher.getRadioByMode(stand.device, 1).getIndex());
	}

	@Test
	public void parsersReadOtherwiseWrittenConfigurations() throws Exception
	{
		String config = CiscoDOFetcher.fetchRunningConfig(stand.device);
		CiscoIOSParser parser = new CiscoIOSParser();
		// findRadioSsids keeps the plus sign in an SSID name.
		parser.setConfig(config.replace("ssid lab", "ssid lab+"));
		assertEquals("lab+", ((SSIDBean) parser.findRadioSsids().get(1)).getSSID());
		// A sub-interface of the same radio does not add a second entry: the map keyed by radio
		// number holds only "1".
		assertEquals(Arrays.asList("1"), new ArrayList(new CiscoSsidParser().parseRadioSsids("interface Dot11Radio1\n ssid staff\n"
			+ "interface Dot11Radio1.20\n encapsulation dot1Q 20\n").keySet()));
		CiscoRadioConfigParser radioParser = new CiscoRadioConfigParser();
		// Adding no shutdown and a speed line after the power local 40 line makes radio 1 enabled
		// with one basic data rate, basic-6.0; the m0. and m1. entries are not counted as basic.
		radioParser.setConfigText(config.replace(" power local 40", " power local 40\n no shutdown\n speed basic-6.0 m0. m1."));
		RadioBean radio1 = (RadioBean) radioParser.getRadioBeans(stand.device).get(1);
		assertTrue(radio1.isRadioEnabled());
		assertEquals(1, radio1.getDataRate().getBasicDataRate().length);
		// An extended IP access list appended after the MAC list does not displace it: the first
		// ACL still has its two allowed addresses.
		ACLBean named = (ACLBean) new AclConfigParser().parseAcl(config + "ip access-list extended guests\n permit ip any any\n!\n").get(0);
		assertEquals(2, named.getAllowedMACList().size());
		// An access list bound to no radio interface is parsed with enableACL false.
		ACLBean noRadio = (ACLBean) new AclConfigParser().parseAcl("access-list 700 deny   0000.0000.0000   ffff.ffff.ffff\n!\n").get(0);
		assertFalse(((Row) noRadio.getData()).getBoolean("enableACL"));
	}

	@Test
	public void addDeletesLeftoversThenSendsVlanRadiusGroupSsidAndKeys() throws Exception
	{
		SSIDBean bean = ssid(1, "guest", 0);
		bean.setVLANBean(new VLANBean(30, "guests"));
		bean.setBroadcast(true);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setOpenAuthenticationType(3);
		RadiusBean server = new RadiusBean();
		server.setOperationType(1);
		server.setIPAddress("10.0.0.9");
		server.setAuthPort(1812);
		server.setSecretKey("s3cret");
		auth.setMACRadiusServers(new ArrayList(Arrays.asList(server)));
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableWEPEncryption(0, "0102030405060708090a0b0c0d", 1, true);
		bean.setEncryptionDetails(enc);
		// Before adding, leftovers of an SSID named guest are removed, the radio's ssid line first
		// and then the global dot11 ssid. The added lines then give VLAN 30 sub-interfaces on the
		// radio and FastEthernet with bridge group 30, the VLAN name, the RADIUS host, a group
		// guest_macGroup created and then given the server, a login list guest_macList, the SSID
		// with MAC authentication, the radio's ssid line, then WEP. Key slot 0 goes out as key 1
		// and length code 1 as size 128bit; each block ends with end and reopens configure
		// terminal.
		List sent = configure(bean);
		// added starts at the VLAN 30 radio sub-interface, so only lines sent after the cleanup
		// are compared.
		List added = sent.subList(sent.indexOf("interface Dot11Radio0.30"), sent.size());
		assertTrue(sent.indexOf("no ssid guest") < sent.indexOf("no dot11 ssid guest"));
		assertTrue(sent.indexOf("no dot11 ssid guest") < sent.indexOf("interface Dot11Radio0.30"));
		assertEquals(Arrays.asList("interface Dot11Radio0.30", "encapsulation dot1Q 30", "bridge-group 30", "interface FastEthernet0.30",
			"encapsulation dot1Q 30", "bridge-group 30", "dot11 vlan-name guests vlan 30", "end",
			"configure terminal", "radius-server host 10.0.0.9 auth-port 1812 key s3cret", "end",
			"configure terminal", "aaa group server radius guest_macGroup", "end",
			"configure terminal", "aaa group server radius guest_macGroup", "server 10.0.0.9 auth-port 1812", "end",
			"configure terminal", "aaa authentication login guest_macList group guest_macGroup", "end",
			"configure terminal", "dot11 ssid guest", "vlan 30", "guest-mode", "authentication open mac-address guest_macList",
			"authentication key-management wpa", "no authentication key-management wpa", "no wpa-psk", "interface Dot11Radio0", "ssid guest", "end",
			"configure terminal", "interface Dot11Radio0", "encryption vlan 30 key 1 size 128bit 0 0102030405060708090a0b0c0d transmit-key", "end",
			"configure terminal", "interface Dot11Radio0", "encryption vlan 30 mode wep mandatory", "end"), added);
	}

	@Test
	public void modifyKeepsTheDeviceSettingsTheBeanLeavesOut() throws Exception
	{
		SSIDBean bean = ssid(2, "lab", 0);
		bean.setBroadcast(false);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableTKIP(true);
		bean.setEncryptionDetails(enc);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setWPAPSK("labsecret");
		bean.setAuthenticationDetails(auth);
		// Modify sends what the bean sets, guest-mode off, the WPA-PSK as ascii and TKIP ciphers,
		// alongside wep40 kept from the device's existing setting; it does not resend the radio's
		// ssid line for lab.
		List sent = configure(bean);
		assertTrue(sent.containsAll(Arrays.asList("dot11 ssid lab", "no guest-mode", "wpa-psk ascii labsecret", "no encryption mode",
			"encryption mode ciphers    tkip  wep40")));
		assertFalse(sent.contains("ssid lab"));
	}

	@Test
	public void modifyOfAnSsidTheRadioLacksIsRefused() throws Exception
	{
		try
		{
			// Modifying corp-a on Dot11Radio0, where it is not configured, fails in getQuery
			// itself, and the check after shows nothing was sent.
			DataFetcher.getQuery(ssid(2, "corp-a", 0), stand.device);
			fail();
		}
		catch (MediationException e)
		{
			assertEquals("SSID corp-a not present", e.getMessage());
		}
		assertEquals(0, stand.sent().size());
	}

	@Test
	public void deleteRemovesTheGlobalSsidOnlyWhenNoOtherRadioCarriesIt() throws Exception
	{
		SSIDBean tsunami = ssid(3, "tsunami", 0);
		tsunami.setVLANID(10);
		// Deleting tsunami from Dot11Radio0 removes the radio ssid line and then the global dot11
		// ssid, then its login list eap_methods, its RADIUS group rad_eap and its VLAN 10
		// encryption mode; clearing WEP key 4 is second to last.
		List sent = configure(tsunami);
		assertEquals(Arrays.asList("configure terminal", "interface Dot11Radio0", "no ssid tsunami", "no dot11 ssid tsunami", "end",
			"configure terminal", "no aaa authentication login eap_methods", "end",
			"configure terminal", "no aaa group server radius rad_eap", "end",
			"configure terminal", "interface Dot11Radio0", "no encryption vlan 10 mode", "end"), sent.subList(0, 15));
		assertEquals("no encryption vlan 10 key 4", sent.get(sent.size() - 2));
		// A second delete on radio 1 still sends the radio's no ssid line but not the global one;
		// only lines after the first call's sent.size() are checked, because sent() returns
		// everything sent in the test.
		List both = configure(ssid(3, "tsunami", 1));
		assertTrue(both.subList(sent.size(), both.size()).contains("no ssid tsunami"));
		assertFalse(both.subList(sent.size(), both.size()).contains("no dot11 ssid tsunami"));
	}
}
