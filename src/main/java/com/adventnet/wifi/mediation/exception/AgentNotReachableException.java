package com.adventnet.wifi.mediation.exception;

/**
 * The device did not answer: its CLI or SNMP agent could not be reached.
 */
public class AgentNotReachableException extends MediationException
{
	/**
	 * A subclass of MediationException, so handlers of MediationException catch it too.
	 */
	public AgentNotReachableException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
