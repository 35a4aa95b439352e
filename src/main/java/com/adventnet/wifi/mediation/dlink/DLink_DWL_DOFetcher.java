package com.adventnet.wifi.mediation.dlink;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.config.DataFetcher;
import com.adventnet.wifi.mediation.config.FirmwareUpgrader;
import com.adventnet.wifi.mediation.config.RadioInfo;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and configures the SSIDs of the D-Link DWL access points over SNMP, through the vendor's
 * SSIDConfigurationTemplate. Each radio has a main SSID (SSIDTable) and slots for more
 * (MultiSSIDTable, mSSIDEnable 0 when free). The device codes the security of an SSID as
 * authType 0 open, 1 shared, 2 open and shared, 3 WPA-EAP, 4 WPA-PSK, 5 WPA2-EAP, 6 WPA2-PSK,
 * 7 open with WEP, 8 802.1X with WEP; encType 0 none, 2 TKIP, 3 AES, 4 TKIP and AES.
 */
public class DLink_DWL_DOFetcher extends DataFetcher
{
	public String getMultiSSIDTable()
	{
		return "MultiSSIDTable";
	}

	public int getOpenSharedAuthType()
	{
		return 2;
	}

	public int getOpenAuthTypeWithWep(boolean isMainSSID, boolean wepPresent)
	{
		// 7 when WEP keys are present and 0 without, for main and extra SSIDs alike.
		return wepPresent ? 7 : 0;
	}

	public int getOpenAuthType(boolean isMainSSID)
	{
		return 0;
	}

	public int getSharedAuthType(boolean isMainSSID)
	{
		return 1;
	}

	public int getEAPAuthType(boolean eap, boolean tkip, boolean aes, boolean wep)
	{
		// AES alone gives WPA2-EAP (5). With TKIP on it is WPA-EAP (3), and with neither it is
		// 802.1X with WEP (8).
		if (aes && !tkip)
		{
			return 5;
		}
		return tkip ? 3 : 8;
	}

	/**
	 * -1 when WPA-PSK is off or neither TKIP nor AES is on.
	 */
	public int getWpaPskAuthType(boolean wpaPsk, boolean tkip, boolean aes)
	{
		if (!wpaPsk || (!tkip && !aes))
		{
			return -1;
		}
		// TKIP wins when both are on: TKIP gives WPA-PSK (4), and AES alone gives WPA2-PSK (6).
		return tkip ? 4 : 6;
	}

	public int getTKIPEncType()
	{
		return 2;
	}

	public int getAESEncType()
	{
		return 3;
	}

	public int getTKIPAESEncType()
	{
		return 4;
	}

	/**
	 * Every SSID slot of every radio, free ones too unless enabledOnly. Without allowSameSSID, a
	 * slot whose SSID and radio mode an earlier slot has is left out. The first SSIDTable row of
	 * each bean's data is the device row, with ssidIndex (1 for a main SSID), radioIndex and
	 * mainSSID.
	 */
	public List getSSIDs(Device device, boolean allowSameSSID, boolean enabledOnly) throws MediationException
	{
		DataObject data = TemplateDataLoader.loadData(device, "SSIDConfigurationTemplate");
		List radios = fetchRadios(device);
		List slots = new ArrayList(10);
		List mains = data.getRows("SSIDTable");
		for (int i = 0; i < mains.size(); i++)
		{
			// The loop works on copies so the loaded rows stay untouched. Every copy is named
			// SSIDTable, the extra slots included.
			Row main = copy((Row) mains.get(i));
			main.set("ssidIndex", 1);
			main.set("mainSSID", true);
			// A key row holding only radioIndex, used to find that radio's broadcast row.
			Row radio = new Row("SSIDBroadcastTable");
			radio.set("radioIndex", main.get("radioIndex"));
			Row broadcast = data.getRow("SSIDBroadcastTable", radio);
			// Without a broadcast row, the main SSID keeps whatever guestMode its own row had.
			if (broadcast != null)
			{
				main.set("guestMode", broadcast.get("guestMode"));
			}
			slots.add(main);
		}
		// Extra slots are listed after all main SSIDs, so when duplicates are dropped the main
		// SSID is the one kept.
		List multis = data.getRows(getMultiSSIDTable());
		for (int i = 0; i < multis.size(); i++)
		{
			Row multi = copy((Row) multis.get(i));
			multi.set("mainSSID", false);
			if (!enabledOnly || multi.getInt("mSSIDEnable") != 0)
			{
				slots.add(multi);
			}
		}
		List beans = new ArrayList(slots.size());
		for (int i = 0; i < slots.size(); i++)
		{
			Row slot = (Row) slots.get(i);
			DataObject beanData = new DataObject();
			beanData.add(slot);
			SSIDBean bean = new SSIDBean(beanData);
			// The radio mode must be set before the duplicate check, because that check compares
			// it.
			bean.setRadioMode(modeOf(radios, slot.getInt("radioIndex")));
			if (slot.isColumnPresent("VLANID"))
			{
				bean.setVLANID(slot.getInt("VLANID"));
			}
			if (!allowSameSSID && contains(beans, bean))
			{
				continue;
			}
			// Only beans that are kept get their security decoded.
			decodeSecurity(bean, slot, data);
			beans.add(bean);
		}
		return beans;
	}

	private static Row copy(Row row)
	{
		Row copy = new Row("SSIDTable");
		copy.copyValues(row);
		return copy;
	}

