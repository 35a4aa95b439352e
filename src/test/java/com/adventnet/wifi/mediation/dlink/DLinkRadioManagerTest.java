/*
 * Tests DLinkRadioManager on the DWS-1008 device: reading radio profiles and radio beans over the
 * CLI, and the exact command lines its create, update, delete and assign operations send, as
 * recorded by stand.sent(). Changes to a profile in use are wrapped: the profile is disabled first
 * and its shut-down radios are enabled last, so the expected lists fix the order of commands as
 * well as their content. The last test reaches the same commands through DataFetcher.getQuery and
 * ConfigProcessor.configure.
 */
package com.adventnet.wifi.mediation.dlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;


/**
 * Radio profiles of the DWS-1008 stand-in: profiles default, rp1 (on radio 2 of AP 1, shut down,
 * and radio 1 of AP 2) and rp3 (unused).
 */
public class DLinkRadioManagerTest
{
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	@Test
	public void profileNamesLeaveOutTheHeader() throws Exception
	{
		// The header row of the device listing must not come back as a profile name.
		assertEquals(Arrays.asList("default", "rp1", "rp3"), DLinkRadioManager.listProfileNames(stand.device));
	}

	@Test
	public void profileIsReadIntoARadioBean() throws Exception
	{
		Row profile = (Row) DLinkRadioManager.getRadioBean(stand.device, "rp1").getData();
		assertEquals("RadioConfigurationTable", profile.getTableName());
		assertEquals("rp1", profile.get("profileName"));
		assertEquals("200", profile.get("beaconPeriod"));
		assertEquals("corp", profile.get("serviceProfiles"));
		// With false, listRadioProfiles gives one entry per profile, three here.
		assertEquals(3, DLinkRadioManager.listRadioProfiles(stand.device, false).size());
	}

	@Test
	public void radioBeansCoverEveryAccessPointRadioShutdownOnesToo() throws Exception
	{
		// There is one bean per access-point radio, including the disabled one. Bean 1 is
		// disabled, with radio index 1, mode 1, basic rate 11 and its row's MAC address. Bean 2 is
		// enabled with radio index 2.
		List beans = DLinkRadioManager.getRadioBeans(stand.device);
		assertEquals(3, beans.size());
		RadioBean shutdown = (RadioBean) beans.get(1);
		assertFalse(shutdown.isRadioEnabled());
		assertEquals(1, shutdown.getRadioIndex());
		assertEquals(1, shutdown.getRadioMode());
		assertEquals(11f, shutdown.getDataRate().getBasicDataRate()[0], 0f);
		assertEquals("00:0b:0e:aa:bb:01", ((Row) shutdown.getAllData()).get("macAddress"));
		assertTrue(((RadioBean) beans.get(2)).isRadioEnabled());
		assertEquals(2, ((RadioBean) beans.get(2)).getRadioIndex());
		// Only the disabled radio is listed, and its "Radio" column is "2".
		List rows = DLinkRadioManager.getShutdownRadios(stand.device);
		assertEquals(1, rows.size());
		assertEquals("2", ((Row) rows.get(0)).get("Radio"));
	}

	@Test
	public void createSendsTheSettingsAndRefusesAnExistingName() throws Exception
	{
		RadioBean bean = new RadioBean();
		bean.setBeaconPeriod(150);
		bean.setDTIMPeriod(3);
		// Status 0 means success. Only the two fields set on the bean are sent, one set command
		// each.
		assertEquals(0, DLinkRadioManager.createRadioProfile(stand.device, "rp2", bean).getStatus());
		assertEquals(Arrays.asList("set radio-profile rp2 beacon-interval 150", "set radio-profile rp2 dtim-interval 3"), stand.sent());
		try
		{
			DLinkRadioManager.createRadioProfile(stand.device, "rp1", new RadioBean());
			fail("created");
		}
		catch (MediationException e)
		{
			// rp1 already exists, so the create is refused with this message.
			assertEquals("RadioProfile already exists rp1", e.getMessage());
		}
	}

	@Test
	public void updateDisablesTheProfileThenEnablesItsShutdownRadios() throws Exception
	{
		RadioBean bean = new RadioBean();
		bean.setRTSThreshold(1500);
		assertEquals(0, DLinkRadioManager.updateRadioProfile(stand.device, "rp1", bean).getStatus());
		// Disable rp1, apply the RTS change, then enable radio 2 of AP 1, the radio of rp1 that
		// was shut down.
		assertEquals(Arrays.asList("set radio-profile rp1 mode disable", "set radio-profile rp1 rts-threshold 1500", "set ap 1 radio 2 mode enable"), stand.sent());
	}

	@Test
	public void deleteIsConfirmedAndAProfileInUseIsReassignedToDefault() throws Exception
	{
		assertEquals(0, DLinkRadioManager.deleteRadioProfile(stand.device, "rp3").getStatus());
		// The "y" answers the device's confirmation question after the clear.
		assertEquals(Arrays.asList("clear radio-profile rp3", "y"), stand.sent());
		DLinkRadioManager.deleteRadioProfileReassign(stand.device, "rp1", true);
		// stand.sent() keeps every line of the test, so the rp3 lines come first. With true, rp1
		// is first cleared plainly. After that the profile is disabled, both of its radios are
		// moved to default, the clear is repeated, and the shut-down radio is enabled again.
		assertEquals(Arrays.asList("clear radio-profile rp3", "y", "clear radio-profile rp1", "y", "set radio-profile rp1 mode disable",
			"set ap 1 radio 2 radio-profile default", "set ap 2 radio 1 radio-profile default", "clear radio-profile rp1", "y",
			"set ap 1 radio 2 mode enable"), stand.sent());
	}

	@Test
	public void assignSetsTheProfileOnTheRadioOfEachAccessPoint() throws Exception
	{
		// The array lists access-point numbers. Radio argument 0 appears as "radio 1" in each
		// command.
		assertEquals(0, DLinkRadioManager.assignRadioProfile(stand.device, "rp1", new int[] {1, 2}, 0).getStatus());
		assertEquals(Arrays.asList("set ap 1 radio 1 radio-profile rp1", "set ap 2 radio 1 radio-profile rp1"), stand.sent());
	}

	@Test
	public void radioQueryOfTheFetcherConfiguresThatRadioAndEnablesItsProfilesShutdownRadios() throws Exception
	{
		RadioBean bean = new RadioBean();
		bean.setRadioMode(0);
		bean.setRadioIndex(2);
		bean.setChannel(1);
		assertEquals(0, ConfigProcessor.configure(DataFetcher.getQuery(bean, stand.device), stand.device).getStatus());
		// Radio index 2 and mode 0 become "ap 2 radio 1". rp1 is on that radio, so rp1 is disabled
		// first and its shut-down radio, AP 1 radio 2, is enabled last.
		assertEquals(Arrays.asList("set radio-profile rp1 mode disable", "set ap 2 radio 1 channel 1", "set ap 1 radio 2 mode enable"), stand.sent());
	}
}
