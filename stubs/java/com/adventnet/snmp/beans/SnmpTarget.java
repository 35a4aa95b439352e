/* Stand-in for the SNMP API the library calls (written from the library's own callers), doing the work with SNMP4J. */
package com.adventnet.snmp.beans;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * One SNMP v2c agent (host, port, communities) and the OIDs of the next request. Requests go out
 * over SNMP4J with no retries. Every request first clears the error state, then takes
 * error-status and error-index from the response; when no response comes the error code is 22
 * (the library's "no response / wrong community").
 */
public class SnmpTarget
{
	private static final int NO_RESPONSE = 22;

	private String host;
	private int port = 161;
	private String community = "public";
	private String writeCommunity;
	private int timeout = 5;
	private int timeToWait;
	private boolean debug;
	private boolean attemptPartial;
	private String[] oids = new String[0];

	private int errorCode;
	private int errorIndex;
	private String errorString;
	private Hashtable errorCodes = new Hashtable();

	private Snmp snmp;
	private MibOperations mibOperations;

	public SnmpTarget()
	{
	}

	public void setTargetHost(String host)
	{
		this.host = host;
	}

	public void setTargetPort(int port)
	{
		this.port = port;
	}

	/**
	 * The community for GET, GETNEXT and walks, and for SET while no write community is set.
	 */
	public void setCommunity(String community)
	{
		this.community = community;
	}

	public void setWriteCommunity(String writeCommunity)
	{
		this.writeCommunity = writeCommunity;
	}

	/**
	 * Seconds to wait for a response; 0 or less means 5.
	 */
	public void setTimeout(int seconds)
	{
		timeout = seconds > 0 ? seconds : 5;
	}

	/**
	 * Milliseconds to wait before each request.
	 */
	public void setTimeToWait(int ms)
	{
		timeToWait = ms;
	}

	/**
	 * Prints every request and response to System.out.
	 */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void setObjectIDList(String[] list)
	{
		oids = list == null ? new String[0] : list.clone();
	}

	public void setObjectID(String oid)
	{
		oids = new String[] { oid };
	}

	public void setAttemptPartial(boolean attemptPartial)
	{
		this.attemptPartial = attemptPartial;
	}

	public boolean getAttemptPartial()
	{
		return attemptPartial;
	}

	/**
	 * Error-status of the last request, 0 when it succeeded, 22 when no response came.
	 */
	public int getErrorCode()
	{
		return errorCode;
	}

	/**
	 * 1-based index of the failed varbind of the last request, 0 when none.
	 */
	public int getErrorIndex()
	{
		return errorIndex;
	}

	public String getErrorString()
	{
		return errorString;
	}

	/**
	 * The varbinds the last SET failed on: key the 1-based position in the OID list, value the
	 * error code, both as String. Empty when none.
	 */
	public Hashtable getErrorCodes()
	{
		return errorCodes;
	}

	public MibOperations getMibOperations()
	{
		if (mibOperations == null)
		{
			mibOperations = new MibOperations();
		}
		return mibOperations;
	}

	public static boolean isInSubTree(SnmpOID root, SnmpOID oid)
	{
		return oid.toOID().startsWith(root.toOID());
	}

	/**
	 * GET of the first OID: the value text, "NULL" when the agent has no such object, null on
	 * failure.
	 */
	public Object snmpGet()
	{
		if (oids.length == 0)
		{
			return null;
		}
		String[] first = oids;
		oids = new String[] { first[0] };
		try
		{
			String[] values = snmpGetList();
			return values == null ? null : values[0];
		}
		finally
		{
			oids = first;
		}
	}

	/**
	 * One GET of all OIDs: the value text of each, or null on failure.
	 */
	public String[] snmpGetList()
	{
		SnmpVarBind[] binds = snmpGetVariableBindings();
		if (binds == null)
		{
			return null;
		}
		String[] values = new String[binds.length];
		for (int i = 0; i < binds.length; i++)
		{
			values[i] = binds[i].getVariable().toString();
		}
		return values;
	}

	/**
	 * One GET of all OIDs, or null on failure.
	 */
	public SnmpVarBind[] snmpGetVariableBindings()
	{
		OID[] ids = parseOids();
		PDU response = send(PDU.GET, ids, null, community);
		if (response == null || errorCode != 0)
		{
			return null;
		}
		SnmpVarBind[] binds = new SnmpVarBind[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			binds[i] = bind(response.get(i), oids[i]);
		}
		return binds;
	}

	/**
	 * GETNEXT from the current OID, which then moves on to the returned one. Null at the end of
	 * the MIB or on failure.
	 */
	public SnmpVarBind snmpGetNextVariableBinding()
	{
		if (oids.length == 0)
		{
			return null;
		}
		OID from = new SnmpOID(oids[0]).toOID();
		PDU response = send(PDU.GETNEXT, new OID[] { from }, null, community);
		if (response == null || errorCode != 0)
		{
			return null;
		}
		VariableBinding vb = response.get(0);
		if (vb.isException() || vb.getOid().compareTo(from) <= 0)
		{
			return null;
		}
		SnmpVarBind bind = bind(vb, oids[0]);
		oids[0] = bind.getObjectID().toString();
		return bind;
	}

	/**
	 * Walks all OIDs as table columns in parallel (GETNEXT until each leaves its column).
	 * Result [row][column], rows in index order; a cell the agent lacks holds an SnmpNull bound
	 * to column.index. Null on failure.
	 */
	public SnmpVarBind[][] snmpGetAllVariableBindings()
	{
		OID[] columns = parseOids();
		OID[] current = new OID[columns.length];
		TreeMap rows = new TreeMap();
		List active = new ArrayList();
		for (int c = 0; c < columns.length; c++)
		{
			current[c] = columns[c];
			active.add(Integer.valueOf(c));
		}
		while (!active.isEmpty())
		{
			OID[] ids = new OID[active.size()];
			for (int k = 0; k < ids.length; k++)
			{
				ids[k] = current[((Integer) active.get(k)).intValue()];
			}
			PDU response = send(PDU.GETNEXT, ids, null, community);
			if (response == null || errorCode != 0)
			{
				return null;
			}
			List still = new ArrayList();
			for (int k = 0; k < ids.length; k++)
			{
				int c = ((Integer) active.get(k)).intValue();
				VariableBinding vb = response.get(k);
				OID got = vb.getOid();
				if (vb.isException() || !got.startsWith(columns[c]) || got.size() == columns[c].size() || got.compareTo(current[c]) <= 0)
				{
					continue;
				}
				current[c] = got;
				OID index = got.subOID(columns[c].size());
				SnmpVarBind[] row = (SnmpVarBind[]) rows.get(index);
				if (row == null)
				{
					row = new SnmpVarBind[columns.length];
					rows.put(index, row);
				}
				row[c] = bind(vb, oids[c]);
				still.add(Integer.valueOf(c));
			}
			active = still;
		}
		SnmpVarBind[][] table = new SnmpVarBind[rows.size()][];
		int r = 0;
		for (Iterator it = rows.entrySet().iterator(); it.hasNext(); r++)
		{
			Map.Entry e = (Map.Entry) it.next();
			SnmpVarBind[] row = (SnmpVarBind[]) e.getValue();
			for (int c = 0; c < row.length; c++)
			{
				if (row[c] == null)
				{
					OID full = new OID(columns[c]).append((OID) e.getKey());
					row[c] = bind(new VariableBinding(full, new Null()), oids[c]);
				}
			}
			table[r] = row;
		}
		return table;
	}

	/**
	 * The walk of snmpGetAllVariableBindings as value text.
	 */
	public String[][] snmpGetAllList()
	{
		SnmpVarBind[][] binds = snmpGetAllVariableBindings();
		if (binds == null)
		{
			return null;
		}
		String[][] values = new String[binds.length][];
		for (int r = 0; r < binds.length; r++)
		{
			values[r] = new String[binds[r].length];
			for (int c = 0; c < binds[r].length; c++)
			{
				values[r][c] = binds[r][c].getVariable().toString();
			}
		}
		return values;
	}

	/**
	 * SET of the first OID: the response value text, or null on failure.
	 */
	public String snmpSet(String value, byte type) throws SnmpException
	{
		if (oids.length == 0)
		{
			return null;
		}
		SnmpVar var = SnmpVar.createVariable(value, type);
		String[] first = oids;
		oids = new String[] { first[0] };
		try
		{
			SnmpVar[] result = snmpSetVariables(new SnmpVar[] { var });
			return result == null || result.length == 0 ? null : result[0].toString();
		}
		finally
		{
			oids = first;
		}
	}

	/**
	 * SET of all OIDs with the values as OCTET STRING: the response value texts, or null when
	 * no response came.
	 */
	public String[] snmpSetList(String[] values) throws SnmpException
	{
		SnmpVar[] vars = new SnmpVar[values.length];
		for (int i = 0; i < values.length; i++)
		{
			vars[i] = SnmpVar.createVariable(values[i], (byte) 4);
		}
		SnmpVar[] result = snmpSetVariables(vars);
		if (result == null)
		{
			return null;
		}
		String[] texts = new String[result.length];
		for (int i = 0; i < result.length; i++)
		{
			texts[i] = result[i].toString();
		}
		return texts;
	}

	/**
	 * One SET of all OIDs with these values; returns the values of the last response, null when
	 * no response came. A failed varbind is recorded in getErrorCodes. With attempt-partial on,
	 * it is dropped and the rest sent again, until a SET succeeds or nothing is left.
	 */
	public SnmpVar[] snmpSetVariables(SnmpVar[] values)
	{
		errorCodes = new Hashtable();
		OID[] ids = parseOids();
		if (values == null || values.length != ids.length)
		{
			throw new IllegalArgumentException("SET needs one value per OID");
		}
		String comm = writeCommunity != null ? writeCommunity : community;
		List left = new ArrayList();
		for (int i = 0; i < ids.length; i++)
		{
			left.add(Integer.valueOf(i));
		}
		while (true)
		{
			OID[] sendIds = new OID[left.size()];
			SnmpVar[] sendValues = new SnmpVar[left.size()];
			for (int k = 0; k < sendIds.length; k++)
			{
				int i = ((Integer) left.get(k)).intValue();
				sendIds[k] = ids[i];
				sendValues[k] = values[i];
			}
			PDU response = send(PDU.SET, sendIds, sendValues, comm);
			if (response == null)
			{
				return null;
			}
			SnmpVar[] result = new SnmpVar[response.size()];
			for (int k = 0; k < result.length; k++)
			{
				result[k] = SnmpVar.fromVariable(response.get(k).getVariable());
			}
			if (errorCode == 0)
			{
				return result;
			}
			int k = errorIndex - 1;
			if (k < 0 || k >= left.size())
			{
				// The error names no single varbind, so all that were sent failed.
				for (int j = 0; j < left.size(); j++)
				{
					errorCodes.put(String.valueOf(((Integer) left.get(j)).intValue() + 1), String.valueOf(errorCode));
				}
				return result;
			}
			int failed = ((Integer) left.remove(k)).intValue();
			errorIndex = failed + 1;
			errorCodes.put(String.valueOf(failed + 1), String.valueOf(errorCode));
			if (!attemptPartial || left.isEmpty())
			{
				return result;
			}
		}
	}

	/**
	 * Closes the SNMP4J session; a later request opens a new one.
	 */
	public void releaseResources()
	{
		if (snmp == null)
		{
			return;
		}
		try
		{
			snmp.close();
		}
		catch (IOException e)
		{
		}
		snmp = null;
	}

	private OID[] parseOids()
	{
		OID[] ids = new OID[oids.length];
		for (int i = 0; i < oids.length; i++)
		{
			ids[i] = new SnmpOID(oids[i]).toOID();
		}
		return ids;
	}

	/**
	 * The returned binding with its OID in the notation of the requested one (leading dot iff
	 * requested had one).
	 */
	private static SnmpVarBind bind(VariableBinding vb, String requested)
	{
		String dot = requested.trim().startsWith(".") ? "." : "";
		return new SnmpVarBind(new SnmpOID(dot + vb.getOid().toDottedString()), SnmpVar.fromVariable(vb.getVariable()));
	}

	/**
	 * Sends one request and sets the error state from its response. Returns the response, or
	 * null when none came.
	 */
	private PDU send(int type, OID[] ids, SnmpVar[] values, String comm)
	{
		errorCode = 0;
		errorIndex = 0;
		errorString = null;
		PDU pdu = new PDU();
		pdu.setType(type);
		for (int i = 0; i < ids.length; i++)
		{
			pdu.add(new VariableBinding(ids[i], values == null ? new Null() : values[i].toVariable()));
		}
		try
		{
			if (timeToWait > 0)
			{
				Thread.sleep(timeToWait);
			}
			CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress(InetAddress.getByName(host), port), new OctetString(comm == null ? "" : comm));
			target.setVersion(SnmpConstants.version2c);
			target.setRetries(0);
			target.setTimeout(timeout * 1000L);
			if (debug)
			{
				System.out.println("SNMP " + PDU.getTypeString(type) + " to " + target.getAddress() + ": " + pdu.getVariableBindings());
			}
			ResponseEvent<UdpAddress> event = session().send(pdu, target);
			PDU response = event.getResponse();
			if (response == null)
			{
				Exception e = event.getError();
				return noResponse(e == null ? "Request timed out" : e.toString());
			}
			if (debug)
			{
				System.out.println("SNMP response from " + target.getAddress() + ": status " + response.getErrorStatus() + " index " + response.getErrorIndex() + " " + response.getVariableBindings());
			}
			errorCode = response.getErrorStatus();
			errorIndex = response.getErrorIndex();
			errorString = response.getErrorStatusText();
			if (errorCode == 0 && response.size() != ids.length)
			{
				errorCode = PDU.genErr;
				errorString = "Response has " + response.size() + " varbinds, " + ids.length + " were sent";
			}
			return response;
		}
		catch (IOException e)
		{
			return noResponse(e.toString());
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return noResponse("Interrupted");
		}
	}

	private PDU noResponse(String text)
	{
		errorCode = NO_RESPONSE;
		errorIndex = 0;
		errorString = text;
		if (debug)
		{
			System.out.println("SNMP request to " + host + ":" + port + " failed: " + text);
		}
		return null;
	}

	private Snmp session() throws IOException
	{
		if (snmp == null)
		{
			snmp = new Snmp(new DefaultUdpTransportMapping());
			snmp.listen();
		}
		return snmp;
	}
}
