/*
 * Builds the SNMP-style row set that adds, updates or removes one SSID on a D-Link access point,
 * wrapped in a Template2 over a single DataObject. configureSSID validates the request, then sends
 * it down the remove, add or update path. Each path looks up the device's current SSID rows
 * through the fetcher. It writes rows into the shared DataObject, and since the template wraps
 * that same object, every row added later ends up in the returned template. populateSSIDRow merges
 * the requested SSID, authentication, RADIUS and VLAN rows into one SSID row, then
 * configureSecurity writes auth type, encryption type and WEP key rows onto it. The add path is
 * the only one that talks to the device directly: it pushes the removal through ConfigProcessor
 * before building the add rows.
 */
package com.adventnet.wifi.mediation.dlink;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.List;

public class DLinkSSIDConfigurator
{

	/**
	 * Target device: its model number selects the per-model rules below, and it is also the target
	 * of the immediate removal in the add path.
	 */
	Device device;
	/**
	 * Source of the device's current SSID beans, the multi-SSID table name and the device-specific
	 * codes for auth and encryption types.
	 */
	DLink_DWL_DOFetcher fetcher;

	public DLinkSSIDConfigurator(Device dev, DLink_DWL_DOFetcher fetcher)
	{
		this.device = dev;
		this.fetcher = fetcher;
	}

	/**
	 * Both validations run before any row is built, so a rejected request throws without touching
	 * the device. An operation type other than 1, 2 or 3 returns the template with an empty
	 * DataObject.
	 */
	public Template2 configureSSID (SSIDBean sbean) throws MediationException
	{
		DataObject dobj = new DataObject();
		Template2 t = new Template2("SSIDConfigurationTemplate", dobj);
		this.validateMainSSID(sbean);
		this.checkRadioSupport(sbean);
		// operation types: 1 = add, 2 = update, 3 = delete
		if(sbean.getOperationType() == 3)
		{
			this.removeSSID(sbean, dobj);
		}
		else if(sbean.getOperationType() == 1)
		{
			//remove it first and then add it
			//if it doesnt exist, the removal fails and a free row is used for the add
			SSIDBean cbean = null;
			// If the SSID is not on the device, removeSSID throws and cbean stays null, so addSSID
			// falls back to a free row. If removeSSID succeeds but configure fails, cbean is
			// already set and the removed SSID's row is reused.
			try
			{
				cbean = this.removeSSID(sbean, dobj);
				ConfigResult res = ConfigProcessor.configure(t, this.device);
				Util.printLog("Result for Deletion is " +res);
			}
			catch (Exception ex)
			{
				Util.printLog("*** Unharmful Exception,Ignore Please");
				ex.printStackTrace();
			}
			// The disable row written by removeSSID is still in dobj; clearing it keeps the
			// returned template from carrying both the disable and the add rows.
			dobj.clear();
			this.addSSID(cbean, sbean, dobj);
		}
		else if (sbean.getOperationType() == 2)
		{
			this.updateSSID(sbean, dobj);
		}
		Util.printLog("SSID to configure is "+sbean.getSSID());
		return t;
	}

	/**
	 * Only add and delete are refused for the main SSID; update (2) passes through.
	 */
	private void validateMainSSID (SSIDBean sbean) throws MediationException
	{
		if(!sbean.isMainSSID())
		{
			return;
		}
		int operation = sbean.getOperationType();
		switch (operation)
		{
			case 1 :
				throw new MediationException("MainSSID "+sbean.getSSID()+" can not be added");
			case 3 :
				throw new MediationException("MainSSID "+sbean.getSSID()+" can not be deleted");
		}
	}

	/**
	 * Models 802, 804, 807 and 809 reject radio mode 1, which the message calls Radio A; other
	 * models and modes pass.
	 */
	private void checkRadioSupport(SSIDBean sbean) throws MediationException
	{
		int model = this.device.getModel();
		if((model == 802) || (model == 804) 
				|| (model == 807) || (model == 809))
		{
			String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
			if(sbean.getRadioMode() ==  1)
			{
				throw new MediationException("Radio A is not supported by DLink Model : "+modelStr);
			}
		}
	}

