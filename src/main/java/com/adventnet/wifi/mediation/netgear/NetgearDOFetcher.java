package com.adventnet.wifi.mediation.netgear;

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
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.List;

/**
 * Reads and configures the Netgear access points over SNMP: the WG302 (701) keeps an SSID's
 * security in SSIDTable and its VLAN in VLANTable, the WAG302 (702) its WEP keys in WEPTable and
 * its VLAN in SSIDTable, the WG102 (703) has one main SSID per radio, which can only be updated.
 */
public class NetgearDOFetcher extends DataFetcher
{
	/**
	 * A new configurator each call: 702 and 703 have their own; every other model, 701 included,
	 * uses the base one.
	 */
	private static NetgearSsidConfigurator getConfigurator(Device device)
	{
		if (device.getModel() == 702)
		{
			return new WepConfigTable();
		}
		if (device.getModel() == 703)
		{
			return new SsidConfigTable();
		}
		return new NetgearSsidConfigurator();
	}

	/**
	 * Type 3 gives the SSIDs in use; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		if (type == 3)
		{
			return (AbstractBean[]) getConfigurator(device).fetchSsidBeans(device).toArray(new AbstractBean[0]);
		}
		// Callers get null for every other type.
		return null;
	}

	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		return getConfigurator(device).buildSsidConfig(device, bean);
	}

	/**
	 * The primary and secondary RADIUS servers as the list sets (1, 2) or clears (3) them.
	 */
	public Template2 getRadiusListQuery(Device device, RadiusBeanList bean) throws MediationException
	{
		DataObject dataObject = new DataObject();
		// Both servers go into one row that the model's configurator builds from the whole list.
		dataObject.add(getConfigurator(device).buildRadiusServerRow(device, bean.getRadiusBeanList()));
		return new Template2("RadiusServerConfiguration", dataObject);
	}

	public List fetchRadios(Device device) throws MediationException
	{
		return RadioInterfaces.getRadioInterfaces(device);
	}

	public String getDeviceIdentifier(Device device) throws MediationException
	{
		// The identifier is the firmware version.
		return FirmwareUpgrader.getFirmwareVersion(device);
	}

	public Template2 getRadiusQuery(Device device, RadiusBean bean) throws MediationException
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
		// Always throws; these models take no firmware upgrade here.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
