package com.adventnet.wifi.mediation;

/**
 * SNMP v1/v2c access to a device: port, communities and the timeout in milliseconds.
 */
public class SNMPCredentials
{
	private int port;
	private String readCommunity;
	private String writeCommunity;
	/**
	 * The timeout defaults to 5000 ms until setTimeout. Port and communities are fixed at
	 * construction.
	 */
	private int timeout = 5000;
	/**
	 * There is no setter, so the delay stays -1.
	 */
	private int interPacketDelay = -1;

	public SNMPCredentials(int port, String readCommunity, String writeCommunity)
	{
		this.port = port;
		this.readCommunity = readCommunity;
		this.writeCommunity = writeCommunity;
	}

	public int getPort()
	{
		return port;
	}

	public String getReadCommunity()
	{
		return readCommunity;
	}

	public String getWriteCommunity()
	{
		return writeCommunity;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * The wait between requests, -1 when there is none.
	 */
	public int getInterPacketDelay()
	{
		return interPacketDelay;
	}
}
