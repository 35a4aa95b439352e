/*
 * Tests DLinkSsidProfileManager on the DWS-1008 device: listing service profiles, reading one into
 * an SSIDBean, and splitting profiles per radio in DataFetcher.getBeans. It also checks the exact
 * command lines of create, update, delete and linking, as recorded by stand.sent(), which holds
 * every line sent so far in the test. Changes to a profile carried by radios are wrapped: those
 * radios are disabled first and enabled afterwards, and the expected lists fix that order.
 */
package com.adventnet.wifi.mediation.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;


/**
 * Service profiles (SSIDs) of the DWS-1008 stand-in: corp, on every radio profile, and guest, on
 * the default one.
 */
public class DLinkSsidProfileManagerTest
{
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	/**
	 * A hidden SSID with a WPA passphrase and AES. Creating it under the name lab sends exactly
	 * LAB_SETTINGS.
	 */
	private static SSIDBean labBean()
	{
		SSIDBean bean = new SSIDBean();
		bean.setSSID("lab");
		bean.setBroadcast(false);
		AuthenticationSettings auth = new AuthenticationSettings();
		auth.setWPAPSK("labsecret");
		bean.setAuthenticationDetails(auth);
		EncryptionSettings enc = new EncryptionSettings();
		enc.enableAESCCMP(true);
		bean.setEncryptionDetails(enc);
		return bean;
	}

	/**
	 * One line per setting, in the order they are sent: name, beacon, WPA, PSK, passphrase,
	 * cipher, and the SSID type last.
	 */
	private static final List LAB_SETTINGS = Arrays.asList("set service-profile lab ssid-name lab", "set service-profile lab beacon disable",
		"set service-profile lab wpa-ie enable", "set service-profile lab auth-psk enable", "set service-profile lab psk-phrase labsecret",
		"set service-profile lab cipher-ccmp enable", "set service-profile lab ssid-type crypto");

	@Test
	public void profileNamesLeaveOutTheHeader() throws Exception
	{
		assertEquals(Arrays.asList("corp", "guest"), DLinkSsidProfileManager.listProfileNames(stand.device));
	}

	@Test
	public void profileIsReadAsAnSSIDBean() throws Exception
	{
		SSIDBean corp = DLinkSsidProfileManager.fetchSsidBean(stand.device, "corp");
		assertEquals("corp", corp.getSSID());
		assertTrue(corp.isBroadcastEnabled());
		// corp has no passphrase, so the bean holds an empty string. Its EAP and both ciphers are
		// on.
		assertEquals("", corp.getAuthenticationDetails().getWPAPSK());
		assertTrue(corp.getAuthenticationDetails().isNetworkEAPEnabled());
		assertTrue(corp.getEncryptionDetails().isTKIPEnabled() && corp.getEncryptionDetails().isAESCCMPEnabled());
		SSIDBean guest = DLinkSsidProfileManager.fetchSsidBean(stand.device, "guest");
		assertTrue(guest.getAuthenticationDetails().isSharedAuthEnabled());
		// guest uses shared-key authentication, with key 1 as its transmit WEP key.
		assertEquals(1, guest.getEncryptionDetails().getTransmitWEPKey());
	}

