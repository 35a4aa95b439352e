/*
 * Reads the radio index or kind from an IOS "interface" line.
 */
package com.adventnet.wifi.mediation.cisco;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is a very simple utility class which is used mainly to 
 * retrieve the radio interface index.
 */
public class RadioInterfaceUtil
{
	public static int parseRadioIndex(String interfaceTag)
	{
		String interfaceName = extractGroup("interface\\s+(.*)", interfaceTag, 1);
		if(interfaceName.startsWith("Dot11Radio") && interfaceName.indexOf(".") < 0)
		{
			// Ten characters are dropped for "Dot11Radio", so "interface Dot11Radio1" gives 1.
			return Integer.parseInt(interfaceName.substring(10, interfaceName.length()).trim());
		}
		return -1;
	}
	public static int checkRadioInterface(String interfaceTag)
	{
		String index = extractGroup("interface\\s+Dot11Radio(.*)", interfaceTag, 1);
		// Anything after "Dot11Radio" gives 0; no match gives "" and thus -1.
		if(index.length() == 0)
			return -1;
		return 0;
	}
	
	private static String extractGroup(String pattern, String source, int groupNumber)
	{
		String group = "";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(source);
		if (m.find())
		{
			group = m.group(groupNumber);
		}
		return group;
	}
}
