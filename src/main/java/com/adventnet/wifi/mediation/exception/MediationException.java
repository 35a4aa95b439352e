package com.adventnet.wifi.mediation.exception;

/**
 * The checked exception that every mediation call reports its failures with.
 */
public class MediationException extends Exception
{
	public MediationException(String message)
	{
		super(message);
	}

	/**
	 * Without a message, getMessage gives the cause's toString.
	 */
	public MediationException(Throwable cause)
	{
		super(cause);
	}

	public MediationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
