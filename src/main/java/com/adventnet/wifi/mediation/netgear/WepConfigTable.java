/*
 * Supplies the table names, code arrays and value encodings that NetgearSsidConfigurator uses,
 * placing security settings in the first WEPTable row and VLAN data in the first SSIDTable row.
 * Broadcast is stored as 2 for enabled and 1 for disabled, and SsidConfigTable overrides most of
 * these hooks.
 */
package com.adventnet.wifi.mediation.netgear;

import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;

public class WepConfigTable extends NetgearSsidConfigurator
{
	@Override
	protected String getSsidTableName() { return "WEPTable"; }
	/**
	 * Reuses the first WEPTable row if present; otherwise it adds one seeded with radioMode 0, so
	 * repeated calls share a single row.
	 */
	@Override
	protected Row getSsidRow(DataObject data) {
		String tableName = "WEPTable";
		Row ssidRow = data.getFirstRow(tableName);
		if (ssidRow != null) {
			return ssidRow; 
		}
		ssidRow = new Row(tableName);
		ssidRow.set("radioMode", 0);
		data.add(ssidRow);
		return ssidRow;
	}
	@Override
	protected Row resolveRow(DataObject data, Row ssidRow, int index) {
		// The index argument is ignored; settings always go to the first row of the
		// getSsidTableName() table (WEPTable).
		return data.getFirstRow(getSsidTableName());
	}
	/**
	 * Only looks up the row and never adds one, so this returns null when data holds no SSIDTable
	 * row.
	 */
	@Override
	protected Row getOrCreateVlanRow(DataObject data) {
		return data.getFirstRow("SSIDTable");
	}
	@Override
	protected String getVlanTableName() { return "SSIDTable"; }
	@Override
	protected int[] getAuthTypeCodes() { return new int[] { 2, 4, 8, 12 }; }
	@Override
	protected int[] getWepKeyIds() { return new int[] { 40, 104, 128 }; }
	@Override
	protected int[] getWpaPskCodes() { return new int[] { 16, 32, 48 }; }
	@Override
	protected int[] getTkipCodes() { return new int[] { 2, 6 }; }
	@Override
	protected int[] getAesCodes() { return new int[] { 4, 6 }; }
	/**
	 * Only encType 1 is treated as WEP.
	 */
	@Override
	protected boolean isWepEncType(int encType) { return encType == 1; }
	@Override
	protected int getBroadcastValue(SSIDBean ssid) { return ssid.isBroadcastEnabled() ? 2 : 1; }
	@Override
	protected boolean isBroadcastOn(int dbValue) { return dbValue == 2; }
	@Override
	protected String getEncTypeKey() { return "encType"; }
}