	/**
	 * The mode of the radio with that index, 0 (b/g) when it is not listed.
	 */
	private static int modeOf(List radios, int radioIndex)
	{
		for (int i = 0; i < radios.size(); i++)
		{
			RadioInfo radio = (RadioInfo) radios.get(i);
			if (radio.getIndex() == radioIndex)
			{
				return radio.getMode();
			}
		}
		return 0;
	}

	private static boolean contains(List beans, SSIDBean bean)
	{
		for (int i = 0; i < beans.size(); i++)
		{
			SSIDBean other = (SSIDBean) beans.get(i);
			// String.valueOf keeps a null SSID from throwing, but two beans without an SSID never
			// count as the same.
			if (other.getRadioMode() == bean.getRadioMode() && String.valueOf(other.getSSID()).equals(bean.getSSID()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Authentication and encryption settings from the slot's codes and its WEP keys.
	 */
	private void decodeSecurity(SSIDBean bean, Row slot, DataObject data)
	{
		AuthenticationSettings auth = new AuthenticationSettings();
		EncryptionSettings enc = new EncryptionSettings();
		int authType = slot.getInt("authType");
		// Code 2 turns on both open and shared authentication.
		if (authType == 0 || authType == 2 || authType == 7)
		{
			auth.setOpenAuthenticationType(2);
		}
		if (authType == 1 || authType == 2)
		{
			auth.setSharedAuthenticationType(8);
		}
		if (authType == 3 || authType == 5 || authType == 8)
		{
			auth.setNetworkEAPType(13);
		}
		if (authType == 4 || authType == 6)
		{
			// A missing preSharedKey becomes an empty string rather than null.
			auth.setWPAPSK(slot.getString("preSharedKey") == null ? "" : slot.getString("preSharedKey"));
		}
		int encType = slot.getInt("encType");
		// Code 4 turns on both TKIP and AES.
		enc.enableTKIP(encType == 2 || encType == 4);
		enc.enableAESCCMP(encType == 3 || encType == 4);
		// WEP keys are read only when encryption is on and no TKIP or AES code is set. Otherwise
		// WEP is turned off.
		if (slot.getInt("enableEncry") == 1 && encType <= 0)
		{
			// Main SSIDs keep their keys in PrimaryWEPTable, extra slots in MultiWEPTable.
			String table = slot.getBoolean("mainSSID") ? "PrimaryWEPTable" : "MultiWEPTable";
			List keys = data.getRows(table);
			for (int i = 0; i < keys.size(); i++)
			{
				Row key = (Row) keys.get(i);
				// Main keys match on the radio alone. Keys of extra slots must also match the
				// slot's ssidIndex.
				if (key.getInt("radioIndex") != slot.getInt("radioIndex")
					|| (!slot.getBoolean("mainSSID") && key.getInt("ssidIndex") != slot.getInt("ssidIndex")))
				{
					continue;
				}
				// The device numbers keyIndex and transmitKey from 1 and the settings from 0:
				// keyIndex 2 with transmitKey 2 gives index 1, marked as the transmit key.
				int index = key.getInt("keyIndex") - 1;
				enc.enableWEPEncryption(index, key.getString("WEPKeyVal"), lengthCode(key.getInt("WEPKeyLen")), index == slot.getInt("transmitKey") - 1);
			}
		}
		else
		{
			enc.disableWEP();
		}
		bean.setAuthenticationDetails(auth);
		bean.setEncryptionDetails(enc);
	}

	/**
	 * The settings' code for a key length in bits: 40 gives 0, 104 gives 1, 128 gives 2.
	 */
	private static int lengthCode(int bits)
	{
		if (bits == 104)
		{
			return 1;
		}
		// Any other length, 40 included, gives 0.
		return bits == 128 ? 2 : 0;
	}

	/**
	 * Type 3 gives the SSIDs in use; other types are not read here.
	 */
	public AbstractBean[] fetchBeans(Device device, int type) throws MediationException
	{
		if (type == 3)
		{
			// Duplicates are kept and free slots are left out.
			return (AbstractBean[]) getSSIDs(device, true, true).toArray(new AbstractBean[0]);
		}
		return null;
	}

	public Template2 getSsidQuery(Device device, SSIDBean bean) throws MediationException
	{
		// A new configurator is made on each call and handed this fetcher.
		return new DLinkSSIDConfigurator(device, this).configureSSID(bean);
	}

	public List fetchRadios(Device device) throws MediationException
	{
		return RadioInterfaces.getRadioInterfaces(device);
	}

	public String getDeviceIdentifier(Device device) throws MediationException
	{
		return FirmwareUpgrader.getFirmwareVersion(device);
	}

	public Template2 getRadiusQuery(Device device, RadiusBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getRadiusListQuery(Device device, RadiusBeanList bean) throws MediationException
	{
		return null;
	}

	public Template2 getAclQuery(Device device, ACLBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getVlanQuery(Device device, VLANBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getRadioQuery(Device device, RadioBean bean) throws MediationException
	{
		return null;
	}

	public Template2 getFirmwareDataQuery(Device device, FirmwareBean bean) throws MediationException
	{
		return FirmwareUpgrader.buildUpgradeTemplate(device, bean);
	}

	/**
	 * The upgrade status the device reports (1 running, 2 done, 3 failed) as the code
	 * FirmwareUpgrader acts on: 508 running, 503 done, 509 failed.
	 */
	public int applyFirmware(Device device, FirmwareBean bean, String currentVersion, ConfigResult result)
		throws AgentNotReachableException, MediationException
	{
		int status = FirmwareUpgrader.getFirmwareStatusRow(device).getInt("upgradeStatus");
		if (status == 1)
		{
			return 508;
		}
		// Any status other than 1 or 2 counts as failed.
		return status == 2 ? 503 : 509;
	}
}
