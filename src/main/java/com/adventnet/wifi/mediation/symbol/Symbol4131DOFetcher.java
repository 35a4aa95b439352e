package com.adventnet.wifi.mediation.symbol;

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
import com.adventnet.wifi.mediation.config.FirmwareUpgrader;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and configures the Symbol AP-4131 (model 901) over SNMP: four SSID slots and the
 * primary and secondary EAP RADIUS servers (SSIDConfigurationTemplate), and its radio.
 */
public class Symbol4131DOFetcher extends DataFetcher
{
	/**
	 * The column prefixes of the primary and the secondary server in the RadiusServerTable row.
	 */
	private static final String[] SERVERS = {"prim", "sec"};

	/**
	 * The RadiusServerTable row for the first two servers of the list, primary then secondary.
	 */
	static Row buildRadiusServerData(Device device, List radiusBeans)
	{
		Row row = new Row("RadiusServerTable");
		// Only the first two beans are written, primary then secondary. Any further beans are
		// ignored, and a one-bean list leaves the sec columns unset.
		for (int i = 0; i < SERVERS.length && i < radiusBeans.size(); i++)
		{
			RadiusBean bean = (RadiusBean) radiusBeans.get(i);
			row.set(SERVERS[i] + "IPAddress", bean.getIPAddress());
			// -1 means no port was given, so the AuthPort column is left out of the row rather
			// than written as -1.
			if (bean.getAuthPort() != -1)
			{
				row.set(SERVERS[i] + "AuthPort", bean.getAuthPort());
			}
			// A null secret leaves AuthSecret unset. getRadiusServers never reads the secret back.
			if (bean.getSecretKey() != null)
			{
				row.set(SERVERS[i] + "AuthSecret", bean.getSecretKey());
			}
		}
		return row;
	}

	/**
	 * The servers of the RadiusServerTable row; an address of 0.0.0.0 or none is a server not set.
	 */
	static List getRadiusServers(DataObject ssidConfigDo)
	{
		List servers = new ArrayList(2);
		Row row = ssidConfigDo.getFirstRow("RadiusServerTable");
		// With no RadiusServerTable row the loop does not run, and the result is an empty list.
		for (int i = 0; row != null && i < SERVERS.length; i++)
		{
			String address = row.getString(SERVERS[i] + "IPAddress");
			// A skipped primary shifts the secondary to index 0, so list position does not tell
			// primary from secondary.
			if (address == null || address.length() == 0 || address.equals("0.0.0.0"))
			{
				continue;
			}
			RadiusBean bean = new RadiusBean();
			bean.setIPAddress(address);
			// Only the address and port come back from the row. The secret stays on the device.
			bean.setAuthPort(row.getInt(SERVERS[i] + "AuthPort"));
			servers.add(bean);
		}
		return servers;
	}

	/**
	 * Type 3 gives the SSIDs of the slots in use; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		// Any other type gives null, not an empty array, so callers must check for null.
		if (type == 3)
		{
			return (AbstractBean[]) SSIDConfigBuilder.getSsidList(device).toArray(new AbstractBean[0]);
		}
		return null;
	}

	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		return SSIDConfigBuilder.buildTemplate(device, bean);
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
		// The firmware version serves as this model's device identifier.
		return FirmwareUpgrader.getFirmwareVersion(device);
	}

	/**
	 * Null here and in the next four queries means this model has no template for RADIUS, RADIUS
	 * lists, ACLs, VLANs or firmware data.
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
		// This always throws, so no firmware is ever sent to this model.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
