package com.adventnet.wifi.mediation.xml;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A Command element: an SNMP definition (base oid, Index OIDs and OIDs) or, when it has a
 * command attribute, a CLI command with its Attributes, PromptActions and Results.
 */
public class Command extends BaseElement
{
	public Command(Element element)
	{
		super(element);
	}

	/**
	 * The value OIDs, not those of the Index.
	 */
	public List getOids()
	{
		// Only direct children count, so OIDs nested in Index are left out.
		return getChildSubTagsByName("OID");
	}

	public List getIndexOids()
	{
		BaseElement index = getFirstChild("Index");
		if (index == null)
		{
			// A new empty list when there is no Index child.
			return new ArrayList(0);
		}
		return index.getChildSubTagsByName("OID");
	}

	public String getCommandText()
	{
		return getAttribute("command");
	}

	public List getAttributeList()
	{
		return getChildSubTagsByName("Attribute");
	}

	public List getPromptActions()
	{
		return getChildSubTagsByName("PromptAction");
	}

	/**
	 * A stop command ends the list of child commands it is in; it is not sent.
	 */
	public boolean isStopCommand()
	{
		// A missing stop attribute, or any value but "true" in any case, is not a stop.
		return isTrue("stop");
	}

	/**
	 * The name of this command's output, in the results and in the output parser.
	 */
	public String getCli()
	{
		return getAttribute("cli");
	}

	/**
	 * The results, by name, that must have succeeded before this command runs.
	 */
	public List getDependencyList()
	{
		List dependencies = new ArrayList(3);
		String dependsOn = getAttribute("dependsOn");
		if (dependsOn == null)
		{
			return dependencies;
		}
		// Entries are trimmed, and empty entries as in "a,,b" are dropped. No dependsOn attribute
		// gives an empty list.
		StringTokenizer tokens = new StringTokenizer(dependsOn, ",");
		while (tokens.hasMoreTokens())
		{
			dependencies.add(tokens.nextToken().trim());
		}
		return dependencies;
	}
}
