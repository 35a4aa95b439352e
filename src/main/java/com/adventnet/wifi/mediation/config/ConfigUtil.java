package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.beans.AbstractBean;

/**
 * Configuration helpers.
 */
public class ConfigUtil
{
	/**
	 * Whether the caller set the column on the bean; see RadioInterfaces.hasColumn.
	 */
	public static boolean hasColumn(String colName, AbstractBean bean)
	{
		// Only delegates, so both methods give the same answer.
		return RadioInterfaces.hasColumn(colName, bean);
	}
}
