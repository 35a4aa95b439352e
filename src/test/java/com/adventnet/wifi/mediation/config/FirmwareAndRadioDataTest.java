/*
 * Tests the firmware upgrade flow, firmware version resolution, radio counters and radio
 * configuration reads on a DWL-2100AP configuration. An upgrade takes three calls:
 * DataFetcher.getFirmwareQuery builds the request, ConfigProcessor.configure sends it, and
 * FirmwareUpgrader.runUpgrade takes that result with the old version and reports
 * FirmwareUpgradeEvents to the listener on the FirmwareBean. deviceReports writes the version and
 * status the device will answer with, so a test can step the device through an upgrade. Events
 * land in the events list in arrival order.
 */
package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.FirmwareUpgradeEvent;
import com.adventnet.wifi.mediation.FirmwareUpgradeStatusListener;
import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.TftpCredentials;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.DataBean;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.Row;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import standin.DeviceStandIn;

/**
 * Firmware upgrade, firmware version resolution, radio counters and radio reads on the D-Link
 * DWL-2100AP stand-in (dwl2100ap.txt): firmware 2.50, upgrade status done, one radio (ifIndex 1).
 */
public class FirmwareAndRadioDataTest
{
	/**
	 * DWL is the OID prefix under which the upgrade request values are read back.
	 */
	private static final String DWL = TestDevices.DWL;

	@Rule
	public TestDevices stand = new TestDevices("dwl2100ap.txt", 8, 802);

	/**
	 * Collects every event the listener receives; JUnit makes a new instance for each test, so it
	 * starts empty each time.
	 */
	private final List events = new ArrayList();

	/**
	 * Builds a bean aimed at the given TFTP server with a fixed image path and a listener that
	 * appends each event to events.
	 */
	private FirmwareBean firmwareBean(String server)
	{
		FirmwareBean bean = new FirmwareBean();
		TftpCredentials tftp = new TftpCredentials();
		tftp.setServerName(server);
		bean.setTftpCredentails(tftp);
		bean.setImageFilePath("dwl2100ap_v260.bin");
		bean.registerForFirmwareUpgradeStatus(new FirmwareUpgradeStatusListener()
		{
			public void firmwareUpdate(FirmwareUpgradeEvent event)
			{
				events.add(event);
			}
		}, 1, 2);
		return bean;
	}

	/**
	 * Plays the device: its firmware version and upgrade status (1 running, 2 done, 3 failed).
	 */
	private void deviceReports(Device device, String version, int status) throws MediationException
	{
		// Goes through FirmwareUpgradeStatusTemplate, so later reads of the version or status
		// return these values.
		Row row = new Row("FirmwareUpgradeStatusTable");
		row.set("firmwareVersion", version);
		row.set("upgradeStatus", status);
		ConfigProcessor.configureRow(device, "FirmwareUpgradeStatusTemplate", row);
	}

	@Test
	public void upgradeIsRequestedAndTheListenerToldBothVersions() throws Exception
	{
		FirmwareBean bean = firmwareBean("127.0.0.1");
		String oldVersion = DataFetcher.getDeviceName(stand.device);
		// The first request writes the server address, the image path and 2 under the DWL prefix.
		// After the device reports 2.60 with status done, the second run's event has status 503
		// and names both versions; reporting running instead gives 508 on the third run.
		FirmwareUpgrader.runUpgrade(stand.device, bean, oldVersion, ConfigProcessor.configure(DataFetcher.getFirmwareQuery(stand.device, bean), stand.device));
		assertEquals("127.0.0.1", stand.standIn.getValue(DWL + ".10.1.0"));
		assertEquals("dwl2100ap_v260.bin", stand.standIn.getValue(DWL + ".10.7.0"));
		assertEquals("2", stand.standIn.getValue(DWL + ".10.8.0"));
		deviceReports(stand.device, "2.60", 2);
		FirmwareUpgrader.runUpgrade(stand.device, bean, oldVersion, ConfigProcessor.configure(DataFetcher.getFirmwareQuery(stand.device, bean), stand.device));
		FirmwareUpgradeEvent done = (FirmwareUpgradeEvent) events.get(1);
		assertEquals(503, done.getStatus());
		assertTrue(done.toString().contains("newVersion -> 2.60") && done.toString().contains("olderVersion -> 2.50"));
		deviceReports(stand.device, "2.60", 1);
		FirmwareUpgrader.runUpgrade(stand.device, bean, oldVersion, ConfigProcessor.configure(DataFetcher.getFirmwareQuery(stand.device, bean), stand.device));
		assertEquals(508, ((FirmwareUpgradeEvent) events.get(2)).getStatus());
	}

