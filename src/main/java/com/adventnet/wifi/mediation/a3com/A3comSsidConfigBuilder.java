/*
 * Reads SSID settings from 3Com access points into SSIDBeans and turns an edited SSIDBean back
 * into a configuration template. On the read path, fetchDetails fills a "GetSSIDDetails"
 * DataObject with interface, authentication and radius rows and fetches the three outputs.
 * buildBeans then parses each interface output with parseWirelessInfo and overlays the device-wide
 * authentication and RADIUS results. On the write path, buildSsidConfigTemplate first finds the
 * device's current bean on the same radio mode, which can change the update bean's radio index. It
 * then adds VAPTable, AuthenticationTable, RadiusServerTable and WEPKeyTable rows, using the
 * matched bean's values for features whose columns the interface lacks.
 */
package com.adventnet.wifi.mediation.a3com;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.RadiusTableBuilder;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.RegexDataParser;
import com.adventnet.wifi.mediation.parser.ResultHolder;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The protected methods fetchInterfaces, addInterfaceRows, getVlanKey and getKeyIndexes are the
 * points a subclass can override to adapt parsing or template rows.
 */
public class A3comSsidConfigBuilder
{
	protected String[] fetchInterfaces(Device device, A3comDOFetcher doFetcher) throws MediationException
	{
		return doFetcher.getInterfaceNames(device);
	}
	
	/**
	 * The result depends on fetchDetails returning outputs in key order: index 0 is the interface
	 * output, 1 the authentication text and 2 the radius text. The list is empty when the
	 * interface output yields nothing.
	 */
	public List fetchSsidConfiguration(A3comDOFetcher a3com, Device device) throws MediationException
	{
		String[] interfaces= fetchInterfaces(device, a3com);
		List ssidOutList= fetchDetails(a3com, device, interfaces);
		// Kept as Object because the interface output may be either a single String or a List of
		// CmdResult; toOutputList accepts both shapes.
		Object wirelessInfo= ssidOutList.get(0);
		
		String authInfo= (String) ssidOutList.get(1);
		String radiusInfo= (String) ssidOutList.get(2);
		
		//convert interface output for parsing
		List wirelessInfoList= toOutputList(wirelessInfo);
		
		/**
		 * now start constructing the bean
		 */
		return buildBeans(device, wirelessInfoList, authInfo, radiusInfo, interfaces, a3com);
	}
	
	
	/**
	 * Each interface gets one SSIDTable row. For the 320 fetcher the first row is tagged vap 1 and
	 * a second row vap 2 is added, so every interface yields two outputs that buildBeans later
	 * tells apart by even or odd position.
	 */
	protected void addInterfaceRows(String interfaceDetails, DataObject dO, A3comDOFetcher fetcher)
	{
		Row row= new Row("SSIDTable");
		row.set("interface_details", interfaceDetails);
		dO.add(row);
		if(!(fetcher instanceof A3comDOFetcher_320))
		{
			return;
		}
		// A3comDOFetcher_320 gets a second row for VAP 2
		row.set("vap", 1);
		row= new Row("SSIDTable");
		row.set("interface_details", interfaceDetails);
		row.set("vap", 2);
		dO.add(row);
	}
	
	
	// returns the interface, authentication and radius details
	private List fetchDetails(A3comDOFetcher doFetcher, Device device, String[] interfaces) throws MediationException
	{
		DataObject dO= new DataObject();
		for(int index= 0; index < interfaces.length; index++)
		{
			addInterfaceRows(interfaces[index], dO, doFetcher);
		}
		// One empty authentication row and one empty radius row are added; their outputs are
		// device-wide and buildBeans applies them to every SSID bean.
		Row row= new Row("AuthenticationTable");
		dO.add(row);
		
		row= new Row("RadiusTable");
		dO.add(row);
		Template2 template= new Template2("GetSSIDDetails", dO);
		String[] keys= {"interface_details", "authentication_details", "radius_details"};
		// The key order here fixes the output indices 0, 1 and 2 read in fetchSsidConfiguration.
		return A3comDOFetcher.fetchOutputs(template, device, keys);
	}
	
	/**
	 * A String becomes a one-element list. Otherwise each element is cast to CmdResult and its
	 * command output is taken, keeping the original order so positions still line up with the
	 * template rows.
	 */
	private static List toOutputList(Object out)
	{
		List rList= new ArrayList(10);
		if(out instanceof String)
		{
			rList.add(out);
			return rList;
		}
		List outList= (List) out;
		for(int index= 0; index < outList.size(); index++)
		{
			CmdResult outRes= (CmdResult) outList.get(index);
			rList.add(outRes.getCommandOutput());
		}
		return rList;
	}
	
