/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;

/**
 * A numeric object identifier. ".1.3.6.1" and "1.3.6.1" are the same absolute OID; toString
 * keeps the notation it was made with, leading dot or not.
 */
public class SnmpOID
{
	private OID oid;
	private boolean leadingDot;

	/**
	 * Throws IllegalArgumentException when the text is not a dotted list of numbers.
	 */
	public SnmpOID(String text)
	{
		if (text == null)
		{
			throw new IllegalArgumentException("OID is null");
		}
		String s = text.trim();
		leadingDot = s.startsWith(".");
		if (leadingDot)
		{
			s = s.substring(1);
		}
		String[] parts = s.split("\\.", -1);
		if (s.length() == 0 || parts.length > OID.MAX_OID_LEN)
		{
			throw new IllegalArgumentException("Invalid OID: " + text);
		}
		int[] subs = new int[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			if (!parts[i].matches("[0-9]{1,10}") || Long.parseLong(parts[i]) > 0xFFFFFFFFL)
			{
				throw new IllegalArgumentException("Invalid OID: " + text);
			}
			subs[i] = (int) Long.parseLong(parts[i]);
		}
		oid = new OID(subs);
	}

	/**
	 * The SNMP4J form, for SnmpTarget.
	 */
	public OID toOID()
	{
		return new OID(oid);
	}

	public String toString()
	{
		return (leadingDot ? "." : "") + oid.toDottedString();
	}
}
