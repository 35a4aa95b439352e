package com.adventnet.wifi.mediation;

import java.io.File;
import java.io.IOException;

import standin.DeviceStandIn;

/**
 * Starts the access point stand-in with a device file of stubs/devices on free ports, and makes
 * the Device that reaches it with the demo's credentials.
 */
public class TestDevices
{
	public static DeviceStandIn start(String deviceFile) throws IOException
	{
		return DeviceStandIn.start(new File("stubs/devices", deviceFile), 0, 0, 0);
	}

	/**
	 * B, the base OID of the DWL access points' wireless settings in dwl2100ap.txt.
	 */
	public static final String DWL = ".1.3.6.1.4.1.171.10.37.37.5";

	public static Device device(DeviceStandIn standIn, int vendor, int model)
	{
		Device device = new Device("127.0.0.1", vendor, model);
		CLICredentials cli = new CLICredentials(standIn.getTelnetPort(), "admin", "admin");
		cli.setLoginPrompt(":");
		cli.setPasswordPrompt(":");
		cli.setShellPrompt(">");
		cli.setEnablePrompt("#");
		cli.setEnablePassword("admin\r");
		device.setCLICredentials(cli);
		SNMPCredentials snmp = new SNMPCredentials(standIn.getSnmpPort(), "public", "private");
		snmp.setTimeout(2000);
		device.setSNMPCredentials(snmp);
		return device;
	}
}
