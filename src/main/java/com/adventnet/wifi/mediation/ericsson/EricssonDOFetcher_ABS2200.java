package com.adventnet.wifi.mediation.ericsson;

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
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.RegexDataParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Reads and configures the Ericsson ABS 2200 and ABS 1000 access points over the command line.
 * The radios and the wireless transports (one SSID each, on one radio) are listed as tables, then
 * read one by one.
 */
public class EricssonDOFetcher_ABS2200 extends DataFetcher
{
	/**
	 * The radio output labels, in the order WlanConfigHelper.applyRadioSettings takes them.
	 */
	private static final String[] RADIO_LABELS = {"Channel", "Transmit Power", "Transmit Rate", "Enabled", "RTS Threshold",
		"Fragmentation Threshold"};

	/**
	 * The SSIDs of every radio: name and transport, with radio mode; with doApSsidConfig their
	 * settings and RADIUS servers too, with doVlanConfig their VLAN.
	 */
	static List<SSIDBean> fetchSsids(Device device, boolean doApSsidConfig, boolean doVlanConfig) throws MediationException
	{
		// The radio list is keyed by each row's first cell, the radio index; it feeds both the
		// radio modes and the transport merge below.
		HashMap radioTable = fetchTable(device, "GetRadioTemplate", "radio_list", "Channel");
		List radios = toRadioBeans(radioTable);
		// Each entry maps a radio index to the list of transport names on that radio; the key is
		// parsed as an integer further down.
		HashMap transports = WlanConfigHelper.mergeParamMaps(radioTable, fetchTable(device, "GetSSIDTemplate", "transport_list", "Radio Name"));
		// VLAN details are read once for all SSIDs, and only when asked for.
		Object[] vlans = doVlanConfig ? SsidConfigParser.fetchVlanDetails(device) : null;
		List<SSIDBean> ssids = new ArrayList<SSIDBean>(10);
		Iterator entries = transports.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry entry = (Map.Entry) entries.next();
			List names = (List) entry.getValue();
			for (int i = 0; i < names.size(); i++)
			{
				// One device command per transport, keyed by its transportName.
				String output = (String) fetchDetails(device, "GetSSIDTemplate", "TransportTable", "transportName", names.get(i), "transport_details");
				SSIDBean bean = SsidConfigParser.parseSsidBean(output, device, doApSsidConfig);
				// A transport the parser returns no bean for is dropped without error.
				if (bean == null)
				{
					continue;
				}
				// A non-numeric key throws NumberFormatException, which is not a
				// MediationException.
				SsidConfigParser.applyRadioMode(bean, radios, Integer.parseInt((String) entry.getKey()));
				if (vlans != null)
				{
					SsidConfigParser.attachVlanBeans(device, bean, vlans);
				}
				ssids.add(bean);
			}
		}
		return ssids;
	}

	/**
	 * The SSIDs with all their settings, VLAN and RADIUS servers.
	 */
	static List<SSIDBean> fetchExistingSsids(Device device) throws MediationException
	{
		return fetchSsids(device, true, true);
	}

	/**
	 * The radios: index, radioName in the data row and radio mode; with doRadioConfig their
	 * settings too.
	 */
	static List<RadioBean> fetchRadios(Device device, boolean doRadioConfig) throws MediationException
	{
		List radios = toRadioBeans(fetchTable(device, "GetRadioTemplate", "radio_list", "Channel"));
		// With doRadioConfig false no detail command runs, and the beans hold only what the list
		// gave.
		for (int i = 0; doRadioConfig && i < radios.size(); i++)
		{
			RadioBean radio = (RadioBean) radios.get(i);
			// The detail command is keyed on the radioName that toRadioBeans put in the data row.
			Object output = fetchDetails(device, "GetRadioTemplate", "RadioTable", "radioName", ((Row) radio.getData()).get("radioName"), "radio_details");
			RegexDataParser parser = RegexDataParser.create((String) output, "Wireless radio", null, ":", false, false, null);
			// The third label, "Transmit Rate", is passed on its own too; reordering RADIO_LABELS
			// changes which label that is.
			WlanConfigHelper.applyRadioSettings(radio, parser, RADIO_LABELS, RADIO_LABELS[2]);
		}
		return radios;
	}

	/**
	 * One RadioBean per row of the radio list (Index | Radio Name | Channel): the radio mode
	 * follows the channel.
	 */
	private static List toRadioBeans(HashMap radioTable)
	{
		// The map's value holds the cells after the index: a row "1 | r1 | 6" gives index 1,
		// radioName "r1", channel 6. The list follows HashMap order, not the device's row order.
		List radios = new ArrayList(radioTable.size());
		Iterator entries = radioTable.entrySet().iterator();
		while (entries.hasNext())
		{
			Map.Entry entry = (Map.Entry) entries.next();
			List cells = (List) entry.getValue();
			RadioBean radio = new RadioBean();
			radio.setRadioIndex(Integer.parseInt((String) entry.getKey()));
			((Row) radio.getData()).set("radioName", cells.get(0));
			// A non-numeric index or channel throws NumberFormatException.
			radio.setChannel(Integer.parseInt((String) cells.get(1)));
			// The mode comes from index and channel, and getRadioQuery matches radios by this
			// mode.
			radio.setRadioMode(new RadioInfo(radio.getRadioIndex(), radio.getChannel()).getMode());
			radios.add(radio);
		}
		return radios;
	}

	/**
	 * The rows of a listing ending in the column lastColumn, by their first cell.
	 */
	private static HashMap fetchTable(Device device, String templateName, String attribute, String lastColumn) throws MediationException
	{
		// The list command takes no row, so its DataObject is empty.
		Object output = WlanConfigHelper.attribute(new Template2(templateName, new DataObject()), device, attribute);
		return WlanConfigHelper.parseParamNames((String) output, lastColumn);
	}

	/**
	 * The output of the template's command for the row whose column holds the value.
	 */
	private static Object fetchDetails(Device device, String templateName, String table, String column, Object value, String attribute)
		throws MediationException
	{
		// The single row selects which entry the details command reads.
		Row row = new Row(table);
		row.set(column, value);
		DataObject dataObject = new DataObject();
		dataObject.add(row);
		return WlanConfigHelper.attribute(new Template2(templateName, dataObject), device, attribute);
	}

	/**
	 * Type 3 gives the SSIDs with all their settings; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		// Callers get null for every other type.
		if (type == 3)
		{
			return fetchExistingSsids(device).toArray(new AbstractBean[0]);
		}
		return null;
	}

	/**
	 * One RadioInfo per radio: its index, mode and channel.
	 */
	public List fetchRadios(Device device) throws MediationException
	{
		// Only the list command runs; no per-radio details are read.
		List radios = fetchRadios(device, false);
		List infos = new ArrayList(radios.size());
		for (int i = 0; i < radios.size(); i++)
		{
			RadioBean radio = (RadioBean) radios.get(i);
			// Every radio is reported with PHY_OTHER.
			infos.add(new RadioInfo(radio.getRadioIndex(), radio.getRadioMode(), RadioInfo.PHY_OTHER, radio.getChannel()));
		}
		return infos;
	}

	/**
	 * Adds, updates or deletes the SSID and its transport.
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		return EricssonSsidConfigurator.buildSsidTemplate(device, bean);
	}

	/**
	 * The channel and rate of the radio named in the bean's row, else of the radio of its mode.
	 */
	public Template2 getRadioQuery(Device device, RadioBean bean) throws MediationException
	{
		Row row = (Row) bean.getData();
		List radios = fetchRadios(device, false);
		// The bean's own row is filled in. The loop stops once the first radio of the same mode
		// sets radioName, and never runs when radioName was already set, though the radio list is
		// still read from the device.
		for (int i = 0; row.get("radioName") == null && i < radios.size(); i++)
		{
			RadioBean radio = (RadioBean) radios.get(i);
			if (radio.getRadioMode() == bean.getRadioMode())
			{
				row.set("radioName", ((Row) radio.getData()).get("radioName"));
			}
		}
		// Nothing is built when no radio of that mode exists.
		if (row.get("radioName") == null)
		{
			throw new MediationException("RadioMode " + bean.getRadioMode() + " is not supported by " + device);
		}
		return WlanConfigHelper.buildRadioQuery(device, bean);
	}

	/**
	 * The software version that show version reports.
	 */
	public String getDeviceIdentifier(Device device) throws MediationException
	{
		Object output = WlanConfigHelper.attribute(new Template2("VersionTemplate", new DataObject()), device, "version");
		Matcher version = WlanConfigHelper.matchPattern("Software Version\\s*:\\s*(\\S+)", (String) output, false);
		// The first match wins, and the value ends at the first whitespace after the colon;
		// without such a line the identifier is null.
		return version.find() ? version.group(1) : null;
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

	public Template2 getFirmwareDataQuery(Device device, FirmwareBean bean) throws MediationException
	{
		return null;
	}

	public int applyFirmware(Device device, FirmwareBean bean, String currentVersion, ConfigResult result)
		throws AgentNotReachableException, MediationException
	{
		// Always throws; this device takes no firmware upgrade here.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