	// returns the matched SSID for the SSIDBean which is being passed
	private SSIDBean removeSSID(SSIDBean sbean, DataObject dobj) throws MediationException
	{
		// With all flags false, a device row matches only when both its SSID name and its radio
		// mode equal the request's, whether or not it is the main SSID.
		SSIDBean cbean = this.findMatchingSSID(sbean, false, false, false);
		if(cbean == null)
		{
			throw new MediationException("SSID "+sbean.getSSID()+" not present,Deletion Operation not performed");
		}
		// main SSID condition should be checked already,for safer side it is validated
		if(cbean.isMainSSID())
		{
			throw new MediationException("MainSSID "+sbean.getSSID()+" cannot be deleted");
		}
		DataObject cdobj = (DataObject)cbean.getAllData();
		Row ssidRow = cdobj.getFirstRow("SSIDTable");
		int ssidIndex = ssidRow.getInt("ssidIndex");
		String tableName = "SSIDTable";
		// An ssidIndex of -1 keeps the plain SSIDTable; any other index is addressed in the
		// fetcher's multi-SSID table. Either way the row is identified by radioIndex plus
		// ssidIndex and disabled with mSSIDEnable 0.
		if(ssidIndex != -1)
		{
			tableName = this.fetcher.getMultiSSIDTable();
		}
		Row row = new Row(tableName);
		row.set("mSSIDEnable", 0);
		row.set("radioIndex", ssidRow.getInt("radioIndex"));
		row.set("ssidIndex", ssidIndex);
		dobj.addRow(row);
		return cbean;
	}

	private void addSSID (SSIDBean existingSBean, SSIDBean sbean, DataObject dobj) throws MediationException
	{
		Row ssidRow =  null;
		// A new SSID takes the first free slot on its radio; a replaced SSID reuses the slot of
		// the one just removed, so it keeps the same ssidIndex.
		if(existingSBean == null)
		{
			ssidRow = this.findFreeSSIDRow(sbean.getRadioMode());
		}
		else
		{
			ssidRow = ((DataObject)existingSBean.getAllData()).getFirstRow("SSIDTable");
		}
		int ssidIndex = ssidRow.getInt ("ssidIndex");
		// -1 is the marker findFreeSSIDRow returns when no slot on the radio has mSSIDEnable 0.
		if (ssidIndex == -1)
		{
			throw new MediationException("Unable to add SSID "+sbean.getSSID()+" as it exceeds the max limit ");
		}
		boolean isMainSSID = ssidRow.getBoolean("mainSSID");
		if ((ssidIndex ==1) && isMainSSID)
		{
			throw new MediationException("MainSSID "+sbean.getSSID()+" cannot be added.");
		}
		// No current bean is passed, so configureSecurity starts from all-false flags and uses
		// only the request's settings.
		this.populateSSIDRow(dobj, sbean, null, ssidRow);
	}

	private void updateSSID (SSIDBean sbean, DataObject dobj) throws MediationException
	{
		// Strict matching for a main SSID returns the first main SSID row on the same radio,
		// whatever its name, so the main SSID can be renamed. enabledOnly true sends every row
		// through the radio-mode branch of findMatchingSSID.
		boolean strict = false;
		if(sbean.isMainSSID())
		{
			strict = true;
		}
		SSIDBean cbean = this.findMatchingSSID(sbean, true, true, strict);
		if(cbean == null)
		{
			throw new MediationException("SSID "+sbean.getSSID()+" not present,Update Operation not performed");
		}
		DataObject cdobj = (DataObject)cbean.getAllData();
		Row ssidRow = cdobj.getFirstRow("SSIDTable");
		this.populateSSIDRow(dobj, sbean, cbean, ssidRow);
	}

