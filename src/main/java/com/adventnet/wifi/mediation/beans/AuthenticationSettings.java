package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

import java.util.List;

/**
 * How clients authenticate to an SSID. Type codes, -1 when not set:
 * open 1 disabled, 2 open, 3 open+MAC, 4 open+EAP, 5 open+MAC+EAP, 6 open with optional MAC/EAP;
 * shared 7 disabled, 8 shared, 9 shared+MAC, 10 shared+EAP, 11 shared+MAC+EAP;
 * network EAP 12 disabled, 13 EAP, 14 EAP+MAC.
 * A WPA pre-shared key of "" means PSK is on with the key unknown; null means PSK is off.
 */
public class AuthenticationSettings
{
	private int openAuthenticationType = -1;
	private int sharedAuthenticationType = -1;
	private int networkEAPType = -1;
	private String wpaPSK = null;
	private List eapRadiusServers = null;
	private List macRadiusServers = null;

	public int getOpenAuthenticationType()
	{
		return openAuthenticationType;
	}

	public void setOpenAuthenticationType(int type)
	{
		this.openAuthenticationType = type;
	}

	public int getSharedAuthenticationType()
	{
		return sharedAuthenticationType;
	}

	public void setSharedAuthenticationType(int type)
	{
		this.sharedAuthenticationType = type;
	}

	public int getNetworkEAPAuthType()
	{
		return networkEAPType;
	}

	public void setNetworkEAPType(int type)
	{
		this.networkEAPType = type;
	}

	public boolean isOpenAuthEnabled()
	{
		// Codes 2..6 are on; 1 is open but disabled.
		return openAuthenticationType >= 2 && openAuthenticationType <= 6;
	}

	public boolean isSharedAuthEnabled()
	{
		// Codes 8..11 are on; 7 is shared but disabled.
		return sharedAuthenticationType >= 8 && sharedAuthenticationType <= 11;
	}

	public boolean isNetworkEAPEnabled()
	{
		// EAP counts as on through network EAP 13 or 14, open 4..6, or shared 10 or 11. For
		// example, open 6 makes both EAP and MAC true.
		return networkEAPType == 13 || networkEAPType == 14
			|| (openAuthenticationType >= 4 && openAuthenticationType <= 6)
			|| sharedAuthenticationType == 10 || sharedAuthenticationType == 11;
	}

	public boolean isMACAuthEnabled()
	{
		// MAC counts as on through open 3, 5 or 6, shared 9 or 11, or network EAP 14. Open 4 gives
		// EAP without MAC.
		return openAuthenticationType == 3 || openAuthenticationType == 5 || openAuthenticationType == 6
			|| sharedAuthenticationType == 9 || sharedAuthenticationType == 11
			|| networkEAPType == 14;
	}

	public String getWPAPSK()
	{
		return wpaPSK;
	}

	public void setWPAPSK(String wpaPSK)
	{
		this.wpaPSK = wpaPSK;
	}

	public boolean isWPAPSKEnabled()
	{
		// An empty key still counts as enabled; only null turns PSK off.
		return wpaPSK != null;
	}

	public List getEAPRadiusServers()
	{
		return eapRadiusServers;
	}

	public void setEAPRadiusServers(List eapRadiusServers)
	{
		this.eapRadiusServers = eapRadiusServers;
	}

	public List getMACRadiusServers()
	{
		return macRadiusServers;
	}

	public void setMACRadiusServers(List macRadiusServers)
	{
		this.macRadiusServers = macRadiusServers;
	}

	/**
	 * Puts the settings that are set into the SSID row: openAuth, sharedAuth, networkEAP, wpapsk.
	 */
	void putColumns(Row row)
	{
		// -1 maps to null, so the column is removed rather than written as -1.
		putColumn(row, "openAuth", openAuthenticationType == -1 ? null : Integer.valueOf(openAuthenticationType));
		putColumn(row, "sharedAuth", sharedAuthenticationType == -1 ? null : Integer.valueOf(sharedAuthenticationType));
		putColumn(row, "networkEAP", networkEAPType == -1 ? null : Integer.valueOf(networkEAPType));
		// Only a null key removes wpapsk. An empty key is written as is, keeping PSK on.
		putColumn(row, "wpapsk", wpaPSK);
	}

	/**
	 * Sets the column to the value, or removes it when the value is null.
	 */
	static void putColumn(Row row, String column, Object value)
	{
		if (value == null)
		{
			// Removing the column stops an unset setting from keeping an earlier value in a reused
			// row.
			row.remove(column);
		}
		else
		{
			row.set(column, value);
		}
	}
}
