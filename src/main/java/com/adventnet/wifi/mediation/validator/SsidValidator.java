package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

import java.util.List;

/**
 * <code>SsidValidator</code> validates <code>SSIDBean</code> 
 * to check that the configuration parameters are not invalid.
 * Exception will be thrown when it is invalid.
 */
public class SsidValidator extends BaseValidator
{	
	
	/**
	 * Regular expression pattern used for validating SSID
	 */
	String ssidPattern = "^(\\w+?[^\\s\\t])$";
	
	/**
	 * Regular expression pattern to allow hexa decimal values
	 */
	String hexPattern = "^[0-9a-fA-F]*$";
	
	/**
	 * Flag indicating whether Wep Encryption type is enabled or not.
	 */
	boolean wepEnabled = false;
	
	/**
	 * Flag indicating whether TKIP Encryption type is enabled or not.
	 */
	boolean tkipEnabled = false;
	
	/**
	 * Flag indicating whether AES/CCMP Encryption type is enabled or not.
	 */
	boolean aesCcmpEnabled = false;

	/**
	 * Value of Wep Key 1.
	 */
	String wepKey1 = "";
	
	/**
	 * Value of Wep Key 2.
	 */
	String wepKey2 = "";
	
	/**
	 * Value of Wep Key 3.
	 */
	String wepKey3 ="";
	
	/**
	 * Value of Wep Key 4.
	 */
	String wepKey4 = "";
	
	/**
	 * Key length type of Wep Key 1.
	 */
	int wepKey1Len = -1;
	
	/**
	 * Key length type of Wep Key 2.
	 */
	int wepKey2Len = -1;
	
	/**
	 * Key length type of Wep Key 3.
	 */
	int wepKey3Len = -1;
	
	/**
	 * Key length type of Wep Key 4.
	 */
	int wepKey4Len = -1;
	
	/**
	 * List of Radius Beans for Eap Authentication in the <code>SSIDBean</code>
	 */
	List eapRadiusServers = null;
	
	/**
	 * List of Radius Beans for MAC Authentication in the <code>SSIDBean</code>
	 */
	List macRadiusServers = null;
	
	/**
	 * Validates VLAN range between 1 and 4094. If vlan is out of range, an error is recorded.
	 * 
	 */
	public void validateVlan(SSIDBean ssidBean,int vlanID) 
	{
		/* In case of edit ssid operation, the default vlan value
		 * must be 0. 
		 */
		if(ssidBean.getOperationType() == 2 
				&& vlanID == 0)
		{
			//There is no need to validate vlan range.
			return;
		}
		// Inclusive range; an edit (2) with VLAN 0 is let through by the check above.
		if(!ValidatorUtils.isInRange(1,4094,vlanID))
		{
			addErrorCode(120);
			addErrorMessage("Invalid VLAN specified:"+vlanID);
		}
	}
	
