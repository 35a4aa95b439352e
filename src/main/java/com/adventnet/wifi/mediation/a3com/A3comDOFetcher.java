package com.adventnet.wifi.mediation.a3com;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.FirmwareUpgrader;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.RegexDataParser;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and configures the 3Com access points: the SSIDs over the command line
 * (GetSSIDDetails, SSIDConfigurationTemplate), the radios over SNMP. A wireless interface is
 * named by its band, g or a.
 */
public class A3comDOFetcher extends DataFetcher
{
	/**
	 * Type 3 gives the SSIDs of the wireless interfaces; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		// Only type 3 is built here. Every other type gives null, not an empty array, so callers
		// must check for null.
		if (type == 3)
		{
			// An empty builder list gives an empty array.
			return (AbstractBean[]) new A3comSsidConfigBuilder().fetchSsidConfiguration(this, device).toArray(new AbstractBean[0]);
		}
		return null;
	}

	/**
	 * The wireless interfaces, one per radio: a for an 802.11a radio, else g.
	 */
	public String[] getInterfaceNames(Device device) throws MediationException
	{
		List radios = fetchRadios(device);
		String[] names = new String[radios.size()];
		for (int i = 0; i < names.length; i++)
		{
			// Mode 1 is 802.11a. Any other mode is named g. The names follow the order fetchRadios
			// gives the radios.
			names[i] = ((RadioInfo) radios.get(i)).getMode() == 1 ? "a" : "g";
		}
		return names;
	}

	/**
	 * Runs the template and gives, for each key in order, the output of the command of that
	 * name, or the List of its CmdResults when it ran for several rows.
	 */
	public static List fetchOutputs(Template2 template, Device device, String[] keys) throws MediationException
	{
		// The results come back keyed by command name, the names that keys must match.
		HashMap results = ConfigProcessor.configure(template, device).getAttributeResult();
		List outputs = new ArrayList(keys.length);
		for (int i = 0; i < keys.length; i++)
		{
			// A key with no result gives null at its position. The list therefore always has
			// keys.length entries, in key order.
			Object result = results.get(keys[i]);
			// A single result yields its output text. A List of CmdResults is passed through
			// unchanged.
			outputs.add(result instanceof CmdResult ? ((CmdResult) result).getCommandOutput() : result);
		}
		return outputs;
	}

	/**
	 * The primary and secondary RADIUS servers of the show radius output; an address of 0.0.0.0
	 * is a server not set.
	 */
	public List parseRadiusBeans(String radiusOutput)
	{
		List beans = new ArrayList(2);
		// Null output gives an empty list rather than null.
		if (radiusOutput == null)
		{
			return beans;
		}
		// The primary server is parsed with the secondary heading as a bound. The secondary server
		// is parsed from its heading on.
		addRadiusBean(beans, RegexDataParser.create(radiusOutput, "Radius Server Information", "Secondary Radius Server Information", ":", true, true));
		addRadiusBean(beans, RegexDataParser.create(radiusOutput, "Secondary Radius Server Information", ":", true, true));
		return beans;
	}

	private static void addRadiusBean(List beans, RegexDataParser parser)
	{
		String address = parser.getString("IP");
		if (address == null || address.equals("0.0.0.0"))
		{
			return;
		}
		RadiusBean bean = new RadiusBean();
		bean.setIPAddress(address);
		bean.setAuthPort(parser.getInt("Port"));
		bean.setRetries(parser.getInt("Retransmit"));
		bean.setTimeout(parser.getInt("Timeout"));
		beans.add(bean);
	}

	/**
	 * Modifies the SSID of the bean's radio (the builder has no add or delete).
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		// The built template only modifies the SSID of the bean's radio; it never adds or deletes
		// one.
		return A3comSsidConfigBuilder.buildSsidConfigTemplate(this, bean, device);
	}

	public List fetchRadios(Device device) throws MediationException
	{
		return RadioInterfaces.getRadioInterfaces(device);
	}

	public Template2 getRadioQuery(Device device, RadioBean bean) throws MediationException
	{
		return RadioConfigHelper.buildRadioQuery(device, bean);
	}

	public String getDeviceIdentifier(Device device) throws MediationException
	{
		return FirmwareUpgrader.getFirmwareVersion(device);
	}

	/**
	 * RADIUS, ACL, VLAN and firmware data queries give null for these devices.
	 */
	public Template2 getRadiusQuery(Device device, RadiusBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getRadiusListQuery(Device device, RadiusBeanList bean) throws MediationException
	{
		return null;
	}

	public Template2 getAclQuery(Device device, ACLBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getVlanQuery(Device device, VLANBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getFirmwareDataQuery(Device device, FirmwareBean bean) throws MediationException
	{
		return null;
	}

	public int applyFirmware(Device device, FirmwareBean bean, String currentVersion, ConfigResult result)
		throws AgentNotReachableException, MediationException
	{
		// Always throws, naming the device, vendor and model in the message.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
