package com.adventnet.wifi.mediation;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * The outcome of a firmware upgrade: a FirmwareStatus row with status (503..511), device, bean,
 * newVersion and olderVersion.
 */
public class FirmwareUpgradeEvent
{
	private Row row;

	public FirmwareUpgradeEvent(Row row)
	{
		this.row = row;
	}

	public int getStatus()
	{
		// Reads the status column of the row, one of 503..511.
		return row.getInt("status");
	}

	public String toString()
	{
		return "FirmwareUpgradeEvent " + row;
	}
}