	/**
	 * Validates SSID to check for the EXISTENCE of value to accept
	 * 
	 */
	public void validateSsid(String ssidStr) 
	{
		// Only null is rejected; an empty string passes, and ssidPattern is not applied.
		if(ssidStr == null) 
		{
			addErrorCode(121);
			addErrorMessage("Invalid SSID specified:"+ssidStr);
		}
	}
	/**
	 * Validates the transmit wep key index, which must be between 0 and 3 (-1 if not set).
	 * 
	 */
	public boolean validateTransmitWepKey(int transmitWepKey) 
	{
		// -1 means not set and is accepted without error.
		if(transmitWepKey == -1)
			return true;
		if(transmitWepKey!= 0 && transmitWepKey!=1 &&
				transmitWepKey!=2 && transmitWepKey!=3)
		{
			addErrorCode(122);
			addErrorMessage("Invalid transmit wep key:"+transmitWepKey);
			return false;
		}
		return true;
	}
	/**
	 * -1 means not set; otherwise 0 to 255 inclusive.
	 */
	private void validateAssociationLimit(int assocLimit)
	{
		if(assocLimit==-1)
			return ;
		if(!ValidatorUtils.isInRange(0,255,assocLimit))
		{
			addErrorCode(123);
			addErrorMessage("Invalid MU association limit:"+assocLimit);
		}
	}
	/**
	 * Checks each non-null key in order: length type, then length, then hex digits; only the first
	 * failure for a key is reported.
	 */
	private void validateWepKeys(boolean wepEnabled)
	{
	
		if(!wepEnabled)
			return;
		if(wepEnabled)
		{
			// Keys set to null in the bean count as absent; the error is raised only when all four
			// are null.
			if(wepKey1 == null && wepKey2 == null &&
					wepKey3 == null && wepKey4 == null)
			{
				addErrorCode(124);
				addErrorMessage("Could not enable WEP. Empty wep keys specified.");
			}
			if(wepKey1 != null )
			{
				if(validateWepKeyLengthType(wepKey1,wepKey1Len))
				{
					
					if(validateWepKeyLength(wepKey1,wepKey1Len))
					{
						if(!validateHexKey(wepKey1))
						{
							addErrorCode(129);
							addErrorMessage("WEP Key1 should be of hexa decimals [0-9a-fA-F]");
						}
					}
					else
					{
						addErrorCode(129);
						addErrorMessage("WEP Key1 value should be 10 char for 40bits length,"+
							"26 char for 128bits length and 32 char for 152bits length.");
					}
				}
				else
				{
					addErrorCode(125);
					addErrorMessage("WEP Key1 Len should be either 40bit or 128bit.");
				}
			}
			if(wepKey2 != null )
			{
				if(validateWepKeyLengthType(wepKey2,wepKey2Len))
				{
					if(validateWepKeyLength(wepKey2,wepKey2Len))
					{
						if(!validateHexKey(wepKey2))
						{
							addErrorCode(130);
							addErrorMessage("WEP Key2 should be of hexa decimals [0-9a-fA-F]");
						}
					}
					else
					{
						addErrorCode(130);
						addErrorMessage("WEP Key2 value should be 10 char for 40bits length,"+
							"26 char for 128bits length and 32 char for 152bits length.");
					}
				}
				else
				{
					addErrorCode(126);
					addErrorMessage("WEP Key2 Len should be either 40bit or 128bit.");
				}						
			}
			if(wepKey3 != null )
			{
				if(validateWepKeyLengthType(wepKey3,wepKey3Len))
				{
					if(validateWepKeyLength(wepKey3,wepKey3Len))
					{
						if(!validateHexKey(wepKey3))
						{
							addErrorCode(131);
							addErrorMessage("WEP Key3 should be of hexa decimals [0-9a-fA-F]");
						}
					}
					else
					{
						addErrorCode(131);
						addErrorMessage("WEP Key3 value should be 10 char for 40bits length,"+
							"26 char for 128bits length and 32 char for 152bits length.");
					}
				}
				else
				{
					addErrorCode(127);
					addErrorMessage("WEP Key3 Len should be either 40bit or 128bit.");
				}						
			}
			if(wepKey4 != null )
			{
				if(validateWepKeyLengthType(wepKey4,wepKey4Len))
				{
					if(validateWepKeyLength(wepKey4,wepKey4Len))
					{
						if(!validateHexKey(wepKey4))
						{
							addErrorCode(132);
							addErrorMessage("WEP Key4 should be of hexa decimals [0-9a-fA-F]");
						}
					}
					else
					{
						addErrorCode(132);
						addErrorMessage("WEP Key4 value should be 10 char for 40bits length,"+
							"26 char for 128bits length and 32 char for 152bits length.");
					}
				}
				else
				{
					addErrorCode(128);
					addErrorMessage("WEP Key4 Len should be either 40bit or 128bit.");
				}						
			}
		}
	}
	
