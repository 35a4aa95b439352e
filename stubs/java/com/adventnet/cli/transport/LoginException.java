/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli.transport;

/**
 * The credentials were refused, or the shell prompt never came after logging in.
 */
public class LoginException extends Exception
{
	public LoginException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
