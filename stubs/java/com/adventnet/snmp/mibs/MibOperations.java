/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

/**
 * MIB look-ups. This stand-in loads no MIB modules: only numeric OIDs are understood and no
 * MIB node is ever found.
 */
public class MibOperations
{
	/**
	 * The OID for numeric text such as ".1.3.6.1.2.1.1.5", null for anything else (names need a
	 * MIB).
	 */
	public SnmpOID getSnmpOID(String name)
	{
		try
		{
			return new SnmpOID(name);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	/**
	 * Always null, since no MIB module is loaded.
	 */
	public MibNode getMibNode(SnmpOID oid)
	{
		return null;
	}
}