	private void populateSSIDRow (DataObject dobj,SSIDBean sbean, SSIDBean cbean, Row ssidRow) throws MediationException
	{
		// Slot identity is read from the device's row before ssidRow is reassigned to the
		// request's row. These three values are written back onto the merged row after all the
		// copies, so copied values cannot move the SSID to another slot.
		int ssidIndex = ssidRow.getInt("ssidIndex");
		boolean isMainSSID = ssidRow.getBoolean("mainSSID");
		int radioIndex = ssidRow.getInt("radioIndex");

		DataObject sdobj = ((DataObject)sbean.getAllData());
		ssidRow = sdobj.getFirstRow("SSIDTable");
		// This must run before the copies below, because it strips guestMode from the request row
		// so that column never reaches the SSID table row.
		this.addGuestModeRow(dobj, sbean, ssidRow, radioIndex);
		Row authRow = sdobj.getFirstRow("AuthenticationTable");
		Row eapRadiusRow = sdobj.getFirstRow("EAPRadiusList");
		Row vlanRow = sdobj.getFirstRow("VLANTable");
		Row row =  null;
		String tableName = null;
		// The multi-SSID table is used only when neither the request nor the device slot is the
		// main SSID; otherwise the plain SSIDTable is written.
		if ((!sbean.isMainSSID()) && (!isMainSSID))
		{
			tableName = this.fetcher.getMultiSSIDTable();
		}
		else
		{
			tableName = "SSIDTable";
		}
		row = new Row(tableName);

		// ssidTable includes most of the expected OIDs
		row.copyValues(ssidRow);
		// authTable
		row.copyValues(authRow);
		// eapRaius table-- will be added if present, else ignored
		row.copyValues(eapRadiusRow);
		// vlanTable
		row.copyValues(vlanRow);
		// set vlan to 1 if it is passed as -1
		if (vlanRow != null)
		{
			// Example: VLANID 10 keeps 10 and adds a VLANTable row with enableVLAN 1 for this
			// radio; VLANID -1 is written as 1 and no enable row is added.
			if(vlanRow.getInt("VLANID") == -1)
			{
				row.set("VLANID", 1);
			}
		}
		if (vlanRow != null && vlanRow.isColumnPresent("VLANID") && vlanRow.getInt("VLANID") != -1)
		{
			// enable vlan on the radio when a vlan id is given
			Row enableVlanRow = new Row("VLANTable");
			enableVlanRow.set("enableVLAN", 1);
			enableVlanRow.set("radioIndex", radioIndex);
			dobj.addRow(enableVlanRow);
		}
		// add mssidstate table also for secondary ssids
		if (!isMainSSID)
		{
			// Secondary SSIDs also need multi-SSID turned on globally for the radio and their own
			// entry marked enabled; a main SSID gets neither.
			Row stateRow = new Row("MultiSSIDStateTable");
			stateRow.set("globalmSSIDEnable", 1);
			stateRow.set("radioIndex", radioIndex);
			dobj.addRow(stateRow);
			row.set("mSSIDEnable", 1);
		}
		row.set("ssidIndex", ssidIndex);
		row.set("mainSSID", isMainSSID);
		row.set("radioIndex", radioIndex);
		dobj.addRow(row);
		// The table name is passed so configureSecurity can fetch this merged row back as the
		// first row of that table in dobj.
		this.configureSecurity(dobj, sbean, cbean, tableName);
	}

	/**
	 * Only models 802 and 809 handle guest mode, and only for the main SSID: the flag moves from
	 * the SSID row into an SSIDBroadcastTable row for the radio.
	 */
	private void addGuestModeRow(DataObject dobj, SSIDBean sbean, Row row, int radioIndex) throws MediationException
	{
		int model = this.device.getModel();
		if((model != 802) && (model != 809))
		{
			return;
		}
		if(sbean.isMainSSID())
		{
			if(row.isColumnPresent("guestMode"))
			{
				Row stateRow = new Row("SSIDBroadcastTable");
				stateRow.set("guestMode", row.getBoolean("guestMode"));
				stateRow.set("radioIndex", radioIndex);
				dobj.addRow(stateRow);
				row.remove("guestMode");
			}
		}
	}

