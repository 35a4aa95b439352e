package com.adventnet.wifi.mediation;

/**
 * Told of the outcome of a firmware upgrade.
 */
public interface FirmwareUpgradeStatusListener
{
	/**
	 * Receives the FirmwareStatus row of an upgrade, wrapped as an event.
	 */
	public void firmwareUpdate(FirmwareUpgradeEvent evt);
}
