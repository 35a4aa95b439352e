/*
 * Turns Cisco IOS configuration text into SSIDBean objects, one for each SSID under each
 * Dot11Radio interface. findRadioSsids cuts out each radio interface block and asks
 * CiscoSsidParser which SSIDs each radio lists. For each SSID, one combined regex over the whole
 * config then gathers the radius group blocks, the login lines and that SSID's own block under the
 * right radio, and CiscoSsidParser builds the bean from these and the radius-server host lines.
 * The config field is shared by every parsing method, so loadFile or setConfig must run first.
 * getBridgeGroupMap is separate: it fetches VLAN output from a device and maps subinterface
 * numbers to bridge groups.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiscoIOSParser
{
	protected String config; //Entire config is passed here.
	/**
	 * Created once in the constructor and reused for every block parsed from config.
	 */
	protected CiscoSsidParser ssidParser;
	
	public CiscoIOSParser()
	{
		ssidParser = new CiscoSsidParser();
	}
	
	public void loadFile(File file) throws Exception
	{
		byte data[] = Util.readFile(file);
		// Decodes with the platform default charset.
		config = new String(data);
	}
	
	public void setConfig(String config)
	{
		Util.printLog("NEW CiscoIOS Parser");
		this.config = config;
	}
	
	/**
	 *This method returns a list of Radio SSIDs. In order to get the entire configuration,
	 * this method internally calls the findSsidBean() method.
	 * 
	 *<b>Note:</b>Do not call this method, until you are sure of what you are doing.
	 * 
	 * @return list of SSIDBeans
	 */
	public List findRadioSsids()
	{
		List list = new ArrayList(10);
		// Takes text from a newline plus "interface Dot11RadioN" up to the last newline before the
		// next "!"; the lookahead drops subinterfaces such as Dot11Radio0.1, and DOTALL lets the
		// block span lines, e.g. "interface Dot11Radio0\n ssid A\n!" yields the block through "
		// ssid A\n".
		Pattern pattern = Pattern.compile("\n(interface\\s+[dD]ot11[rR]adio\\d(?!\\.).+?\n(?=!))",Pattern.DOTALL|Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(config);
		while(matcher.find())
		{
			// The pattern has one group, so the inner loop runs once per radio block.
			int count = matcher.groupCount();
			for(int i = 1 ; i <= count ;i++)
			{
				String block = matcher.group(i);
				Hashtable h = ssidParser.parseRadioSsids(block);
				Enumeration keys = h.keys();
				while(keys.hasMoreElements())
				{
					String intf = (String)keys.nextElement();
					List matchedSsids = (List)h.get(intf);
					Util.printLog("Interface "+intf +" Matched SSIDs are "+matchedSsids);
					// Each key is read as a radio number, and SSIDs that yield no bean are
					// dropped.
					List beans = beansForInterface(Integer.parseInt(intf), matchedSsids);
					if(beans == null || beans.size() == 0)
						continue;
					list.addAll(beans);
				}
			}
		}
		return list;
	}
	
	private List beansForInterface(int radio,List ssids)
	{
		List beans = new ArrayList(10);
		for(int k =0;k<ssids.size();k++)
		{
			SSIDBean bean = findSsidBean((String)ssids.get(k), radio);
			if(bean == null)
				continue;
			beans.add(bean);
		}
		return beans;
	}
	
	public SSIDBean findSsidBean(String ssid, int radio)
	{
		// The four alternatives feed groups 1 to 4 of parseInterfaceMatches in this order; the
		// SSID name is quoted, so regex metacharacters in it stand for themselves.
		String pattern = "(aaa group server radius[^!]*)|(aaa authentication login.+?$)|(interface\\s+[dD]ot11[rR]adio\\d(?!\\.))|(ssid "+Pattern.quote(ssid)+"\\s+[^!]*)";
		List list = collectBeans(pattern, radio);
		if(list == null || list.size() == 0)
			return null;
		SSIDBean bean = null;
		// Keeps the first bean whose radio mode equals radio; if none does, the last bean in the
		// list is used.
		for(int x = 0;x<list.size();x++)
		{
			bean = (SSIDBean)list.get(x);
			if (bean.getRadioMode() == radio)
				break;
		}
		// A mode of -1 is replaced by the radio being asked about.
		if(bean.getRadioMode() == -1) 
			bean.setRadioMode(radio);
		return bean;
	}
	
	public List collectBeans(String pattern, int radio)
	{
		List list = new ArrayList(10);
		// Indexes 0, 1 and 2 hold the radius group blocks, the login lines and the SSID blocks, in
		// the order parseInterfaceMatches adds them.
		List lists = parseInterfaceMatches(pattern, radio);
		List aaaServers = (List)lists.get(0);
		List loginLines = (List)lists.get(1);
		List ssids = (List)lists.get(2);
		// Rescans config for radius-server host lines on every call.
		List radiusServers = getRadiusServers();
		for(int i=0;i<ssids.size();i++)
		{
			String ssid = (String)ssids.get(i);
			SSIDBean bean = ssidParser.parseSsid(ssid, loginLines, aaaServers,radiusServers, radio);
			list.add(bean);
		}
		return list;
	}
	
	public static HashMap getBridgeGroupMap(Device dev) throws MediationException
	{
		HashMap map = new HashMap();
		String config = fetchVlanConfig(dev);
		// Group 1 is the subinterface number after "Dot11RadioN." and group 2 the next "Bridge
		// Group" number; the gap between them may not hold "(", so "Dot11Radio0.20 ... Bridge
		// Group 20" maps "20" to "20".
		Pattern pattern = Pattern.compile(".*?Dot11Radio\\d+\\.(\\d+)[\\S\\s\\r\\n\\t&&[^\\(]]*?Bridge Group\\s+(\\d+)",Pattern.DOTALL|Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(config);
		String group = null;
		while(matcher.find())
		{
			int count = matcher.groupCount();
			if(count >= 2)
			{
				String vlan = matcher.group(1);
				group = matcher.group(2);
				map.put(vlan, group);
			}
		}
		// Written after the loop, so any parsed entry for VLAN 1 is replaced.
		map.put("1", "1");//It is the default VLAN Id
		return map;
	}
	
	
	private static String fetchVlanConfig(Device dev) throws MediationException
	{
		DataObject dataObject = new DataObject();
		Template2 template = new Template2("GetVLANDetails",dataObject );
		ConfigResult result = com.adventnet.wifi.mediation.config.ConfigProcessor.configure(template, dev);
		// Any non-zero status is treated as failure.
		if(result.getStatus() != 0)
		{
			throw new MediationException("Failed to fetch configuration details for device "+dev.getDeviceName());
		}
		String config = null;
		// Uses the first CmdResult whose command contains "show_vlan", in the map's iteration
		// order; other values and null commands are skipped.
		Iterator i = result.getAttributeResult().values().iterator();
		while(i.hasNext())
		{
			Object o = i.next();
			if(! (o instanceof CmdResult) )
				continue;
			String command = ((CmdResult)o).getCommand();
			if(command == null)
				continue;
			if(command.indexOf("show_vlan") != -1)
			{
				//Config is here only
				config = ((CmdResult)o).getCommandOutput() ;
				break;
			}
		}
		if(config == null)
		{
			throw new MediationException("Failed to retrieve configuration "+dev.getDeviceName());
		}
		
		return config;
	}
	
	public List getRadiusServers()
	{
		List list = new ArrayList(10);
		// MULTILINE makes $ end at each line end, so every match is one "radius-server host" line.
		Pattern pattern = Pattern.compile("(radius-server host.+?$)", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(config);
		while(matcher.find())
		{
			String block = matcher.group(1);
			list.add(ssidParser.parseRadiusServer(block));
		}
		return list;
	}
	
	// Returns the radius group blocks, the login lines and the SSID blocks of the given radio
	private List parseInterfaceMatches(String input, int radio)
	{
		List retVal = new ArrayList(10);
		// Without DOTALL the login alternative stays on one line, while the [^!]* parts run across
		// lines up to the next "!".
		Pattern pattern = Pattern.compile(input, Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(config);
		
		List authTagGroups = new ArrayList(10);
		retVal.add(authTagGroups);
		List loginLines = new ArrayList(10);
		retVal.add(loginLines);
		List possibleSsids = new ArrayList(10);
		retVal.add(possibleSsids);
		// Holds the last radio interface line seen, so an SSID block counts only under the
		// interface line that precedes it.
		String radioInterface = null;
		while(matcher.find())
		{
			int count = matcher.groupCount();
			
			for(int i=1 ;i<= count;i++)
			{
				// The alternatives are exclusive, so exactly one group is non-null per match and
				// each branch stops the loop.
				String group = matcher.group(i);
				if(group == null)
					continue;
				if(i == 1)
				{
					authTagGroups.add(group);
					break;
				}
				else if(i == 2)
				{
					loginLines.add(group);
					break;
				}
				else if(i == 3)
				{
					radioInterface = group;
					break;
				}
				else if(i == 4)
				{
					// SSID blocks met before any radio interface line are dropped, since
					// radioInterface is still null.
					if(isRadioMatch(group, radioInterface, radio))
						possibleSsids.add(group);
					break;
				}
			}
		}
		return retVal;
	}
	
	protected boolean isRadioMatch(String ssid, String radioInterface, int radio)
	{
		if(radioInterface == null)
			return false;
		 // Must match the whole line, e.g. "interface Dot11Radio1" with radio 1 gives true and
		 // with radio 0 gives false.
		 String radiosPattern = ".*[rR]adio\\s*"+radio;
		return Pattern.matches(radiosPattern, radioInterface);
	}
	
	public static void parseSampleConfig(String ag[]) throws Exception
	{
		File f1 = new File("C:\\products\\1wifi_mediation\\cisco\\Cisco_IOS_1227.txt");
		CiscoIOSParser parser = new CiscoIOSParser();
		parser.loadFile(f1);
		List list = parser.findRadioSsids();
		System.out.println("List is "+list);
	}
}
