/*
 * Builds the delete request for a Cisco SSID from the base builder's data object, through one
 * shared instance returned by getInstance.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

public class CiscoSsidDOBuilder extends SSIDConfigBuilder
{
	static CiscoSsidDOBuilder instance2 = null;
	public static SSIDConfigBuilder getInstance()
	{
		if(instance2 == null)
			instance2 = new CiscoSsidDOBuilder();
		return instance2;
	}

	
	DataObject buildDeleteObject(SSIDBean  aSsid, Device device) throws MediationException
	{
		DataObject dataObject = super.buildDeleteObject(aSsid, device);
		int radio = aSsid.getRadioMode();
		String ssid = aSsid.getSSID();
		SSIDBean ssidBean = null;
		// Looks for the same SSID on the other radio: radio 1 checks radio 0, and any other mode
		// checks radio 1.
		if(radio == 1)
			ssidBean = CiscoDOFetcher.fetchSsidBean(device,ssid, 0);
		else
			ssidBean = CiscoDOFetcher.fetchSsidBean(device, ssid, 1);
		// The SSID is not configured on the other radio
		if(ssidBean == null)
		{
			Row row = dataObject.getFirstRow("SSIDTable"); 
			// A data object with no SSIDTable row is returned unchanged.
			if (row != null)
				row.set("globalSSID", aSsid.getSSID());
		}
		return dataObject;
	}
}
