/*
 * Drives ConfigProcessor.configureRow and configureTable with D-Link CLI templates on the DWS-1008
 * configuration. Each test checks the lines the device received, the overall status, and the
 * per-attribute CmdResult entries. The row helper builds a Row from alternating column names and
 * values.
 */
package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;


/**
 * Configuring the DWS-1008 through its CLI templates.
 */
public class ConfigProcessorCliTest
{
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	/**
	 * Pairs are read two at a time, so an odd-length array throws ArrayIndexOutOfBoundsException
	 * when it reaches the last name.
	 */
	private static Row row(String table, Object[] columnsAndValues)
	{
		Row row = new Row(table);
		for (int i = 0; i < columnsAndValues.length; i += 2)
		{
			row.set((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		return row;
	}

	@Test
	public void promptActionAnswersTheSwitchsQuestion() throws Exception
	{
		// The switch asks for confirmation after the clear command and the template answers "y",
		// which shows up as a third received line; the command output is kept under profileDelete.
		ConfigResult result = ConfigProcessor.configureRow(stand.device, "DeleteRadioProfileTemplate",
			row("DeleteRadioProfileTable", new Object[] {"profileName", "rp3"}));
		assertEquals(0, result.getStatus());
		assertEquals(Arrays.asList("enable", "clear radio-profile rp3", "y"), stand.standIn.getReceivedLines());
		String output = ((CmdResult) result.getAttributeResult().get("profileDelete")).getCommandOutput();
		assertTrue(output, output.contains("success: change accepted."));
	}

	@Test
	public void failedCommandStopsItsRowAsItsFlowCodeSays() throws Exception
	{
		DataObject radios = new DataObject();
		radios.add(row("RadioConfigurationTable", new Object[] {"apIndex", "1", "radioMode", "1", "channel", "99", "transmitPower", "10"}));
		radios.add(row("RadioConfigurationTable", new Object[] {"apIndex", "1", "radioMode", "2", "channel", "36", "transmitPower", "10"}));
		// Channel 99 fails on the first row, which stops that row so its tx-power is never sent,
		// while the second row sends both its commands. The overall status is 2, and channel holds
		// one CmdResult per row, 1 then 0.
		ConfigResult result = ConfigProcessor.configureTable(stand.device, "RadioConfigurationTemplate", radios);
		assertEquals(2, result.getStatus());
		assertEquals(Arrays.asList("enable", "set ap 1 radio 1 channel 99", "set ap 1 radio 2 channel 36", "set ap 1 radio 2 tx-power 10"),
			stand.standIn.getReceivedLines());
		List channel = (List) result.getAttributeResult().get("channel");
		assertEquals(1, ((CmdResult) channel.get(0)).getStatus());
		assertEquals(0, ((CmdResult) channel.get(1)).getStatus());
	}

	@Test
	public void commandWhoseDependencyFailedIsNotSent() throws Exception
	{
		// psk "enable" fails with status 1, and wpapsk, which depends on it, gets status 4 and its
		// psk-phrase line is never sent.
		ConfigResult result = ConfigProcessor.configureRow(stand.device, "ServiceProfileConfigurationTemplate",
			row("ServiceProfileTable", new Object[] {"serviceProfile", "guest", "psk", "enable", "wpapsk", "secret"}));
		assertEquals(1, ((CmdResult) result.getAttributeResult().get("psk")).getStatus());
		assertEquals(4, ((CmdResult) result.getAttributeResult().get("wpapsk")).getStatus());
		assertFalse(stand.standIn.getReceivedLines().contains("set service-profile guest psk-phrase secret"));
	}

	@Test
	public void undefinedTemplateIsNamedInTheError() throws Exception
	{
		try
		{
			// The message names the vendor and the template and ends with a space.
			ConfigProcessor.configureRow(stand.device, "NoSuchTemplate", new Row("NoSuchTable"));
			fail("configured");
		}
		catch (MediationException e)
		{
			assertEquals("Vendor D-Link Template NoSuchTemplate not defined ", e.getMessage());
		}
	}
}
