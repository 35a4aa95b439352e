package com.adventnet.wifi.mediation;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.SessionManager;
import com.adventnet.wifi.mediation.exception.MediationException;

/**
 * Entry point for reading an access point.
 */
public class MediationAPI
{
	/**
	 * The first bean the device's fetcher gives for the data type (1 access point details), or
	 * null when it gives none. The thread's sessions are closed afterwards.
	 */
	public static AbstractBean getAccessPointDetails(Device device, int dataType) throws MediationException
	{
		try
		{
			AbstractBean[] beans = DataFetcher.getBeans(device, dataType);
			// A null or empty array means nothing was read. Only the first bean is returned and
			// the rest are dropped.
			if (beans == null || beans.length == 0)
			{
				return null;
			}
			return beans[0];
		}
		finally
		{
			// Runs on success, on a null result and on an exception alike, so no read leaves the
			// thread's sessions open.
			SessionManager.closeSessions(device);
		}
	}
}