	/**
	 * Checks the key value length against its key length type.
	 */
	private boolean validateWepKeyLength(String wepkey,int keyLengthType)
	{
		// Type 0 and 3 need 10 characters, 1 needs 26, 2 needs 32; any other type is rejected.
		if(keyLengthType == 0)
		{
			if(wepkey.length()!=10)
				return false;
		}
		else if(keyLengthType==3)
		{
			if(wepkey.length()!=10)
				return false;
		}
		else if(keyLengthType == 1)
		{
			if(wepkey.length()!=26)
				return false;
		}
		else
		{
			if(keyLengthType!=2)
				return false;
			if(wepkey.length()!=32)
				return false;
		}
		return true;
	}
	private boolean validateHexKey(String wepKey)
	{
		if(!ValidatorUtils.matches(hexPattern,wepKey))
			return false;
		return true;
	}
	/**
	 * Validate Wep Key Length Type.
	 * @return true if the key length type is one of the supported types (0 to 3).
	 */
	private boolean validateWepKeyLengthType(String wepKey,int keyLengthType)
	{
		// Accepts types 0 to 3; the key argument is not used.
		if(keyLengthType != 0 && keyLengthType != 1 && keyLengthType != 3 && keyLengthType!=2)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Validate values for <code>EapAuthentication</code>
	 * 		Eap Authentication can be enabled only when
	 * 				1. Encryption is not disabled.
	 * 				2. Radius Servers are set.
	 */
	private void validateEapAuthentication(boolean eapEnabled)
	{
		if(!eapEnabled)
		{
			return; //since no need of validation.
		}
		if(eapEnabled)
		{
			// EAP needs at least one of WEP, TKIP or AES/CCMP, so validateEncryption must run
			// first to set these flags.
			if(!wepEnabled && !tkipEnabled && !aesCcmpEnabled)
			{
				addErrorCode(134);
				addErrorMessage("Encryption must be set to enable EAP authentication.");
			}
			if(eapRadiusServers == null || eapRadiusServers.size() <=0)
			{
				addErrorCode(135);
				addErrorMessage("Atleast one radius server must be set to enable EAP authentication.");
			}
		}
	}
	
	/**
	 * Validate values for <code>MacAuthentication</code>
	 */
	private void validateMacAuthentication(boolean macEnabled)
	{
		
	}
	
	/**
	 * Validate Mac Radius Servers and Eap Radius servers.
	 * @param servers - list of RadiusBeans. One list represents either the mac radius
	 * servers or the eap radius servers.
	 */
	private void validateRadiusServers(List servers)
	{
		// A null list means no servers were set and passes; an empty list passes too.
		if(servers == null)
		{
			return;
		}
		int serverLength = servers.size();
		RadiusBean radiusBean = null;
		for(int i=0;i<serverLength;i++)
		{
			radiusBean = (RadiusBean)servers.get(i);
			try
			{
				RadiusValidator validator = new RadiusValidator();
				validator.validate(radiusBean);
			}
			catch(InvalidInputsException exc)
			{
				addErrorCodes(exc.getErrList());
				addErrorMessage(exc.getMessage());
			}
		}
	}
	
	/**
	 * Validate AuthenticationDetails of <code>SSIDBean</code> Bean
	 */
	private void validateAuthentication(SSIDBean ssidBean)
	{
		AuthenticationSettings authDetails = ssidBean.getAuthenticationDetails();
		if(authDetails==null)
		{
			return; //no need to validate
		}
		boolean macEnabled=false,eapEnabled=false;
		// Any EAP type other than 12 and -1 turns EAP on.
		if(authDetails.getNetworkEAPAuthType() != 12
				&& authDetails.getNetworkEAPAuthType() !=-1)
		{
			eapEnabled = true;
		}
		// These fields must be set before validateEapAuthentication, which reads eapRadiusServers.
		eapRadiusServers = ssidBean.getAuthenticationDetails().getEAPRadiusServers();
		macRadiusServers = ssidBean.getAuthenticationDetails().getMACRadiusServers();
		if(authDetails.getOpenAuthenticationType() == 5)
		{
			macEnabled = true;
		}
		// Edit operations (2) skip the EAP checks, but their radius servers are still validated
		// below.
		if(ssidBean.getOperationType()==1)
		{
			//Eap authentication is validated only for configure operations.
			validateEapAuthentication(eapEnabled);
		}
		validateMacAuthentication(macEnabled);
		
		
		//Now lets validate Radius servers
		validateRadiusServers(eapRadiusServers);
		validateRadiusServers(macRadiusServers);
	}
	
	/**
	 * Validate Encryption Details of <code>SSIDBean</code> Bean
	 */
	private void validateEncryption(SSIDBean ssidBean)
	{
		EncryptionSettings encryptDetails = ssidBean.getEncryptionDetails();
		if(encryptDetails==null)
			return; //No need to validate
		// Copies the encryption settings into fields for the later WEP and EAP checks.
		int transmitWepKey = encryptDetails.getTransmitWEPKey();	
		wepEnabled = encryptDetails.isWEPEnabled();
		tkipEnabled = encryptDetails.isTKIPEnabled();
		aesCcmpEnabled = encryptDetails.isAESCCMPEnabled();
		wepKey1 = encryptDetails.getWEPKey1Value();
		wepKey2 = encryptDetails.getWEPKey2Value();
		wepKey3 = encryptDetails.getWEPKey3Value();
		wepKey4 = encryptDetails.getWEPKey4Value();
		wepKey1Len = encryptDetails.getWEPKey1Len();
		wepKey2Len = encryptDetails.getWEPKey2Len();
		wepKey3Len = encryptDetails.getWEPKey3Len();
		wepKey4Len = encryptDetails.getWEPKey4Len();
		//Now we have collected all WepKey details
		validateTransmitWepKey(transmitWepKey);
		validateWepKeys(wepEnabled);
	}
	
	/**
	 * validate the Network Id for valid range values to allow.
	 * Should be between 1 and 4096.
	 */
	private void validateNetworkId(int networkId)
	{
		// Inclusive range 1 to 4096, unlike the VLAN upper bound of 4094.
		if(!ValidatorUtils.isInRange(1,4096,networkId))
		{
			addErrorCode(501);
			addErrorMessage("Invalid network-id specified:"+networkId);
		}
	}
	
	public void validate(AbstractBean sBean) throws InvalidInputsException
	{
		SSIDBean bean = (SSIDBean)sBean;
		String ssidStr = bean.getSSID();
		int networkId = bean.getNetworkID();
		validateSsid(ssidStr);
		validateRadioMode(bean.getRadioMode());
		int operationType = bean.getOperationType();
		// Here 3 is delete; an invalid type throws at once, together with any SSID or radio mode
		// error recorded above.
		if(operationType != 1 && 
				operationType != 3 &&
				operationType != 2)
		{
			addErrorCode(500);
			addErrorMessage("Invalid Operation Type specified: "+operationType);
			throwIfErrors();
			return;
		}
		else if(operationType == 3)
		{
			//If this is a Delete Operation then we need to validate the SSID only, as done above
			throwIfErrors();
			return;
		}
		int vlan = bean.getVLANID();
		int assocLimit = bean.getAssociationLimit();
		validateVlan(bean,vlan);
		validateNetworkId(networkId);
		validateAssociationLimit(assocLimit);
		// Must come before validateAuthentication, which depends on the encryption flags set here.
		validateEncryption(bean);
		validateAuthentication(bean);
		throwIfErrors();
	}
}
