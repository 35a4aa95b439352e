/*
 * Acts as the DataFetcher for these devices by handing each request to a helper. SSID reads and
 * SSID changes go through ProximSSIDConfigurator, which is given this fetcher. An SSID's radio
 * index is found by matching its radio mode against the radio interfaces read from the device.
 * RADIUS requests read the device's current server table, keep the profile 1 servers, and turn the
 * requested changes into a configuration query whose rows all carry profile 1. ACL, VLAN and
 * firmware data queries return null, and firmware upgrade throws.
 */
package com.adventnet.wifi.mediation.proxim;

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
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.RadiusTableBuilder;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and configures the Proxim access points (model 601) over SNMP: SSIDs with their security
 * profiles and RADIUS profiles, the device's RADIUS servers and the radios.
 */
public class ProximDOFetcher extends DataFetcher
{
	/**
	 * The RADIUS profile that holds the device's own RADIUS servers.
	 */
	private static final int DEVICE_RADIUS_PROFILE = 1;

	public RadioInfo getRadioInfo(Device device, int radioMode) throws MediationException
	{
		// Every call reads the radio interfaces again through fetchRadios before the mode is
		// looked up.
		return findRadioByMode(device, fetchRadios(device), radioMode);
	}

	/**
	 * Type 3 gives the SSIDs of every radio; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		if (type == 3)
		{
			return new ProximSSIDConfigurator(device, this).getSSIDBeans();
		}
		// Any other type returns null, not an empty array.
		return null;
	}

	/**
	 * Adds, modifies or deletes the SSID on the radio of its mode.
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		// The radio index is resolved from the bean's radio mode first, so building an SSID query
		// costs one radio read.
		return new ProximSSIDConfigurator(device, bean, getRadioInfo(device, bean.getRadioMode()).getIndex(), this).buildTemplate();
	}

	/**
	 * The device's RADIUS servers (primary and secondary of its RADIUS profile) as the list gives
	 * them: added (1) or removed (3) by address.
	 */
	public Template2 getRadiusListQuery(Device device, RadiusBeanList bean) throws MediationException
	{
		// Reads the servers currently on the device as rows of RadiusServerTable, so the query can
		// be built against what is already set.
		List rows = TemplateDataLoader.loadData(device, "RadiusServerConfiguration").getRows("RadiusServerTable");
		List servers = new ArrayList(2);
		for (int i = 0; i < rows.size(); i++)
		{
			Row row = (Row) rows.get(i);
			// Rows of any other profile, such as radProfileIndex 2, are left out, so only the
			// device's own servers are compared with the list.
			if (row.getInt("radProfileIndex") == DEVICE_RADIUS_PROFILE)
			{
				servers.add(ProximSSIDConfigurator.toRadiusBean(row));
			}
		}
		// The current servers become a RADIUS table, and the requested list is applied to it to
		// give the rows that add or remove servers.
		Template2 query = RadiusTableBuilder.buildConfigTable(bean, RadiusTableBuilder.buildRadiusTable((AbstractBean[]) servers.toArray(new AbstractBean[0])));
		List configRows = query.getDataObject().getRows("RadiusServerTable");
		// Each row the builder produced is set to profile 1, so every change is written under the
		// device's own profile whatever index the builder gave it.
		for (int i = 0; i < configRows.size(); i++)
		{
			((Row) configRows.get(i)).set("radProfileIndex", DEVICE_RADIUS_PROFILE);
		}
		return query;
	}

	public Template2 getRadiusQuery(Device device, RadiusBean bean) throws MediationException
	{
		// A single bean is wrapped in a one-entry list so it goes through the same
		// read-and-compare path as a full list.
		RadiusBeanList list = new RadiusBeanList();
		list.addRadiusBean(bean);
		return getRadiusListQuery(device, list);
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
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
