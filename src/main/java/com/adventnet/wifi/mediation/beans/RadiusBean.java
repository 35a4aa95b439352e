/*
 * Holds one RADIUS server's settings in a RadiusServerTable row, with the address stored in the
 * hostName column.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * A RADIUS server. Ports, timeout and retries are -1 when not set. Two beans are equal when they
 * name the same server: the same address and authentication port.
 */
public class RadiusBean extends AbstractBean
{
	public RadiusBean()
	{
		super(new Row("RadiusServerTable"), null);
	}

	public String getIPAddress()
	{
		return data.getString("hostName");
	}

	public void setIPAddress(String ipAddress)
	{
		data.set("hostName", ipAddress);
	}

	public int getAuthPort()
	{
		return data.getInt("authPort");
	}

	public void setAuthPort(int authPort)
	{
		data.set("authPort", authPort);
	}

	public int getAccountingPort()
	{
		return data.getInt("acctPort");
	}

	public void setAccountingPort(int accountingPort)
	{
		data.set("acctPort", accountingPort);
	}

	public int getTimeout()
	{
		return data.getInt("timeOut");
	}

	public void setTimeout(int timeout)
	{
		data.set("timeOut", timeout);
	}

	public int getRetries()
	{
		return data.getInt("retries");
	}

	public void setRetries(int retries)
	{
		data.set("retries", retries);
	}

	public String getSecretKey()
	{
		return data.getString("key");
	}

	public void setSecretKey(String secretKey)
	{
		data.set("key", secretKey);
	}

	public boolean equals(Object obj)
	{
		// Only the address and the authentication port are compared, so beans that differ only in
		// key, accounting port, timeout or retries are equal. Two null addresses count as the
		// same.
		if (!(obj instanceof RadiusBean))
		{
			return false;
		}
		RadiusBean other = (RadiusBean) obj;
		String ip = getIPAddress();
		return (ip == null ? other.getIPAddress() == null : ip.equals(other.getIPAddress()))
			&& getAuthPort() == other.getAuthPort();
	}

	public int hashCode()
	{
		String ip = getIPAddress();
		// Uses the same two values as equals, so equal beans hash alike; for a null address and
		// port 1812 this gives 0 * 31 + 1812 = 1812.
		return (ip == null ? 0 : ip.hashCode()) * 31 + getAuthPort();
	}
}
