/*
 * Keeps an ordered list of RadiusBean objects and turns it into template input: the union of their
 * row columns and a DataObject of their rows. The bean's own row from the constructor takes no
 * part in either.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The RADIUS servers of a device, in order.
 */
public class RadiusBeanList extends AbstractBean
{
	private ArrayList radiusBeanList = new ArrayList(5);

	public RadiusBeanList()
	{
		super(new Row("RadiusServerTable"), null);
	}

	/**
	 * Returns the live list, so changes a caller makes to it show up in getData and
	 * getTemplateConstants.
	 */
	public ArrayList getRadiusBeanList()
	{
		return radiusBeanList;
	}

	public void setRadiusBeanList(List radiusBeans)
	{
		// Copies the given list, so later changes to the caller's list do not reach this bean.
		this.radiusBeanList = new ArrayList(radiusBeans);
	}

	public void addRadiusBean(RadiusBean radiusBean)
	{
		radiusBeanList.add(radiusBean);
	}

	/**
	 * The columns of the servers' rows.
	 */
	public String[] getTemplateConstants()
	{
		// A LinkedHashSet keeps each column once, in first-seen order: rows with hostName,
		// authPort and then hostName, key give hostName, authPort, key.
		Set columns = new LinkedHashSet();
		for (int i = 0; i < radiusBeanList.size(); i++)
		{
			columns.addAll(((Row) ((RadiusBean) radiusBeanList.get(i)).getData()).getColumns());
		}
		return (String[]) columns.toArray(new String[0]);
	}

	/**
	 * The data Rows of the servers, one RadiusServerTable row each.
	 */
	public Object getData()
	{
		DataObject dataObject = new DataObject();
		for (int i = 0; i < radiusBeanList.size(); i++)
		{
			dataObject.add((Row) ((RadiusBean) radiusBeanList.get(i)).getData());
		}
		return dataObject;
	}
}