	private void configureSecurity(DataObject dobj, SSIDBean sbean, SSIDBean cbean, String ssidTableName) throws MediationException
	{
		// This is the merged row just added by populateSSIDRow; every security column below is set
		// on it.
		Row ssidRow = dobj.getFirstRow(ssidTableName);
		EncryptionSettings esettings = sbean.getEncryptionDetails();
		AuthenticationSettings authSettings = sbean.getAuthenticationDetails();
		boolean macAuth = (authSettings != null) && authSettings.isMACAuthEnabled();
		// With neither settings object in the request, the SSID row keeps only what
		// populateSSIDRow copied.
		if((authSettings == null) && (esettings == null))
		{
			return;
		}
		AuthenticationSettings currAuthSettings = null;
		EncryptionSettings cesettings = null;
		if(cbean != null)
		{
			currAuthSettings = cbean.getAuthenticationDetails();
			cesettings = cbean.getEncryptionDetails();
		}
		// The validation uses the requested settings, falling back to the device's current ones,
		// so a request that changes only encryption is checked against the existing
		// authentication.
		AuthenticationSettings finalAuth =  authSettings;
		EncryptionSettings finalEncry = esettings;
		if(finalEncry == null){
			finalEncry = cesettings;
		}
		if(finalAuth == null)
		{
			finalAuth = currAuthSettings;
		}
		this.validateSecurityCombination(finalEncry, finalAuth);
		boolean wepEnable = false, tkipEnable = false,aesEnable = false;
		boolean wpapskEnable = false, networkEapEnable = false, openAuthEnable = false,sharedAuthEnable = false;
		// Flags start from the device's current settings and are overridden only for columns the
		// request carries. Example: the request sets only TKIP true and the device already has AES
		// on, so both end up true and encType becomes the TKIP+AES code. Open and shared auth have
		// no current value and start false.
		if(cesettings != null)
		{
			wepEnable = cesettings.isWEPEnabled();
			tkipEnable = cesettings.isTKIPEnabled();
			aesEnable = cesettings.isAESCCMPEnabled();
		}
		if(currAuthSettings != null)
		{
			wpapskEnable = currAuthSettings.isWPAPSKEnabled();
			networkEapEnable = currAuthSettings.isNetworkEAPEnabled();
		}
		// setting only values that are added
		boolean wepPresent = RadioInterfaces.hasColumn("WEP", sbean);
		boolean tkipPresent = RadioInterfaces.hasColumn("TKIP", sbean);
		boolean aesPresent = RadioInterfaces.hasColumn("AES", sbean);
		// verify authTypes here
		boolean wpapskPresent = RadioInterfaces.hasColumn("wpapsk",sbean);
		boolean networkEapPresent = RadioInterfaces.hasColumn("networkEAP",sbean);
		boolean openAuthPresent = RadioInterfaces.hasColumn("openAuth", sbean);
		boolean sharedAuthPresent = RadioInterfaces.hasColumn("sharedAuth", sbean);
		if(finalEncry != null)
		{
			if(wepPresent)
			{
				wepEnable = esettings.isWEPEnabled();
			}
			if(tkipPresent)
			{
				tkipEnable = esettings.isTKIPEnabled();
			}
			if(aesPresent)
			{
				aesEnable = esettings.isAESCCMPEnabled();
			}
		}

		if(finalAuth != null)
		{
			if(wpapskPresent)
			{
				wpapskEnable = authSettings.isWPAPSKEnabled();
			}
			if(networkEapPresent)
			{
				networkEapEnable = authSettings.isNetworkEAPEnabled();
			}
			if(openAuthPresent)
			{
				openAuthEnable = authSettings.isOpenAuthEnabled();
			}
			if(sharedAuthPresent)
			{
				sharedAuthEnable = authSettings.isSharedAuthEnabled();
			}
		}
		// The secondary-SSID limits apply only when the row's table is literally named
		// MultiSSIDTable.
		if(ssidRow.getTableName().equals("MultiSSIDTable"))
		{
			this.validateSecondarySSIDSecurity(networkEapEnable,wpapskEnable, tkipEnable, aesEnable); 
		}
		// encryption is enabled here when there are encryption settings; it may be disabled again
		// below
		// works for WEP,TKIP and AES
		ssidRow.set("enableEncry", (finalEncry == null) ? 0 : 1);
		// wpapskTKIP and wpapskAES
		if(wpapskPresent && wpapskEnable)
		{
			// wpa-psk auth on secondary ssid is not supported by these models
			int model = this.device.getModel();
			// mainSSID here is the device slot's flag written back in populateSSIDRow, not the
			// request's flag.
			boolean mainSsid = ssidRow.getBoolean("mainSSID");
			if( (model == 804) && (!mainSsid) )
			{
				String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
				throw new MediationException("WPA-PSK authentication is not supported by Secondary ssid in "+modelStr);
			}
			if((model == 805) && (!mainSsid))
			{
				String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
				throw new MediationException("WPA-PSK authentication is not supported by Secondary ssid in "+modelStr);
			}
			// WPA-PSK takes precedence over EAP, and EAP over open/shared, so only one branch sets
			// authType.
			this.setWpaPskAuth(ssidRow, sbean, wpapskEnable,tkipEnable, aesEnable);
		}
		// networkEap
		else if(networkEapPresent && networkEapEnable)
		{
			// networkEap auth on secondary ssid is not supported by these models
			int model = this.device.getModel();
			boolean mainSsid = ssidRow.getBoolean("mainSSID");
			if((model == 804) && (!mainSsid))
			{
				String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
				throw new MediationException("WPA authentication is not supported by Secondary ssid in "+modelStr);
			}
			if((model == 805) && (!mainSsid))
			{
				String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
				throw new MediationException("WPA authentication is not supported by Secondary ssid in "+modelStr);
			}
			if (networkEapEnable && macAuth)
			{
				throw new MediationException("MAC Authentication is not supported by DLink APs");
			}
			// wepEnable is passed as the generic encryption argument, which lets models 804 and
			// 805 accept WEP alone for EAP.
			this.setEAPAuthType(ssidRow, networkEapEnable, tkipEnable, aesEnable, wepEnable);
			// The request's own authentication settings are used here, so a request that carries
			// no authentication adds no RADIUS row.
			this.addEapRadiusRow(dobj, authSettings);
		}
		// openAuth and sharedAuth
		else if(openAuthEnable||sharedAuthEnable)
		{
			// both Open and Shared together is not allowed on a secondary ssid
			if((!sbean.isMainSSID())&&(!ssidRow.getBoolean("mainSSID")))
			{
				// A secondary SSID is one where both the request and the device slot are not the
				// main SSID.
				if(openAuthEnable&&sharedAuthEnable)
				{
					throw new MediationException("Configuring both Open and Shared Key authentication is not supported by Secondary SSID.");
				}
			}
			this.setAuthType(ssidRow, openAuthEnable, sharedAuthEnable, macAuth, wepPresent);
		}
		// encType is set whatever auth branch ran, using the merged TKIP and AES flags.
		this.setEncryptionType( ssidRow, tkipPresent,aesPresent, tkipEnable,aesEnable);
		//WEP - also handles the transmit key
		if(finalEncry != null)
		{
			// disableEncryption runs last so it wins. If WEP is off but a transmit key is given,
			// configureWep still sets enableEncry to 1 and adds key rows. The flag then drops back
			// to 0 when TKIP and AES are also off.
			configureWep(dobj,ssidRow,esettings,wepEnable);
			this.disableEncryption(ssidRow,finalEncry);
		}
	}

