/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

import org.snmp4j.PDU;

/**
 * A failed SNMP operation, such as a value that does not fit its type.
 */
public class SnmpException extends Exception
{
	/**
	 * Used by this stand-in to report what went wrong.
	 */
	public SnmpException(String message)
	{
		super(message);
	}

	/**
	 * The text of an SNMP error-status, e.g. 17 gives "Not writable".
	 */
	public static String exceptionString(byte errorStatus)
	{
		return PDU.toErrorStatusText(errorStatus);
	}
}
