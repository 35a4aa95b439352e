/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

/**
 * A binding without a value: SNMP null, noSuchObject, noSuchInstance or endOfMibView, and the
 * cells a table walk found missing.
 */
public class SnmpNull extends SnmpVar
{
	SnmpNull(Variable variable)
	{
		super(variable);
	}

	public String toString()
	{
		return "NULL";
	}
}