	/**
	 * Rules are checked in order and the first failure throws. Encryption without authentication
	 * is refused, while authentication without encryption is accepted.
	 */
	private void validateSecurityCombination(EncryptionSettings settings, AuthenticationSettings authSettings) throws MediationException
	{
		int model = this.device.getModel();
		if((authSettings == null) && (settings != null))
		{
			throw new MediationException("Authentication must be set to enable "+"Encryption.");
		}
		else if(authSettings != null)
		{
			if(settings == null)
			{
				return;
			}
			// Open or shared auth cannot pair with TKIP or AES.
			if(((authSettings.isOpenAuthEnabled()) || (authSettings.isSharedAuthEnabled())) && ((settings.isTKIPEnabled()) || (settings.isAESCCMPEnabled())))
			{
				throw new MediationException("TKIP or AES encryption is not supported by Open and Shared authentication.");
			}
			else if(authSettings.isWPAPSKEnabled() && settings.isWEPEnabled())
			{
				throw new MediationException("WEP encryption is not supported by WPA-PSK authentication.");
			}
			else if((model != 804) && (model != 805))
			{
				String modelStr = TemplateParser.getInstance().getModelAsString(this.device);
				if(authSettings.isNetworkEAPEnabled() && settings.isWEPEnabled())
				{
					throw new MediationException("802.1x authentication is not supported by "+modelStr);
				}
			}
			// Reached whenever both settings are present and nothing above threw, so WPA-PSK
			// always needs TKIP or AES.
			if(authSettings.isWPAPSKEnabled())
			{
				if(!settings.isTKIPEnabled() && !settings.isAESCCMPEnabled())
				{
					throw new MediationException("Encryption(TKIP/AES) must be set to enable WPA-PSK Authentication");
				}
			}
		}
	}

