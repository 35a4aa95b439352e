/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli.transport.ssh;

import com.adventnet.cli.CLIProtocolOptions;

/**
 * SSH login details (password authentication, so no login or password prompts). Timeouts are in milliseconds.
 * The getters other than getRemoteHost are not called by the library; the session reads them to log in.
 */
public class SshProtocolOptionsImpl implements CLIProtocolOptions
{
	private String loginName;
	private int loginTimeout;
	private String password;
	private String prompt;
	private String remoteHost;
	private int remotePort = 22;

	public SshProtocolOptionsImpl()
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

	public String getPassword()
	{
		return password;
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

	public int getRemotePort()
	{
		return remotePort;
	}
}
