package com.adventnet.wifi.mediation;

import com.adventnet.wifi.mediation.config.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.rules.ExternalResource;

import standin.DeviceStandIn;

/**
 * Runs the access point stand-in with a device file of stubs/devices on free ports around each
 * test, with the Device that reaches it using the demo's credentials; the thread's sessions are
 * closed after the test.
 */
public class TestDevices extends ExternalResource
{
	/**
	 * The base OID of the DWL access points' wireless settings in dwl2100ap.txt.
	 */
	public static final String DWL = ".1.3.6.1.4.1.171.10.37.37.5";

	private final String deviceFile;
	private final int vendor;
	private final int model;

	public DeviceStandIn standIn;
	public Device device;

	public TestDevices(String deviceFile, int vendor, int model)
	{
		this.deviceFile = deviceFile;
		this.vendor = vendor;
		this.model = model;
	}

	protected void before() throws IOException
	{
		standIn = DeviceStandIn.start(new File("stubs/devices", deviceFile), 0, 0, 0);
		device = device(standIn, vendor, model);
	}

	protected void after()
	{
		SessionManager.closeSessions(device);
		standIn.stop();
	}

	/**
	 * The configuration commands the stand-in received: its lines without reads and enable.
	 */
	public List sent()
	{
		List lines = standIn.getReceivedLines();
		// Drops reads and enable, leaving only the configuration lines in the order they arrived.
		lines.removeIf(line -> ((String) line).startsWith("show ") || line.equals("enable"));
		return lines;
	}

	public static Device device(DeviceStandIn standIn, int vendor, int model)
	{
		Device device = new Device("127.0.0.1", vendor, model);
		CLICredentials cli = new CLICredentials(standIn.getTelnetPort(), "admin", "admin");
		// The login and password prompts both end in a colon.
		cli.setLoginPrompt(":");
		cli.setPasswordPrompt(":");
		cli.setShellPrompt(">");
		cli.setEnablePrompt("#");
		// The carriage return is part of the configured enable password.
		cli.setEnablePassword("admin\r");
		device.setCLICredentials(cli);
		SNMPCredentials snmp = new SNMPCredentials(standIn.getSnmpPort(), "public", "private");
		// Bounds each SNMP wait, so an unanswered request fails the test instead of hanging it.
		snmp.setTimeout(2000);
		device.setSNMPCredentials(snmp);
		return device;
	}
}
