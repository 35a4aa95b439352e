/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

/**
 * An SNMP value, wrapping an SNMP4J Variable. OCTET STRING values are SnmpString, and bindings
 * without a value are SnmpNull.
 */
public class SnmpVar
{
	private Variable variable;

	SnmpVar(Variable variable)
	{
		this.variable = variable;
	}

	/**
	 * Wraps a value SNMP4J returned, for SnmpTarget.
	 */
	public static SnmpVar fromVariable(Variable v)
	{
		if (v == null || v instanceof Null)
		{
			return new SnmpNull(v == null ? new Null() : v);
		}
		if (v instanceof OctetString)
		{
			return new SnmpString((OctetString) v);
		}
		return new SnmpVar(v);
	}

	/**
	 * The SNMP4J value, for SnmpTarget.
	 */
	public Variable toVariable()
	{
		return variable;
	}

	/**
	 * Makes a value from its text and BER type tag: 2 INTEGER, 4 OCTET STRING, 6 OID, 64
	 * IpAddress, 65 Counter32, 66 Gauge32, 67 TimeTicks, 70 Counter64. An OCTET STRING given as
	 * quoted colon-hex ('82:84:0b:16:') is taken as those bytes, any other text as its ISO-8859-1
	 * bytes.
	 */
	public static SnmpVar createVariable(String value, byte type) throws SnmpException
	{
		if (value == null)
		{
			throw new SnmpException("No value given for type " + type);
		}
		String v = value.trim();
		try
		{
			switch (type)
			{
				case 2:
					return new SnmpVar(new Integer32(Integer.parseInt(v)));
				case 4:
					return new SnmpString(new OctetString(octets(value)));
				case 6:
					return new SnmpVar(new SnmpOID(v).toOID());
				case 64:
					return new SnmpVar(new IpAddress(ipBytes(v)));
				case 65:
					return new SnmpVar(new Counter32(unsigned(v, 32)));
				case 66:
					return new SnmpVar(new Gauge32(unsigned(v, 32)));
				case 67:
					return new SnmpVar(new TimeTicks(unsigned(v, 32)));
				case 70:
					return new SnmpVar(new Counter64(unsigned(v, 64)));
			}
		}
		catch (IllegalArgumentException e)
		{
			throw new SnmpException("Bad value '" + value + "' for type " + type);
		}
		throw new SnmpException("Unknown SNMP type " + type);
	}

	private static byte[] octets(String value)
	{
		if (value.matches("'[0-9A-Fa-f]{1,2}(:[0-9A-Fa-f]{1,2})*:?'"))
		{
			String[] hex = value.substring(1, value.length() - 1).split(":");
			byte[] b = new byte[hex.length];
			for (int i = 0; i < hex.length; i++)
			{
				b[i] = (byte) Integer.parseInt(hex[i], 16);
			}
			return b;
		}
		return value.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] ipBytes(String value)
	{
		String[] parts = value.split("\\.", -1);
		if (parts.length != 4)
		{
			throw new IllegalArgumentException(value);
		}
		byte[] b = new byte[4];
		for (int i = 0; i < 4; i++)
		{
			int n = Integer.parseInt(parts[i]);
			if (n < 0 || n > 255)
			{
				throw new IllegalArgumentException(value);
			}
			b[i] = (byte) n;
		}
		return b;
	}

	private static long unsigned(String value, int bits)
	{
		BigInteger n = new BigInteger(value);
		if (n.signum() < 0 || n.bitLength() > bits)
		{
			throw new IllegalArgumentException(value);
		}
		return n.longValue();
	}

	/**
	 * The value text: numbers in decimal (TimeTicks as hundredths), IpAddress and OID dotted.
	 */
	public String toString()
	{
		if (variable instanceof OID)
		{
			return ((OID) variable).toDottedString();
		}
		if (variable instanceof UnsignedInteger32)
		{
			return Long.toString(variable.toLong());
		}
		if (variable instanceof Counter64)
		{
			return Long.toUnsignedString(variable.toLong());
		}
		return variable.toString();
	}
}
