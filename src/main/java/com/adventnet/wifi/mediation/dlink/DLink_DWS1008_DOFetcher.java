package com.adventnet.wifi.mediation.dlink;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.ExpressBean;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.ConfigResultParser;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and configures the D-Link DWS-1008 wireless switch and its access points over the
 * command line, through the templates of model 801 and its output parser.
 */
public class DLink_DWS1008_DOFetcher extends DataFetcher
{
	/**
	 * Type 1 gives the switch's details as an ExpressBean, type 3 the SSIDs its access points
	 * serve; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		if (type == 1)
		{
			// A one-element array holding the switch's details.
			return new AbstractBean[] {fetchExpressBean(device)};
		}
		if (type == 3)
		{
			return (AbstractBean[]) DLinkSsidProfileManager.fetchSsidBeans(device).toArray(new AbstractBean[0]);
		}
		return null;
	}

	private static ExpressBean fetchExpressBean(Device device) throws MediationException
	{
		DataObject details = fetch(device, "APDetailsTemplate");
		Row system = details.getFirstRow("SystemTable");
		// No SystemTable row means the details could not be read, and that is an error rather than
		// an empty bean.
		if (system == null)
		{
			throw new MediationException("Failed to read the details of " + device);
		}
		ExpressBean bean = new ExpressBean();
		bean.setSysName(system.getString("sysName"));
		bean.setSysLocation(system.getString("sysLocation"));
		bean.setSysContact(system.getString("sysContact"));
		bean.setIPAddress(system.getString("ipAddress"));
		bean.setDNSServer(system.getString("DNSServer"));
		bean.setDHCP(system.getBoolean("DHCP"));
		List interfaces = details.getRows("InterfaceTable");
		for (int i = 0; i < interfaces.size(); i++)
		{
			Row row = (Row) interfaces.get(i);
			// The mask comes from the interface whose address matches the system address. With
			// several matches the last one wins, and with none the mask is not set.
			if (row.getString("ipAddress") != null && row.getString("ipAddress").equals(system.getString("ipAddress")))
			{
				bean.setSubnetMask(row.getString("subnetMask"));
			}
		}
		return bean;
	}

	/**
	 * The access points: one APDetails row each, with port and macAddress.
	 */
	public static DataObject fetchApDetails(Device device) throws MediationException
	{
		return fetch(device, "APStatusTemplate");
	}

	public static DataObject fetchMacAddresses(Device device) throws MediationException
	{
		return fetchApDetails(device);
	}

	/**
	 * The SSIDs served: one SSIDTable row per SSID, access point port and Radio (1 802.11b/g,
	 * 2 802.11a).
	 */
	public static DataObject fetchDeviceProperties(Device device) throws MediationException
	{
		return fetchApDetails(device);
	}

	private static DataObject fetch(Device device, String templateName) throws MediationException
	{
		DataObject result = ConfigResultParser.executeTemplate(device, templateName, new DataObject());
		// A null result becomes an exception, so callers of fetch never get null.
		if (result == null)
		{
			throw new MediationException("Failed to run " + templateName + " on " + device);
		}
		return result;
	}

	/**
	 * The command that enters enable mode.
	 */
	public String getDeviceLabel(Device device)
	{
		return "enable\r";
	}

	/**
	 * The version of the software the switch runs.
	 */
	public String getDeviceIdentifier(Device device) throws MediationException
	{
		Row version = fetch(device, "VersionTemplate").getFirstRow("VersionTable");
		// Null when the output has no VersionTable row.
		return version == null ? null : version.getString("firmwareVersion");
	}

	/**
	 * One RadioInfo per access point radio: index the access point's port, mode 0 b/g or 1 a.
	 */
	public List fetchRadios(Device device) throws MediationException
	{
		List radios = new ArrayList(5);
		DataObject apInfo = DLinkRadioManager.fetchApInfo(device, -1);
		// A null result is an error rather than an empty list.
		if (apInfo == null)
		{
			throw new MediationException("Failed to read the radios of " + device);
		}
		List rows = apInfo.getRows("Radio");
		for (int i = 0; i < rows.size(); i++)
		{
			Row row = (Row) rows.get(i);
			// The access point's port serves as the radio index.
			radios.add(new RadioInfo(row.getInt("Port"), row.getInt("radioType"), RadioInfo.PHY_OTHER, row.getInt("channel")));
		}
		return radios;
	}

	public Template2 getRadiusQuery(Device device, RadiusBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getRadiusListQuery(Device device, RadiusBeanList bean) throws MediationException
	{
		return null;
	}

	/**
	 * The service profile named by the bean's SSID: deleted for operation 3, else configured; an
	 * update (2) disables its radios meanwhile.
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		if (bean.getOperationType() == 3)
		{
			// A delete needs only the profile name, which is taken from the SSID.
			Row row = new Row("DeleteServiceProfileTable");
			row.set("profileName", bean.getSSID());
			DataObject dataObject = new DataObject();
			dataObject.add(row);
			return new Template2("DeleteServiceProfileTemplate", dataObject);
		}
		// Stays null for an add. Only an update gathers the radio rows of this SSID.
		DataObject radioRows = null;
		if (bean.getOperationType() == 2)
		{
			radioRows = new DataObject();
			DLinkSsidProfileManager.collectDisassociations(device, bean.getSSID(), radioRows, true);
		}
		return DLinkSsidProfileManager.buildSsidProfileTemplate(bean, bean.getSSID(), radioRows);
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
		return DLinkRadioManager.buildRadioConfig(device, bean);
	}

	public Template2 getFirmwareDataQuery(Device device, FirmwareBean bean) throws MediationException
	{
		return null;
	}

	public int applyFirmware(Device device, FirmwareBean bean, String currentVersion, ConfigResult result)
		throws AgentNotReachableException, MediationException
	{
		// Always throws, so firmware cannot be upgraded on this switch through this class.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
