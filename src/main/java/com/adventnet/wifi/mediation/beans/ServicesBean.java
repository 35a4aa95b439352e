package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * Settings of the services a device runs.
 */
public class ServicesBean extends AbstractBean
{
	public ServicesBean()
	{
		// Starts from a new, empty ServicesTable row.
		super(new Row("ServicesTable"), null);
	}
}
