package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.Command;

import java.util.HashMap;
import java.util.List;

/**
 * An SNMP Command bound to one row: the OidElements to set, with their full OIDs and values, and
 * the child commands, by type.
 */
public class OidCommandNode extends ParseNode
{
	private Command command;

	private List oids;

	/**
	 * Maps a child command type ("default" when the child has none) to the List of its
	 * OidCommandNodes; TemplateWalker fills it.
	 */
	private HashMap oidMap = new HashMap(5);

	public OidCommandNode(Command command, List oids)
	{
		this.command = command;
		this.oids = oids;
	}

	public Command getCommand()
	{
		return command;
	}

	public List getOids()
	{
		return oids;
	}

	public HashMap getOidMap()
	{
		return oidMap;
	}

	public String toString()
	{
		return "OIDs " + oids;
	}
}
