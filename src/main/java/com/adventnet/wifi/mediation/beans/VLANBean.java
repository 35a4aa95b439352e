/*
 * Holds a VLAN's id and optional name in a VLANTable row. Only the constructors set the id; the
 * name can also be changed through its setter.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * A VLAN: its id and name.
 */
public class VLANBean extends AbstractBean
{
	public VLANBean(int vlanID)
	{
		super(new Row("VLANTable"), null);
		data.set("vlanID", vlanID);
	}

	public VLANBean(int vlanID, String vlanName)
	{
		this(vlanID);
		setVLANName(vlanName);
	}

	public int getVLANID()
	{
		return data.getInt("vlanID");
	}

	public String getVLANName()
	{
		return data.getString("vlanName");
	}

	public void setVLANName(String vlanName)
	{
		data.set("vlanName", vlanName);
	}
}
