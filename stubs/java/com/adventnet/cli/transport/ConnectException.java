/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli.transport;

/**
 * The host or port could not be reached, or the connection failed.
 */
public class ConnectException extends Exception
{
	public ConnectException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
