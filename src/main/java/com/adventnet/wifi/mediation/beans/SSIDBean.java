package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

/**
 * An SSID on a radio. Its values live in the first SSIDTable row of its DataObject: ssid,
 * guestMode (broadcast), mainSSID, networkID, associationLimit, vlan, and the columns its
 * authentication and encryption settings give (openAuth, sharedAuth, networkEAP, wpapsk, WEP,
 * TKIP, AES, wep1..wep4). The settings objects are kept in the row too, so a bean made from a copy
 * of getAllData() reads the same. Numbers are -1 when not set.
 */
public class SSIDBean extends AbstractBean
{
	public SSIDBean()
	{
		this(new DataObject());
	}

	/**
	 * A bean over the data read from a device or copied from another bean.
	 */
	public SSIDBean(DataObject allData)
	{
		// ssidRow runs before super, so the row passed up is already part of allData.
		super(ssidRow(allData), allData);
	}

	private static Row ssidRow(DataObject allData)
	{
		// The first SSIDTable row is reused when present. Only when there is none is a new row
		// added, and that changes the caller's DataObject.
		Row row = allData.getFirstRow("SSIDTable");
		if (row == null)
		{
			row = new Row("SSIDTable");
			allData.add(row);
		}
		return row;
	}

	/**
	 * The SSID row, with the columns of the current authentication and encryption settings.
	 */
	public Object getData()
	{
		// The settings' columns are written into the row on every call, so the row follows any
		// change made to the settings objects after they were set.
		AuthenticationSettings auth = getAuthenticationDetails();
		if (auth != null)
		{
			auth.putColumns(data);
		}
		EncryptionSettings enc = getEncryptionDetails();
		if (enc != null)
		{
			enc.putColumns(data);
		}
		return data;
	}

	/**
	 * The DataObject of the bean: its SSIDTable row and, when a VLAN is set, a VLANTable row with
	 * VLANID.
	 */
	public Object getAllData()
	{
		// Called first so the SSID row carries the current authentication and encryption columns
		// before the DataObject is returned.
		getData();
		DataObject allData = (DataObject) super.getAllData();
		// A VLANTable row is added only when a VLAN was set. An existing one is reused and its
		// VLANID overwritten.
		if (data.isColumnPresent("vlan"))
		{
			Row vlanRow = allData.getFirstRow("VLANTable");
			if (vlanRow == null)
			{
				vlanRow = new Row("VLANTable");
				allData.add(vlanRow);
			}
			vlanRow.set("VLANID", getVLANID());
		}
		return allData;
	}

	public String getSSID()
	{
		return data.getString("ssid");
	}

	public void setSSID(String ssid)
	{
		data.set("ssid", ssid);
	}

	public boolean isBroadcastEnabled()
	{
		return data.getBoolean("guestMode");
	}

	public void setBroadcast(boolean broadcast)
	{
		data.set("guestMode", broadcast);
	}

	public boolean isMainSSID()
	{
		return data.getBoolean("mainSSID");
	}

	public void setMainSSID(boolean mainSSID)
	{
		data.set("mainSSID", mainSSID);
	}

	public int getNetworkID()
	{
		return data.getInt("networkID");
	}

	public void setNetworkID(int networkID)
	{
		data.set("networkID", networkID);
	}

	public int getAssociationLimit()
	{
		return data.getInt("associationLimit");
	}

	public void setAssociationLimit(int associationLimit)
	{
		data.set("associationLimit", associationLimit);
	}

	public int getVLANID()
	{
		return data.getInt("vlan");
	}

	public void setVLANID(int vlanID)
	{
		// Goes through setVLANBean so that vlanBeanObj and vlan are always set together.
		setVLANBean(new VLANBean(vlanID));
	}

	public VLANBean getVLANBean()
	{
		return (VLANBean) data.get("vlanBeanObj");
	}

	public void setVLANBean(VLANBean vlanBean)
	{
		data.set("vlanBeanObj", vlanBean);
		// vlan mirrors the VLAN bean's id. A null vlanBean throws NullPointerException here, after
		// vlanBeanObj has already been set.
		data.set("vlan", vlanBean.getVLANID());
	}

	public AuthenticationSettings getAuthenticationDetails()
	{
		return (AuthenticationSettings) data.get("authenticationSettingsObj");
	}

	public void setAuthenticationDetails(AuthenticationSettings authenticationSettings)
	{
		data.set("authenticationSettingsObj", authenticationSettings);
	}

	public EncryptionSettings getEncryptionDetails()
	{
		return (EncryptionSettings) data.get("encryptionSettingsObj");
	}

	public void setEncryptionDetails(EncryptionSettings encryptionSettings)
	{
		data.set("encryptionSettingsObj", encryptionSettings);
	}
}
