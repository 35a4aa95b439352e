/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli.transport;

import com.adventnet.cli.CLIProtocolOptions;

/**
 * Telnet login details. Login name and password are sent exactly as given (the caller adds "\r").
 * Timeouts are in milliseconds.
 */
public class TelnetProtocolOptionsImpl implements CLIProtocolOptions
{
	private String loginName;
	private String loginPrompt;
	private int loginTimeout;
	private String password;
	private String passwdPrompt;
	private String prompt;
	private String remoteHost;
	private int remotePort = 23;

	public TelnetProtocolOptionsImpl()
	{
	}

	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public void setLoginPrompt(String loginPrompt)
	{
		this.loginPrompt = loginPrompt;
	}

	public String getLoginPrompt()
	{
		return loginPrompt;
	}

	public void setLoginTimeout(int loginTimeout)
	{
		this.loginTimeout = loginTimeout;
	}

	public int getLoginTimeout()
	{
		return loginTimeout;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/** Not called by the library; the session reads it to log in. */
	public String getPassword()
	{
		return password;
	}

	public void setPasswdPrompt(String passwdPrompt)
	{
		this.passwdPrompt = passwdPrompt;
	}

	public String getPasswdPrompt()
	{
		return passwdPrompt;
	}

	public void setPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	public String getRemoteHost()
	{
		return remoteHost;
	}

	public void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	/** Not called by the library; the session reads it to connect. */
	public int getRemotePort()
	{
		return remotePort;
	}
}
