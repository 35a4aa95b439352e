/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.mibs;

import java.util.Vector;

/**
 * A node of a loaded MIB module. This stand-in loads no MIB modules, so nothing implements it
 * and MibOperations.getMibNode always returns null.
 */
public interface MibNode
{
	Vector getTableItems();

	int getAccess();

	String getNumberedOIDString();
}
