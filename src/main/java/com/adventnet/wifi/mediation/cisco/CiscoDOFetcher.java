package com.adventnet.wifi.mediation.cisco;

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
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and configures the Cisco IOS access points (model 202) over the command line: the SSIDs,
 * radios, ACL and RADIUS servers are parsed from the running-config, SSIDs are added, modified
 * and deleted through SSIDConfigurationTemplate and SSIDDeleteTemplate.
 */
public class CiscoDOFetcher extends DataFetcher
{
	/**
	 * Type 3 gives the SSIDs of the running-config; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		if (type == 3)
		{
			return (AbstractBean[]) fetchSsids(device).toArray(new AbstractBean[0]);
		}
		// Callers get null, not an empty array, for any other type.
		return null;
	}

	private static List fetchSsids(Device device) throws MediationException
	{
		CiscoIOSParser parser = new CiscoIOSParser();
		// The running-config is read again on each call. Nothing is cached.
		parser.setConfig(fetchRunningConfig(device));
		return parser.findRadioSsids();
	}

	/**
	 * The SSID as the device has it on that radio, or null when it is not there; the
	 * running-config is read on every call.
	 */
	static SSIDBean fetchSSIDBean(Device device, String ssid, int radioMode, boolean flag) throws MediationException
	{
		List beans = fetchSsids(device);
		for (int i = 0; i < beans.size(); i++)
		{
			SSIDBean bean = (SSIDBean) beans.get(i);
			// The search name is the receiver of equals, so beans without an SSID never match. A
			// null ssid argument throws NullPointerException.
			if (ssid.equals(bean.getSSID()) && bean.getRadioMode() == radioMode)
			{
				return bean;
			}
		}
		return null;
	}

	static SSIDBean fetchSsidBean(Device device, String ssid, int radioMode) throws MediationException
	{
		return fetchSSIDBean(device, ssid, radioMode, true);
	}

	/**
	 * The radius-server host row of the server: the bean's own columns.
	 */
	static Row createRadiusServerRow(RadiusBean bean)
	{
		Row row = new Row("RadiusServerTable");
		// The row returned is a new object holding the bean's values, not the bean's own row.
		row.copyValues((Row) bean.getData());
		return row;
	}

	/**
	 * The supported power levels of radio Dot11Radio<radioIndex>, as the first element of the
	 * list; the IEEE 802.11 MIB numbers that radio's interface radioIndex + 1.
	 */
	static List fetchPowerLevels(Device device, int radioIndex) throws MediationException
	{
		Row row = new Row("RadioConfigurationTable");
		// Here indexes count from 0 and the MIB's from 1, so Dot11Radio0 is queried as radioMode 1
		// and Dot11Radio1 as 2.
		row.set("radioMode", radioIndex + 1);
		List levels = new ArrayList(1);
		levels.add(RadioConfigHelper.fetchPowerLevels(device, row));
		return levels;
	}

	public static String fetchRunningConfig(Device device) throws MediationException
	{
		return fetchOutput(device, "RunningConfigTemplate", "show_running_config");
	}

	/**
	 * The output of the template's command with that id.
	 */
	private static String fetchOutput(Device device, String templateName, String commandId) throws MediationException
	{
		ConfigResult result = ConfigProcessor.configure(new Template2(templateName, new DataObject()), device);
		// The result maps command ids to their results, so the output is looked up by the id of
		// its command.
		Object output = result.getAttributeResult().get(commandId);
		// A non-zero status, or a missing or non-CmdResult entry, fails the call. Output is read
		// only from a run that succeeded.
		if (result.getStatus() != 0 || !(output instanceof CmdResult))
		{
			throw new MediationException("Failed to run " + templateName + " on " + device);
		}
		return ((CmdResult) output).getCommandOutput();
	}

	/**
	 * The command that enters enable mode.
	 */
	public String getDeviceLabel(Device device)
	{
		// The trailing \r ends the command line.
		return "enable\r";
	}

	/**
	 * The IOS version that show version reports, e.g. 12.3(8)JA2.
	 */
	public String getDeviceIdentifier(Device device) throws MediationException
	{
		// Takes the text after Version up to a comma or whitespace: "Version 12.3(8)JA2, RELEASE"
		// gives 12.3(8)JA2. Returns null when the output has no such text.
		Matcher version = Pattern.compile("Version\\s+([^,\\s]+)").matcher(fetchOutput(device, "VersionTemplate", "show_version"));
		return version.find() ? version.group(1) : null;
	}

	/**
	 * One RadioInfo per Dot11Radio interface: index and mode the interface number (0 b/g, 1 a).
	 */
	public List fetchRadios(Device device) throws MediationException
	{
		CiscoRadioConfigParser parser = new CiscoRadioConfigParser();
		parser.setConfigText(fetchRunningConfig(device));
		List beans = parser.getRadioBeans(device);
		List radios = new ArrayList(beans.size());
		for (int i = 0; i < beans.size(); i++)
		{
			RadioBean bean = (RadioBean) beans.get(i);
			// The mode is given as the index too, since the interface number is both.
			radios.add(new RadioInfo(bean.getRadioMode(), bean.getRadioMode(), RadioInfo.PHY_OTHER, bean.getChannel()));
		}
		return radios;
	}

	/**
	 * Adds (1) or modifies (2) the SSID, or deletes it (3), through the Cisco builder: a delete, also
	 * the first step of an add, removes the global SSID when no other radio carries it.
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		// Only operation 3 takes the delete template. Add and modify both go through the
		// configuration template.
		if (bean.getOperationType() == 3)
		{
			return new Template2("SSIDDeleteTemplate", CiscoSsidDOBuilder.getInstance().buildDeleteObject(bean, device));
		}
		return new Template2("SSIDConfigurationTemplate", CiscoSsidDOBuilder.getInstance().buildConfig(bean, device));
	}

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

	public Template2 getRadioQuery(Device device, RadioBean bean) throws MediationException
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
		// Always throws, so firmware cannot be upgraded on these devices through this class.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
