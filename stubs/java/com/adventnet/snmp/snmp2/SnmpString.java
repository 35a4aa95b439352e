/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.snmp2;

import java.nio.charset.StandardCharsets;

import org.snmp4j.smi.OctetString;

/**
 * An OCTET STRING value.
 */
public class SnmpString extends SnmpVar
{
	SnmpString(OctetString variable)
	{
		super(variable);
	}

	/**
	 * The text when every byte is printable ASCII or whitespace, else the hex octets
	 * ("00 1a 2b").
	 */
	public String toString()
	{
		byte[] b = ((OctetString) toVariable()).getValue();
		for (int i = 0; i < b.length; i++)
		{
			int c = b[i] & 0xFF;
			boolean printable = (c >= 0x20 && c <= 0x7E) || c == '\t' || c == '\n' || c == '\r' || c == '\f' || c == 0x0B;
			if (!printable)
			{
				return toByteString();
			}
		}
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/**
	 * The octets as two-digit lower-case hex separated by single spaces, e.g. "82 84 0b 16".
	 */
	public String toByteString()
	{
		byte[] b = ((OctetString) toVariable()).getValue();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			sb.append(String.format("%02x", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
