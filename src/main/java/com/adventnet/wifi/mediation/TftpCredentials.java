package com.adventnet.wifi.mediation;

/**
 * The TFTP server a device pulls its firmware image from.
 */
public class TftpCredentials
{
	private String serverName;
	/**
	 * 69 is the well-known TFTP port. It has no setter, so it is always used; the server name is
	 * null until set.
	 */
	private int port = 69;

	public String getServerName()
	{
		return serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public int getPort()
	{
		return port;
	}
}
