/*
 * Translates a wireless SSID description into rows of device configuration tables, and reads the
 * device's SSID tables back into SSID beans. Reading loads the SSIDReadTemplate through
 * TemplateDataLoader and joins each SSIDTable row with its security profile and RADIUS server
 * rows. Writing starts at buildTemplate, which picks a delete, add or modify builder from the
 * bean's operation type. Each builder fills the shared configObject field, which becomes the data
 * of the returned template. Several builder steps also push configuration to the device at once
 * through ConfigProcessor, and the add path rereads the device into parsedObject to learn which
 * security profile index the device assigned.
 */
package com.adventnet.wifi.mediation.proxim;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TableValueFetcher;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProximSSIDConfigurator
{
	/**
	 * The SSID being configured. The two-argument constructor leaves it null, so that instance
	 * supports only the read methods (findSSIDRowByName, findRowByColumn, getSSIDBeans).
	 */
	private SSIDBean ssidBean;

	/**
	 * Rows queued for the next template or push. Several steps replace it with a new DataObject,
	 * so any queued rows not yet pushed are dropped at that point.
	 */
	private DataObject configObject;
	/**
	 * Snapshot of the device tables named by SSIDConfigurationTemplate, filled by
	 * loadSSIDTemplateData. When it has not been loaded, isMultipleSSIDEnabled and
	 * getSecurityProfileIndexes swallow the failure and return true and an empty list.
	 */
	private DataObject parsedObject;

	/**
	 * Interface index written to the ifIndex column of the SSID and EnableMultipleSSID rows. It
	 * stays -1 when the two-argument constructor is used. collectSSIDState does not read it; it
	 * derives its own index from the bean's radio mode.
	 */
	private int radioIndex = -1;
	private Device device;
	private ProximDOFetcher fetcher;

	/**
	 * Use for add, modify or delete of one SSID on the given radio interface index.
	 */
	public ProximSSIDConfigurator(Device device, SSIDBean ssidBean, int radioIndex, ProximDOFetcher fetcher)
	{
		this.device = device;
		this.ssidBean = ssidBean;
		this.radioIndex = radioIndex;
		this.fetcher = fetcher;
	}

	/**
	 * Use for reading SSIDs only; ssidBean stays null and radioIndex stays -1.
	 */
	public ProximSSIDConfigurator(Device device, ProximDOFetcher fetcher)
	{
		this.device = device;
		this.fetcher = fetcher;
	}

	/**
	 * Operation code 3 deletes, 1 adds and 2 modifies; add and modify both return
	 * SSIDConfigurationTemplate. Before this returns, the builders may already have pushed some
	 * configuration to the device. Any other code is only logged, and the template then carries a
	 * null name and whatever configObject already held.
	 */
	public Template2 buildTemplate() throws MediationException
	{
		String templateName = null;
		if (ssidBean.getOperationType() == 3) {
			templateName = "SSIDDeleteTemplate";
			buildDeleteTemplate();
		}
		else if (ssidBean.getOperationType() == 1) {
			templateName = "SSIDConfigurationTemplate";
			buildAddTemplate();
		}
		else if (ssidBean.getOperationType() == 2) {
			templateName = "SSIDConfigurationTemplate";
			buildModifyTemplate();
		}
		else {
			Util.printLog("Error: Invalid operation type specified for SSIDBean :" + device);
		}

		System.err.println("DO to configure is prepared for template "+templateName);
		return new Template2(templateName, configObject);
	}

	/**
	 * Returns the first SSIDTable row, in table order, whose name equals ssidName, or null if none
	 * matches. Rows with the same name on other radios are never reached. ssidName must be
	 * non-null, because equals is called on it.
	 */
	public Row findSSIDRowByName(String ssidName) throws MediationException
	{
		Row ssidRow = null;

		DataObject dataObject = TemplateDataLoader.loadData(device,"SSIDReadTemplate");
		Util.printLog("SSID Detail is  "+dataObject);
		List ssidRows = dataObject.getRows("SSIDTable");

		int size = ssidRows.size();
		for (int i=0;i<size;i++) {
			Row row = (Row)ssidRows.get(i);
			if (ssidName.equals(row.getAsString("ssidName"))) {
				ssidRow = row;
				break;
			}
		}
		return ssidRow;
	}
		
	/**
	 * Loads only the named table by adding it as the sole include of the OID filter, then returns
	 * the first row whose column text equals value, or null. value has equals called on it for
	 * each row, so it must be non-null when the table has rows.
	 */
	public Row findRowByColumn(String tableName, String columnName, String value) throws MediationException
	{
		if (tableName == null) {
			return null;
		}

		Row row = null;

		String templateName = "SSIDReadTemplate";
		OidFilter oidFilter = new OidFilter();
		oidFilter.addInclude(tableName);
		DataObject dataObject = TemplateDataLoader.loadData(device,templateName,oidFilter);
		List rows = dataObject.getRows(tableName);
		int size = rows.size();

		for (int i=0;i<size;i++) {
			Row thisRow = (Row)rows.get(i);
			if (value.equals(thisRow.getAsString(columnName))) {
				row = thisRow;
				break;
			}	
		}
		return row;	
	}

	/**
	 * Builds one bean per SSIDTable row. The whole DataObject is passed along so toSSIDBean can
	 * join the security profile and RADIUS rows loaded by the same template.
	 */
	public SSIDBean[] getSSIDBeans() throws MediationException
	{
		List ssidBeans = new ArrayList(5);

		DataObject dataObject = TemplateDataLoader.loadData(device,"SSIDReadTemplate");
		Util.printLog("SSID Detail is  "+dataObject);
		List ssidRows = dataObject.getRows("SSIDTable");

		int size = ssidRows.size();
		for (int i=0;i<size;i++) {
			Row row = (Row)ssidRows.get(i);
			SSIDBean bean  = toSSIDBean(row,dataObject);
			ssidBeans.add(bean);
		}
		return (SSIDBean[])ssidBeans.toArray(new SSIDBean[ssidBeans.size()]);
	}

	/**
	 * Reads a bean back from one SSIDTable row. The row's securityProfile selects security profile
	 * rows, and its two RADIUS profile names select server rows. Unparsable VLAN or radio mode
	 * values leave those fields unset rather than failing.
	 */
	private SSIDBean toSSIDBean(Row row, DataObject dataObject)
	{
		SSIDBean ssidBean = new SSIDBean();

		AuthenticationSettings authDetails = new AuthenticationSettings();
		ssidBean.setAuthenticationDetails(authDetails);
		EncryptionSettings encryDetails = new EncryptionSettings();
		ssidBean.setEncryptionDetails(encryDetails);

		String ssidName = row.getString("ssidName");		
		String ifIndex = row.getAsString("ifIndex");
		ssidBean.setRadioIndex(row.getInt("ifIndex"));

		String tableIndex = row.getAsString("tableIndex");	
		String vlanId = row.getAsString("vlanId");
		String securityProfile = row.getAsString("securityProfile");
		String broadcastSSID  = row.getAsString("broadcastSSID");
		String eapRadiusProfile = row.getString("enableEAPRadius");
		String macRadiusProfile  = row.getString("enableMACRadius");
		String enableMACAuth = row.getAsString("enableMACAuthentication");

		//loop to handle the security profile for the current ssid bean 
		List secProfileRows = dataObject.getRows("SecurityProfileTable");
		int size = secProfileRows.size();

		String currentSecProfileIndex = null;

		for (int i=0;i<size;i++) {
			Row secProfileRow  = (Row)secProfileRows.get(i);
			String tableIndexVal  = secProfileRow.getAsString("tableIndex");
			String secMode = secProfileRow.getAsString("securityMode");
			if (tableIndexVal.equals(securityProfile)) {
				if (secMode.equals("1")) {
					applySecurityMode(secProfileRow,enableMACAuth,ssidBean);
					currentSecProfileIndex = tableIndexVal;
				}
			}
			// After the first enabled match, the first row with another tableIndex ends the loop
			// by setting i to size. This assumes a profile's rows are contiguous. Example: rows
			// 2,2,3 with profile 2 enabled stop at the row for 3.
			if (currentSecProfileIndex != null) {
				if (!tableIndexVal.equals(currentSecProfileIndex)) {
					i=size;
				}
			}
		}

		List radiusServerRows = dataObject.getRows("RadiusServerTable");
		size  = radiusServerRows.size();

		List eapServers  = new ArrayList(2);		

		List macServers  = new ArrayList(2);		

		// Each server row is sorted into the EAP or MAC list by profile name. A row matching the
		// EAP profile never reaches the MAC list, even when both names are equal. Servers with no
		// usable host come back null and are skipped.
		for (int i=0;i<size;i++) {
			Row radiusRow  = (Row)radiusServerRows.get(i);
			String radProfile = radiusRow.getString("radiusProfile");		

			if (eapRadiusProfile.equals(radProfile)) {
				RadiusBean radiusBean = toRadiusBean(radiusRow);	
				if (radiusBean != null) {
					eapServers.add(radiusBean);								
				}
			}
			else if (macRadiusProfile.equals(radProfile)) {
				RadiusBean radiusBean = toRadiusBean(radiusRow);
				if (radiusBean != null) {
					macServers.add(radiusBean);							
				}
			}
		}
		//Radius Server Details			
		authDetails.setEAPRadiusServers(eapServers);
		authDetails.setMACRadiusServers(macServers);		
		// tableIndex "1" marks the main SSID, the same entry buildDeleteTemplate refuses to
		// delete.
		if ((tableIndex != null) && (tableIndex.equals("1"))) { 
			ssidBean.setMainSSID(true);
		}
		// Only "1" means broadcast on; the builders write "2" for off.
		if (broadcastSSID.equals("1")) {
			ssidBean.setBroadcast(true);				
		}
		else {
			ssidBean.setBroadcast(false);				
		}
		ssidBean.setSSID(ssidName);
		// A null or non-numeric vlanId makes the Integer constructor throw, which leaves the VLAN
		// unset.
		try {
			ssidBean.setVLANID(new Integer(vlanId));				
		}
		catch (Exception ex) {
			//ignore
		}

		// Maps the row's interface index back to radio mode "1" or "0". With no match the result
		// is null, the Integer constructor throws, and the radio mode stays unset.
		String radioMode = getRadioModeValue(ifIndex);
		try {
			ssidBean.setRadioMode(new Integer(radioMode));				
		}
		catch (Exception ex) {
			//ignore
		}
		return ssidBean;
	}

	static RadiusBean toRadiusBean(Row row)
	{
		String ip = row.getString("hostName");
		if (ip == null || "0.0.0.0".equals(ip) || ip.length() == 0) {
			return null;
		}
		int authPort = getIntColumn(row,"authPort");
		int acctPort = getIntColumn(row,"acctPort");
		int timeOut = getIntColumn(row,"timeOut");
		int retries = getIntColumn(row,"retries");

		RadiusBean bean = new RadiusBean();
		bean.setIPAddress(ip);	
		bean.setTimeout(timeOut);											
		bean.setAuthPort(authPort);											
		bean.setAccountingPort(acctPort);											
		bean.setRetries(retries);											
		return bean;
	}
	/**
	 * Falls back to -1 on any read failure. That is the same sentinel addRadiusServerRows uses to
	 * leave a column out.
	 */
	private static int getIntColumn(Row row, String name)
	{
		int retValue = -1;
		try {
			retValue = row.getInteger(name);
		}
		catch (Exception ex) {
			//ignore
		}
		return retValue;
	}
	/**
	 * Converts one enabled security-profile row into bean flags, starting from what the bean
	 * already reports. secModeIndex values 1 to 7 each switch on an authentication type and a
	 * cipher, and any other value adds nothing. The MAC flag comes from the SSID row's
	 * enableMACAuthentication.
	 */
	private void applySecurityMode(Row secProfileRow, String enableMACAuth, SSIDBean ssidBean)
	{
		AuthenticationSettings authSettings = ssidBean.getAuthenticationDetails();
		EncryptionSettings encrySettings = ssidBean.getEncryptionDetails();

		boolean openAuthType = authSettings.isOpenAuthEnabled();
		boolean eapTypeAuth = authSettings.isNetworkEAPEnabled();
		boolean wpaPSK = authSettings.isWPAPSKEnabled();
		boolean tkipAuth  = encrySettings.isTKIPEnabled();
		boolean aesccmp = encrySettings.isAESCCMPEnabled();
		boolean isWepEnabled = encrySettings.isWEPEnabled();
		boolean enableMAC = authSettings.isMACAuthEnabled();
		if (enableMACAuth.equals("1")) {
			enableMAC = true;
		}

		String secModeIndex = secProfileRow.getAsString("secModeIndex");
		if (secModeIndex.equals("1")) { // for Open Authentication
			openAuthType = true;
		}
		else if (secModeIndex.equals("2")) { // for Open Authentication and wep encryption
			openAuthType = true;
			isWepEnabled  = true;
		}
		else if (secModeIndex.equals("3")) { // for EAP type and wep encryption
			eapTypeAuth = true;
			isWepEnabled  = true;
		}
		else if (secModeIndex.equals("4")) { //for EAP type and  TKIP block
			eapTypeAuth = true;
			tkipAuth  = true;
		}
		else if (secModeIndex.equals("5")) { //for WPA-PSK type and TKIP block
			wpaPSK	 = true;
			tkipAuth  = true;
		}
		else if (secModeIndex.equals("6")) { //for EAP type and  AES block
			eapTypeAuth = true;
			aesccmp = true;
		}
		else if (secModeIndex.equals("7")) { //for WPA-PSK type and AES block
			wpaPSK	 = true;
			aesccmp = true;
		}	

		// The first matching combination wins. Example: secModeIndex "3" with MAC auth "1" gives
		// EAP and MAC without open auth, so network EAP type 14 is set. Open plus EAP plus MAC
		// gives open type 5, and MAC alone gives 3.
		if (openAuthType && eapTypeAuth && enableMAC) {
			authSettings.setOpenAuthenticationType(5);
		}
		else if (eapTypeAuth && enableMAC) {
			authSettings.setNetworkEAPType(14);
		}
		else if (openAuthType && eapTypeAuth) {
			authSettings.setOpenAuthenticationType(4);
		}
		else if (eapTypeAuth) {
			authSettings.setOpenAuthenticationType(4);
		}    
		else if (enableMAC) {
			authSettings.setOpenAuthenticationType(3);			
		}
		else if (openAuthType) {
			authSettings.setOpenAuthenticationType(2);
		}

		//Wpa Preshared key			
		if (wpaPSK) {
			authSettings.setWPAPSK("");
		}

		// WEP keys are applied only when this row asks for WEP and the bean does not yet report
		// it. In every other case, WEP is switched off when the radio has no WEP column.
		if (isWepEnabled && !encrySettings.isWEPEnabled()) {
			applyWepKeys(secProfileRow,encrySettings);
		}
		else if (!RadioInterfaces.hasColumn("WEP",ssidBean)) {
			encrySettings.disableWEP();
		}
		if (tkipAuth) {
			encrySettings.enableTKIP(true);
		}
		if (aesccmp) {
			encrySettings.enableAESCCMP(true);
		}		
	}

	/**
	 * Inverse of the length mapping in addWepSecurityProfile: device "2" gives 1, "3" gives 2, and
	 * anything else gives 0. All four key slots get that length but null key values, because the
	 * row holds no key text. A transmit key of 1 to 3 is kept as is, and anything else becomes 0.
	 */
	private void applyWepKeys(Row secProfileRow,EncryptionSettings encrySettings)
	{
		String wepKeyLength = secProfileRow.getAsString("wepKeyLength");		 	
		String transmitWepKey = secProfileRow.getAsString("transmitWepKey");		
		//Setting the WEP key details
		int keyLen = 0;
		int transmitKey = 0;

		if (wepKeyLength.equals("2")) {
			keyLen = 1;
		}
		else if (wepKeyLength.equals("3")) {
			keyLen = 2;
		}	

		encrySettings.enableWEPEncryption(0,null,keyLen,false);
		encrySettings.enableWEPEncryption(1,null,keyLen,false);
		encrySettings.enableWEPEncryption(2,null,keyLen,false);
		encrySettings.enableWEPEncryption(3,null,keyLen,false);

		if (transmitWepKey.equals("1")) {
			transmitKey =  1;	
		}	
		else if (transmitWepKey.equals("2")) {
			transmitKey =  2;
		}
		else if (transmitWepKey.equals("3")) {
			transmitKey = 	3;
		}
		encrySettings.setTransmitWEPKey(transmitKey);
	}

	//delete template
	private void buildDeleteTemplate() throws MediationException
	{
		configObject = new DataObject();
		RadioInfo radioInfo  = fetcher.getRadioInfo(device, ssidBean.getRadioMode());

		if (radioInfo == null) {
			throw new MediationException("Failed to determine RadioInterface Index ");
		}										
		String eapRadiusProfile = null;  //the set of row describe the EAP radius name
		String ssidUsingEapProfile  = null; //the ssid name describe the ssid name using eap profile
		String macRadiusProfile = null; //the set of row describe the MAC radius name
		String ssidUsingMACProfile  = null; //the ssid name describe the ssid name using mac profile
		String securityProfile  = null; //the set of row describe the security profile 
		String ssidUsingSecurityProfile    = null; //the ssid name describe the ssid name using security profile	
		Row ssidRow = null; //ssid row

		// collectSSIDState will retrive the eap profile , mac profile and security profile for non current SSID
		// result will be containing ssid row ,security profile map, eap profiles map , mac profile map 			
		List result = collectSSIDState(ssidBean.getSSID());

		ssidRow = (Row)result.get(0); //ssid row 		
		Map securityProfileMap = (HashMap)result.get(1); //set of securiy profile for non current SSID 
		Map eapProfileMap = (HashMap)result.get(2); //set of eap profile for non current SSID
		Map macProfileMap = (HashMap)result.get(3); //set of mac profile for non current SSID

		if (ssidRow != null) { //current SSID is exists
			securityProfile = ssidRow.getAsString("securityProfile");           
			eapRadiusProfile = ssidRow.getString("enableEAPRadius");
			macRadiusProfile = ssidRow.getString("enableMACRadius");
			String ifIndexName = ssidRow.getAsString("ifIndex");  		
			String tableIndexValue = ssidRow.getAsString("tableIndex");  		
			//Main SSID , cant be delete 
			if ((tableIndexValue != null) && (tableIndexValue.equals("1"))) {
				throw new MediationException("SSID - \""+ ssidBean.getSSID() +"\" cannot be deleted. Deleting primary ssid is not allowed in this device.");				
			}	
			// A non-null lookup means another SSID shares the profile, so the profile is kept.
			// Example: if "guest" uses security profile "2", then 2 maps to "guest" and no profile
			// row is queued.
			ssidUsingSecurityProfile =  (String)securityProfileMap.get(securityProfile);
			ssidUsingEapProfile = (String)eapProfileMap.get(eapRadiusProfile);
			ssidUsingMACProfile = (String)macProfileMap.get(macRadiusProfile);
			//update the current ssid entry 

			// to delete the ssid set the ssidEntryStatus=6
			if (ifIndexName != null && tableIndexValue != null) {
				Row ssidEntryRow = new Row("SSIDTable");
				ssidEntryRow.set("ssidEntryStatus","6");
				ssidEntryRow.set("ifIndex",ifIndexName);
				ssidEntryRow.set("tableIndex",tableIndexValue);
				configObject.addRow(ssidEntryRow);

				// check the security profile is used by other ssid
				// and delete will not perform	
				if ((securityProfile != null) && (ssidUsingSecurityProfile== null)) {
					Row securityProfileRow = new Row("SecurityProfileTable");
					securityProfileRow.set("securityMode","6");
					securityProfileRow.set("secModeIndex","1");
					securityProfileRow.set("tableIndex",securityProfile);
					configObject.addRow(securityProfileRow);
				}

				// check the eap profile is used by other ssid
				// and delete will not perform
				if ((eapRadiusProfile != null)  && (ssidUsingEapProfile == null)) {
					deleteRadiusProfile(eapRadiusProfile);
				}

				// check the mac profile is used by other ssid
				if ((macRadiusProfile!= null) && (ssidUsingMACProfile == null)){
					//if eap profile and mac profile is as same dont perform delete operation
					// the operation of delete would have been performed under eap profile	
					if(!macRadiusProfile.equals(eapRadiusProfile)) {
						deleteRadiusProfile(macRadiusProfile);	
					}	
				}
			}	
		}
		else{
			throw new MediationException("SSID - "+ ssidBean.getSSID() +" not present." );
		}		
	}	
	//Delete the Radius profile enter
	private void deleteRadiusProfile(String radiusProfile)throws MediationException 
	{
		List radiusRowsList = null;
		String templateName = "RadiusServerConfiguration";	
		DataObject tempDataObject = null;
		try{
			tempDataObject =  TemplateDataLoader.loadData(device,templateName);
		}
		catch (Exception ex) {
			throw new MediationException("Could not delete the radius profile:"+radiusProfile);
		}
		radiusRowsList = tempDataObject.getRows("RadiusServerTable");
		int size = radiusRowsList.size();
		Row tempRow = null;	
		String profileIndexId = null;
		for (int i=0;i<size;i++) {
			tempRow = (Row)radiusRowsList.get(i);
			String profileName = tempRow.getString("radiusProfile");
			//Row contain the radius profile name send by user
			if (radiusProfile.equals(profileName)) {
				profileIndexId = tempRow.getAsString("radProfileIndex");
				tempRow = new Row("RadiusServerTable");
				tempRow.set("radiusRowStatus","6");
				tempRow.set("radProfileIndex",profileIndexId);
				tempRow.set("radServerIndex","1");
				configObject.addRow(tempRow);
				i=size;
			}
		}	
	}
	
	/**
	 * Rows named ssidName are keyed by ifIndex, and the one on the bean's radio is returned.
	 * Example: "corp" on ifIndex 3 and 4, with the radio mode resolving to 4, returns the ifIndex
	 * 4 row. The maps are filled only from rows with other names; for each key the last such name
	 * wins, and null keys are possible.
	 */
	private List collectSSIDState(String ssidName) throws MediationException
	{
		List result = new ArrayList(5);
		Map securityProfileMap = new HashMap(5);
		Map eapProfileMap = new HashMap(5);
		Map macProfileMap = new HashMap(5);
		List ssidRows = null;
		Row row = null;
		String ssName = null;
		String ifIndexValue = null;
		String securityProfileValue = null;
		String eapRadiusProfileValue = null;
		String macRadiusProfileValue = null;	
		Map ssidValueMap = new HashMap(3);
		DataObject dataObject = TemplateDataLoader.loadData(device,"SSIDReadTemplate");
		ssidRows = dataObject.getRows("SSIDTable");
		int size = ssidRows.size();
		for (int i=0;i<size;i++) {
			row = (Row)ssidRows.get(i);
			ssName = row.getString("ssidName");
			ifIndexValue = row.getAsString("ifIndex");
			securityProfileValue = row.getAsString("securityProfile");
			eapRadiusProfileValue = row.getString("enableEAPRadius");
			macRadiusProfileValue = row.getString("enableMACRadius");
			if (ssidName.equals(ssName)){
				ssidValueMap.put(ifIndexValue,row);
			}
			else {
				securityProfileMap.put(securityProfileValue,ssName);
				eapProfileMap.put(eapRadiusProfileValue,ssName);
				macProfileMap.put(macRadiusProfileValue,ssName);
			}
		}
		// This local index comes from the bean's radio mode and hides the radioIndex field.
		int radioIndex = getRadioInterfaceIndex(ssidBean.getRadioMode());
		if (radioIndex == -1) {
			throw new MediationException("Could not identify the radio mode to check the ssid.");
		}
		result.add(ssidValueMap.get(radioIndex+""));
		result.add(securityProfileMap);
		result.add(eapProfileMap);
		result.add(macProfileMap);
		return result;	
	}
	/**
	 * Returns -1 when the fetcher throws or finds no radio for that mode.
	 */
	private int getRadioInterfaceIndex(int radioMode)
	{
		RadioInfo radioInfo = null;
		try {
			radioInfo = fetcher.getRadioInfo(device,radioMode);
		}
		catch(Exception ex) {
			radioInfo = null;
		}
		if (radioInfo == null) {
			return -1;
		}
		return radioInfo.getIndex();	
	}
	
	/**
	 * Asks the fetcher for the interface index of modes 1 and 0, then maps the given index to "1"
	 * or "0". Example: mode 1 on index 2 makes "2" give "1". Unknown indexes give null, and if
	 * both modes share an index, "0" wins because it is put last. Each call does two fetcher
	 * lookups.
	 */
	private String getRadioModeValue(String radioIndex) 
	{	
		HashMap modeMap = new HashMap();
		int mode1Index =  getRadioInterfaceIndex(1);
		int mode0Index =   getRadioInterfaceIndex(0);
		modeMap.put(mode1Index+"","1");
		modeMap.put(mode0Index+"","0");
		return (String)modeMap.get(radioIndex);
	}		
	/**
	 * Finds the SSID by name on any radio. It queues profile, WEP and RADIUS rows plus an SSID row
	 * that rewrites the existing entry, and falls back to an add when the name is absent. The VLAN
	 * push leaves its row in configObject, so that row is also sent with the returned template. A
	 * MediationException is only logged, and the rows queued so far remain.
	 */
	private void buildModifyTemplate() throws MediationException
	{
		configObject = new DataObject();
		enableVlan();
		String name = ssidBean.getSSID();
		AuthenticationSettings auth = ssidBean.getAuthenticationDetails();
		String eapProfile  = null;
		String macProfile = null;
		Row ssidRow = null;
		try {					
			ssidRow = findRowByColumn("SSIDTable", "ssidName", name);
			if (ssidRow != null) {
				String securityProfile = ssidRow.getAsString("securityProfile");
				addSecurityProfileRows(securityProfile);
				addWepSecurityProfile(ssidBean.getEncryptionDetails(),securityProfile);				
				eapProfile = ssidRow.getAsString("enableEAPRadius");
				macProfile = ssidRow.getAsString("enableMACRadius");
				Row eapServerRow = findRowByColumn("RadiusServerTable", "radiusProfile", eapProfile);
				Row macServerRow = findRowByColumn("RadiusServerTable", "radiusProfile", macProfile);
				// An existing profile gets server rows under its own radProfileIndex, so its
				// servers are rewritten in place.
				if ((auth != null) && (eapServerRow != null)) {
					String radProfileIndex = eapServerRow.getAsString("radProfileIndex");
					addRadiusServerRowsTo(eapProfile,ssidBean,radProfileIndex,"EapRadiusServerTable");		
				}
				if ((auth != null) && (macServerRow != null)) {
					String radProfileIndex = macServerRow.getAsString("radProfileIndex");
					addRadiusServerRowsTo(macProfile,ssidBean,radProfileIndex,"MacRadiusServerTable");		
				}
				// RADIUS profiles missing on the device are created and pushed straight away with
				// profile index "0"; the rows queued above go out with the SSID row. On failure the
				// error is only printed.
				if ((auth != null) && ((eapServerRow == null) || (macServerRow == null))) {

					DataObject tempDO = new DataObject();
					// The timestamp makes names of new profiles distinct between calls, such as
					// the SSID name plus "_eap_" plus the milliseconds.
					String currentTime = System.currentTimeMillis()+"";
					if (eapServerRow == null) {
						String radProfileIndex = "0";
						eapProfile= name+"_eap_"+currentTime;						
						addRadiusServerRows(eapProfile,ssidBean,radProfileIndex,"EapRadiusServerTable",tempDO);									
					}
					if (macServerRow == null) {
						String radProfileIndex = "0";												
						macProfile= name+"_mac_"+currentTime;						
						addRadiusServerRows(macProfile,ssidBean,radProfileIndex,"MacRadiusServerTable",tempDO);									
					}
					if (!tempDO.isEmpty()) {						
						try{
							Template2 template =  new Template2("SSIDConfigurationTemplate",tempDO);
							ConfigProcessor.configure(template,device);														
						}	
						catch (Exception ex) {						
							ex.printStackTrace();						
						}
					}	
				}
				Row row = new Row("SSIDTable");
				row.set("ssidName",name);																		

				// VLAN, broadcast and MAC columns are written only when the radio's column set or
				// the bean's settings allow them. Anything left out keeps its device value.
				if (RadioInterfaces.hasColumn("vlan",ssidBean)) {
					row.set("vlanId",ssidBean.getVLANID()+"");
				}	
				if (auth != null) {
					List eapRadiusServers = auth.getEAPRadiusServers();
					if (eapRadiusServers != null && eapRadiusServers.size() > 0) {
						row.set("enableEAPRadius",eapProfile);
					}						
					List macRadiusServers = auth.getMACRadiusServers();
					if (macRadiusServers != null && macRadiusServers.size() > 0) {
						row.set("enableMACRadius",macProfile);
					}
				}	
				if (RadioInterfaces.hasColumn("guestMode",ssidBean)) {
					if (ssidBean.isBroadcastEnabled()) {
						row.set("broadcastSSID","1");
					}	
					else {
						row.set("broadcastSSID","2");
					}
				}	
				// The MAC flag is written only with open or EAP authentication; with WPA-PSK alone
				// the device value is left alone.
				if ((auth != null) && (auth.isOpenAuthEnabled() || auth.isNetworkEAPEnabled())){
					if (auth.isMACAuthEnabled()) {
						row.set("enableMACAuthentication","1");
					}
					else {
						row.set("enableMACAuthentication","2");
					}					
				}
				// The entry is addressed by the device's tableIndex, but ifIndex comes from the
				// radioIndex field, not from the device row.
				String tableIndex = ssidRow.getAsString("tableIndex");
				row.set("ifIndex",radioIndex);
				row.set("tableIndex",tableIndex);																		
				configObject.addRow(row);
			}
			else {
				buildAddTemplate();
			}	
		}				 			
		catch(MediationException mex) {
			Util.printLog("Error: Could not fetch value for SSID details:"+device);			
		}		
	}

	/**
	 * Passes when settings are missing, WEP is off, or the transmit key is -1 (unset). With EAP
	 * the transmit key must be 0. Example: EAP with transmit key 2 throws before buildAddTemplate
	 * pushes anything.
	 */
	private void validateWepTransmitKey() throws MediationException
	{
		AuthenticationSettings authSetting = ssidBean.getAuthenticationDetails();
		EncryptionSettings encrySettings = ssidBean.getEncryptionDetails();

		if ((authSetting  == null) || (encrySettings == null)) {
			return;	
		}	
		if (!encrySettings.isWEPEnabled()) {
			return;	
		}	

		if (encrySettings.getTransmitWEPKey() == -1) {
			//ignore
		}
		else if (authSetting.isNetworkEAPEnabled()) {
			if (encrySettings.getTransmitWEPKey() != 0) { 
				throw new MediationException("For EAP Authentication,Transmit WEB Key should be the first WEP Key");
			}	
		}
	}

	/**
	 * Creates the SSID in two phases. First it deletes any old copy, enables VLANs, and pushes
	 * RADIUS, multiple-SSID and security profile rows built at index "0". Then it rereads the
	 * device to find the security profile index that newly appeared. configObject ends holding
	 * only the new SSID row.
	 */
	private void buildAddTemplate() throws MediationException
	{
		// validate Wep Transmit Key which should be set to zero (First Key).
		// For EAP Authentication
		validateWepTransmitKey();
		try {
			// Removes an existing copy of this SSID on the radio. A failure, such as the SSID not
			// existing yet, is ignored so creation goes on.
			buildDeleteTemplate();
			Template2 temp = new Template2("SSIDDeleteTemplate",configObject);
			ConfigProcessor.configure(temp,device);		
		}
		catch (Exception ex) {
			//ignore
		}		
		// This reset keeps the delete rows out of the VLAN push, and the second reset keeps the
		// VLAN row out of the profile push.
		configObject = new DataObject();
		enableVlan();
		configObject = new DataObject();
		String name = ssidBean.getSSID();
		AuthenticationSettings auth = ssidBean.getAuthenticationDetails();
		boolean broadcastSSID = ssidBean.isBroadcastEnabled();		

		String currentTime = System.currentTimeMillis()+"";
		String eapProfile = name+"_eap_"+currentTime;
		String macProfile = name+"_mac_"+currentTime;

		if (auth != null) {
			String radProfileIndex = "0";
			addRadiusServerRowsTo(eapProfile,ssidBean,radProfileIndex,"EapRadiusServerTable");
			addRadiusServerRowsTo(macProfile,ssidBean,radProfileIndex,"MacRadiusServerTable");
		}
		Row row = new Row("EnableMultipleSSID");
		row.set("enableMultipleSSID","1");
		row.set("ifIndex",radioIndex);
		configObject.addRow(row);

		// Snapshot of the security profile indexes before the push, compared afterwards to spot
		// the one the device created.
		loadSSIDTemplateData();					
		List ssidSecurityProfileList = getSecurityProfileIndexes();

		EncryptionSettings encry = ssidBean.getEncryptionDetails();
		// Index "0" is written for the new profile; the index the device really uses is found
		// after the reread.
		String securityProfile = "0";
		addWepSecurityProfile(encry,securityProfile);
		addSecurityProfileRows(securityProfile);

		Template2 template = null;
		ConfigResult result = null;
		try {
			template =  new Template2("SSIDConfigurationTemplate",configObject);
			result = ConfigProcessor.configure(template,device);										
		}	
		catch (Exception ex) {						
			ex.printStackTrace();						
		}
		// Without its profiles the SSID would be bound to profiles that were never created.
		if ((result == null) || (result.getStatus() != 0)) {
			throw new MediationException("Could not create the profiles of SSID "+name);
		}
		// Rereads the device so parsedObject shows the new security profile and the current
		// multiple-SSID state.
		loadSSIDTemplateData();		
		String tableIndex = "0";
		// The entry goes to table index "1" for a main SSID, or when multiple SSIDs are off on
		// this radio, and to "0" otherwise.
		if (ssidBean.isMainSSID()||!isMultipleSSIDEnabled()) {
			tableIndex = "1";
		}
		configObject = new DataObject();
		List newSecurityProfileList = getSecurityProfileIndexes();
		int size = newSecurityProfileList.size();		
		String ssidSecurityProfileIndex = "1"; //default 
		// Takes the first index absent from the earlier snapshot. Example: before {1,2}, after
		// {1,2,3} gives "3". If none is new, "1" is used.
		for (int i=0;i<size;i++) {
			String securityProfileIndex = (String)newSecurityProfileList.get(i);
			if (!ssidSecurityProfileList.contains(securityProfileIndex)) {
				ssidSecurityProfileIndex = securityProfileIndex;
				i = size;
			}
		}			

		row = new Row("SSIDTable");
		// Unlike modify, the VLAN is written without checking the radio's columns.
		row.set("vlanId",ssidBean.getVLANID()+"");						
		row.set("ssidName",name);																		
		row.set("securityProfile",ssidSecurityProfileIndex);		
		if (broadcastSSID) {
			row.set("broadcastSSID","1");
		}	
		else {
			row.set("broadcastSSID","2");
		}	
		if (auth != null) {
			List eapRadiusServers = auth.getEAPRadiusServers();
			if (eapRadiusServers != null && eapRadiusServers.size() > 0) {
				row.set("enableEAPRadius",eapProfile);
			}						
			List macRadiusServers = auth.getMACRadiusServers();
			if (macRadiusServers != null && macRadiusServers.size() > 0) {
				row.set("enableMACRadius",macProfile);
			}
		}	
		if ((auth != null) && auth.isMACAuthEnabled()) {
			row.set("enableMACAuthentication","1");
		}
		else {
			row.set("enableMACAuthentication","2");
		}

		row.set("ifIndex",radioIndex);
		row.set("tableIndex",tableIndex);																		
		configObject.addRow(row);
	}
	
	/**
	 * Appends the enable row to the current configObject and pushes everything queued there, so
	 * callers reset configObject first when earlier rows must not be sent. Failures are only
	 * logged.
	 */
	private void enableVlan() 
	{
		Row enableVlanRow = new Row("EnableVLANTable");
		enableVlanRow.set("enableVLAN","1");
		configObject.addRow(enableVlanRow);
		Template2 template = null;
		try {
			template =  new Template2("SSIDConfigurationTemplate",configObject);
			ConfigProcessor.configure(template,device);					
		}	
		catch (Exception ex) {
			ex.printStackTrace(); 					
			Util.printLog("Error: could not enable vlan for:"+ device);
		}		
	}	

	/**
	 * Queues the WEP row (secModeIndex "2") for the profile. With WEP on, it writes each non-null
	 * key as wepKey1 to wepKeyN, and the transmit key. The key length comes from the first slot
	 * whose column the radio has. When WEP is off and the radio has no WEP column, the row carries
	 * no securityMode.
	 */
	private void addWepSecurityProfile(EncryptionSettings encry,String profileIndex)
	{		
		if (encry == null) {
			return;
		}
		Row row  = new Row("SecurityProfileTable");

		row.set("secModeIndex","2"); //WEP Encryption

		if (encry.isWEPEnabled()) {
			row.set("securityMode","1");
			String wepKeys[] = encry.getWEPKeyValues();
			int length = wepKeys.length;
			for (int i=0;i<length;i++) {
				String wepKey = wepKeys[i];
				if (wepKey != null) {
					row.set("wepKey"+(i+1),wepKey);
				}
			}

			int keyLen = -1;
			if (RadioInterfaces.hasColumn("wep1",ssidBean)) {
				keyLen = encry.getWEPKey1Len();
			}
			if (RadioInterfaces.hasColumn("wep2",ssidBean) && keyLen == -1) {
				keyLen = encry.getWEPKey2Len();
			}
			if (RadioInterfaces.hasColumn("wep3",ssidBean) && keyLen  == -1)  {
				keyLen = encry.getWEPKey3Len();
			}
			if (RadioInterfaces.hasColumn("wep4",ssidBean) && keyLen  == -1) {
				keyLen = encry.getWEPKey4Len();
			}
			if (keyLen != -1) {								
				// Length codes map as 0 or 3 to "1", 1 to "2", and 2 to "3". Any other length
				// writes no wepKeyLength column.
				if (keyLen == 0 || keyLen  == 3 ) {
					row.set("wepKeyLength","1");
				}
				else if (keyLen == 1) {
					row.set("wepKeyLength","2");
				}
				else if (keyLen  == 2) {
					row.set("wepKeyLength","3");
				}				

			}
			row.set("transmitWepKey",encry.getTransmitWEPKey());
		}	
		else if (RadioInterfaces.hasColumn("WEP",ssidBean) ) {
			row.set("securityMode","2");
		}

		row.set("tableIndex",profileIndex);
		configObject.addRow(row);
	}

	/**
	 * Returns false only if a row for this radioIndex has a value other than "1". Missing rows, or
	 * a snapshot that was never loaded, give true.
	 */
	private  boolean isMultipleSSIDEnabled()
	{
		boolean multipleSSID = true;
		List multipleSSIDRows  = null;		
		try {
			multipleSSIDRows = parsedObject.getRows("EnableMultipleSSID");
			int size = multipleSSIDRows.size();

			for (int i=0;i<size;i++) {
				Row row = (Row)multipleSSIDRows.get(i);
				String enabled = row.getAsString("enableMultipleSSID");
				String ifIndexVal = row.getAsString("ifIndex");		
				if (ifIndexVal.equals(radioIndex+"")) {
					if (!enabled.equals("1")) {
						multipleSSID = false;
					}
				}
			}
		}
		catch (Exception ex) {
			//ignore
		}
		return 	multipleSSID;
	}
	/**
	 * Queues the server rows into configObject instead of a separate DataObject.
	 */
	private void addRadiusServerRowsTo(String profileName,SSIDBean ssidBean,String radProfileIndex,String radiusRowName)
	{
		addRadiusServerRows(profileName,ssidBean,radProfileIndex,radiusRowName,configObject);		
	}
	
	/**
	 * Writes at most the first two servers as slots 1 and 2. Example: three servers give two rows.
	 * Servers without an IP are skipped, and columns holding -1 are left out. Slot 1 also carries
	 * the profile name and profile-wide settings. The bean's authentication settings must be
	 * non-null, because they are read without a check.
	 */
	private void addRadiusServerRows(String profileName,SSIDBean ssidBean,String radProfileIndex,String radiusRowName,DataObject tempDataObject)
	{
		Row row = null;
		List radiusServers = null;
		AuthenticationSettings auth = ssidBean.getAuthenticationDetails();		
		if (radiusRowName.equals("EapRadiusServerTable")) { 
			radiusServers = auth.getEAPRadiusServers();
		}	
		else { 
			radiusServers = auth.getMACRadiusServers();		
		}	
		if (radiusServers == null) {
			return;
		}		
		int size = radiusServers.size();
		int length = (size > 2)?2:size;
		String vlanIdval = ssidBean.getVLANID()+"";
		for (int j=0;j<length;j++) {						
			RadiusBean radiusBean  = (RadiusBean)radiusServers.get(j);
			String ipAddress = radiusBean.getIPAddress();
			String secretKey = radiusBean.getSecretKey();
			int authPort = radiusBean.getAuthPort();
			int timeOut = radiusBean.getTimeout();
			int retries = radiusBean.getRetries();
			if (ipAddress != null) {
				row = new Row(radiusRowName);
				row.set("ipAddFormat","1");
				row.set("hostName",ipAddress);
				if (authPort != -1) {
					row.set("authPort",authPort+"");			
				}
				if (secretKey != null) {
					row.set("key",secretKey);			
				}
				if (timeOut != -1) {
					row.set("timeOut",timeOut);
				}
				if (retries != -1) {
					row.set("retries",retries);
				}
				row.set("vlanId",vlanIdval);
				row.set("radServerIndex",(j+1)+"");
				if (j == 0) {
					row.set("radiusProfile",profileName);
					row.set("macFormat","2");
					row.set("authLifeTime","0");
					row.set("radiusAcct","5");
					row.set("radiusAcctUpdateInterval","0");
				}	
				row.set("radiusRowStatus","4");
				row.set("radProfileIndex",radProfileIndex);								
				tempDataObject.addRow(row);
			}
		}
	}
	/**
	 * Replaces parsedObject with a fresh read of the tables that SSIDConfigurationTemplate names.
	 */
	private void loadSSIDTemplateData() throws MediationException
	{
		Template updateTemplate = TemplateParser.getInstance().getTemplate(device,"SSIDConfigurationTemplate");
		parsedObject = new DataObject();
		TableValueFetcher valueFetcher = new TableValueFetcher(device,parsedObject,updateTemplate,true);
		valueFetcher.fetchValues();
	}

	/**
	 * Returns the distinct tableIndex values of the snapshot's security profile rows, in read
	 * order. Any failure yields the list built so far, which is empty when no snapshot was loaded.
	 */
	private List getSecurityProfileIndexes()
	{
		List ssidSecurityProfileList  = new ArrayList(2);
		Row row = null;
		List securityProfileList  = null;
		try {		
			securityProfileList = parsedObject.getRows("SecurityProfileTable");
			int size = securityProfileList.size();
			for (int i=0;i<size;i++) {
				row = (Row)securityProfileList.get(i);
				String tableIndex = row.getAsString("tableIndex");
				if (!ssidSecurityProfileList.contains(tableIndex)) {
					ssidSecurityProfileList.add(tableIndex);
				}
			}		
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return ssidSecurityProfileList;
	}

	/**
	 * Queues an enable or disable row for each security mode of the profile, in a fixed order:
	 * TKIP, AES, WPA-PSK, WEP, and open last. Open stays on only if EAP-TKIP, EAP-AES and PSK are
	 * all unused. Nothing is queued when authentication settings are missing.
	 */
	private void addSecurityProfileRows(String tableIndex)
	{
		AuthenticationSettings auth = ssidBean.getAuthenticationDetails();
		if (auth  == null) {
			return;
		}	
		boolean tkip = false;
		boolean aes = false;
		boolean wep = false;
		EncryptionSettings encry = ssidBean.getEncryptionDetails();		
		if (encry != null) {
			tkip = encry.isTKIPEnabled();
			aes = encry.isAESCCMPEnabled();
			wep = encry.isWEPEnabled();
		}	
		boolean openAuth = auth.isOpenAuthEnabled();
		boolean networkEAP = auth.isNetworkEAPEnabled();
		boolean wpaPSK = auth.isWPAPSKEnabled();

		//mode type
		String OpenAuth =  "1";
		String WEP = "3";		
		String TKIP = "4";
		String wpaPSKTKIP = "5";		
		String AES = "6";
		String wpaPSKAES = "7";				

		if (RadioInterfaces.hasColumn("TKIP",ssidBean)){
			if (tkip && networkEAP) {
				openAuth = false;				
				addSecurityProfile(TKIP,tableIndex);			
			}
			else {
				addSecurityProfileRow(TKIP,tableIndex,false);			
			}	
		}	
		
		if (RadioInterfaces.hasColumn("AES",ssidBean)){
			if (aes && networkEAP) {
				openAuth = false;				
				addSecurityProfile(AES,tableIndex);			
			}
			else {
				addSecurityProfileRow(AES,tableIndex,false);			
			}				
		}

		if (RadioInterfaces.hasColumn("wpapsk",ssidBean)){
			if (wpaPSK && aes) {
				openAuth = false;									
				addSecurityProfile(wpaPSKAES,tableIndex);												
			}
			else if (wpaPSK) {
				openAuth = false;				
				addSecurityProfile(wpaPSKTKIP,tableIndex);												
			}
			// Both PSK modes are disabled only when PSK is off. With PSK and AES, mode 7 is
			// enabled and no row is written for mode 5.
			if (!wpaPSK) {
				addSecurityProfileRow(wpaPSKTKIP,tableIndex,false);																
				addSecurityProfileRow(wpaPSKAES,tableIndex,false);																			
			}	
		}

		if (networkEAP && wep) { //EAP Types 			
			addSecurityProfile(WEP,tableIndex);					
		}
		else {
			addSecurityProfileRow(WEP,tableIndex,false);					
		}
		// When open auth stays on, the TKIP, AES and PSK modes are disabled again after it. These
		// rows are written even on radios lacking those columns.
		if (openAuth) {
			//	open type authentication	
			addSecurityProfile(OpenAuth,tableIndex);			
			addSecurityProfileRow(TKIP,tableIndex,false);													
			addSecurityProfileRow(wpaPSKTKIP,tableIndex,false);			
			addSecurityProfileRow(wpaPSKAES,tableIndex,false);						
			addSecurityProfileRow(AES,tableIndex,false);									
		}	
		else {
			//Disable OpenAuth at the last, to disable all security profile rows
			addSecurityProfileRow(OpenAuth,tableIndex,false);																
		}
	}
	/**
	 * Shorthand for queuing an enabled row.
	 */
	private  void addSecurityProfile(String modeValue,String tableIndex)
	{
		addSecurityProfileRow(modeValue,tableIndex,true);
	}
	
	/**
	 * securityMode "1" enables the mode and "2" disables it. For enabled modes "5" and "7", a
	 * non-blank pre-shared key is added in single quotes; for example, abc becomes 'abc'. The row
	 * is queued before the key check, so a blank key still leaves the row in place, just without
	 * the key.
	 */
	private  void addSecurityProfileRow(String modeValue,String tableIndex,boolean state)
	{
		Row row = new Row("SecurityProfileTable");
		row.set("secModeIndex",modeValue);
		if (state) {
			row.set("securityMode","1");
		}	
		else {
			row.set("securityMode","2");
		}	
		row.set("tableIndex",tableIndex);
		configObject.addRow(row);

		//for wpapsk 
		if (state && ("5".equals(modeValue) || "7".equals(modeValue))) {
			AuthenticationSettings auth = ssidBean.getAuthenticationDetails();										
			if (auth  == null) {
				return;
			}	
			String wpapsk = auth.getWPAPSK();											
			if (wpapsk == null || wpapsk.trim().length() == 0) {			
				//Wpa Pre shared key is not specified					
				return;
			}	
			row.set("wpapsk", "'"+wpapsk+"'");											
		}

	}	
}
