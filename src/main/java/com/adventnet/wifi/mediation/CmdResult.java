package com.adventnet.wifi.mediation;

import com.adventnet.wifi.mediation.config.HierarchicalResult;

/**
 * The outcome of one command or OID of a configuration: status 0 done, 1 failed, 4 not executed,
 * 5 not supported; the command output; the root cause, -1 when there is none.
 */
public class CmdResult
{
	/**
	 * Every getter reads this result. A null result fails on first use, not at construction.
	 */
	private HierarchicalResult result;

	public CmdResult(HierarchicalResult result)
	{
		this.result = result;
	}

	/**
	 * The name the command or OID is known by in the template.
	 */
	public String getCommand()
	{
		return result.getName();
	}

	public int getStatus()
	{
		return result.getStatus();
	}

	/**
	 * Only status 0 counts as configured. Status 1 failed, 4 not executed and 5 not supported all
	 * give false.
	 */
	public boolean isConfigured()
	{
		return getStatus() == 0;
	}

	/**
	 * The raw CLI response, or the value of an OID.
	 */
	public String getCommandOutput()
	{
		return result.getStatusText();
	}

	public int getRootCauseID()
	{
		return result.getRootCauseId();
	}

	public String toString()
	{
		return result.toString();
	}
}
