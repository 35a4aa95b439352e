package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * Counter data of one radio, as read from the device.
 */
public class DataBean extends AbstractBean
{
	public DataBean(Row row)
	{
		// The row read from the device is the bean's data, and there is no separate allData.
		super(row, null);
	}
}