	/**
	 * Only models 804 and 805 restrict secondary SSIDs. They refuse WPA-EAP and WPA-PSK first,
	 * then TKIP and AES.
	 */
	private void validateSecondarySSIDSecurity(boolean networkEap, boolean wpapsk, boolean tkip, boolean aes) throws MediationException
	{
		int model = this.device.getModel();
		if((model == 805) || (model == 804))
		{
			if(networkEap || wpapsk)
			{
				throw new MediationException("WPA-EAP or WPA-PSK Authentication is not supported by Secondary ssid.");
			}
			else if(tkip || aes)
			{
				throw new MediationException("TKIP or AES encryption is not supported by Secondary ssid.");
			}
		}
	}

	private void setAuthType(Row ssidRow, boolean openAuth, boolean sharedAuth, boolean macAuth, boolean wepPresent) throws MediationException
	{
		// MAC authentication is refused alongside either open or shared auth.
		if((openAuth && macAuth) || (sharedAuth  && macAuth))
		{
			throw new MediationException("MAC Authentication is not supported by DLink APs");
		}
		int authType = -1;
		boolean isMainSSID = ssidRow.getBoolean("mainSSID");
		// When neither flag is set, authType is not written at all.
		if((openAuth) || (sharedAuth))
		{
			if((openAuth) && (sharedAuth))
			{
				authType = this.fetcher.getOpenSharedAuthType();
			}
			else if(openAuth)
			{
				int model = this.device.getModel();
				// For open auth, models 804 and 805 use a lookup that also depends on whether the
				// request carries a WEP column.
				if((model == 804) || (model == 805))
				{
					authType = this.fetcher.getOpenAuthTypeWithWep(isMainSSID, wepPresent);
				}
				else
				{
					authType = this.fetcher.getOpenAuthType(isMainSSID);
				}
			}
			else if(sharedAuth)
			{
				authType = this.fetcher.getSharedAuthType(isMainSSID);
			}
			ssidRow.set("authType", authType);
		}
	}

	private void setEAPAuthType(Row ssidRow, boolean eap, boolean tkip, boolean aes, boolean encryption) throws MediationException
	{
		int authType = -1;
		int model = this.device.getModel();
		// Models 804 and 805 accept WEP as the encryption for EAP; other models require TKIP or
		// AES.
		if((model == 804) || (model == 805))
		{
			if((eap) && (!tkip) && (!aes) && (!encryption))
			{
				throw new MediationException("Encryption must be set to enable EAP authentication.");		
			}
		}
		else
		{
			if((eap) && (!tkip) && (!aes))
			{
				throw new MediationException("Encryption must be set to enable EAP authentication.");		
			}
		}
		authType = this.fetcher.getEAPAuthType(eap, tkip, aes, encryption);
		ssidRow.set("authType", authType);
	}

