package com.adventnet.wifi.mediation;

import com.adventnet.wifi.mediation.config.CommandResult;
import com.adventnet.wifi.mediation.config.HierarchicalResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The outcome of a configuration: status 0 success, 1 failure, 2 partial success, and the result
 * of each command by its name.
 */
public class ConfigResult
{
	private CommandResult commandResult;

	public ConfigResult(CommandResult commandResult)
	{
		this.commandResult = commandResult;
	}

	public int getStatus()
	{
		return commandResult.getCode();
	}

	/**
	 * Maps each result name to its CmdResult, or to a List of them when the command ran for
	 * several rows.
	 */
	public HashMap getAttributeResult()
	{
		// A LinkedHashMap keeps the order the results map iterates in, though callers see it typed
		// as a HashMap.
		HashMap attributes = new LinkedHashMap();
		Map results = commandResult.getResults();
		// No results gives an empty map, never null.
		if (results == null)
		{
			return attributes;
		}
		Iterator iter = results.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter.next();
			Object value = entry.getValue();
			// Each list element must be a HierarchicalResult or the cast throws. Values of any
			// other type are left out of the map.
			if (value instanceof List)
			{
				List list = (List) value;
				List cmdResults = new ArrayList(list.size());
				for (int i = 0; i < list.size(); i++)
				{
					cmdResults.add(new CmdResult((HierarchicalResult) list.get(i)));
				}
				attributes.put(entry.getKey(), cmdResults);
			}
			else if (value instanceof HierarchicalResult)
			{
				attributes.put(entry.getKey(), new CmdResult((HierarchicalResult) value));
			}
		}
		return attributes;
	}

	public String toString()
	{
		return commandResult.toString();
	}
}
