/*
 * Turns SSIDBean requests into SSIDConfigurationTemplate templates over SSIDTable rows, and reads
 * those rows back into SSIDBean lists. buildTemplate picks delete, add or modify from the bean's
 * operation type. Each path looks up the device's rows through fetchSsidRows, then fills one Row.
 * Guest mode, VLAN and security columns are set only where RadioInterfaces.hasColumn allows them
 * for the bean. An empty ssidName marks an unused slot: delete writes it, and findFreeRow and
 * collectSsidBeans test for it.
 */
package com.adventnet.wifi.mediation.symbol;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SSIDConfigBuilder {
	
	public static Template2 buildTemplate(Device device, SSIDBean ssidBean) throws MediationException {
		// Codes are 3 delete, 1 add and 2 modify; any other value returns null rather than
		// throwing, so callers must handle a null template.
		int op = ssidBean.getOperationType();
		if (op == 3) {
			return buildDeleteTemplate(device, ssidBean);
		} else if (op == 1) {
			return buildAddTemplate(device, ssidBean);
		} else if (op == 2) {
			return buildModifyTemplate(device, ssidBean);
		}
		return null;
	}
		
	private static Template2 buildDeleteTemplate(Device device, SSIDBean ssidBean) throws MediationException {
		String ssid = ssidBean.getSSID();
		// Deleting a name that is not on the device throws instead of doing nothing.
		Row ssidRow = findRowBySsid(device, ssidBean);
		if (ssidRow == null) {
			throw new MediationException("SSID "+ssid+" not present");
		}
		String templateName = "SSIDConfigurationTemplate";
		String tableName = "SSIDTable";
		DataObject dataObject = new DataObject();
		Row row = new Row(tableName);
		dataObject.add(row);
		// The defaults blank the slot; only ssidIndex is copied from the device row, to say which
		// slot gets cleared.
		setDefaultValues(row);		
		row.set("ssidIndex", ssidRow.getInt("ssidIndex"));
		Template2 template = new Template2(templateName, dataObject);
		Util.printLog("SSID Delete DO is "+dataObject);
		return template;
	}
	
	private static void setDefaultValues(Row row) {
		// The empty name is what makes the slot free for findFreeRow and hidden from
		// collectSsidBeans; 2 is the disabled value the build methods also use.
		row.set("ssidName", "");
		row.set("guestMode", 2); 
		row.set("vlanID", 1);
		row.set("wepKeySize", 1);
		row.set("tkipEnable", 2);
		row.set("eapAuthEnable", 2);
		row.set("preSharedKeyEnable", 2);
	}
	
	/**
	 * An add command is implemented as follows
	 * i) delete operation for this SSID
	 * ii) then add with a free row
	 * 
	 * @param device
	 * @param bean
	 * @return
	 * @throws MediationException
	 */
	private static Template2 buildAddTemplate(Device device, SSIDBean bean) throws MediationException {
		try { // delete the row with this SSID if any
			// Deleting first makes re-adding an existing name reuse a cleared slot instead of
			// duplicating it; the not-present exception for a new SSID is expected, and every
			// other failure is swallowed too.
			ConfigProcessor.configure(buildDeleteTemplate(device, bean), device);
		} catch (Exception ex) {
			if (Util.isDebugEnabled()) {
				Util.printLog("Unharmful Exception,Ignore");
				ex.printStackTrace();
			}
		}
		// findFreeRow fetches the table again, so it sees the slot cleared above.
		Row freeRow = findFreeRow(device);
		if (freeRow == null) {
			throw new MediationException("Max Limit(4) Reached,SSIDs can not be added");
		}
		Util.printLog("Free Row is "+freeRow);
		return buildTemplateFromRow(device, bean, freeRow);
	}
	
	private static Template2 buildModifyTemplate(Device device, SSIDBean bean) throws MediationException {
		// The fetched row is edited in place, so device columns the bean does not touch stay in
		// the template unchanged.
		Row row = findRowBySsid(device, bean);
		if (row == null) {
			throw new MediationException("SSID "+bean.getSSID()+" not present");
		}
		return buildTemplateFromRow(device, bean, row);
	}
	
	private static void checkSharedAuth(SSIDBean bean) throws MediationException {
		AuthenticationSettings as = bean.getAuthenticationDetails();
		if (as == null) {
			return;
		}
		if (as.isSharedAuthEnabled()) {
			throw new MediationException("Shared Authentication not supported by the Device");
		}
	}
		
	private static Template2 buildTemplateFromRow(Device device, SSIDBean bean, Row row) throws MediationException {
 		// Checked before any column is set, so a rejected request leaves the row untouched.
 		checkSharedAuth(bean);
		row.set("ssidName", bean.getSSID());
		if (RadioInterfaces.hasColumn("guestMode", bean)) {
			int guestMode = 2;// default
			if (bean.isBroadcastEnabled()) {
				guestMode = 1;
			}
			row.set("guestMode", guestMode);
		}
		if (RadioInterfaces.hasColumn("vlan", bean)) {
			int vlanId = bean.getVLANID();
			// A VLAN ID of -1 is written as 0, while 5 stays 5.
			if (vlanId == -1) {
				vlanId = 0;
			}
			row.set("vlanID", vlanId);
		}
		DataObject dataObject = new DataObject();
		// setAuthenticationValues may add RADIUS server data to this same DataObject next to the
		// row.
		dataObject.add(row);
		setEncryptionValues(device, bean, row);
		setAuthenticationValues(device, bean, row, dataObject);
		return new Template2("SSIDConfigurationTemplate", dataObject);
	}
	
	private static void setEncryptionValues(Device device, SSIDBean bean, Row row) throws MediationException {
		EncryptionSettings enc = bean.getEncryptionDetails();
		if (enc == null) {
			return;
		}
		// TKIP is set before the WEP block because the WEP-disabled branch returns early.
		if (RadioInterfaces.hasColumn("TKIP", bean)) {
			int tkipEnable = 2; 
			if (enc.isTKIPEnabled()) {
				tkipEnable = 1;
			}
			row.set("tkipEnable", tkipEnable);
		}
		if (RadioInterfaces.hasColumn("WEP", bean)) {
			boolean wepEnable = enc.isWEPEnabled();
			if (!wepEnable) {
				row.set("wepKeySize", 1);
				return;
			}
			// Slots 0 to 3 write columns wepKey1 to wepKey4; wepKeySize is overwritten for each
			// key handled, so the last non-skipped slot decides it.
			for (int i = 0; i < 4; i++) {
				String keyColumn = "wepKey";
				String key = enc.getWEPKeyValue(i);
				int len = enc.getWEPKeyLength(i);
				// A length of -1 skips that key slot; -2 clears the key.
				if (len == -1) {
					continue;
				}
				// Only -2, 0, 1 and 3 are accepted; any other length throws, and slots already
				// handled stay written to the row.
				if (len != -2 && len != 1 
						&& len != 0 && len != 3) {
					throw new MediationException("WEP Key Size "+EncryptionSettings.getWEPKeyLenStr(len)+" not supported, Keys should be either of 40bit or 128bit length");
				}
				if (len == -2) {
					key = "";
				}
				// A cleared key (-2) still sets wepKeySize, to 3.
				row.set("wepKeySize", toWepKeySizeValue(len));
				key = WifiStringUtil.hexMacToBytes(key);
				row.set(keyColumn+(i+1), key);
				int txInd = enc.getTransmitWEPKey();
				if (txInd == i) {
					row.set("transmitKey", i + 1);
				}
			}
		}
	}
	
	/** Maps a WEP key length to the value of the wepKeySize column */
	private static int toWepKeySizeValue(int keyLength) {
		// 0 and 3 map to 2; everything else, including 1 and -2, maps to 3.
		if (keyLength != 0 && keyLength != 3) {
			return 3;
		}
		return 2;
	}
	
	private static void setAuthenticationValues(Device device, SSIDBean bean, Row row, DataObject dob) throws MediationException {
		AuthenticationSettings as = bean.getAuthenticationDetails();
		if (as == null) {
			return;
		}
		// Either column enables this block; with EAP off the flag is 2, but RADIUS servers are
		// still added whenever the list is non-null.
		if (RadioInterfaces.hasColumn("networkEAP", bean) 
				|| RadioInterfaces.hasColumn("openAuth", bean)) {
			int eapAuthEnable = 2; 
			if (as.isNetworkEAPEnabled()) {
				eapAuthEnable = 1;
			}
			row.set("eapAuthEnable", eapAuthEnable);
			List eapServers = as.getEAPRadiusServers();
			if(eapServers != null) {
				dob.add(Symbol4131DOFetcher.buildRadiusServerData(device, eapServers));
			}
		}
		if (RadioInterfaces.hasColumn("wpapsk", bean)) {
			int wpapskEnable = 2;// disable
			String key = as.getWPAPSK();
			// A null or blank key disables PSK and leaves any existing preSharedKey column as it
			// was.
			if (key == null || key.trim().length() == 0) {
			} else {
				wpapskEnable = 1;//enable
				row.set("preSharedKey", key);
			}
			row.set("preSharedKeyEnable", wpapskEnable);	
		}
	}
	
	////////////////////////////Services Methods/////////////
	
	private static Row findFreeRow(Device device) throws MediationException {
		// Returns the first row with a null or blank name; null means every fetched slot holds an
		// SSID.
		List ssidRows = fetchSsidRows(device);
		for (int i = 0; i < ssidRows.size(); i++) {
			Row row = (Row)ssidRows.get(i);
			String name = row.getString("ssidName");
			if (name == null || name.trim().length() == 0) {
				return row;
			}
		}
		return null;
	}
	
	public static Row findRowBySsid(Device device, SSIDBean ssidBean) throws MediationException {
		List ssidRows = fetchSsidRows(device);
		String ssidName = ssidBean.getSSID();
		if (ssidName == null) {
			return null;
		}
		for (int i = 0; i < ssidRows.size(); i++) {
			Row row = (Row)ssidRows.get(i);
			String name = row.getString("ssidName");
			// Exact, case-sensitive match; the first matching row wins.
			if (ssidName.equals(name)) {
				return row;
			} 
		}
		return null;
	}
	
	private static List fetchSsidRows(Device device) throws MediationException {
		String templateName = "SSIDConfigurationTemplate";
		String tableName = "SSIDTable";		
		OidFilter filter = new OidFilter();
		filter.addIncludedOid(tableName,"ssidName");
	    DataObject dob =TemplateDataLoader.loadData(device,templateName,filter);
		Util.printLog("Fetched SSID Table is "+dob);
		return dob.getRows(tableName);	
	}
	
	public static List getSsidList(Device device) throws MediationException {
		DataObject dob = fetchSsidInfo(device);
		return collectSsidBeans(device, dob);
	}
	
	public static DataObject fetchSsidInfo(Device device) throws MediationException {
		// Unlike fetchSsidRows there is no filter, so every column is loaded and the same
		// DataObject serves Symbol4131DOFetcher.getRadiusServers.
		DataObject resultDo = TemplateDataLoader.loadData(device, "SSIDConfigurationTemplate");
		Util.printLog("SSID Info is "+resultDo);
		return resultDo;
	}
	
	private static List collectSsidBeans(Device device, DataObject resultDo) throws MediationException{
		List beans = new ArrayList(10);
		List ssidRows = resultDo.getRows("SSIDTable");
		for (int i = 0; i < ssidRows.size(); i++) {
			Row row = (Row)ssidRows.get(i);
			String name = row.getString("ssidName");
			if (name == null || name.trim().length() == 0) {
				continue;
			}
			SSIDBean bean = new SSIDBean();
			bean.setRadioMode(0);
			beans.add(bean);
			copyRowToBean(device, bean, row);
			applyAuthentication(device, bean, resultDo, row);
			applyEncryption(device, bean, row);
		}
		return beans;
	}
	
	private static void copyRowToBean(Device device, SSIDBean bean, Row row) {
		bean.setSSID(row.getString("ssidName"));
		int guestMode = row.getInt("guestMode");
		boolean broadcast = false;
        // guestMode 1 means broadcast, as in buildTemplateFromRow; 2 or a missing column (getInt
        // gives -1) means no broadcast.
        if (guestMode == 1) {
        	broadcast = true;
        }
		bean.setBroadcast(broadcast);
		// A missing vlanID column gives -1 from Row.getInt.
		bean.setVLANID(row.getInt("vlanID"));
	}

	private static void applyAuthentication(Device device, SSIDBean bean, DataObject resultDo, Row row) throws MediationException{		
		int eapAuth = row.getInt("eapAuthEnable");
		if (eapAuth == 1) {
			AuthenticationSettings as = getOrCreateAuthSettings(bean);
			// Every EAP-enabled row gets type 13, and its server list comes from the whole
			// DataObject, not from this row.
			as.setNetworkEAPType(13);
			List sbList = Symbol4131DOFetcher.getRadiusServers(resultDo);
			as.setEAPRadiusServers(sbList);
		}
		int psk = row.getInt("preSharedKeyEnable");
		if (psk == 1) {
			AuthenticationSettings as = getOrCreateAuthSettings(bean);
			// The key is not read back; the empty string only marks PSK as enabled.
			as.setWPAPSK("");
		}
		AuthenticationSettings as = bean.getAuthenticationDetails();
		if (as == null) {//by default authentication type is open if nothing present
			as = getOrCreateAuthSettings(bean);
			// Set only when neither the EAP nor the PSK flag created settings above.
			as.setOpenAuthenticationType(2);
		}
	}
	
	private static void applyEncryption(Device device, SSIDBean bean, Row row) {		
		int wepKeySize = row.getInt("wepKeySize");
		int wepKeyLength = 1;
		EncryptionSettings encSett = getOrCreateEncryptionSettings(bean);
		// 1 means WEP off; 2 maps back to key length 0 and any other value to 1, e.g. 3 gives 1.
		if (wepKeySize != 1) {
			int transmitKey = row.getInt("transmitKey");
			if (wepKeySize == 2) {
				wepKeyLength = 0;
			}
			for (int i = 0; i < 4; i++) {
				boolean transmit = false;
				// transmitKey is 1-based, so a value of 2 marks slot index 1; each slot gets an
				// empty key.
				if (transmitKey == i + 1) {
					transmit = true;
				}
				encSett.enableWEPEncryption(i, "", wepKeyLength, transmit);
			}
		} else {
			encSett.disableWEP();
		}
		int tkip = row.getInt("tkipEnable");
		boolean tkipEnable = false;
		if(tkip == 1){
			tkipEnable = true;
		}
		encSett.enableTKIP(tkipEnable);
	}
	
	public static AuthenticationSettings getOrCreateAuthSettings(SSIDBean ssb) {
		// Creates and attaches settings on first use, so later calls on the same bean share one
		// object.
		AuthenticationSettings settings = ssb.getAuthenticationDetails();
		if (settings == null) {
			settings = new AuthenticationSettings();
			ssb.setAuthenticationDetails(settings);
		}
		return settings;
	}
	
	public static EncryptionSettings getOrCreateEncryptionSettings(SSIDBean ssb) {
		EncryptionSettings settings = ssb.getEncryptionDetails();
		if (settings == null) {
			settings = new EncryptionSettings();
			ssb.setEncryptionDetails(settings);
		}
		return settings;
	}
}