	private void addEapRadiusRow(DataObject dobj, AuthenticationSettings settings)
	{
		if(settings == null)
		{
			return;
		}
		// Only the first RADIUS server in the list is written, with its IP address and auth port.
		List radiusList = settings.getEAPRadiusServers();
		if(radiusList != null)
		{
			// only the first EAP radius server is used
			RadiusBean bean = (RadiusBean)radiusList.get(0);
			Row row = new Row("EAPRadiusList");
			row.set("ipAddress", bean.getIPAddress());
			row.set("authPort", bean.getAuthPort());
			dobj.addRow(row);
		}
	}

	private void setWpaPskAuth(Row ssidRow, SSIDBean sbean, boolean wpaPsk, boolean tkip, boolean aes) throws MediationException
	{
		AuthenticationSettings authSettings = sbean.getAuthenticationDetails();
		int authType = this.fetcher.getWpaPskAuthType(wpaPsk, tkip, aes);
		// The fetcher returns -1 when the flags give no usable WPA-PSK type, for example with
		// neither TKIP nor AES enabled.
		if(authType == -1)
		{
			throw new MediationException("Encryption must be set to enable "+
					"WPA-PSK authentication");
		}
		ssidRow.set("authType", authType);
		String wpaPskKey = authSettings.getWPAPSK();
		// A null or blank key writes no preSharedKey column.
		if((wpaPskKey != null) && (wpaPskKey.trim().length() != 0))
		{
			ssidRow.set("preSharedKey", wpaPskKey);
		}
	}

	private void setEncryptionType(Row ssidRow, boolean tkip, boolean aes, boolean tkipVal, boolean aesVal)
	{
		// Each later match overwrites encType. Example: TKIP enabled and present, AES enabled but
		// not present: the first check sets the TKIP code, and the third replaces it with the
		// TKIP+AES code, because that check ignores presence.
		if(tkipVal & tkip)
		{
			ssidRow.set("encType", this.fetcher.getTKIPEncType());
		}
		if(aesVal & aes)
		{
			ssidRow.set("encType", this.fetcher.getAESEncType());
		}
		// both TKIP and AES
		if(tkipVal && aesVal)
		{
			ssidRow.set("encType", this.fetcher.getTKIPAESEncType());
		}
	}

	// also configures when only a transmit key is given
	private static void configureWep(DataObject dobj,Row ssidRow, EncryptionSettings esettings, boolean wepEnabled) throws MediationException
	{
		if(esettings == null)
		{
			return;
		}
		// A transmit key other than -1 enables encryption and writes key rows even when WEP itself
		// is off.
		if(wepEnabled || ((esettings.getTransmitWEPKey() != -1)))
		{
			ssidRow.set("enableEncry", 1);
			addWepKeyRows(dobj, esettings, ssidRow);
		}
	}

	private static void addWepKeyRows(DataObject dobj, EncryptionSettings esettings, Row ssidRow) throws MediationException
	{
		int radioIndex = ssidRow.getInt("radioIndex");
		int ssidIndex = ssidRow.getInt("ssidIndex");
		String tableName= null;
		// Four key slots, 0 to 3, are processed; keyIndex and transmitKey are written one-based,
		// so slot 0 becomes 1.
		for(int i=0;i<4;i++)
		{
			tableName = "PrimaryWEPTable";
			// Key rows go to MultiWEPTable only when the SSID row says it is not the main SSID; a
			// row without a mainSSID column uses PrimaryWEPTable.
			if((ssidRow.isColumnPresent("mainSSID")) && (!ssidRow.getBoolean("mainSSID")))
			{
				tableName = "MultiWEPTable";
			}
			Row row = new Row(tableName);
			String keyValue = esettings.getWEPKeyValue(i);
			row.set("radioIndex",radioIndex);
			row.set("ssidIndex",ssidIndex);
			if(esettings.getTransmitWEPKey() == i)
			{
				ssidRow.set("transmitKey", i+1);
			}
			int valSize = esettings.getWEPKeyLength(i);
			// keys without a length are not added
			if(valSize != -1)
			{
				// Accepted length codes are -2, 0, 1, 2 and 3; any other code throws before a row
				// for that slot is added.
				if((valSize != -2) && (valSize != 1) &&
						(valSize != 0) && (valSize != 3) &&
						(valSize != 2))
				{
					throw new MediationException("WEP Key Size "+ EncryptionSettings.getWEPKeyLenStr(valSize) +" not supported, Keys should be "+
					"either of 64bit or 128bit or 152bit length");
				}
				valSize = getWepKeyLength(valSize);
				row.set("keyIndex",i+1);
				row.set("WEPKeyLen", valSize);
				row.set("WEPKeyVal", keyValue);
				dobj.addRow(row);
			}
		}
	}

