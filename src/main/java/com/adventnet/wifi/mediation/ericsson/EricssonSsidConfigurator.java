/*
 * Builds a "SSIDConfigurationTemplate" whose DataObject collects the rows that add, update or
 * delete one SSID on an Ericsson device, together with its VLAN and RADIUS entries.
 * buildSsidTemplate picks the path from the operation type. Add queues deletion of any matching
 * SSID and then the add rows. Update finds the existing SSID and queues VLAN and RADIUS changes.
 * Delete queues only deletion rows. For add and update, one SSIDConfigurationTable row is then
 * created and filled by the authentication and encryption helpers, which fetch it with
 * getFirstRow. Device state is read through EricssonDOFetcher_ABS2200 and SsidConfigParser, and
 * SSIDs are matched by name and radio mode.
 */
package com.adventnet.wifi.mediation.ericsson;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.List;

public class EricssonSsidConfigurator {
//Operation types: 1 add, 2 update, 3 delete (delete skips all the other configuration)
static Template2 buildSsidTemplate(Device dev, SSIDBean ssidBean) throws MediationException
{

  // For add (1) ssidToApply stays null, so the transport name and prior encryption flags come from
  // the new rows; for update (2) it becomes the SSID already on the device.
  int operation = ssidBean.getOperationType();

  	DataObject configObject = new DataObject();
  	Template2 config = new Template2("SSIDConfigurationTemplate",configObject);
	SSIDBean ssidToApply=null;

	if (operation == 1)  {


		// Deleting first lets an add replace an SSID with the same name and radio mode; when none
		// exists, addSsidDeleteRows throws before adding any row and the add goes on with only add
		// rows.
		try{
			addSsidDeleteRows(dev,configObject,ssidBean);
		}catch(Exception e){
				Util.printLog("*** Unharmful Exception,Ignore Please");
					e.printStackTrace();
		}
		addSsidAddRows(dev,configObject,ssidBean);

	}
	else  if (operation == 2) {
	ssidToApply = updateSsid(dev, configObject, ssidBean,ssidToApply);
	}
	else if (operation  == 3){
			addSsidDeleteRows(dev,configObject,ssidBean);
		// Delete returns before the configuration row exists, so none of the authentication or
		// encryption helpers run.
		return config;
	}

	Row ssidConfigRow = new Row("SSIDConfigurationTable");

	// Added before the helpers run, because each of them finds it with getFirstRow; they would
	// ignore a second row of this table.
	configObject.addRow(ssidConfigRow);


		// -1 means no limit was supplied, so the column is left unset.
		if(ssidBean.getAssociationLimit()!=-1){
	ssidConfigRow.set("associationLimit", ssidBean.getAssociationLimit());
		}

	// For update this is the existing row's name, already wrapped in quotes by updateSsid; for add
	// it is the quoted "<ssid>_transport" from the SSIDAddTable row.
	ssidConfigRow.set("transportName", getTransportName(configObject,ssidToApply));
	applyAuthenticationSettings(dev, ssidBean, configObject,ssidToApply);
	applyEncryptionSettings(ssidBean, configObject,ssidToApply);
	return config;

}

/**
 * Queues removal of the SSID matched by name and radio mode, then its VLAN and RADIUS client;
 * throws before adding anything when no SSID matches.
 */
static void addSsidDeleteRows(Device dev,DataObject configObject,SSIDBean ssidBean) throws MediationException{

	SSIDBean existingSsid = findExistingSsid(dev,ssidBean);

	if(existingSsid==null){
		throw new MediationException("SSID "+ssidBean.getSSID()+" not present,Deletion Operation not performed");
	}

	Row ssidInfoRow = (Row)existingSsid.getData();

	// The stored name is wrapped in double quotes, the same quoted form the add rows use for
	// names.
	String transportName="\""+ssidInfoRow.getString("transportName")+"\"";

	Row deleteRow = new Row("SSIDDeleteTable");
	deleteRow.set("transportName",transportName);
	configObject.addRow(deleteRow);


	//VLAN deletion
if (existingSsid.getVLANID() !=-1)
	addVlanDeletion(dev, existingSsid.getVLANBean(), configObject, true);


	//RADIUS client deletion is skipped for the ABS 1000 model
	AuthenticationSettings existingAuth = existingSsid.getAuthenticationDetails();

 	// A RADIUS delete row is queued only when the existing SSID has a server list and the device
 	// model is not 503.
 	if(existingAuth!=null && existingAuth.getEAPRadiusServers()!=null){
		if (dev.getModel() != 503) {
			addRadiusDeleteRow(dev,configObject,ssidBean,existingSsid);
		}
	}

}

static void addSsidAddRows(Device dev,DataObject configObject,SSIDBean ssidBean)
								throws MediationException
{

		if(ssidBean.getVLANID()!=-1){
 if(dev.getModel() == 503){
	 throw new MediationException("VLAN is not supported by Ericsson ABS 1000.");
}
		}
		// Model 503 is refused at 2 existing SSIDs and models 502 and 504 at 11; for example model
		// 504 with 11 SSIDs throws here, and no limit is checked for other models.
		List<SSIDBean> existingSSids = EricssonDOFetcher_ABS2200.fetchSsids(dev, false,true);
		Row ssidAddRow = null;
		int eibModel = dev.getModel();
		int ssidCount=existingSSids.size();
		if(  (eibModel == 503 && ssidCount==2)  ||
			 ((eibModel == 502||eibModel == 504) && ssidCount ==11 )){

			throw new MediationException("Unable to add SSID "+ssidBean.getSSID() +" as it exceeds the max limit");
		}


			// Both names are quoted; for SSID guest, ssidName is "\"guest\"" and transportName is
			// "\"guest_transport\"".
			String ssidForTransport = "\""+ssidBean.getSSID()+"\"";

			String transportName = "\""+ssidBean.getSSID()+"_transport"+"\"";

			AuthenticationSettings authDetails = ssidBean.getAuthenticationDetails();

			List<RadioBean> radiosInFetch = EricssonDOFetcher_ABS2200.fetchRadios(dev, false);

				boolean supports=false;
				// Only the first radio whose mode equals the SSID's radio mode gets an
				// SSIDAddTable row; the break stops the loop, so at most one add row is made.
				for(int i=0;i<radiosInFetch.size();i++){
						RadioBean rbean = radiosInFetch.get(i);
						if(rbean.getRadioMode()!=ssidBean.getRadioMode()){
						continue;
						}

						supports = true;

						ssidAddRow = new Row("SSIDAddTable");
						configObject.addRow(ssidAddRow);

						Row radioRow = (Row)rbean.getData();
						ssidAddRow.set("transportName",transportName);
						ssidAddRow.set("radioName",radioRow.get("radioName"));
						ssidAddRow.set("ssidName",ssidForTransport);
						break;

				}
					// Throwing here leaves any delete rows already queued by buildSsidTemplate in
					// configObject.
					if(!supports) {
							throw new MediationException("SSID "+ssidBean.getSSID() +" not added as the RadioMode "+ssidBean.getRadioMode() +" is not supported");
					}


		//VLAN addition
		if(ssidBean.getVLANID()!=-1){
			VLANBean vlanBean = ssidBean.getVLANBean();
			// The VLAN row carries the same quoted transport name, binding the VLAN to the new
			// transport.
			addVlanAddRow(configObject,vlanBean,transportName,true);
		}



		//radius client addition

		if(authDetails != null){
		// addRadiusClientRows reads the transport name from the SSIDAddTable row, so it has to run
		// after that row was added above.
		List radiusBeans = authDetails.getEAPRadiusServers();

			if(authDetails.getEAPRadiusServers()!=null){
							addRadiusClientRows(configObject,ssidBean,radiusBeans);
			}

}


}


/**
 * Rejects a VLAN on model 503, then requires an existing SSID with the same name and radio mode;
 * the returned bean becomes ssidToApply in buildSsidTemplate.
 */
static SSIDBean updateSsid(Device dev,DataObject configObject,SSIDBean ssidBean,SSIDBean ssidToUpdate) throws MediationException{

								if(ssidBean.getVLANID()!=-1){
								 if(dev.getModel() == 503){
									throw new MediationException("VLAN is not supported by Ericsson ABS 1000.");
								}
								}

								 SSIDBean ssid = findExistingSsid(dev,ssidBean);

									if(ssid==null){
									throw new MediationException("SSID "+ ssidBean.getSSID() +" not present,Update Operation not performed");
									}

								Row ssidInfoRow = (Row)ssid.getData();
								String transportName="\""+ssidInfoRow.getString("transportName")+"\"";
								// Writes the quoted name back into the existing bean's row, so
								// getTransportName and updateRadiusServers later read the quoted
								// form.
								ssidInfoRow.set("transportName",transportName);

								//vlan replacement
								if(ssidBean.getVLANID()!=-1){
								//vlan deletion
                addVlanDeletion(dev, ssid.getVLANBean(), configObject, true);
											// The VLAN is replaced only when a new ID is given;
											// with -1 the existing VLAN is left alone.
											addVlanAddRow(configObject,ssidBean.getVLANBean(),transportName,true);
								}

								updateRadiusServers(dev,configObject,ssidBean,ssid);

								return ssid;

}

/**
 * Shared type 8 is refused before any column is set. The three helpers then write the same row in
 * turn, so a later one overwrites shared columns: an eap set by open authentication can be changed
 * by network EAP, and applyEncryptionSettings later rewrites eap and wpaeap whenever encryption
 * settings exist.
 */
static void applyAuthenticationSettings(Device dev,SSIDBean ssid,DataObject configObject,SSIDBean ssidToUpdate) throws MediationException{

	AuthenticationSettings authenticationDetails = ssid.getAuthenticationDetails();
	if(authenticationDetails==null) return;

	if(authenticationDetails.getSharedAuthenticationType() ==
			8){
		throw new MediationException("Shared authentication is not supported.");
	}


	applyOpenAuthentication(configObject,ssid,ssidToUpdate);
  applyNetworkEapAuthentication(configObject,ssid,ssidToUpdate);
	applyWpaPskAuthentication(configObject,ssid,ssidToUpdate);

}

/**
 * Type 1 disables authOpen, eap and wpaeap; 2 enables only authOpen; 4 enables authOpen and eap.
 * -1 and any other value leave the row untouched.
 */
static void applyOpenAuthentication(DataObject configObject,SSIDBean ssid,SSIDBean ssidToUpdate){

	AuthenticationSettings authDetails = ssid.getAuthenticationDetails();

		if(authDetails.getOpenAuthenticationType() ==-1) return ;

		Row ssidConfigRow  = configObject.getFirstRow("SSIDConfigurationTable");

		int openAuth = authDetails.getOpenAuthenticationType();

		if(openAuth == 1){
				ssidConfigRow.set("authOpen", "disabled");
				ssidConfigRow.set("eap", "disabled");
				ssidConfigRow.set("wpaeap","disabled");
			}else if(openAuth == 2){
					ssidConfigRow.set("authOpen", "enabled");
					ssidConfigRow.set("eap", "disabled");
					ssidConfigRow.set("wpaeap","disabled");
				}else if(openAuth  == 4){
						ssidConfigRow.set("authOpen", "enabled");
						ssidConfigRow.set("eap", "enabled");
						ssidConfigRow.set("wpaeap","disabled");
				}


	}


/**
 * Type 12 disables eap and 13 enables it; other values leave the column as the open-authentication
 * step set it.
 */
static void applyNetworkEapAuthentication(DataObject configObject,SSIDBean ssid,SSIDBean ssidToUpdate){
	AuthenticationSettings authDetails = ssid.getAuthenticationDetails();


if(authDetails.getNetworkEAPAuthType() ==-1 ) return ;

Row ssidConfigRow  = configObject.getFirstRow("SSIDConfigurationTable");
int networkEap = authDetails.getNetworkEAPAuthType();

	if(networkEap == 12){
		ssidConfigRow.set("eap", "disabled");
	}else  if(networkEap == 13){
					ssidConfigRow.set("eap", "enabled");
	}

}

/**
 * Runs whenever authentication settings exist, so wpa_psk is always written, while the key column
 * is written only when PSK is on.
 */
static void applyWpaPskAuthentication(DataObject configObject,SSIDBean ssid,SSIDBean ssidToUpdate) {

	AuthenticationSettings authDetails = ssid.getAuthenticationDetails();

	Row ssidConfigRow  = configObject.getFirstRow("SSIDConfigurationTable");

	//WPA PSK
	if(authDetails.isWPAPSKEnabled()){

			String psk = authDetails.getWPAPSK();
						ssidConfigRow.set("wpa_psk", "enabled");
						ssidConfigRow.set("wpaPreSharedKey",psk);
	}else{
					ssidConfigRow.set("wpa_psk", "disabled");
	}
}



//Encryption flags of the existing SSID are kept unless the flag is supported for this SSID,
//in which case the user's value is applied
static void applyEncryptionSettings(SSIDBean ssid, DataObject configObject,SSIDBean ssidToUpdate) throws MediationException{

		// For add, ssidToUpdate is null, so a flag the SSID does not support starts and stays
		// false and is written as disabled.
		EncryptionSettings encSettingsFromUser = ssid.getEncryptionDetails();
		AuthenticationSettings authnSettingsFromUser = ssid.getAuthenticationDetails();

		if(encSettingsFromUser==null) return ;

			boolean wep=false,tkip=false,aes=false,eap=false;

				if(authnSettingsFromUser!=null)
				eap = authnSettingsFromUser.isNetworkEAPEnabled();



			if(ssidToUpdate!=null){
						EncryptionSettings encSettingsFromEibData = ssidToUpdate.getEncryptionDetails();

						if(encSettingsFromEibData!=null){
								wep=encSettingsFromEibData.isWEPEnabled();
								tkip=encSettingsFromEibData.isTKIPEnabled();
								aes=encSettingsFromEibData.isAESCCMPEnabled();
						}
			}




		// Support is decided per cipher by RadioInterfaces.hasColumn on the SSID, and only
		// supported ciphers take the user's value.
		boolean  is_wep_supported=RadioInterfaces.hasColumn("WEP",ssid);
		boolean  is_tkip_supported=RadioInterfaces.hasColumn("TKIP",ssid);
		boolean  is_aes_supported=RadioInterfaces.hasColumn("AES",ssid);

		Row ssidConfigRow  = configObject.getFirstRow("SSIDConfigurationTable");


		if(is_wep_supported)
			wep=encSettingsFromUser.isWEPEnabled();

		if(is_tkip_supported)
			tkip= encSettingsFromUser.isTKIPEnabled();

		if(is_aes_supported)
			aes=encSettingsFromUser.isAESCCMPEnabled();


		// A true flag is written as enabled only when supported, while a false flag is always
		// written as disabled; a flag inherited as true but unsupported writes nothing, so that
		// column stays unset.
		if (wep&is_wep_supported) 	ssidConfigRow.set("wep", "enabled");
		if(!wep) ssidConfigRow.set("wep", "disabled");
		if (tkip&is_tkip_supported)  ssidConfigRow.set("tkip", "enabled");
		if(!tkip)ssidConfigRow.set("tkip", "disabled");
		if (aes&is_aes_supported) ssidConfigRow.set("aesccmp", "enabled");
		if(!aes) ssidConfigRow.set("aesccmp", "disabled");

		// WEP keys are applied when WEP ends up on, or when a transmit key index is given even
		// with WEP off.
		if(wep || encSettingsFromUser.getTransmitWEPKey()!=-1)
			applyWepKeys(ssid, configObject,ssidToUpdate);



		// These overwrite the authentication helpers' values: wpaeap needs both TKIP and network
		// EAP, and eap needs both WEP and network EAP.
		if (tkip && eap) {
					ssidConfigRow.set("wpaeap","enabled");
		}else{
			ssidConfigRow.set("wpaeap","disabled");
		}

		if(wep && eap){
					ssidConfigRow.set("eap","enabled");
		}
		else ssidConfigRow.set("eap","disabled");
}

static void applyWepKeys(SSIDBean ssid,DataObject configObject,SSIDBean ssidToUpdate) throws MediationException{

		// Length codes per key slot: -1 skips the slot; -2 with an existing SSID writes a zero key
		// sized from that SSID; 3 or 0 set a 64-bit length and regroup the key with size 10; 1
		// sets 128 and size 26.
		EncryptionSettings encSettings = ssid.getEncryptionDetails();

		Row ssidConfigRow  = configObject.getFirstRow("SSIDConfigurationTable");

		if(encSettings.getTransmitWEPKey()!=-1){
			ssidConfigRow.set("transmitKey", String.valueOf(encSettings.getTransmitWEPKey()));
		}


		String[] wepKeyValues = encSettings.getWEPKeyValues();

		// wepKeyLen is a single column shared by all slots, so the last slot with length code 3, 0
		// or 1 decides its value.
		for(int i=0;i<wepKeyValues.length;i++)
		{
			String value=null;

			if(encSettings.getWEPKeyLength(i)==-1)
			continue;

			if(encSettings.getWEPKeyLength(i)==-2 && ssidToUpdate!=null){
					EncryptionSettings existingEnc = ssidToUpdate.getEncryptionDetails();
					value = padWepKeys(existingEnc,value);
							ssidConfigRow.set("wepKey"+i, value);
			}


			// A null key skips the slot, keeping any padded value written just above; a non-null
			// key with code -2 reaches the final set and writes the padded value again.
			if(wepKeyValues[i]==null)
				continue;
				else if((encSettings.getWEPKeyLength(i)==3 || encSettings.getWEPKeyLength(i)==0)){
							ssidConfigRow.set("wepKeyLen", "64");
							value = wepKeyValues[i];
							value = WifiStringUtil.regroupDigits(value, " ", 2,"-", 10);
				}
				else if( (encSettings.getWEPKeyLength(i)==1) ){
								ssidConfigRow.set("wepKeyLen", "128");
								value = wepKeyValues[i];
								value = WifiStringUtil.regroupDigits(value, " ", 2,"-", 26);
				}


			ssidConfigRow.set("wepKey"+i, value);

		}

}


/**
 * Returns a zero key sized by the last slot of the existing SSID whose length code is 3 (10
 * digits) or 1 (26 digits); if no slot has either code, the value passed in comes back.
 */
private static String padWepKeys(EncryptionSettings existingEnc,String value){
	  String[] existingWepKeyVals=	existingEnc.getWEPKeyValues();

	for(int j=0;j<existingWepKeyVals.length;j++){

		if(existingEnc.getWEPKeyLength(j)==-1)
		continue;
		if(existingEnc.getWEPKeyLength(j)==3){
		value = "0000000000";
	  value = WifiStringUtil.regroupDigits(value, " ", 2,"-", 10);
		}
		else if(existingEnc.getWEPKeyLength(j)==1){
			value = "00000000000000000000000000";
			value = WifiStringUtil.regroupDigits(value, " ", 2,"-", 26);
		}
	}
	return value;
}
static void addVlanAddRow(DataObject configObject,VLANBean vlan,String transportName,boolean transportInVlanTable){

		Row vlanAddRow = new Row("VLANAddTable");

		if (transportInVlanTable) {
			// VLAN 20, for example, gives interface "Interface_20" and forwarding database
			// "20_Fdb", and the VLAN name is quoted.
			vlanAddRow.set("interfaceName","Interface_"+vlan.getVLANID());
			vlanAddRow.set("transportName", transportName);
		}

		vlanAddRow.set("vlanName", "\""+vlan.getVLANName()+"\"");
		vlanAddRow.set("vlanID", vlan.getVLANID());
		vlanAddRow.set("vlanFdb", vlan.getVLANID()+"_Fdb");

		configObject.addRow(vlanAddRow);

	}


static void addVlanDeletion(Device dev, VLANBean vlan,DataObject configObject,boolean transportInVlanTable)
																																throws MediationException{

	// The current VLAN list is read from the device through the "vlan_details" attribute of
	// GetVLANTemplate and parsed; a null VLAN queues nothing.
	if(vlan == null) return;

	Template2 vlanTemplate = new Template2("GetVLANTemplate",new DataObject());

	Object vlanDetails = WlanConfigHelper.attribute(vlanTemplate, dev, "vlan_details");

	List vlansToDelete = SsidConfigParser.parseVlanInterfaces((String)vlanDetails, true);

	addVlanDeleteRow(configObject, vlansToDelete, vlan.getVLANID(), transportInVlanTable);

	}




/**
 * Each parsed entry holds the VLAN ID at index 0, the name at 1 and the interface at 4. The delete
 * row is added even when no ID matches, leaving it without a vlanName, and a later matching entry
 * overwrites an earlier one.
 */
private static void addVlanDeleteRow(DataObject configObject,List vlansToDelete,int vlanIdToDelete, boolean transportInVlanTable){


		Row vlanDeleteRow = new Row("VLANDeleteTable");
		configObject.addRow(vlanDeleteRow);
		for(int i=0;i<vlansToDelete.size();i++){

			List singleVlanInfo = (List)vlansToDelete.get(i);
			for(int j=0;j<singleVlanInfo.size();j++){

			if(Integer.parseInt((String)singleVlanInfo.get(0))!= vlanIdToDelete){
					continue;
			}

			vlanDeleteRow.set("vlanName", "\"" + singleVlanInfo.get(1) + "\"");
			if (transportInVlanTable) {
				vlanDeleteRow.set("interfaceName", singleVlanInfo.get(4));
			}
			break;
			}
		}

}

static SSIDBean findExistingSsid(Device dev,SSIDBean ssidBean) throws MediationException{

		// Matches on the exact SSID string and radio mode and returns the first hit; a null list
		// or no match gives null.
		List<SSIDBean> existingSsids =  EricssonDOFetcher_ABS2200.fetchExistingSsids(dev);

		if(existingSsids==null) return null;

		String ssid = ssidBean.getSSID();
		int radioMode = ssidBean.getRadioMode();

		for(int i=0;i<existingSsids.size();i++){
				SSIDBean bean = existingSsids.get(i);
				if(ssid.equals(bean.getSSID()) && radioMode==bean.getRadioMode()){
					return bean;
				}
		}

		return null;
}

/**
 * For update this reads the existing bean's row; for add, the first SSIDAddTable row, so it must
 * be called after addSsidAddRows created that row.
 */
static String getTransportName(DataObject configObject,SSIDBean ssidToUpdate){

	Row ssidInfoRow=null;

		if(ssidToUpdate!=null)
			 ssidInfoRow = (Row)ssidToUpdate.getData();
		else
			ssidInfoRow=	configObject.getFirstRow("SSIDAddTable");

  return ssidInfoRow.getString("transportName");

}




static void addRadiusDeleteRow(Device dev,DataObject configObject,SSIDBean ssidBean,SSIDBean existingSsid) {


	Row radiusDelete = new Row("RadiusDeleteTable");

	Row oldSsidRow = (Row)existingSsid.getData();

	// The client name comes from the existing SSID's row, which names the RADIUS client to remove.
	radiusDelete.set("clientName",oldSsidRow.get("clientName"));

	configObject.add(radiusDelete);


}



static void addRadiusClientRows(DataObject configObject,SSIDBean bean, List radiusServers)
{

		String transportName = getTransportName(configObject,null);
		String ssidName = bean.getSSID();
		// The client is named "\"<ssid>_radiusClient\"" and is bound to the transport of the
		// queued SSIDAddTable row.
		String clientName = "\""+ssidName+"_radiusClient"+"\"";

		addRadiusClientAndServers(configObject,radiusServers,transportName,clientName);

}


/**
 * Queues one client row, then one server row per server; an empty list yields only the client row.
 * A null transportName leaves that column out, which the update path uses when it attaches servers
 * to an existing client.
 */
static void addRadiusClientAndServers(DataObject configObject,List radiusServers,String transportName,String clientName){

		Row radiusClientRow = new Row("RadiusClientAddTable");
		radiusClientRow.set("clientName", clientName);
		configObject.add(radiusClientRow);


			for(int i=0;i<radiusServers.size();i++){

					Row radiusRow = new Row("RadiusAddTable");
					configObject.add(radiusRow);

					RadiusBean rad = (RadiusBean)radiusServers.get(i);

				if(transportName!=null)	radiusRow.set("transportName",transportName);
					// The server name is "A" plus the IP address regrouped by
					// WifiStringUtil.regroupDigits, then "_" and the auth port.
					String serverName="A"+WifiStringUtil.regroupDigits(rad.getIPAddress(),".",2,"" ,12)+"_"+rad.getAuthPort();

						radiusRow.set("clientName",clientName);

					radiusRow.set("serverName",serverName) ;
					radiusRow.set("ipAddress",rad.getIPAddress());
					radiusRow.set("sharedKey",rad.getSecretKey());

					radiusRow.set("port",rad.getAuthPort());
				}


}



/**
 * Servers match on the same IP address string and auth port; the first match is returned, and null
 * when none matches.
 */
static RadiusBean findMatchingRadiusServer(List inServers,RadiusBean radBean){

	for(int i=0;i<inServers.size();i++){
		RadiusBean outRbean = (RadiusBean)inServers.get(i) ;
		if(outRbean.getIPAddress().equals(radBean.getIPAddress())
																	&& outRbean.getAuthPort()==radBean.getAuthPort()){
		return outRbean;
		}
	}

return null;
}



/**
 * Requested servers that match a device server by IP address and port get an update row under that
 * server's existing name; the others are collected and added. Device servers left out of the
 * request get no row. Nothing happens when authentication settings or their server list are null.
 */
static void updateRadiusServers(Device dev,DataObject configObject,SSIDBean bean, SSIDBean ssidToUpdate) throws MediationException{

	AuthenticationSettings authenticationSettings = bean.getAuthenticationDetails();
	if(authenticationSettings==null) return;

	List radiusBeans = authenticationSettings.getEAPRadiusServers();
	if(authenticationSettings.getEAPRadiusServers()==null) return;


	Row ssidInfoRow = (Row)ssidToUpdate.getData();
	String clientName = ssidInfoRow.getString("clientName");

	//get existing radius servers
			List radiusServers = SsidConfigParser.fetchRadiusServers(dev,true,clientName);

			// 3 is only the starting capacity; the list grows with the number of unmatched
			// servers.
			List radServersToAdd = new ArrayList<RadiusBean>(3);
	for(int i=0;i<radiusBeans.size();i++){

		RadiusBean rb = (RadiusBean)radiusBeans.get(i);
		RadiusBean rbModel = findMatchingRadiusServer(radiusServers,rb);
		if(rbModel==null) {
					radServersToAdd.add(rb);
					continue;
		}

		String serverName = ((Row)rbModel.getData()).getString("serverName");

		Row radUpdateRow = new Row("RadiusUpdateTable");
		configObject.addRow(radUpdateRow);
		radUpdateRow.set("clientName",clientName);
		radUpdateRow.set("serverName",serverName);
		radUpdateRow.set("sharedKey",rb.getSecretKey());
		radUpdateRow.set("retries",rb.getRetries());
		radUpdateRow.set("timeout",rb.getTimeout());

  }

	 // With no existing client, a new quoted "<trimmed ssid>_radiusClient" is created on the
	 // existing quoted transport; otherwise new servers join the current client and no transport
	 // is set. In both cases a client row is queued, even when no server is added.
	 if(clientName==null){

		 	String mainClientName = bean.getSSID().trim() + "_radiusClient";
			String transport = ssidInfoRow.getAsString("transportName");
			clientName = "\""+mainClientName+"\"";
			addRadiusClientAndServers(configObject,radServersToAdd,transport,clientName);
	}else{
		 addRadiusClientAndServers(configObject,radServersToAdd,null,clientName);
	}



}

}
