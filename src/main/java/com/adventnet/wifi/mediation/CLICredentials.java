package com.adventnet.wifi.mediation;

/**
 * Telnet or SSH login details of a device. Timeouts are in milliseconds.
 */
public class CLICredentials
{
	/**
	 * The least request timeout a command waits for its prompt.
	 */
	public static final int CLI_REQUEST_TIMEOUT = 5000;

	private int port;
	private String loginName;
	private String password;
	/**
	 * These prompt defaults apply until a setter replaces them. The constructor fixes only the
	 * port, login name and password.
	 */
	private String loginPrompt = "login:";
	private String passwordPrompt = "Password:";
	private String shellPrompt = ">";
	private String enablePrompt = "#";
	private String enablePassword = null;
	/**
	 * The request timeout starts at CLI_REQUEST_TIMEOUT, 5000 ms. The login timeout of 30000 ms
	 * has no setter, so every device uses it.
	 */
	private int requestTimeout = CLI_REQUEST_TIMEOUT;
	private int loginTimeout = 30000;
	/**
	 * False means telnet. setSecureShellEnabled(true) switches the login to SSH.
	 */
	private boolean secureShellEnabled = false;

	/**
	 * Prompts, enable password, timeouts and SSH keep the defaults above unless set afterwards.
	 */
	public CLICredentials(int port, String loginName, String password)
	{
		this.port = port;
		this.loginName = loginName;
		this.password = password;
	}

	public int getPort()
	{
		return port;
	}

	public String getLoginName()
	{
		return loginName;
	}

	public String getPassword()
	{
		return password;
	}

	public String getLoginPrompt()
	{
		return loginPrompt;
	}

	public void setLoginPrompt(String loginPrompt)
	{
		this.loginPrompt = loginPrompt;
	}

	public String getPasswordPrompt()
	{
		return passwordPrompt;
	}

	public void setPasswordPrompt(String passwordPrompt)
	{
		this.passwordPrompt = passwordPrompt;
	}

	public String getShellPrompt()
	{
		return shellPrompt;
	}

	public void setShellPrompt(String shellPrompt)
	{
		this.shellPrompt = shellPrompt;
	}

	public String getEnablePrompt()
	{
		return enablePrompt;
	}

	public void setEnablePrompt(String enablePrompt)
	{
		this.enablePrompt = enablePrompt;
	}

	/**
	 * Null or blank when the device has no enable mode to enter.
	 */
	public String getEnablePassword()
	{
		return enablePassword;
	}

	public void setEnablePassword(String enablePassword)
	{
		this.enablePassword = enablePassword;
	}

	public int getRequestTimeout()
	{
		return requestTimeout;
	}

	public void setRequestTimeout(int requestTimeout)
	{
		this.requestTimeout = requestTimeout;
	}

	public int getLoginTimeout()
	{
		return loginTimeout;
	}

	/**
	 * True to log in over SSH rather than telnet.
	 */
	public boolean isSecureShellEnabled()
	{
		return secureShellEnabled;
	}

	public void setSecureShellEnabled(boolean secureShellEnabled)
	{
		this.secureShellEnabled = secureShellEnabled;
	}
}
