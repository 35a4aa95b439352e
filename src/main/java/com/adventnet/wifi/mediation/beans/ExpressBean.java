/*
 * Collects an access point's basic settings for an ExpressTable row. Each setter writes one named
 * column through data, and the bean has no getters of its own.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * The basic settings of an access point: address, subnet, DNS server, DHCP and system details.
 */
public class ExpressBean extends AbstractBean
{
	public ExpressBean()
	{
		super(new Row("ExpressTable"), null);
	}

	public void setIPAddress(String ipAddress)
	{
		data.set("ipAddress", ipAddress);
	}

	public void setSubnetMask(String subnetMask)
	{
		data.set("subnetMask", subnetMask);
	}

	public void setSysContact(String sysContact)
	{
		data.set("sysContact", sysContact);
	}

	public void setSysLocation(String sysLocation)
	{
		data.set("sysLocation", sysLocation);
	}

	public void setSysName(String sysName)
	{
		data.set("sysName", sysName);
	}

	/**
	 * DHCP is stored as a boolean, while every other column set here holds a string.
	 */
	public void setDHCP(boolean dhcp)
	{
		data.set("DHCP", dhcp);
	}

	public void setDNSServer(String dnsServer)
	{
		data.set("DNSServer", dnsServer);
	}
}
