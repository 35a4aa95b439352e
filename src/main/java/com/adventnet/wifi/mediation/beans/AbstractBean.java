package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * Base of the beans that carry configuration to and from a device. A bean keeps the values its
 * setters are given in its data Row, under the column names the templates use, so the Row tells
 * which properties a caller set. A bean made from a Row reads its values from that Row.
 */
public abstract class AbstractBean
{
	/**
	 * 1 add, 2 update, 3 delete; -1 when not set.
	 */
	private int operationType = -1;

	protected Row data;

	private Object allData;

	protected AbstractBean(Row data, Object allData)
	{
		// data must not be null, because the getters and setters use it directly. allData may be
		// null, and getAllData then falls back to data.
		this.data = data;
		this.allData = allData;
	}

	/**
	 * The Row of the values set on this bean.
	 */
	public Object getData()
	{
		return data;
	}

	/**
	 * All the data the bean was made from, or its data Row.
	 */
	public Object getAllData()
	{
		if (allData != null)
		{
			return allData;
		}
		return getData();
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setOperationType(int operationType)
	{
		this.operationType = operationType;
	}

	/**
	 * The column that holds the radio mode: 0 b/g, 1 a.
	 */
	protected String getRadioModeColumn()
	{
		// Subclasses may override this to keep the mode under another column. getRadioMode and
		// setRadioMode both go through it.
		return "radioMode";
	}

	public int getRadioMode()
	{
		return data.getInt(getRadioModeColumn());
	}

	public void setRadioMode(int radioMode)
	{
		data.set(getRadioModeColumn(), radioMode);
	}

	/**
	 * The device's index of the radio or access point port; -1 when not set.
	 */
	public int getRadioIndex()
	{
		return data.getInt("radioIndex");
	}

	public void setRadioIndex(int radioIndex)
	{
		data.set("radioIndex", radioIndex);
	}

	public void setRadioMac(String radioMac)
	{
		data.set("macAddress", radioMac);
	}

	/**
	 * The names of the columns this bean carries into a template.
	 */
	public String[] getTemplateConstants()
	{
		Row row = (Row) getData();
		// Only columns present in the row are listed, so properties never set are not carried into
		// a template.
		return (String[]) row.getColumns().toArray(new String[0]);
	}

	public String toString()
	{
		// Prints allData when present, which may hold more than the bean's own values.
		return getClass().getName() + " Operation " + operationType + " " + getAllData();
	}
}
