package com.adventnet.wifi.mediation.aironet;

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
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and configures the Cisco Aironet access points (model 201) over SNMP: each radio's main
 * SSID and auxiliary SSIDs with their authentication, WEP keys, VLAN and RADIUS servers
 * (SSIDConfigurationTemplate), and the radios (RadioInterfaceTemplate, RadioConfigurationTemplate).
 */
public class AironetDOFetcher extends DataFetcher
{
	/**
	 * The tables read at once for the SSIDs; the auxiliary SSIDs' authentication and the VLAN
	 * keys are read per SSID.
	 */
	private static final String[] SSID_TABLES = {"SSIDTable", "AuxSSIDTable", "AuthenticationTable", "EncryptionTable",
		"WEPTransmitTable", "RadiusServerTable"};

	/**
	 * Type 3 gives the SSIDs of every radio; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		// Only type 3 is read; every other type gives null.
		if (type != 3)
		{
			return null;
		}
		// Only the listed tables are loaded from the template.
		OidFilter filter = new OidFilter();
		for (int i = 0; i < SSID_TABLES.length; i++)
		{
			filter.addInclude(SSID_TABLES[i]);
		}
		DataObject data = TemplateDataLoader.loadData(device, "SSIDConfigurationTemplate", filter);
		// The builder reads one radio's rows at a time: each table but the last by radioMode, and all
		// the RADIUS servers, which are the device's.
		List beans = new ArrayList();
		List mainRows = data.getRows("SSIDTable");
		// There is one pass per SSIDTable row. Two rows with the same radioMode would build that
		// radio's SSIDs twice.
		for (int i = 0; i < mainRows.size(); i++)
		{
			// This probe row holds only radioMode and selects this radio's rows from each table.
			Row radio = new Row("SSIDTable");
			radio.set("radioMode", ((Row) mainRows.get(i)).get("radioMode"));
			DataObject radioData = new DataObject();
			// The loop stops before RadiusServerTable, which is added unfiltered below.
			for (int j = 0; j < SSID_TABLES.length - 1; j++)
			{
				radioData.addRows(data.getRows(SSID_TABLES[j], radio));
			}
			// Every radio's data gets all the RADIUS server rows.
			radioData.addRows(data.getRows("RadiusServerTable"));
			beans.addAll(AironetSSIDDataBuilder.loadSSIDBeans(device, radioData));
		}
		return (AbstractBean[]) beans.toArray(new AbstractBean[0]);
	}

	/**
	 * The RadiusServerTable row of the server in slot index: the bean's own columns.
	 */
	Row createRadiusServerRow(RadiusBean bean, int index)
	{
		Row row = new Row("RadiusServerTable");
		// The bean's columns are copied first, so the index given here overrides any serverIndex
		// the bean carries.
		row.copyValues((Row) bean.getData());
		row.set("serverIndex", index);
		return row;
	}

	/**
	 * The VLANTable row of the VLAN: enableVLAN 2 removes it (operation 3), 1 keeps it.
	 */
	static Row createVlanRow(VLANBean bean, int operationType)
	{
		Row row = new Row("VLANTable");
		row.set("vlanID", bean.getVLANID());
		// vlanName is written only when given, while vlanID is always written.
		if (bean.getVLANName() != null)
		{
			row.set("vlanName", bean.getVLANName());
		}
		// Any operation other than 3, including -1 for unset, yields 1.
		row.set("enableVLAN", operationType == 3 ? 2 : 1);
		return row;
	}

	/**
	 * Adds, modifies or deletes the SSID on the device radio of the bean's radio mode.
	 */
	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		// The index of the device radio for the bean's mode tells the builder which radio's rows
		// to target.
		AironetSSIDDataBuilder builder = new AironetSSIDDataBuilder(device, bean, getRadioByMode(device, bean.getRadioMode()).getIndex());
		// The builder is handed this fetcher before the request is built.
		builder.setFetcher(this);
		return builder.buildRequest(device);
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
	 * RADIUS, ACL, VLAN and firmware data queries give null for Aironet.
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
		// Always throws, naming the device in the message.
		throw new MediationException("Firmware upgrade not supported for " + device);
	}
}