	@Test
	public void upgradeWhoseRequestFailsIsReportedAtOnce() throws Exception
	{
		FirmwareBean bean = firmwareBean("127.0.0.1");
		// Replacing the SNMP credentials makes the request fail, so runUpgrade sends one event,
		// status 509, at once, and the value at .10.8.0 stays 1.
		stand.device.setSNMPCredentials(new SNMPCredentials(stand.standIn.getSnmpPort(), "public", "public"));
		FirmwareUpgrader.runUpgrade(stand.device, bean, "2.50", ConfigProcessor.configure(DataFetcher.getFirmwareQuery(stand.device, bean), stand.device));
		assertEquals(1, events.size());
		assertEquals(509, ((FirmwareUpgradeEvent) events.get(0)).getStatus());
		assertEquals("1", stand.standIn.getValue(DWL + ".10.8.0"));
	}

	@Test
	public void firmwareVersionPicksTheTemplateSetAndRefusesOldFirmware() throws Exception
	{
		// determineFirmwareVersion stores 2.50 as the compatible version. Once the device reports
		// 1.10, a new Device refuses getDeviceName with a message naming the 2.00 minimum, and the
		// second try fails the same way as the first.
		FirmwareVersionResolver.determineFirmwareVersion(stand.device);
		assertEquals("2.50", stand.device.getCompatibleFirmwareVersion());
		deviceReports(stand.device, "1.10", 2);
		Device old = TestDevices.device(stand.standIn, 8, 802);
		for (int i = 0; i < 2; i++)
		{
			try
			{
				DataFetcher.getDeviceName(old);
				fail();
			}
			catch (MediationException e)
			{
				assertEquals("Firmware Version 1.10 not supported, Should be greater than 2.00", e.getMessage());
			}
		}
		// A device built with 899 in place of 802 fails to resolve a model element, and its
		// compatible version is left as BASE.
		Device unknown = TestDevices.device(stand.standIn, 8, 899);
		try
		{
			FirmwareVersionResolver.determineFirmwareVersion(unknown);
			fail();
		}
		catch (MediationException e)
		{
			assertTrue(e.getMessage().startsWith("Failed to obtain Model Element"));
		}
		assertEquals("BASE", unknown.getCompatibleFirmwareVersion());
	}

	@Test
	public void countersOfEachRadioComeFromTheDevice() throws Exception
	{
		// Bean type 101 yields one DataBean per radio, with its counters as Long values.
		AbstractBean[] beans = DataFetcher.getBeans(stand.device, 101);
		assertEquals(1, beans.length);
		Row radio = (Row) ((DataBean) beans[0]).getData();
		assertEquals(Long.valueOf(183467), radio.get("RxTraffic"));
		assertEquals(Long.valueOf(7), radio.get("FCSErrors"));
		assertEquals(Long.valueOf(1), radio.get("WEPICVErrors"));
		// A copy of the configuration file with the RxTraffic value changed is served by a second
		// DeviceStandIn. Closing the first device's sessions and reading 200000 through a new
		// device shows the counters come from the device being read.
		File changed = File.createTempFile("dwl", ".txt");
		changed.deleteOnExit();
		Files.writeString(changed.toPath(), Files.readString(new File("stubs/devices/dwl2100ap.txt").toPath()).replace("c 183467", "c 200000"));
		DeviceStandIn other = DeviceStandIn.start(changed, 0, -1, -1);
		try
		{
			SessionManager.closeSessions(stand.device);
			Device device = TestDevices.device(other, 8, 802);
			assertEquals(Long.valueOf(200000), ((Row) DataFetcher.getBeans(device, 101)[0].getData()).get("RxTraffic"));
			SessionManager.closeSessions(device);
		}
		finally
		{
			// Stops the second instance even when an assertion fails.
			other.stop();
		}
	}

	@Test
	public void radioOnChannel14IsAnAbgRadio() throws Exception
	{
		RadioInterfaces.checkCredentials(2, stand.device);
		// Channel 14 written on radio mode 1 reads back as mode 0 from both getRadioConfigurations
		// and getRadioInterfaces, so the reported mode follows the channel.
		Row row = new Row("RadioConfigurationTable");
		row.set("radioMode", 1);
		row.set("channel", 14);
		ConfigProcessor.configureRow(stand.device, "RadioConfigurationTemplate", row);
		RadioInfo radio = (RadioInfo) RadioInterfaces.getRadioConfigurations(stand.device, new int[] {1}).get(0);
		assertEquals(14, radio.getChannel());
		assertEquals(0, radio.getMode());
		assertEquals(0, ((RadioInfo) RadioInterfaces.getRadioInterfaces(stand.device).get(0)).getMode());
		// A bare Device with no credentials fails checkCredentials(2, ...), and the message names
		// both SNMP and CLI credentials, double space included.
		try
		{
			RadioInterfaces.checkCredentials(2, new Device("127.0.0.1", 8, 802));
			fail();
		}
		catch (MediationException e)
		{
			assertEquals("SNMP Credentials &  CLI Credentials  are needed", e.getMessage());
		}
	}
}