	@Test
	public void fetcherGivesOneBeanPerSsidAccessPointAndRadio() throws Exception
	{
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 3);
		// Four beans, one per SSID, access point and radio. beans[1] is guest, beans[2] is corp on
		// radio index 1 in mode 1, and beans[3] is on radio index 2.
		assertEquals(4, beans.length);
		SSIDBean corpOnRadioA = (SSIDBean) beans[2];
		assertEquals("corp", corpOnRadioA.getSSID());
		assertEquals(1, corpOnRadioA.getRadioIndex());
		assertEquals(1, corpOnRadioA.getRadioMode());
		assertEquals(2, beans[3].getRadioIndex());
		assertEquals("guest", ((SSIDBean) beans[1]).getSSID());
	}

	@Test
	public void createSendsTheSettingsAndRefusesAnExistingName() throws Exception
	{
		assertEquals(0, DLinkSsidProfileManager.createSsidProfile(stand.device, labBean(), "lab").getStatus());
		assertEquals(LAB_SETTINGS, stand.sent());
		try
		{
			// corp already exists, so the create is refused with this message.
			DLinkSsidProfileManager.createSsidProfile(stand.device, labBean(), "corp");
			fail("created");
		}
		catch (MediationException e)
		{
			assertEquals("ServiceProfile already exists corp", e.getMessage());
		}
	}

	@Test
	public void updateTurnsOffTheRadiosCarryingTheProfileMeanwhile() throws Exception
	{
		SSIDBean bean = new SSIDBean();
		bean.setSSID("corp");
		bean.setBroadcast(true);
		EncryptionSettings enc = new EncryptionSettings();
		// WEP key 0 of the bean becomes "key-index 1" on the CLI. No WPA lines are sent, since
		// only WEP was set.
		enc.enableWEPEncryption(0, "0102030405", 0, true);
		bean.setEncryptionDetails(enc);
		assertEquals(0, DLinkSsidProfileManager.updateSsidProfile(stand.device, bean, "corp").getStatus());
		// corp is carried by radio 1 of AP 1 and of AP 2. Both are disabled before the settings
		// and enabled in the same order after them.
		assertEquals(Arrays.asList("set ap 1 radio 1 mode disable", "set ap 2 radio 1 mode disable", "set service-profile corp ssid-name corp",
			"set service-profile corp beacon enable", "set service-profile corp ssid-type crypto",
			"set service-profile corp wep key-index 1 key 0102030405", "set ap 1 radio 1 mode enable", "set ap 2 radio 1 mode enable"), stand.sent());
	}

	@Test
	public void deleteIsConfirmedAndACascadeUnlinksTheProfileFirst() throws Exception
	{
		assertEquals(0, DLinkSsidProfileManager.deleteSsidProfile(stand.device, "guest").getStatus());
		// guest is cleared without a cascade, so only the clear and its confirming "y" are sent.
		assertEquals(Arrays.asList("clear service-profile guest", "y"), stand.sent());
		// With true, the plain clear of corp is tried first. It is followed by disabling its
		// radios, unlinking corp from both radio profiles, clearing again and enabling radios. The
		// last three lines show that only AP 1 radio 1 is turned back on.
		DLinkSsidProfileManager.deleteSsidProfileCascade(stand.device, "corp", true);
		List lines = stand.sent();
		assertEquals(Arrays.asList("clear service-profile corp", "y", "set ap 1 radio 1 mode disable", "set ap 2 radio 1 mode disable",
			"clear radio-profile default service-profile corp", "clear radio-profile rp1 service-profile corp"), lines.subList(2, 8));
		assertEquals(Arrays.asList("clear service-profile corp", "y", "set ap 1 radio 1 mode enable"), lines.subList(lines.size() - 3, lines.size()));
	}

	@Test
	public void linkingReplacesTheServiceProfilesOfARadioProfile() throws Exception
	{
		assertEquals(0, DLinkSsidProfileManager.configureRadioProfile(stand.device, Arrays.asList("guest"), "rp1", true).getStatus());
		// rp1 is disabled, its current service profile corp is removed and guest is set. Then
		// rp1's shut-down radio, AP 1 radio 2, is enabled.
		assertEquals(Arrays.asList("set radio-profile rp1 mode disable", "clear radio-profile rp1 service-profile corp",
			"set radio-profile rp1 service-profile guest", "set ap 1 radio 2 mode enable"), stand.sent());
		try
		{
			DLinkSsidProfileManager.configureRadioProfile(stand.device, Arrays.asList("guest"), "no-such-profile", true);
			fail();
		}
		catch (MediationException e)
		{
			// Linking to an unknown radio profile is refused by name.
			assertEquals("Radio Profile no-such-profile not defined", e.getMessage());
		}
	}

	@Test
	public void disassociateLeavesARadioOffWhenItWasItsOnlyProfile() throws Exception
	{
		assertEquals(0, DLinkSsidProfileManager.disassociateSsidProfile(stand.device, "corp", "rp1").getStatus());
		// AP 2 radio 1 stays disabled because rp1, its profile, had corp as its only service
		// profile.
		assertEquals(Arrays.asList("set ap 1 radio 1 mode disable", "set ap 2 radio 1 mode disable", "clear radio-profile rp1 service-profile corp",
			"set ap 1 radio 1 mode enable"), stand.sent());
	}

	@Test
	public void ssidQueryOfTheFetcherCreatesOrDeletesTheProfileOfThatName() throws Exception
	{
		SSIDBean bean = labBean();
		// Operation type 1 creates the profile under the SSID name.
		bean.setOperationType(1);
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
		bean.setOperationType(3);
		ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device);
		List expected = new java.util.ArrayList(LAB_SETTINGS);
		expected.add("clear service-profile lab");
		// Operation 3 adds only the clear line, with no confirming "y" after it. The delete's
		// status is not checked.
		assertEquals(expected, stand.sent());
	}
}