	/**
	 * Maps a length code to a bit count: 1 to 104, 2 to 128, and 3 or 0 to 40. Any other code
	 * returns -1.
	 */
	private static int getWepKeyLength(int val)
	{
		if(val == 0){
			val = 3;
		}
		int[] dlWepKeyLen = new int[]{104,128,40};

		for(int i=1;i<=dlWepKeyLen.length;i++)
		{
			if(val == i)
			{
				return dlWepKeyLen[i-1];
			}
		}
		return -1;
	}

	/**
	 * Only clears encryption, and only when WEP, TKIP and AES are all off in the settings given;
	 * it never sets the flag to 1.
	 */
	private static void disableEncryption(Row ssidRow, EncryptionSettings esettings) throws MediationException
	{
		if((!esettings.isWEPEnabled())&&(!esettings.isTKIPEnabled())&&(!esettings.isAESCCMPEnabled()))
		{
			ssidRow.set("enableEncry", 0);
		} 
	}

	/**
	 * Returns the device's own SSIDTable row for the first SSID on the radio whose mSSIDEnable is
	 * present and 0. Rows without that column are skipped.
	 */
	private Row findFreeSSIDRow(int radioMode) throws MediationException
	{
		List ssids = this.fetcher.getSSIDs(this.device, false, false);
		for(int i=0;i<ssids.size();i++)
		{
			SSIDBean sbean = (SSIDBean)ssids.get(i);
			if(radioMode == sbean.getRadioMode())
			{
				DataObject dobj = (DataObject)sbean.getAllData();
				Row ssidRow = dobj.getFirstRow("SSIDTable");
				Util.printLog("SSIDRow : "+ssidRow);
				if(ssidRow.isColumnPresent("mSSIDEnable"))
				{
					if(ssidRow.getInt("mSSIDEnable") == 0)
					{
						return ssidRow;
					}
				}
			}
		}
		// no free row: ssidIndex -1 marks that the limit is reached
		Row row = new Row("SSIDTable");
		row.set("ssidIndex", -1);
		return row;
	}

	/**
	 * Matches are tried in the fetcher's list order, and the first match wins. enabledOnly does
	 * not filter by state here; it only decides whether main SSID rows take the name-and-radio
	 * check or the radio-mode branch.
	 */
	private SSIDBean findMatchingSSID(SSIDBean sbean, boolean allowSameSSID, boolean enabledOnly, boolean strict) throws MediationException
	{
		SSIDBean cbean;
		List cSSIDs = this.fetcher.getSSIDs(this.device, allowSameSSID, false);
		for(int i=0;i<cSSIDs.size();i++)
		{
			cbean = (SSIDBean)cSSIDs.get(i);
			DataObject dobj = (DataObject)cbean.getAllData();
			Row ssidTableRow = dobj.getFirstRow("SSIDTable");
			boolean mainSSIDPresent = ssidTableRow.getBoolean("mainSSID");
			// unless enabledOnly is set, a main SSID must match both ssid and radio mode
			if((!enabledOnly) && (mainSSIDPresent))
			{
				if(cbean.getSSID().equals(sbean.getSSID()) && (cbean.getRadioMode() == sbean.getRadioMode()))
				{
					return cbean;
				}
			}
			else
			{
				if(cbean.getRadioMode() == sbean.getRadioMode())
				{
					// to return first mssid when mssid is passed
					if(strict && mainSSIDPresent)
					{
						return cbean;
					}
					if(cbean.getSSID().equals(sbean.getSSID()))			
					{
						return cbean;
					}
				}
			}
		}
		return null;
	}
}