	/**
	 * The radius beans and the authentication map are parsed once and reused for every bean. A
	 * wireless output that fails to parse is skipped, but its position still counts, so the 320
	 * radio index follows output position rather than the number of beans built.
	 */
	private List buildBeans(Device device, List wireless, String auth, String radius, String[] interfaces, A3comDOFetcher fetcher) 
	throws MediationException
	{
		List beans= new ArrayList(10);
		if(wireless == null || wireless.size() == 0)
		{
			return beans;
		}
		A3comDOFetcher dataFetcher= new A3comDOFetcher();
		List radiusBeans= dataFetcher.parseRadiusBeans(radius);
		
		HashMap authMap= parseAuthInfo(auth);
		
		for(int index= 0; index < wireless.size(); index++)
		{
			String wirelessInfo= (String) wireless.get(index);
			SSIDBean ssidBean= parseWirelessInfo(device, wirelessInfo);
			if(ssidBean == null)
			{
				//parsing of wireless info failed
				continue;
			}
			beans.add(ssidBean);
			applyAuthTypes(ssidBean, authMap, radiusBeans);
			
			// For example, a 320 with two interfaces gives four outputs: positions 0 and 2 get
			// radio index 1, and positions 1 and 3 get 2. On the 8760, radio mode 0 gives index 0;
			// every other case keeps 1.
			int radioIndex= 1;
			//radio index: 320 alternates VAP 1 and 2, 8760 uses 0 for radio mode 0
			if(fetcher instanceof A3comDOFetcher_320)
			{
				if((index%2) != 0)
				{
					radioIndex= 2;
				}
			}
			else if(fetcher instanceof A3comDOFetcher_8760)
			{
				if(ssidBean.getRadioMode() == 0)
				{
					radioIndex =0;
				}
			}
			ssidBean.setRadioIndex(radioIndex);
			
			// RADIUS servers are attached only when MAC or EAP authentication ended up enabled,
			// and the same radiusBeans list is shared by every bean.
			AuthenticationSettings ssidAuth= getOrCreateAuthSettings(ssidBean);
			if(ssidAuth.isMACAuthEnabled())
			{
				ssidAuth.setMACRadiusServers(radiusBeans);
			}
			if(ssidAuth.isNetworkEAPEnabled())
			{
				ssidAuth.setEAPRadiusServers(radiusBeans);
			}
		}
		return beans;
	}
	
