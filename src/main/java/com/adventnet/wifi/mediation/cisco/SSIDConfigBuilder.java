/*
 * Turns an SSIDBean into a DataObject whose rows, one table name per kind of setting, describe an
 * SSID's radio, VLAN, authentication, RADIUS and encryption settings for a device. buildConfig is
 * the entry point: for operation type 1 it first sends a delete object from buildDeleteObject to
 * the device and then builds the rows fresh. Other types fetch the SSID already on the device,
 * borrow its VLAN when none is given and merge encryption with its current values. Several helpers
 * look up the first SSIDTable row with getFirstRow and write into it, so that row is added before
 * them.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SSIDConfigBuilder {

	static SSIDConfigBuilder instance = null; 

	/**
	 * Created on the first call and returned on every later one; the builder holds no other state.
	 */
	public static SSIDConfigBuilder getInstance() {
		if (instance == null) {
			instance = new SSIDConfigBuilder();
		}
		return instance;
	}

	/**
	 * For operation type 1, a failure while sending the delete object is only printed, and
	 * building goes on. For any other type the SSID must already exist on the device or a
	 * MediationException is thrown, and aBean keeps its settings for updateEncryption.
	 */
	DataObject buildConfig(SSIDBean ssidBean, Device device) throws MediationException {
		int operation  = ssidBean.getOperationType();
		SSIDBean aBean = null;
		if(operation == 1)	{
			try	{
				final DataObject deleteDo = buildDeleteObject(ssidBean, device);
				ConfigProcessor.configure(new Template2("SSIDDeleteTemplate", deleteDo), device);
			}
			catch(final Exception e)	{
				e.printStackTrace();
			}
		}
		else	{
			aBean = CiscoDOFetcher.fetchSSIDBean(device, ssidBean.getSSID(), ssidBean.getRadioMode(), true);
			Util.printLog("Existing Bean is " + aBean);
			if(aBean == null)	{
				
				throw new MediationException("SSID "+ssidBean.getSSID()+" not present");
			}	
			// A VLAN id of -1 means none was given, so the VLAN of the SSID on the device is
			// reused when it has one.
			if(ssidBean.getVLANID() == -1)	{
				final int vlanID = aBean.getVLANID();
				if(vlanID != -1)	{
				   ssidBean.setVLANID(vlanID);
								   
				}
			}
		}
		
		DataObject dataObject = new DataObject();
		Row ssidRow = new Row("SSIDTable");
		ssidRow.set("radioType",ssidBean.getRadioMode());
		dataObject.addRow(ssidRow);
		if(ssidBean.getSSID()!=null)	{
			ssidRow.set("globalSSID", ssidBean.getSSID());
			// The SSID column is set only for operation type 1; other operations carry the name
			// only in globalSSID.
			if(ssidBean.getOperationType() == 1){
				ssidRow.set("SSID", ssidBean.getSSID());				
			}
		}

		if (ssidBean.getVLANID() != -1) {
			Row vlanRow = new Row("VLANTable");
			// With a radio mode of 1 and VLAN 20, the radio subinterface value is 1.20 and the
			// ethernet one is 0.20. getVLANBean must not return null whenever a VLAN id is set.
			String vlanKey = ssidBean.getRadioMode()+"."+ssidBean.getVLANID();
			vlanRow.set("ethernet_subif_vlan","0."+ ssidBean.getVLANID());
			vlanRow.set("radio_subif_vlan", vlanKey);
			vlanRow.set("vlanID",ssidBean.getVLANID());	
                        vlanRow.set("vlanName",ssidBean.getVLANBean().getVLANName());
			dataObject.addRow(vlanRow);	
			
			ssidRow.set("vlanID", ssidBean.getVLANID());
		}
		// Both helpers write into the SSIDTable row that was already added above. The WPA PSK and
		// key management code finds that row through getFirstRow.
		setCommonAttributes(ssidBean, ssidRow);
		addAuthentication(ssidBean, dataObject, ssidRow);
		
		// A new SSID takes only the requested encryption; an update merges it with aBean's current
		// settings.
		if(operation == 1)	{
			addEncryption(ssidBean, dataObject);
		}
		else
		{
			updateEncryption(ssidBean, aBean, dataObject);
		}

		return dataObject;
	}


	/**
	 * Each optional column is written only when hasColumn reports it for this bean, and -1 in a
	 * numeric field leaves the column unset. Broadcast on maps to guest-mode and broadcast off to
	 * no guest-mode.
	 */
	private static void setCommonAttributes(SSIDBean ssidBean,Row row ){
		
		if(RadioInterfaces.hasColumn("guestMode",ssidBean)){
		
			if (ssidBean.isBroadcastEnabled()){
				row.set("guestMode","guest-mode");
			}else{
				row.set("guestMode","no guest-mode");
			}	

		}

		if(RadioInterfaces.hasColumn("networkID",ssidBean)){ 
			if(ssidBean.getNetworkID() != -1){
				row.set("networkID", ssidBean.getNetworkID());
			}
		}

		if(RadioInterfaces.hasColumn("associationLimit",ssidBean)){ 
			if(ssidBean.getAssociationLimit() != -1){
				row.set("associationLimit", ssidBean.getAssociationLimit());
			}
		}

		if (ssidBean.getVLANID() != -1) {
			row.set("vlanID",ssidBean.getVLANID());
		
		}

	}

	/**
	 * Does nothing without encryption settings. Key management is set only when authentication
	 * settings exist; then the WEP key rows are added, then an EnableEncryption row whose cipher
	 * list comes from buildCipherMode.
	 */
	private static void addEncryption(SSIDBean ssidBean, DataObject dataObject) {

		EncryptionSettings encryptionDetails = ssidBean.getEncryptionDetails();
		if(encryptionDetails==null){
			return;
		}

		AuthenticationSettings authenticationDetails = ssidBean.getAuthenticationDetails();
		if (authenticationDetails != null) {
			setKeyManagement(encryptionDetails.isTKIPEnabled(),authenticationDetails.isNetworkEAPEnabled(),encryptionDetails.isWEPEnabled(), dataObject);					
		}

		addWepKeys(ssidBean,dataObject);
		int wepType = getWepKeyType(encryptionDetails);
		addEnableEncryption(ssidBean, dataObject,encryptionDetails.isWEPEnabled(),encryptionDetails.isTKIPEnabled(), encryptionDetails.isAESCCMPEnabled(), wepType);		

	}

	/**
	 * The length code of the transmit key decides the WEP type: code 1 gives 1 (wep128), and every
	 * other code, including -1 and -2, gives 0 (wep40). With no transmit key set (-1), slot 2 is
	 * used, so a length code of 1 in slot 2 gives type 1.
	 */
	private static int getWepKeyType(EncryptionSettings encryptionDetails) {
		int wepKeyIndex = encryptionDetails.getTransmitWEPKey();
		if(wepKeyIndex == -1){
			wepKeyIndex = 2;
		}

		int len = encryptionDetails.getWEPKeyLength(wepKeyIndex);
		int wepType = 0; //corresponding to wep40
		if(len == 1){
			wepType = 1; //corresponding to wep128
		}
		return wepType;
	}

	/**
	 * Starts from the encryption and EAP flags of the SSID on the device and replaces a flag only
	 * when hasColumn reports that column for the new bean, so settings that are not given keep
	 * their current values. For example, existing WEP on plus a request that carries only TKIP on
	 * ends with both WEP and TKIP on.
	 */
	private static void updateEncryption(SSIDBean newBean, SSIDBean existingBean,DataObject dataObject) {
		EncryptionSettings newEncryptionSettings = newBean.getEncryptionDetails();
	
		if(newEncryptionSettings==null){
			return;
		}

		boolean isWEPEnabled = false;
		boolean isTKIPEnabled = false;
		boolean isEAPEnabled = false;
		boolean isAESEnabled = false;

		EncryptionSettings existingEncryptionSettings = existingBean.getEncryptionDetails();
		if(existingEncryptionSettings!=null){
			isWEPEnabled = existingEncryptionSettings.isWEPEnabled();
			isTKIPEnabled = existingEncryptionSettings.isTKIPEnabled();	
			isAESEnabled = existingEncryptionSettings.isAESCCMPEnabled();
		}

		AuthenticationSettings existingAuthenticationSettings= existingBean.getAuthenticationDetails();
		AuthenticationSettings newAuthenticationSettings = newBean.getAuthenticationDetails();		

		if (existingAuthenticationSettings != null) {
			isEAPEnabled = existingAuthenticationSettings.isNetworkEAPEnabled();					
		}

		boolean isWep = RadioInterfaces.hasColumn("WEP", newBean);
		boolean isTKIP = RadioInterfaces.hasColumn("TKIP", newBean);
		boolean isEAP = RadioInterfaces.hasColumn("networkEAP", newBean);
		boolean isAES = RadioInterfaces.hasColumn("AES",newBean);

		if(isWep)
			isWEPEnabled = newEncryptionSettings.isWEPEnabled();

		if(isTKIP)			
			isTKIPEnabled = newEncryptionSettings.isTKIPEnabled();		

		if(isAES){
			isAESEnabled = newEncryptionSettings.isAESCCMPEnabled();
		}

		if(isEAP)
			isEAPEnabled = newAuthenticationSettings.isNetworkEAPEnabled();

		//trigger setKeyManagement
		if(isAES || isTKIP || isEAP){ //if any of these attributes changes then call it again
			// AES or TKIP counts as WPA here.
			setKeyManagement(isAESEnabled || isTKIPEnabled,isEAPEnabled,isWEPEnabled,dataObject);
		}

		// Without any WEP, TKIP or AES column, no encryption rows are added, and the key
		// management set above still stands.
		if(!isWep && !isTKIP && !isAES){
			return;
		}

		int vlanID = newBean.getVLANID();
	
		//call delete command only if any of the three encryption attributes can change
		Row disableEncryption = new Row("DisableEncryption");
		// The DisableEncryption row is added ahead of the WEP key and EnableEncryption rows. It is
		// keyed by radio type, SSID and, when one is set, the VLAN.
		disableEncryption.set("radioType", newBean.getRadioMode());
		disableEncryption.set("SSID", newBean.getSSID());
		if (vlanID != -1) {
			disableEncryption.set("vlanID", vlanID);
		}

		dataObject.addRow(disableEncryption);

		int wepType = -1; 

		// A transmit key given in the request picks the WEP type. Otherwise the existing settings'
		// transmit key decides, or slot 2 when that is unset too.
		if(newEncryptionSettings.getTransmitWEPKey() != -1 ){ //If new bean sets wep transmit key then use new wep key length
			wepType = getWepKeyType(newEncryptionSettings);
		}
		else{ //if new bean does not have the wep transmit key then default it to old wep key length 
			wepType = getWepKeyType(existingEncryptionSettings);
		}

		addWepKeys(newBean,dataObject);

		addEnableEncryption(newBean, dataObject,isWEPEnabled, isTKIPEnabled,isAESEnabled,wepType);		

		if(isAESEnabled || isTKIPEnabled){ //WPA mode is applied again after the encryption rows
			if(isEAPEnabled){ //with EAP the key management depends on whether WEP is enabled
				setKeyManagement(isAESEnabled || isTKIPEnabled,isEAPEnabled,isWEPEnabled,dataObject);
			}
		}

	}

	/**
	 * WPA together with network EAP uses the optional form. Every other combination, including no
	 * WPA cipher at all, goes to setWpaKeyManagement.
	 */
	private static void setKeyManagement(boolean isWPA, boolean isEAPEnabled, boolean isWEPEnabled, DataObject dobj) {
		if(isWPA && isEAPEnabled){
			setWpaOptionalKeyManagement(dobj,isWEPEnabled);			
		}else{
			setWpaKeyManagement(dobj);
		}

	}

	/**
	 * Writes into the first SSIDTable row and does nothing if the DataObject has none. With WEP
	 * also on the value is wpa optional, otherwise wpa.
	 */
	private static void setWpaOptionalKeyManagement(DataObject dobj,boolean isWEPEnabled) {
		Row keyRow = dobj.getFirstRow("SSIDTable");
		if(keyRow!=null){
			if(isWEPEnabled){
				keyRow.set("keyManagement", "wpa optional");
			}else{
				keyRow.set("keyManagement", "wpa");
			}
		}
	}

	/**
	 * Besides keyManagement wpa, sets disableWPA to no with a trailing space on the same row, and
	 * does nothing when there is no SSIDTable row.
	 */
	private static void setWpaKeyManagement(DataObject dobj) {
		Row keyRow = dobj.getFirstRow("SSIDTable");
		if(keyRow!=null){
			keyRow.set("keyManagement", "wpa");
			keyRow.set("disableWPA","no ");
		}		
	}

	/**
	 * Each WEP slot follows its length code: -1 skips the slot, -2 adds a DeleteWEPKey row, and
	 * any other code adds an AddWEPKey row when the slot has a value, with 0 meaning 40bit and any
	 * other code 128bit. Slots are 0-based but the key number written is 1-based, so slot 1
	 * becomes wepKey 2. Both callers return early when the encryption settings are null.
	 */
	private static void addWepKeys(SSIDBean ssidBean, DataObject dataObject) {
		EncryptionSettings encryption = ssidBean.getEncryptionDetails();
		int vlanID = ssidBean.getVLANID();
		String[] wepKeys = encryption.getWEPKeyValues();
		for (int i = 0; i < wepKeys.length; i++) {
			boolean isEnable = true;
			String tableName = "AddWEPKey";

			int wepKeyLength = encryption.getWEPKeyLength(i);
			if(wepKeyLength == -1){//Ignore
				continue;
			}else if(wepKeyLength == -2 ){
				tableName = "DeleteWEPKey";
				isEnable = false;
			}else if(wepKeys[i] == null){
				continue;
			}

			Row dRow = new Row(tableName);
			dataObject.addRow(dRow);
			dRow.set("radioType", ssidBean.getRadioMode());
			if (vlanID != -1) {
				dRow.set("vlanID", vlanID+"");
			}
			dRow.set("wepKey",(i+1)+"");
			if(isEnable){
				dRow.set("wepKeyValue",wepKeys[i]);
				if(wepKeyLength == 0){
					dRow.set("wepKeyLen", "40bit");
				}
				else{
					dRow.set("wepKeyLen", "128bit");
				}
				// The transmit key index is compared with the 0-based slot, not the 1-based key
				// number.
				if(encryption.getTransmitWEPKey() == i){
					dRow.set("transmitKey", "transmit-key");
				}
			}
		}	

	}

	/**
	 * Adds no row when buildCipherMode returns null, which happens when no cipher is enabled.
	 */
	private static void addEnableEncryption(SSIDBean ssidBean, DataObject dataObject,boolean isWepEnabled,boolean isTKIPEnabled, boolean isAESEnabled, int wepType) {
		String mode  = buildCipherMode(isWepEnabled, isTKIPEnabled, isAESEnabled, wepType);
		if(mode==null){			
			return;
		}
		Row eRow = new Row("EnableEncryption");
		dataObject.add(eRow);

		eRow.set("radioType",ssidBean.getRadioMode());
		int vlanID = ssidBean.getVLANID();
		if(vlanID != -1){
			eRow.set("vlanID", vlanID);
		}
		eRow.set("mode", mode);
	}

	/**
	 * AES or TKIP gives a ciphers list naming each enabled cipher plus the WEP type; for example,
	 * AES with WEP type 1 reads ciphers aes-ccm wep128 once the extra spaces are ignored. WEP
	 * alone gives wep mandatory, and nothing enabled gives null. The single-space defaults trim to
	 * empty, which is how the test below tells whether AES or TKIP was chosen.
	 */
	private static String buildCipherMode(boolean isWepEnabled, boolean isTKIPEnabled, boolean isAESEnabled, int wepType) {
		String mode = null;
		String cipher = " ";
		String tkip = " ";
		String wep = " ";
		if(isAESEnabled)
			cipher = " aes-ccm ";
		if(isTKIPEnabled)
			tkip = " tkip ";
		if(isWepEnabled){
			if(wepType == 0)
				wep = "wep40";
			else
				wep = "wep128";
		}
		if(cipher.trim().length() != 0 || tkip.trim().length() != 0){
			mode = "ciphers " + cipher + " " + tkip +" " + wep;
		}else if(isWepEnabled){
			mode = "wep mandatory";
		}
		
		return mode;
	}

	/**
	 * Skipped unless hasColumn reports wpapsk. A null key writes disableWPAPSK instead; a key of
	 * exactly 64 hex characters gets the hex prefix, and any other key, such as a 20-character
	 * passphrase, gets ascii. Authentication settings and the SSIDTable row must already exist.
	 */
	private static void addWpaPsk(SSIDBean ssidBean, DataObject dataObject) {
		if (!RadioInterfaces.hasColumn("wpapsk", ssidBean)) {
			Util.printLog("WPA PSK not modified");
			return;
		}
		AuthenticationSettings authenticationDetails = ssidBean
		.getAuthenticationDetails();
		Row ssidRow = dataObject.getFirstRow("SSIDTable");
		String wpaPsk = authenticationDetails.getWPAPSK();
		if (wpaPsk == null) {
			ssidRow.set("disableWPAPSK", "no ");
		} else {
			String type = "ascii ";

			if(wpaPsk.length()==64){
				 if(WifiStringUtil.isHexString(wpaPsk)){ //a 64-character hex string is sent as a hex key
					type  = "hex ";
				 }
			}			
			ssidRow.set("wpapsk", type + wpaPsk);
		}
	}

	/**
	 * Returns early without authentication settings. The list names come from the SSID, so SSID
	 * lab gives lab_macList and lab_eapList, the same names getRadiusNames falls back to when
	 * deleting.
	 */
	private static void addAuthentication(SSIDBean ssidBean, DataObject dataObject,
			Row row) {
		AuthenticationSettings authenticationDetails = ssidBean
		.getAuthenticationDetails();
		if (authenticationDetails == null) {
			return;
		}
		addWpaPsk(ssidBean, dataObject);

		String accessList = ssidBean.getSSID() + "_macList";

		String eapAccessList = ssidBean.getSSID() + "_eapList";

		addRadiusGroups(ssidBean, eapAccessList, accessList, dataObject);
		// Open authentication: -1 leaves it untouched, 1 disables it, and any other value enables
		// it. 3 adds the MAC list, 4 the EAP list, 5 both lists and 6 both plus alternate; other
		// values enable it with no list.
		if (authenticationDetails.getOpenAuthenticationType() != -1) {
			int openType = authenticationDetails.getOpenAuthenticationType();
			if (openType == 1) {
				row.set("disableOpenAuth", "no ");
			} else {
				row.set("openAuthenticationEnabled", "");
				switch (openType) {
				case 3:
					row.set("openMacListName", accessList);
					break;
				case 4:
					row.set("openEapListName", eapAccessList);
					break;
				case 5:
				case 6:
					row.set("openMacListName", accessList);
					row.set("openEapListName", eapAccessList);
					if (openType == 6) {
						row.set("alternate", "");
					}
					break;
				}
			}
		}

		// Shared authentication uses the same scheme: 7 disables it, 9 names the MAC list, 10 the
		// EAP list and 11 both.
		if (authenticationDetails.getSharedAuthenticationType() != -1) {
			int shareType = authenticationDetails
			.getSharedAuthenticationType();
			if (shareType == 7) {
				row.set("disableSharedAuth", "no ");
			} else {
				row.set("sharedAuthenticationEnabled", "");
				switch (shareType) {
				case 9:
					row.set("sharedMacListName", accessList);
					break;
				case 10:
					row.set("sharedEapListName", eapAccessList);
					break;
				case 11:
					row.set("sharedMacListName", accessList);
					row.set("sharedEapListName", eapAccessList);
					break;
				}
			}
		}
		// Network EAP: 12 disables it, 13 names only the EAP list and 14 names both lists.
		if (authenticationDetails.getNetworkEAPAuthType() != -1) {
			int networkEapType = authenticationDetails
			.getNetworkEAPAuthType();
			if (networkEapType == 12) {
				row.set("disableEAPAuth", "no ");
			} else {
				row.set("eapEnabled", "");
				switch (networkEapType) {
				case 14:
					row.set("eapMacListName", accessList);
					row.set("eapEapListName", eapAccessList);
					break;
				case 13:
					row.set("eapEapListName", eapAccessList);
					break;
				}
			}
		}

	}

	private static void addRadiusGroups(SSIDBean ssidBean,
			String eapAccessList, String accessList, DataObject dataObject) {

		addRadiusServerGroups(ssidBean, eapAccessList, accessList, dataObject);

	}

	/**
	 * MAC servers go into the group <SSID>_macGroup, tied to the MAC list, and EAP servers into
	 * <SSID>_eapGroup, tied to the EAP list. Authentication settings must be present, which
	 * addAuthentication has already checked.
	 */
	private static void addRadiusServerGroups(SSIDBean ssidBean,
			String eapAccessList, String accessList, DataObject dataObject) {

		AuthenticationSettings authenticationDetails = ssidBean
		.getAuthenticationDetails();

		String macGroup = ssidBean.getSSID() + "_macGroup";

		if (authenticationDetails.getMACRadiusServers() != null) {
			addRadiusGroup(dataObject, authenticationDetails.getMACRadiusServers(),
					accessList, macGroup);
		}

		String eapGroup = ssidBean.getSSID() + "_eapGroup";
		if (authenticationDetails.getEAPRadiusServers() != null) {
			addRadiusGroup(dataObject, authenticationDetails.getEAPRadiusServers(),
					eapAccessList, eapGroup);
		}
	}

	/**
	 * A null or empty server list adds no rows. Otherwise the rows follow a fixed order: the
	 * group, its servers, the list, then the row linking the list to the group.
	 */
	private static void addRadiusGroup(DataObject dataObject,
			List radiusServerDetails, String accessList, String groupName) {
		if (radiusServerDetails == null || radiusServerDetails.size() == 0) {
			return;
		}

		Row groupTable = new Row("RadiusServerGroupTable");
		groupTable.set("groupName", groupName);
		dataObject.addRow(groupTable);
		addRadiusServers(dataObject, radiusServerDetails, groupName);
		Row listRow = new Row("ListTable");
		listRow.set("listName", accessList);
		dataObject.addRow(listRow);

		Row groupListTable = new Row("ListGroupTable");
		groupListTable.set("listName", accessList);
		groupListTable.set("groupName", groupName);
		dataObject.addRow(groupListTable);

	}

	/**
	 * A full server definition row is added only for operation type 1 or when a non-blank secret
	 * key is given. The membership row binding the address to the group is added for every server,
	 * with ports of -1 left out and the others stored as strings.
	 */
	private static void addRadiusServers(DataObject dataObject,
			List radiusServerDetails, String groupName) {
		for (int i = 0; i < radiusServerDetails.size(); i++) {
			RadiusBean rBean = (RadiusBean) radiusServerDetails.get(i);
			String ip = rBean.getIPAddress();
			int acctPort = rBean.getAccountingPort();
			int authPort = rBean.getAuthPort();
			if(rBean.getOperationType() == 1 || (rBean.getSecretKey() != null && rBean.getSecretKey().trim().length() !=0)){	
				dataObject.addRow(CiscoDOFetcher.createRadiusServerRow(rBean));
			}	
			Row serverRow = new Row("RSGroup_IpAddress");
			serverRow.set("groupName", groupName);
			serverRow.set("ipAddress", ip);
			if (acctPort != -1) {
				serverRow.set("acct-port", acctPort+"");
			}
			if (authPort != -1) {
				serverRow.set("auth-port", authPort+"");
			}
			dataObject.addRow(serverRow);
		}
	}

	/**
	 * Reads the list or group names recorded on the device's SSID bean under
	 * radLogin_listNamesList or radLogin_groupNamesList. When the bean, its data row or the names
	 * are missing or empty, it falls back to the two names the build path creates: for SSID lab,
	 * lab_macList and lab_eapList, or lab_macGroup and lab_eapGroup.
	 */
	private List getRadiusNames(String ssidName, SSIDBean aBean, boolean isList) {

		List names = null;

		String radiusCategory = "Group";


		String ssidBeanKey = "radLogin_groupNamesList";
		if (isList) {
			radiusCategory = "List";

			ssidBeanKey = "radLogin_listNamesList";
		}

		// defaulting the names if the existing list is not there in the device
		Row row = null ;

		if(aBean!=null){
			row = (Row) aBean.getData(); 
		}
		
		if(row!=null)
			names = (List) row.get(ssidBeanKey);

		if (names == null || names.size() == 0) {
			names = new ArrayList(2);
			names.add(ssidName + "_mac" + radiusCategory);
			names.add(ssidName + "_eap" + radiusCategory);
			return names;
		}
		return names;
	}

	/**
	 * Fetches the SSID on the device only to find its recorded RADIUS list and group names; a
	 * missing SSID is logged and the default names are used. The rows name the SSID, each list and
	 * each group, and buildConfig passes them to ConfigProcessor.configure under
	 * SSIDDeleteTemplate.
	 */
	DataObject buildDeleteObject(SSIDBean ssidBean, Device device) throws MediationException {

		int vlanID = ssidBean.getVLANID();	
		
		Util.printLog("Associated VLANID is " + vlanID);

		SSIDBean aBean  = CiscoDOFetcher.fetchSSIDBean(device, ssidBean.getSSID(), ssidBean.getRadioMode(), true);

		if (aBean == null){
			Util.printLog("Failed to fetch SSID  " + ssidBean.getSSID());
		}else{
			int existingVLANID = aBean.getVLANID(); 
			Util.printLog("Actual VLANID is "+ existingVLANID);
		}
		String ssidName = ssidBean.getSSID();
		List listNames = getRadiusNames(ssidName, aBean, true);
		List groupNames = getRadiusNames(ssidName, aBean, false);

		DataObject dataObject = new DataObject();

		Row delRow = new Row("SSIDTable");
		delRow.set("SSID", ssidBean.getSSID());
		delRow.set("radioType",ssidBean.getRadioMode());
		dataObject.addRow(delRow);

		int listNamesSize = listNames.size();
		for ( int i = 0; i < listNamesSize; i++) {
			delRow = new Row("ListTable");
			delRow.set("listName", listNames.get(i));
			dataObject.addRow(delRow);
		}

		int groupNamesSize = groupNames.size();
		for (int i = 0; i < groupNamesSize; i++) {
			delRow = new Row("RadiusServerGroupTable");
			delRow.set("groupName", groupNames.get(i));
			dataObject.addRow(delRow);
		}


		// VLAN rows are added only when the request carries a VLAN id. The DisableEncryption row
		// names the SSID only when it was found on the device and the operation type is not 3, and
		// DeleteWEPKey rows follow for key numbers 1 to 4.
		if (vlanID != -1) {
			delRow = new Row("DisableEncryption");
			delRow.set("radioType",ssidBean.getRadioMode());
			if(aBean != null && ssidBean.getOperationType() != 3){
				delRow.set("SSID", ssidBean.getSSID());
			}
			delRow.set("vlanID",vlanID);
			dataObject.add(delRow);

			for(int i = 1 ; i < 5 ; i++){
				delRow = new Row("DeleteWEPKey");
				delRow.set("radioType",ssidBean.getRadioMode());
				delRow.set("wepKey", i);
				delRow.set("vlanID", vlanID);
				dataObject.add(delRow);
			}
		}

		return dataObject;
	}
	

}
