/*
 * Builds an SSIDConfigurationTemplate that can only update an SSID already on the device, and
 * rejects the add and delete operation types. The update looks up the matching SSID and seeds the
 * template's data with an SSIDTable row that holds the name and the mapped radio mode. It then
 * passes that row to the inherited applySsidSettings. The overrides point every table lookup at
 * SSIDTable instead of WEPTable, drop VLAN handling and reverse the broadcast encoding.
 */
package com.adventnet.wifi.mediation.netgear;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

public class SsidConfigTable extends WepConfigTable
{
	/**
	 * Operation types other than 1 to 4 match no case and return the template with its data left
	 * empty.
	 */
	public Template2 buildSsidConfig(Device device, SSIDBean ssid) throws MediationException {

		DataObject data = new DataObject();
		Template2 template = new Template2("SSIDConfigurationTemplate", data);

		int operationType = ssid.getOperationType();

		// only updates of existing SSIDs are supported here
		switch (operationType) {
		case 1:
		case 3:
		case 4:
			throw new MediationException("SSIDs can n't be added or deleted");

		case 2:
			updateSsid(device, data, ssid);
			break;
		}

		return template;
	}

	void updateSsid(Device device, DataObject data, SSIDBean ssid) throws MediationException {

		// A null match aborts the update before any row is added to data.
		SSIDBean matchingSsid = findMatchingSsid(device, ssid, true);

		if (matchingSsid == null) {
			throw new MediationException("SSID " + ssid.getSSID() + " not present.Update Operation not performed.");
		}

		((DataObject) matchingSsid.getAllData()).getFirstRow("SSIDTable");
		Row idRow = new Row("SSIDTable");
		idRow.set("ssidName", ssid.getSSID());
		// For example, a radio mode of 0 is written as 2 and any other value as 1.
		idRow.set("radioMode", mapRadioMode(ssid.getRadioMode(), true));
		data.add(idRow);

		applySsidSettings(data, ssid, matchingSsid, idRow);
	}

	@Override
	protected String getSsidTableName() { return "SSIDTable"; }
	@Override
	protected Row getSsidRow(DataObject data) { return data.getFirstRow("SSIDTable"); }
	@Override
	protected Row resolveRow(DataObject data, Row ssidRow, int index) { return ssidRow; }
	@Override
	protected int[] getAuthTypeCodes() { return new int[] { 2, 4, -1, -1 }; }
	@Override
	protected Row getOrCreateVlanRow(DataObject data) { return null; }
	@Override
	protected String getVlanTableName() { return null; }
	@Override
	protected int[] getWpaPskCodes() { return new int[] { 16 }; }
	@Override
	protected int[] getTkipCodes() { return new int[] { 2 }; }
	@Override
	protected int[] getAesCodes() { return new int[] { -1 }; }
	@Override
	protected String getEncTypeKey() { return "wepType"; }

	/**
	 * When reading, a device value of 1 maps back to 1 and every other value maps to 0.
	 */
	@Override
	protected int mapRadioMode(int dbValue, boolean forSet) {
		int[] match = new int[] { 0, 1 };
		if (forSet) {
			return dbValue == match[0] ? 2 : 1;
		}
		return dbValue == 1 ? match[1] : match[0];
	}

	/**
	 * Enabled is stored as 1 and disabled as 2, the reverse of WepConfigTable.
	 */
	@Override
	protected int getBroadcastValue(SSIDBean ssid) { return ssid.isBroadcastEnabled() ? 1 : 2; }
	@Override
	protected boolean isBroadcastOn(int dbValue) { return dbValue == 1; }
}