	/**
	 * Combines the MACAUTH and EAP flags into one authentication type. Open auth takes priority;
	 * otherwise the shared type is used. The pairs (open/shared) are: MAC with EAP required 5/11,
	 * MAC with EAP supported 6/11, MAC only 3/9, EAP only 4/10. With neither flag the types set by
	 * applyAuthenticationType stay unchanged.
	 */
	private static void applyAuthTypes(SSIDBean ssidBean, HashMap authMap, List radiusBeans)
	{
		// isOpenAuthEnabled below reflects what applyAuthenticationType already set while the
		// wireless text was parsed.
		AuthenticationSettings ssidAuth= getOrCreateAuthSettings(ssidBean);
		
		String macAuth= (String) authMap.get("MACAUTH");
		String netEapAuth= (String) authMap.get("EAP");
		
		if("ENABLE".equalsIgnoreCase(macAuth))
		{
			if("REQUIRED".equalsIgnoreCase(netEapAuth))
			{
				if(ssidAuth.isOpenAuthEnabled())
				{
					//open auth type should dominate over shared
					ssidAuth.setOpenAuthenticationType(5);
				}
				else
				{
					ssidAuth.setSharedAuthenticationType(11);
				}
			}
			else if("SUPPORTED".equalsIgnoreCase(netEapAuth))
			{
				if(ssidAuth.isOpenAuthEnabled())
				{
					//open auth type should dominate over shared
					ssidAuth.setOpenAuthenticationType(6);
				}
				else
				{
					ssidAuth.setSharedAuthenticationType(11);
				}
			}
			else
			{
				//mac only
				if(ssidAuth.isOpenAuthEnabled())
				{
					//open auth type should dominate over shared
					ssidAuth.setOpenAuthenticationType(3);
				}
				else
				{
					ssidAuth.setSharedAuthenticationType(9);
				}
			}
		}
		else if("REQUIRED".equalsIgnoreCase(netEapAuth) || "SUPPORTED".equalsIgnoreCase(netEapAuth))
		{
			if(ssidAuth.isOpenAuthEnabled())
			{
				//open auth type should dominate over shared
				ssidAuth.setOpenAuthenticationType(4);
			}
			else
			{
				ssidAuth.setSharedAuthenticationType(10);
			}
		}
	}
	
	
	/**
	 * The text between "Authentication Information" and "802.1x supplicant" is parsed as key ":"
	 * value pairs. A failed parse returns an empty map, which applyAuthTypes treats as no MAC and
	 * no EAP.
	 */
	private static HashMap parseAuthInfo(String auth)
	{
		//reads the MAC authentication server and 802.1x settings

		ResultHolder resHolder= new ResultHolder(auth, "Authentication Information", "802.1x supplicant", ":");
		resHolder.setResolved(true);
		RegexDataParser authParser= new RegexDataParser(resHolder);
		boolean success= authParser.parse();
		HashMap authInfo= new HashMap(5);
		if(!success)
		{
			return authInfo;
		}
		
		String macAuthSrvr= authParser.getString("MAC Authentication Server");
		if(macAuthSrvr != null)
		{
			// MACAUTH is set only for a REMOTE or LOCAL server; any other value, such as a
			// disabled server, leaves the key absent.
			if(	"REMOTE".equalsIgnoreCase(macAuthSrvr) || "LOCAL".equalsIgnoreCase(macAuthSrvr))
			{
				authInfo.put("MACAUTH", "ENABLE");
			}
		}
		
		String eapStr= authParser.getString("802.1x");
		if(eapStr == null)
		{
			return authInfo;
		}
		// Only REQUIRED and SUPPORTED are stored. Any other 802.1x value leaves EAP out of the
		// map, and applyAuthTypes then handles it like disabled.
		if("REQUIRED".equalsIgnoreCase(eapStr))
		{
			authInfo.put("EAP", "REQUIRED");
		}
		else if("SUPPORTED".equalsIgnoreCase(eapStr))
		{
			authInfo.put("EAP", "SUPPORTED");
		}
		
		return authInfo;
	}
	
	
	/**
	 * Returns null on a parse failure, and buildBeans skips that output. General settings,
	 * authentication type and encryption are applied in that order, so applyWpaPsk reuses the
	 * AuthenticationSettings created by applyAuthenticationType.
	 */
	public SSIDBean parseWirelessInfo(Device device, String wirelessDetailStr) throws MediationException
	{
		Util.printLog("Wireless Info is "+wirelessDetailStr);
		
		ResultHolder holder= new ResultHolder(wirelessDetailStr, "Wireless Interface Information", null, ":");
		// Without a header each line is split at every ":", so the "Key 1: ... Key 2: ..." line
		// gives the list that getKeyIndexes reads.
		holder.setHeaderPresent(false);
		RegexDataParser parser= new RegexDataParser(holder);
		boolean success= parser.parse();
		if(!success)
		{
			return null;
		}
		
		// The map is fetched only for logging; values are read through the parser getters.
		HashMap map= parser.getFirstMap();
		Util.printLog("Map is "+map);
		
		SSIDBean ssidBean= new SSIDBean();
		
		applyGeneralSettings(ssidBean, parser);
		
		applyAuthenticationType(ssidBean, parser);

		applyEncryption(device, ssidBean, parser, wirelessDetailStr);
		
		return ssidBean;
	}
	
	
	/**
	 * Broadcast is true only when Closed System is DISABLED; a missing or other value gives false.
	 * Radio mode is read by buildBeans for the 8760 and by findMatchingBean.
	 */
	private void applyGeneralSettings(SSIDBean ssidBean, RegexDataParser parser)
	{
		String ssid= parser.getString("SSID");
		ssidBean.setSSID(ssid);
		
		String closedSys= parser.getString("Closed System");
		boolean broadcast= false;
		if("DISABLED".equalsIgnoreCase(closedSys))
		{
			broadcast= true;
		}
		ssidBean.setBroadcast(broadcast);
		
		int associationLimit= parser.getInt("Maximum Association");
		ssidBean.setAssociationLimit(associationLimit);
		
		int vlanID= parser.getInt(getVlanKey());
		// A value of -1 from getInt skips the VLAN, so the bean keeps its own default.
		if(vlanID != -1)
		{
			ssidBean.setVLANID(vlanID);
		}
		
		//channels up to 14 give radio mode 0, others radio mode 1
		try
		{
			int channel= parser.getInt("Channel");
			// For example, channel 6 gives radio mode 0 and channel 36 gives radio mode 1. If
			// reading the channel throws, the exception is printed and the radio mode stays at the
			// bean default.
			if(channel <= 14)
			{
				ssidBean.setRadioMode(0);
			}
			else
			{
				ssidBean.setRadioMode(1);
			}
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	
	/**
	 * Label of the VLAN line in the interface output; a subclass whose output names it differently
	 * can return another key.
	 */
	protected String getVlanKey()
	{
		return "Native VLAN ID";
	}
	
	
	/**
	 * OPEN sets open type 2, SHARED sets shared type 8 and WPA-ONLY sets open type 6. Any other
	 * value still attaches AuthenticationSettings but leaves its types untouched.
	 */
	private static void applyAuthenticationType(SSIDBean ssidBean, RegexDataParser parser)
	{
		//Authentication Type : OPEN
		String authStr= parser.getString("Authentication Type");
		AuthenticationSettings ssidAuth= getOrCreateAuthSettings(ssidBean);
		
		if("OPEN".equalsIgnoreCase(authStr))
		{
				ssidAuth.setOpenAuthenticationType(2);
		}
		else if("SHARED".equalsIgnoreCase(authStr))
		{
			ssidAuth.setSharedAuthenticationType(8);
		}
		else if("WPA-ONLY".equalsIgnoreCase(authStr))
		{
			ssidAuth.setOpenAuthenticationType(6);
		}
	}
	
	
	/**
	 * WEP keys are enabled first, then the transmit key is set, then the multicast cipher decides
	 * what stays on. TKIP or AES switch WEP off. With a WEP cipher, WPA clients Supported keep WEP
	 * and add TKIP, Required switches WEP off for TKIP, and Not-supported or an unknown value
	 * leave WEP as enabled.
	 */
	private void applyEncryption(Device device, SSIDBean ssidBean, RegexDataParser parser, String wirelessDetailStr) throws MediationException
	{
		
		EncryptionSettings encSettings= ssidBean.getEncryptionDetails();
		if(encSettings == null)
		{
			encSettings= new EncryptionSettings();
			ssidBean.setEncryptionDetails(encSettings);
		}
		
		String wepStr= parser.getString("Encryption");
		// A missing or DISABLED Encryption value returns before any keys are read. This also
		// guarantees applyWepKeys sees a non-null string.
		if(wepStr==null || "DISABLED".equalsIgnoreCase(wepStr))
		{
			encSettings.disableWEP();
			encSettings.enableTKIP(false);
			return;
		}
		
		applyWepKeys(device, encSettings, parser, wirelessDetailStr);
			
		int wepKeyIndex= parser.getInt("Default Transmit Key");
		if(wepKeyIndex != -1)
		{
			// The device shows 1-based key numbers while the settings use 0-based ones: Default
			// Transmit Key 2 is stored as 1.
			encSettings.setTransmitWEPKey(wepKeyIndex-1);
		}
		
		String cipher= parser.getString("Multicast cipher");
		String wpaClients= parser.getString("WPA clients");
		if("TKIP".equalsIgnoreCase(cipher))
		{
			encSettings.disableWEP();
			encSettings.enableTKIP(true);
			applyWpaPsk(ssidBean, parser);
		}
		else if("AES".equalsIgnoreCase(cipher))
		{
			encSettings.disableWEP();
			encSettings.enableAESCCMP(true);
			applyWpaPsk(ssidBean, parser);
		}
		else if("WEP".equalsIgnoreCase(cipher))
		{
			if("Supported".equalsIgnoreCase(wpaClients))
			{
				encSettings.enableTKIP(true);
				applyWpaPsk(ssidBean, parser);
			}
			else if("Required".equalsIgnoreCase(wpaClients))
			{
				encSettings.disableWEP();
				encSettings.enableTKIP(true);
				applyWpaPsk(ssidBean, parser);
			}
			else if("Not-supported".equalsIgnoreCase(wpaClients))
			{
				//do nothing
			}
		}
	}
	
	//marks a WPA pre-shared key as present when the key management mode says so
	private static void applyWpaPsk(SSIDBean ssidBean, RegexDataParser parser)
	{
		AuthenticationSettings ssidAuth= ssidBean.getAuthenticationDetails();
		
		//pre shared key
		String wpaKeyMgmtMode= parser.getString("WPA Key Mgmt Mode");
		if("PRE SHARED KEY".equalsIgnoreCase(wpaKeyMgmtMode))
		{
			if(ssidAuth == null)
			{
				ssidAuth= new AuthenticationSettings();
				ssidBean.setAuthenticationDetails(ssidAuth);
			}
			// An empty string is used instead of the real key, which is not read.
			// addEncryptionRows treats any non-null PSK as pre-shared-key mode, so the empty
			// string only marks PSK as on.
			ssidAuth.setWPAPSK("");
		}
	}
	
	
		/**
		 * The key length code comes from the Encryption prefix: "64" gives 3, "128" gives 1, "152"
		 * gives 2, and anything else gives -1. Each slot that getKeyIndexes does not mark -1 is
		 * enabled with an empty key value and that length code.
		 */
		private void applyWepKeys(Device device, EncryptionSettings encSettings, RegexDataParser parser, String wirelessDetailStr) throws MediationException
		{
			String wepStr= parser.getString("Encryption");
			
			int keyLenCode= -1;
			if(wepStr.startsWith("64"))
			{
				keyLenCode=  3;
			}
			else if(wepStr.startsWith("128"))
			{
				keyLenCode= 1;
			}
			else if(wepStr.startsWith("152"))
			{
				keyLenCode= 2;
			}
			int[] indexArr= getKeyIndexes(device, parser, wirelessDetailStr);
			
			for(int index= 0; index < indexArr.length; index++)
			{
				if(indexArr[index] == -1)
				{
					continue;
				}
				encSettings.enableWEPEncryption(indexArr[index], "", keyLenCode, false);
			}
		}
		
		/**
		 * The "Key 1" entry holds the parts of that line after splitting at each ":", and each
		 * part's position is taken as a key slot. For example, four parts whose second starts with
		 * EMPTY give {0, -1, 2, 3}. A missing "Key 1" entry returns an empty array, so no WEP key
		 * is enabled.
		 */
		protected int[] getKeyIndexes(Device device, RegexDataParser parser, String ssidDetail) throws MediationException
		{
			HashMap wirelessMap= parser.getFirstMap();
			List key1= (List) wirelessMap.get("Key 1");
			
			if(key1 == null)
			{
				return new int[0];
			}
			int[] indexArr= new int[key1.size()];
			
			for(int index= 0; index < key1.size(); index++)
			{
				String key= (String) key1.get(index);//Key 1 ... Key 4
				if(key == null)
				{
					continue;
				}
				if(key.trim().startsWith("EMPTY"))
				{
					indexArr[index]= -1;
				}
				else
				{
					indexArr[index]= index;
				}
			}
			return indexArr;
		}
	
	
	/**
	 * Guarantees the bean has AuthenticationSettings, so every caller works on the same attached
	 * object.
	 */
	private static AuthenticationSettings getOrCreateAuthSettings(SSIDBean ssidBean)
	{
		AuthenticationSettings ssidAuth= ssidBean.getAuthenticationDetails();
		if(ssidAuth == null)
		{
			ssidAuth= new AuthenticationSettings();
			ssidBean.setAuthenticationDetails(ssidAuth);
		}
		return ssidAuth;
	}
	
	
	/**
	 * Looks for a bean of the same radio mode. For the 320 the first pass matches the
	 * radio index and the second pass the SSID; otherwise the last bean of that radio mode
	 * with radio index 1 is used.
	 */
	private static SSIDBean findMatchingBean(A3comDOFetcher fetcher, SSIDBean updateBean, Device device) throws MediationException
	{
		Util.printLog("Searching for the MatchBean "+updateBean.getSSID());
		// Reads the device's current SSID beans; each one is cast to SSIDBean below.
		AbstractBean[] absBeans= fetcher.fetchBeans(device, 3);
		
		String ssid= updateBean.getSSID();
		SSIDBean matchBean= null;
		
		int radioIndex= updateBean.getRadioIndex();
		
		for(int pass=0; pass < 2; pass++)
		{
			for(int index= 0; index < absBeans.length; index++)
			{
				SSIDBean found= (SSIDBean) absBeans[index];
				if(found.getRadioMode() != updateBean.getRadioMode())
				{
					continue;
				}
			
				// For fetchers other than the 320, the first bean on the same radio mode is
				// returned in pass 0. They reach the exception only when no bean has that radio
				// mode.
				if(!(fetcher instanceof A3comDOFetcher_320))
				{
					return found;
				}
				
				if(pass == 0)
				{
					//radio index is important because the same SSID can be on more radios
					if(found.getRadioIndex() == radioIndex)
					{
							return found;
					}
				}
				else
				{
					//ssid match
					if(found.getSSID().equals(ssid))
					{
						//ssid can be on both radios
						updateBean.setRadioIndex(found.getRadioIndex());
						return found;
					}
				}
				// The fallback is remembered across both passes, so the last bean with radio index
				// 1 on that radio mode wins. For example, a 320 update on mode 1 with index 3 and
				// SSID "a" finds no index match in pass 0. Pass 1 then returns the bean named "a"
				// and copies its index.
				if(found.getRadioIndex() == 1)
				{
					matchBean= found;
				}
			}
		}
		if(matchBean == null)
		{
			// Reached when no bean on the radio mode matched and, for the 320, none of them had
			// radio index 1.
			throw new MediationException("Failed to fetch SSIDBean "+ssid);
		}
		return matchBean;
	}
	
	public static Template2 buildSsidConfigTemplate(A3comDOFetcher fetcher, SSIDBean updateBean, Device device) throws MediationException
	{	
		// Must run before the rows are built, because pass 1 of the match can rewrite the update
		// bean's radio index, which is read below.
		SSIDBean matchBean= findMatchingBean(fetcher, updateBean, device);
		
		Util.printLog("Match Bean is "+matchBean);
		
		DataObject dO= new DataObject();
		Row ssidRow= new Row("SSIDTable");
		dO.add(ssidRow);
		// Radio mode 0 maps to radio type 2 and every other mode to 1. The same value is written
		// to the SSID row, the VAP row and later each WEP key row.
		int radioType= 1;
		if(updateBean.getRadioMode() == 0)
		{
			radioType=2;
		}
		ssidRow.set("radioType", radioType);
		
		//VAP index is kept between 1 and 2
		int vapIndex= updateBean.getRadioIndex();
		if(vapIndex>2)
		{
			vapIndex=2;
		}
		else if(vapIndex < 1)
		{
			vapIndex= 1;
		}
		Row vapRow= new Row("VAPTable");
		dO.add(vapRow);
		vapRow.set("radioType", radioType);
		vapRow.set("vapIndex", vapIndex);
		
		// Optional VAP fields are written only when the interface has that column. guestMode is
		// "no " when broadcast is enabled and empty otherwise.
		if(RadioInterfaces.hasColumn("guestMode", updateBean))
		{
			String guestMode= "";
			if(updateBean.isBroadcastEnabled())
			{
				guestMode= "no ";
			}
			vapRow.set("guestMode", guestMode);
		}
		if(RadioInterfaces.hasColumn("associationLimit", updateBean))
		{
			vapRow.set("associationLimit", updateBean.getAssociationLimit());
		}
		if(RadioInterfaces.hasColumn("vlan", updateBean))
		{
			vapRow.set("vlanID", updateBean.getVLANID());
		}
		vapRow.set("ssid", updateBean.getSSID());
		
		// Authentication goes before encryption, and both look up the VAPTable row added above
		// through getFirstRow, so that row must already exist.
		setAuthType(updateBean, dO, matchBean);
		
		addEncryptionRows(fetcher, updateBean, dO, matchBean);

		return new Template2("SSIDConfigurationTemplate", dO);
	}
	
	
	/**
	 * Without authentication settings, neither authType nor any authentication or radius rows are
	 * written. Otherwise shared is used only when shared auth is enabled, and open in every other
	 * case.
	 */
	private static void setAuthType(SSIDBean updateBean, DataObject dO, SSIDBean matchBean) throws MediationException
	{
		AuthenticationSettings authT= updateBean.getAuthenticationDetails();
		if(authT == null)
		{
			return;
		}

		//default open, shared if shared auth is enabled
		String authType= "open";
		if(authT.isSharedAuthEnabled())
		{
			authType= "shared";
		}
		dO.getFirstRow("VAPTable").set("authType", authType);
		
		addAuthRows(authT, dO);
	}
	
	
	private static void addAuthRows(AuthenticationSettings authT, DataObject dO)
	throws MediationException
	{
		// When all three types are -1, no AuthenticationTable row is added and RADIUS is skipped
		// as well.
		if(authT.getOpenAuthenticationType() == -1
			&& authT.getSharedAuthenticationType() == -1 && authT.getNetworkEAPAuthType() == -1)
		{
			return;
		}
		
		//maps the authentication types to the eap / mac / disable settings
		Row authRow= new Row("AuthenticationTable");
		dO.add(authRow);
		
		// Branch order matters: EAP type 13 is checked first. For example, open type 5 (MAC with
		// EAP required) gives eap required and mac remote, and open type 2 sets disableEAP and
		// disableAuth. Open type 6 matches no earlier branch, so it falls to the last one and gets
		// eap supported and mac remote.
		int netAuth= authT.getNetworkEAPAuthType();
		if(netAuth == 13)
		{
			authRow.set("eapAuth", "required");
		}
		else if(authT.getOpenAuthenticationType() == 5
		|| authT.getSharedAuthenticationType() == 11
		|| authT.getNetworkEAPAuthType() == 14)
		{
			authRow.set("eapAuth", "required");
			authRow.set("macAuth", "remote");
		}
		else if(authT.getOpenAuthenticationType() == 1
			|| authT.getSharedAuthenticationType() == 7
			|| authT.getOpenAuthenticationType() == 2
			|| authT.getSharedAuthenticationType() == 8
			|| authT.getNetworkEAPAuthType() == 12)
		{
			authRow.set("disableEAP", "no ");
			authRow.set("disableAuth", "no ");
		}
		else if(authT.getOpenAuthenticationType() == 4
			|| authT.getSharedAuthenticationType() == 10)
		{
			authRow.set("eapAuth", "supported");
			authRow.set("disableAuth", "no ");
		}
		else if(authT.getOpenAuthenticationType() == 3
		|| authT.getSharedAuthenticationType() == 9)
		{
			authRow.set("disableEAP", "no ");
			authRow.set("macAuth", "remote");
		}
		else
		{
			authRow.set("eapAuth", "supported");
			authRow.set("macAuth", "remote");
		}
		
		//radius table
		try
		{
			// Any failure while building RADIUS rows is printed and rethrown as a
			// MediationException, so the template is not returned.
			addRadiusRows(authT, dO);
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			throw new MediationException("RADIUS servers not configured", exc);
		}
	}

	
	/**
	 * Servers from the MAC list come first, then those from the EAP list. If both lists are null
	 * or empty, or the builder gives no DataObject or no RadiusServerTable rows, nothing is added.
	 */
	private static void addRadiusRows(AuthenticationSettings authT, DataObject dO)
	throws MediationException
	{
		List radiusServers= new ArrayList(10);
		List macRadiusSrvrs= authT.getMACRadiusServers();
		List eapRadiusSrvrs= authT.getEAPRadiusServers();
		
		if(macRadiusSrvrs != null)
		{
			radiusServers.addAll(macRadiusSrvrs);
		}
		if(eapRadiusSrvrs != null)
		{
			radiusServers.addAll(eapRadiusSrvrs);
		}
		if(radiusServers.size() == 0)
		{
			return;
		}
		
		RadiusBeanList radiusBeanList= new RadiusBeanList();
		radiusBeanList.setRadiusBeanList(radiusServers);
		
		DataObject rDO= RadiusTableBuilder.buildConfigTable(radiusBeanList, new DataObject()).getDataObject();
		if(rDO == null)
		{
			return;
		}
		List rows= rDO.getRows("RadiusServerTable");
		if(rows == null)
		{
			return;
		}
		dO.addRows(rows);
	}
	
	
	/**
	 * PSK fields are written only when the bean has authentication settings and the interface has
	 * the wpapsk column; otherwise the device keeps its current PSK.
	 */
	private static void addWpaPskRows(SSIDBean updateBean, DataObject dO)
	{
		AuthenticationSettings authT= updateBean.getAuthenticationDetails();
		if(authT == null)
		{
			return;
		}
		
		if(!RadioInterfaces.hasColumn("wpapsk", updateBean))
		{
			Util.printLog("WPA PSK not modified");
			return;
		}
		
		Row vapRow= dO.getFirstRow("VAPTable");
		setPskRow(authT.getWPAPSK(), vapRow);
}

	/**
	 * A null key writes only wpaMode Dynamic. Any other key sets pre-shared-key mode, using
	 * Hex/HEX only for a 64-character hex string and Alphanumeric/ASCII otherwise. For example,
	 * "abc" becomes presharedKey "ASCII abc", and the empty marker from applyWpaPsk becomes "ASCII
	 * ".
	 */
	private static void setPskRow(String pskKey, Row vapRow)
	{
		//a null key means dynamic mode, otherwise the key type and key are set
		String presharedKeyType= null;
		String keyType= null;
		String wpaMode= null;
		if(pskKey == null)
		{
			//dynamic
			wpaMode= "Dynamic";
		}
		else
		{
			wpaMode= "Pre-shared-key";
			presharedKeyType= "Alphanumeric";
			keyType= "ASCII";
			if(pskKey.length() == 64)
			{
				if(WifiStringUtil.isHexString(pskKey))
				{
					presharedKeyType= "Hex";
					keyType= "HEX";
				}
			}
			
			vapRow.set("presharedKeyType", presharedKeyType);
			vapRow.set("presharedKey", keyType+" "+pskKey);
		}
		vapRow.set("wpaMode", wpaMode);
	}

	
	
	/**
	 * The matched bean's current WEP, TKIP, AES and PSK states are the starting values. Each is
	 * replaced by the update bean's value only where the interface has that column, so unsupported
	 * features keep the device's state.
	 */
	private static void addEncryptionRows(A3comDOFetcher fetcher, SSIDBean updateBean, DataObject dO, SSIDBean matchBean) 
	throws MediationException
	{
			
		EncryptionSettings encT= updateBean.getEncryptionDetails();
		AuthenticationSettings authSettings= updateBean.getAuthenticationDetails();
		if(encT == null)
		{
			addWpaPskRows(updateBean, dO);
			return;
		}
		
		boolean wep= false;
		boolean tkip= false;
		boolean aes= false;
		boolean wpaPsk = false;
		
		EncryptionSettings encMatch= matchBean.getEncryptionDetails();
		if(encMatch != null)
		{
			wep= encMatch.isWEPEnabled();
			tkip= encMatch.isTKIPEnabled();
			aes= encMatch.isAESCCMPEnabled();
		}
		AuthenticationSettings authMatch= matchBean.getAuthenticationDetails();
		if(authMatch != null && authMatch.getWPAPSK() != null)
		{
			wpaPsk= true;
		}
		
		boolean wepSup= RadioInterfaces.hasColumn("WEP", updateBean);
		boolean tkipSup= RadioInterfaces.hasColumn("TKIP", updateBean);
		boolean aesSup= RadioInterfaces.hasColumn("AES", updateBean);
		boolean pskSup= RadioInterfaces.hasColumn("wpapsk", updateBean);
		
		if(wepSup)
		{
			wep= encT.isWEPEnabled();
		}
		if(tkipSup)
		{
			tkip= encT.isTKIPEnabled();
		}
		if(aesSup)
		{
			aes= encT.isAESCCMPEnabled();
		}
		if(pskSup && authSettings != null)
		{
			wpaPsk= (authSettings.getWPAPSK() != null);
		}
		
		

		Row vapRow= dO.getFirstRow("VAPTable");
		
		// With every cipher off, the VAP is disabled and only PSK fields may still be written; no
		// cipher or WEP key rows are added.
		if(!wep && !tkip && !aes)
		{
			vapRow.set("enable", "no ");
			addWpaPskRows(updateBean, dO);
			return;
		}
		vapRow.set("enable", "");
		
		// The key length code comes from the new settings first and then from the matched bean's,
		// and defaults to 64.
		String keyLenCode = detectWepKeyLength(encT, encMatch);
		vapRow.set("encKey", keyLenCode);
		
		String cipher= null, wpaClient= null, wpaMode= null;
		
		// WEP together with TKIP gives a WEP cipher with WPA clients Supported. WEP alone gives
		// Not-supported, or Wep-only on the 320. TKIP or AES alone give WPA clients Required. If
		// no branch matches, cipher, wpaClient and wpaMode are all set to null.
		if(wep && tkip)
		{
			cipher= "WEP";
			wpaClient= "Supported";
			wpaMode= (wpaPsk) ? "Pre-shared-key" : "Dynamic";
		}
		else if(wep &wepSup)
		{
			cipher= "WEP";
			wpaClient= "Not-supported";
			if(fetcher instanceof A3comDOFetcher_320)
			{
				wpaClient= "Wep-only";
			}
		}
		else if(tkip & tkipSup)
		{
			cipher= "TKIP";
			wpaClient= "Required";
			wpaMode= (wpaPsk) ? "Pre-shared-key" : "Dynamic";
		}
		else if(aes & aesSup)
		{
			cipher= "AES";
			wpaClient= "Required";
			wpaMode= (wpaPsk) ? "Pre-shared-key" : "Dynamic";
		}
		
		vapRow.set("cipher", cipher);
		vapRow.set("wpaClient", wpaClient);
		vapRow.set("wpaMode", wpaMode);
		if(pskSup)
		{
			// The PSK key row is written only when the interface has the wpapsk column and PSK is
			// on; without authentication settings the device keeps its key.
			if(wpaPsk && authSettings != null)
			{
				setPskRow(authSettings.getWPAPSK(), vapRow);
			}
		}

		// WEP key rows are written when the interface has a WEP column or a transmit key is set.
		if(wepSup || encT.getTransmitWEPKey() != -1)
		{
			addWepKeyRows(encT, dO);
		}
}

	
	/**
	 * detects the WEP key length to use from the first known key length of the
	 * new settings, then of the matched settings; defaults to 64.
	 */
	private static String detectWepKeyLength(EncryptionSettings newSet, EncryptionSettings matchSet)
	{
		EncryptionSettings[] settings= {newSet, matchSet};
		
		String defaultSize= "64";
		for(int j= 0; j < settings.length; j++)
		{
			if(settings[j] == null)
			{
				continue;
			}
			// Only slots 0 to 3 are checked. Length codes other than 3, 1 or 2 (such as 0 or -2)
			// are passed over. For example, new settings with all -1 and a matched slot 0 with
			// code 1 give "128".
			for(int index= 0; index < 4; index++)
			{
				int keyLen= settings[j].getWEPKeyLength(index);
				if(keyLen != -1)
				{
					if(keyLen == 3)
					{
						return "64";
					}
					if(keyLen== 1)
					{
						return "128";
					}
					if(keyLen== 2)
					{
						return "152";
					}
				}
			}
		}
		return defaultSize;
	}

	
	private static void addWepKeyRows(EncryptionSettings encT, DataObject dO) 
	throws MediationException
	{
		Row vapRow= dO.getFirstRow("VAPTable");
		if(encT.getTransmitWEPKey() != -1)
		{
			// Converts back to the device's 1-based numbering, so a stored 0 is written as 1, the
			// reverse of applyEncryption.
			vapRow.set("transmitIndex", encT.getTransmitWEPKey()+1);
		}
		
		// One WEPKeyTable row with the radio type is added for each key value. A slot whose length
		// is -1 keeps only the radio type, code -2 sets the "no" column, and any other code writes
		// the bit length and key value.
		String[] keyArr= encT.getWEPKeyValues();
		for(int index= 0; index < keyArr.length; index++)
		{
			Row wepKeyRow= new Row("WEPKeyTable");
			dO.add(wepKeyRow);
			wepKeyRow.set("radioType", vapRow.get("radioType"));
			int wepKeyLen= encT.getWEPKeyLength(index);
			if(wepKeyLen == -1)
			{
				continue;
			}
			int wepLen= wepKeyBits(wepKeyLen);
			wepKeyRow.set("wepKeyIndex", index+1);
			if(wepLen == -2)
			{
				wepKeyRow.set("no", "no ");
			}
			else
			{	
				wepKeyRow.set("wepKeyLen", wepLen);
				wepKeyRow.set("wepKeyValue", keyArr[index]);
			}
		}
	}
	
	
	/**
	 * Codes 3 and 0 give 64 bits, 1 gives 128 and 2 gives 152. The code -2 is returned unchanged
	 * so addWepKeyRows can recognise it, and any other code throws a MediationException that names
	 * the length.
	 */
	private static int wepKeyBits(int lengthCode) throws MediationException
	{
		int bits= 0;
		if(lengthCode == 3 || lengthCode == 0)
		{
			bits= 64; //default
		}
		else if(lengthCode == 1)
		{
			bits= 128;
		}
		else if(lengthCode == 2)
		{
			bits= 152;
		}
		else if(lengthCode == -2)
		{
			bits= lengthCode;
		}
		else 
		{
			throw new MediationException("WEP Key Len "+EncryptionSettings.getWEPKeyLenStr(lengthCode)+" not supported");
		}
		return bits;
	}
}
