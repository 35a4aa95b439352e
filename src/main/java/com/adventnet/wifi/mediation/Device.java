package com.adventnet.wifi.mediation;

/**
 * An access point to manage: its address, vendor and model ids (a model id is vendor*100+n), its
 * credentials, and the compatible firmware version that picks its template set.
 */
public class Device
{
	private String deviceName;
	private int vendor;
	/**
	 * A model id is vendor*100+n; for example, vendor 3's models are 301, 302 and so on.
	 */
	private int model;
	private CLICredentials cliCredentials;
	private SNMPCredentials snmpCredentials;
	/**
	 * Both versions start null. The compatible version is filled in later through its setter.
	 */
	private String firmwareVersion = null;
	private String compatibleFirmwareVersion = null;

	/**
	 * Credentials are not taken here. Until they are set, their getters give null.
	 */
	public Device(String deviceName, int vendor, int model)
	{
		this.deviceName = deviceName;
		this.vendor = vendor;
		this.model = model;
	}

	/**
	 * The host name or IP address of the device.
	 */
	public String getDeviceName()
	{
		return deviceName;
	}

	public int getVendor()
	{
		return vendor;
	}

	public int getModel()
	{
		return model;
	}

	public CLICredentials getCLICredentials()
	{
		return cliCredentials;
	}

	public void setCLICredentials(CLICredentials cliCredentials)
	{
		this.cliCredentials = cliCredentials;
	}

	public SNMPCredentials getSNMPCredentials()
	{
		return snmpCredentials;
	}

	public void setSNMPCredentials(SNMPCredentials snmpCredentials)
	{
		this.snmpCredentials = snmpCredentials;
	}

	/**
	 * The firmware version the caller knows the device runs, or null when it must be read.
	 */
	public String getFirmwareVersion()
	{
		return firmwareVersion;
	}

	/**
	 * "BASE" or the id of a Firmware element of the device's model; null until determined.
	 */
	public String getCompatibleFirmwareVersion()
	{
		return compatibleFirmwareVersion;
	}

	public void setCompatibleFirmwareVersion(String compatibleFirmwareVersion)
	{
		this.compatibleFirmwareVersion = compatibleFirmwareVersion;
	}

	public String toString()
	{
		// Credentials are left out of this text, which also goes into exception messages.
		return "Device " + deviceName + " Vendor " + vendor + " Model " + model;
	}
}
