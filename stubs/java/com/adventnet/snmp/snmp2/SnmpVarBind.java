/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

/**
 * One OID and its value, as returned by SnmpTarget.
 */
public class SnmpVarBind
{
	private SnmpOID oid;
	private SnmpVar variable;

	/**
	 * Used by SnmpTarget to hand back results.
	 */
	public SnmpVarBind(SnmpOID oid, SnmpVar variable)
	{
		this.oid = oid;
		this.variable = variable;
	}

	public SnmpOID getObjectID()
	{
		return oid;
	}

	public SnmpVar getVariable()
	{
		return variable;
	}
}
