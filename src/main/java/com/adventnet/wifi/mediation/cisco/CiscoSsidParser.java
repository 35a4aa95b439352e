/*
 * Turns Cisco access-point configuration text into SSIDBean objects that carry radio mode, VLAN,
 * encryption, authentication and RADIUS server settings. parseRadioSsids scans a whole
 * configuration, lists its SSID names and fills the radioSettings cache with cipher, WEP key and
 * transmit-key details per radio and VLAN. parseSsid then reads one SSID block and takes its
 * encryption from that cache, so the radio's configuration has to be parsed first on the same
 * instance. Authentication lines lead through login lists and AAA server groups to RadiusBean
 * entries, whose timeout and retries are copied from the list passed to parseSsid.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiscoSsidParser {
	/**
	 * Name of the first EAP login list seen for the current SSID; parseSsid resets it, and
	 * parseAuthenticationDetails sets it only while it is still empty.
	 */
	private String	eapServerCache	= "";

	/**
	 * Name of the first MAC-address login list seen for the current SSID, kept the same way as
	 * eapServerCache.
	 */
	private String	macServerCache	= "";

	/**
	 * Radio mode (Integer) maps to a map of cache types, which maps VLAN id strings to details;
	 * filled by parseWepAndCiphers and read by applyEncryption, and it builds up across calls.
	 */
	private HashMap	radioSettings	= new HashMap(5);

	/**
	 * RADIUS definitions from the last parseSsid call, searched by applyCachedTimeouts for
	 * matching timeouts and retries.
	 */
	List	radiusBeans		= null;

	public SSIDBean parseSsid(String ssidDetails, List loginLines, List aaaServers, List radiusList, int radioMode) {

		radiusBeans = radiusList;
		// The method lists seen are those of this SSID only.
		eapServerCache = "";
		macServerCache = "";
		SSIDBean bean = new SSIDBean();

		// Only radio modes 0 and 1 are stored; any other value leaves the bean's mode as it is
		// until an interface line sets it.
		if (radioMode == 1 || radioMode == 0) {
			bean.setRadioMode(radioMode);
		}

		// Each alternative is its own group. The lookbehinds keep words such as "mbssid" or a
		// hyphenated "-ssid" from matching as an SSID line, and (?!\.) skips sub-interfaces such
		// as Dot11Radio0.1; the $ anchors rely on the MULTILINE flag set by matcherFor.
		String patternStr = "(interface\\s+[dD]ot11[rR]adio\\d(?!\\.))|(?<!-)(?<!mb)(ssid\\s.*$)|(vlan.*$)|(guest-mode)|(max-associations.*$)|(authentication.*$)|(mbssid dtim-period.*$)|(wpa-psk)|(mobility network-id.*$)";
		Matcher matcher = matcherFor(patternStr, ssidDetails);
		while (matcher.find()) {
			// Only one alternative can match at a time, so the first non-null group is the whole
			// statement and the loop stops there.
			for (int i = 1, limit = matcher.groupCount(); i <= limit; i++) {
				if (matcher.group(i) != null) {
					this.applyConfigLine(matcher.group(i), loginLines, aaaServers, bean);
					break;
				}
			}
		}

		// A VLAN line already applied encryption for its own VLAN; without one, the settings
		// stored under key "-1" (encryption lines with no vlan) are used.
		if (bean.getVLANID() == -1) {
			applyEncryption(bean);
		}

		bean.setBroadcast(bean.isBroadcastEnabled());
		
		// Fills in defaults: with no authentication lines at all, open, network-EAP and shared get
		// codes 1, 12 and 7; otherwise a disabled open mode gets 1, or, when open is enabled, a
		// disabled network-EAP gets 12.
		AuthenticationSettings authSet = bean.getAuthenticationDetails();
		if (authSet != null) {
			if (!authSet.isOpenAuthEnabled()) {
				authSet.setOpenAuthenticationType(1);
			} else if (!authSet.isNetworkEAPEnabled()) {
				authSet.setNetworkEAPType(12);
			}
		} else {
			authSet = getOrCreateAuthSettings(bean);
			authSet.setOpenAuthenticationType(1);
			authSet.setNetworkEAPType(12);
			authSet.setSharedAuthenticationType(7);
		}

		return bean;
	}

	private void applyConfigLine(String statement, List loginLines, List aaaServers, SSIDBean bean) {
		if (statement == null) {
			return;
		}

		// Guarantees encryption settings exist even if no VLAN line follows; applyEncryption later
		// replaces this object.
		if (bean.getEncryptionDetails() == null) {
			bean.setEncryptionDetails(new EncryptionSettings());
		}

		if (statement.startsWith("interface")) {
			String radioNumber = findFirstGroup("interface\\s+[dD]ot11[rR]adio(\\d)(?!\\.)", statement);
			if (radioNumber != null && radioNumber.trim().equals("0")) {
				bean.setRadioMode(0);
			} else if (radioNumber != null && radioNumber.trim().equals("1")) {
				bean.setRadioMode(1);
			}
		} else if (statement.startsWith("ssid")) {
			bean.setSSID(findFirstGroup("ssid\\s+(.*)", statement));
		} else if (statement.startsWith("vlan")) {
			// Applying encryption right away uses the radio mode known at this point, so an
			// interface line has to come before the vlan line in the block. Integer.parseInt
			// throws on a non-numeric VLAN.
			bean.setVLANID(Integer.parseInt(findFirstGroup("vlan\\s+(.*)", statement)));
			applyEncryption(bean);
		} else if (statement.startsWith("max-associations")) {
			bean.setAssociationLimit(Integer.parseInt(findFirstGroup("max-associations\\s+(.*)", statement)));
		} else if (statement.startsWith("authentication")) {
			this.parseAuthenticationLine(statement, loginLines, aaaServers, bean);
		} else if (statement.startsWith("guest-mode")) {
			bean.setBroadcast(true);
		} else if (statement.startsWith("wpa-psk")) {
			// Only marks WPA-PSK as configured, with an empty key; the key text itself is not
			// read.
			getOrCreateAuthSettings(bean).setWPAPSK("");
		} else if (statement.startsWith("mobility")) {
			bean.setNetworkID(Integer.parseInt(findFirstGroup("mobility network-id\\s+(.*)", statement)));
		}
	}

	private void applyEncryption(SSIDBean bean) {
		// Cache keys are the VLAN id as a string, e.g. VLAN 10 becomes "10" and no VLAN becomes
		// "-1", the same form parseWepAndCiphers stores.
		String vlanId = String.valueOf(bean.getVLANID());
		Integer radioKey = new Integer(bean.getRadioMode());
		HashMap encryptionCache = getOrCreateCache(radioKey, "ENCRYPTION");

		HashMap wepDetails = (HashMap) getOrCreateCache(radioKey, "WEP").get(vlanId);
		String encryptDetails = (String) encryptionCache.get(vlanId);

		// A fresh object is set each time, so settings from an earlier call for this bean are
		// dropped.
		EncryptionSettings encSettings = new EncryptionSettings();
		bean.setEncryptionDetails(encSettings);

		if (encryptDetails == null && wepDetails == null) {
			encSettings.disableWEP();
			encSettings.enableTKIP(false);
			encSettings.enableAESCCMP(false);
			return;
		}

		// WEP applies when the cipher text mentions "wep" in any case (for example "WEP" or
		// "TKIP#WEP") or when any WEP key size was recorded for this VLAN.
		if ((encryptDetails != null && encryptDetails.toLowerCase().indexOf("wep") >= 0) || wepDetails != null) {

			boolean isTransmitKey = false;

			String transmitIndex = (String) getOrCreateCache(radioKey, "TRANSMIT").get(vlanId);

			if (wepDetails != null) {
				Iterator iterator = wepDetails.keySet().iterator();

				while (iterator.hasNext()) {
					String wepIndex = (String) iterator.next();
					String wepKeySize = (String) wepDetails.get(wepIndex);
					int wepSize = -1;

					// Size codes are 0 for "40bit", 1 for "128bit" and -1 for any other text.
					if (wepKeySize.equals("40bit")) {
						wepSize = 0;
					} else if (wepKeySize.equals("128bit")) {
						wepSize = 1;
					}

					String keyIndex = wepIndex.trim();

					if (transmitIndex != null)
						transmitIndex = transmitIndex.trim();

					// Example: keys {"1":"128bit","2":"40bit"} with transmit index "1" give
					// enableWEPEncryption(0, "", 1, true) and enableWEPEncryption(1, "", 0,
					// false); config key numbers are 1-based, the settings index is 0-based.
					if (keyIndex.equals(transmitIndex)) {
						isTransmitKey = true;
					}
					encSettings.enableWEPEncryption(Integer.parseInt(keyIndex) - 1, "", wepSize, isTransmitKey);
					isTransmitKey = false;
				}
			}
		} else {
			encSettings.disableWEP();
		}

		// The cipher text is built from the upper-case labels TKIP and AES, so a lower-cased
		// search finds them; "TKIPAES" turns both on.
		if (encryptDetails != null) {
			if (encryptDetails.toLowerCase().indexOf("tkip") >= 0) {
				encSettings.enableTKIP(true);
			} else {
				encSettings.enableTKIP(false);
			}
			if (encryptDetails.toLowerCase().indexOf("aes") >= 0) {
				encSettings.enableAESCCMP(true);
			} else {
				encSettings.enableAESCCMP(false);
			}

		}

	}

	public Hashtable parseRadioSsids(String ciscoConfig) {
		List ssidList = new ArrayList(10);
		// Collects interface lines and SSID lines from the whole configuration, with the same
		// lookbehinds as parseSsid to skip "mbssid" and "-ssid".
		String pattern = "(interface.*$]*)|(?<!-)(?<!mb)(ssid\\s+.*)";
		int iFaceIndex = -1;

		Matcher matcher = Pattern.compile(pattern, Pattern.MULTILINE).matcher(ciscoConfig);
		while (matcher.find()) {
			for (int i = 1, limit = matcher.groupCount(); i <= limit; i++) {
				if (matcher.group(i) != null) {
					if (matcher.group(i).startsWith("interface")) {
						String enteredIface = findFirstGroup("interface\\s+(.*)", matcher.group(i));
						int iFaceUnit = -1;
						int length = enteredIface.length();
						String number = "";

						if ((enteredIface.indexOf("Dot11Radio") != -1)) {
							// Takes the text after the first 10 characters, the length of
							// "Dot11Radio", so "Dot11Radio1" gives "1"; a name with a dot is a
							// sub-interface and leaves the unit at -1.
							number = enteredIface.substring(10, length);
							if (number.indexOf(".") != -1) {
								// if we have a sub interface
							} else {
								try {
									iFaceUnit = Integer.parseInt(number);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						// Only units 0 and 1 change the index, so it holds the last such radio
						// seen; every SSID in the text is filed under that one index, or under
						// "-1" if there is none.
						if (iFaceUnit == 0) {
							iFaceIndex = 0;
						} else if (iFaceUnit == 1) {
							iFaceIndex = 1;
						}
					} else if (matcher.group(i).startsWith("ssid")) {
						String ssid = findFirstGroup("ssid\\s+(.*)", matcher.group(i));
						ssidList.add(ssid);
					}
				}
			}
		}

		// The cache is filled under the same radio index that is returned, which is the key later
		// calls to parseSsid must use as radioMode.
		parseWepAndCiphers(new Integer(iFaceIndex), ciscoConfig);

		Hashtable radioSsidTable = new Hashtable(5);
		radioSsidTable.put(String.valueOf(iFaceIndex), ssidList);

		return radioSsidTable;
	}

	/**
	 * Nested cache: radio mode, then cache type (ENCRYPTION, WEP or TRANSMIT), then VLAN id.
	 * Missing levels are created, so the result is never null.
	 */
	private HashMap getOrCreateCache(Integer radioMode, String cacheType) {
		HashMap modalCache = (HashMap) radioSettings.get(radioMode);
		if (modalCache == null) {
			modalCache = new HashMap(5);
			radioSettings.put(radioMode, modalCache);
		}

		HashMap cache = (HashMap) modalCache.get(cacheType);
		if (cache == null) {
			cache = new HashMap(10);
			modalCache.put(cacheType, cache);
		}

		return cache;
	}

	private void parseWepAndCiphers(Integer radioMode, String text) {
		// Lines whose text before "wep" is made only of word characters and whitespace, starting
		// with "vlan N" or with "encryption" not followed by "vlan"; group 1 is the VLAN, absent
		// for radio-wide lines.
		String wepKeyModePatternStr = "(?:vlan (\\d+)|(encryption) (?!vlan))[\\s+\\w+]*?wep";
		String cipherPatternStr = "(?:vlan (\\d+)|(encryption) (?!vlan))[\\s+\\w+]*mode\\s+ciphers(.*)";
		String wepKeyPatternStr = "(?:(?:vlan (\\d+))|(encryption)) key (\\d+) size (\\S+)";
		// The class [\S+\s+&&[^!\r\n]] accepts any character except '!', CR and LF, so a
		// transmit-key match cannot run past the end of its line.
		String transmitKeyPatternStr = "(?:(?:vlan (\\d+))|(encryption)) key (\\d+) [\\S+\\s+&&[^!\\r\\n]]*? transmit-key";

		Matcher wepKeyModeMatcher = matcherFor(wepKeyModePatternStr, text);

		while (wepKeyModeMatcher.find()) {
			String vlanID = wepKeyModeMatcher.group(1);

			if (vlanID == null) {
				vlanID = "-1";
			}
			// Marks the VLAN as WEP; a later ciphers line for the same VLAN keeps this mark after
			// a '#'.
			getOrCreateCache(radioMode, "ENCRYPTION").put(vlanID, "WEP");
		}

		Matcher cipherModeMatcher = matcherFor(cipherPatternStr, text);

		while (cipherModeMatcher.find()) {
			String vlanID = cipherModeMatcher.group(1);
			String cipherMode = cipherModeMatcher.group(3);

			if (cipherMode == null) {
				System.out.println("No String present after mode ciphers,Actual String is " + text);
			}

			String cipherType = "";
			// Builds a label from the cipher words found, in a fixed order: "tkip aes-ccm" gives
			// "TKIPAES", and "wep128 tkip" gives "WEPTKIP".
			String[] cipherSubtokens = new String[] { "wep", "tkip", "aes-ccm" };
			String[] cipherTypes = new String[] { "WEP", "TKIP", "AES" };
			for (int i = 0; i < cipherSubtokens.length; i++) {
				if (cipherMode.indexOf(cipherSubtokens[i]) != -1) {
					cipherType = cipherType + cipherTypes[i];
				}
			}

			if (vlanID == null) {
				vlanID = "-1";
			}

			HashMap encryptionCache = getOrCreateCache(radioMode, "ENCRYPTION");
			String oldCipherType = (String) encryptionCache.get(vlanID);
			// Earlier entries are kept after '#', so a VLAN marked "WEP" that then lists "tkip"
			// ends up as "TKIP#WEP".
			if (oldCipherType != null) {
				cipherType = cipherType + "#" + oldCipherType;
			}

			encryptionCache.put(vlanID, cipherType);
		}

		Matcher wepKeyMatcher = matcherFor(wepKeyPatternStr, text);
		while (wepKeyMatcher.find()) {
			String vlanID = wepKeyMatcher.group(1);
			String wepIndex = wepKeyMatcher.group(3);
			String wepKeySize = wepKeyMatcher.group(4);
			int wepSize = -1;

			if (wepKeySize.equals("40bit")) {
				wepSize = 0;
			} else if (wepKeySize.equals("128bit")) {
				wepSize = 1;
			}

			if (vlanID == null) {
				vlanID = "-1";
			}

			HashMap wepCache = getOrCreateCache(radioMode, "WEP");
			HashMap wepDetails = (HashMap) wepCache.get(vlanID);

			if (wepDetails == null) {
				wepDetails = new HashMap(10);
				wepCache.put(vlanID, wepDetails);
			}

			// Stored per VLAN as key number to size text, e.g. "key 2 size 40bit" stores "2" ->
			// "40bit"; a repeated key number replaces the earlier size.
			wepDetails.put(wepIndex, wepKeySize);
		}

		Matcher transmitKeyMatcher = matcherFor(transmitKeyPatternStr, text);
		while (transmitKeyMatcher.find()) {
			String vlanID = transmitKeyMatcher.group(1);
			String transmitKey = transmitKeyMatcher.group(3);

			if (vlanID == null) {
				vlanID = "-1";
			}
			// One transmit key per VLAN; a later match replaces an earlier one.
			getOrCreateCache(radioMode, "TRANSMIT").put(vlanID, transmitKey);
		}

	}

	private void parseAuthenticationLine(String statement, List loginLines, List aaaServers, SSIDBean bean) {
		parseAuthenticationDetails(statement, loginLines, aaaServers, bean);
	}

	public void parseAuthenticationDetails(String token, List loginLines, List aaaServers, SSIDBean bean) {
		String macType = "";
		String eapType = "";

		// A MAC-address login list is looked up every time; the cache keeps only the first name
		// seen.
		if (token.indexOf("mac-address") != -1) {
			String pattern = "(mac-address\\s+([^\\s]*))";
			String serverName = extractServerName(pattern, token);
			macType = "mac";
			if (macServerCache != null && macServerCache != "" && !macServerCache.equals(serverName)) {
				collectLoginGroups(serverName, loginLines, aaaServers, macType, bean);
			} else {
				macServerCache = serverName;
				collectLoginGroups(serverName, loginLines, aaaServers, macType, bean);
			}
		}
		// The network-eap check keeps "authentication network-eap" lines out of this branch even
		// though they contain "eap".
		if ((token.indexOf("eap") != -1) && (token.indexOf("authentication network-eap") == -1)) {
			String pattern = "(eap\\s+([^\\s]*))";
			String serverName = extractServerName(pattern, token);
			eapType = "eap";

			if (eapServerCache != null && eapServerCache != "" && !eapServerCache.equals(serverName)) {
				collectLoginGroups(serverName, loginLines, aaaServers, eapType, bean);
			} else {
				eapServerCache = serverName;
				collectLoginGroups(serverName, loginLines, aaaServers, eapType, bean);
			}
		} else if (token.indexOf("authentication network-eap") != -1) {

			String pattern = "(network-eap\\s+([^\\s]*))";

			try {
				String serverName = extractServerName(pattern, token);
				eapType = "eap";
				// Unlike the other branches, a list whose name equals the cached one is not looked
				// up again. parseSsid resets the cache with the literal "", so this identity test
				// finds an unset cache.
				if (eapServerCache == "") {
					eapServerCache = serverName;
					collectLoginGroups(serverName, loginLines, aaaServers, eapType, bean);
				} else {
					if (!eapServerCache.equals(serverName)) {
						collectLoginGroups(serverName, loginLines, aaaServers, eapType, bean);
					}
				}
			} catch (Exception e) {
				macType = "";
			}
		}

		AuthenticationSettings authSettings = getOrCreateAuthSettings(bean);

		// Type codes for open mode: MAC only 3, EAP only 4, both 5, neither 2, with "alternate"
		// giving 6. The neither check comes last, so "authentication open alternate" with no lists
		// ends at 2, not 6.
		if (token.indexOf("authentication open") != -1) {
			if (macType.equals("mac") && eapType == "") {
				authSettings.setOpenAuthenticationType(3);
			}
			if (macType == "" && eapType.equals("eap")) {
				authSettings.setOpenAuthenticationType(4);
			}
			if (macType.equals("mac") && eapType.equals("eap")) {
				authSettings.setOpenAuthenticationType(5);
			}
			if (token.indexOf("alternate") != -1) {
				authSettings.setOpenAuthenticationType(6);
			}

			if (macType == "" && eapType == "") {
				authSettings.setOpenAuthenticationType(2);
			}
		} else if (token.indexOf("authentication shared") != -1) {
			if (macType.equals("mac") && eapType == "") {
				authSettings.setSharedAuthenticationType(9);
			}

			if (macType == "" && eapType.equals("eap")) {
				authSettings.setSharedAuthenticationType(10);
			}
			if (macType.equals("mac") && eapType.equals("eap")) {
				authSettings.setSharedAuthenticationType(11);
			}
			if (macType == "" && eapType == "") {
				authSettings.setSharedAuthenticationType(8);
			}
		} else if (token.indexOf("authentication network-eap") != -1) {
			if (macType.equals("mac")) {
				authSettings.setNetworkEAPType(14);
			} else {
				authSettings.setNetworkEAPType(13);
			}
		}

	}// end of function parseAuthenticationDetails

	/**
	 * The pattern's group 1 must be the keyword plus the following word; the second token, split
	 * on comma, space or tab, is returned. For example "(eap\s+([^\s]*))" on "authentication open
	 * eap eap_methods" gives "eap_methods". Returns null when the pattern is absent.
	 */
	public String extractServerName(String pattern, String text) {
		StringTokenizer stringTokenizer = null;
		String loginData = null;
		Matcher patt = Pattern.compile(pattern).matcher(text);
		if (patt.find()) {
			stringTokenizer = new StringTokenizer(patt.group(1), ", \t");
			if (stringTokenizer.nextToken().equals("mac-address")) {
				loginData = stringTokenizer.nextToken();
			} else {
				loginData = stringTokenizer.nextToken();
			}
		}
		return loginData;
	}

	public void collectLoginGroups(String serverName, List loginLines, List aaaServers, String type, SSIDBean bean) {
		// The list name is recorded in the bean's data row whether or not any login line matches
		// it.
		appendDataValue(bean, "radLogin_listNamesList", serverName);
		String loginDetails = null;
		List groupNames = new ArrayList(10);

		String groupPattern = "(group\\s+([^\\s]*))";
		String token;

		for (int i = 0; i < loginLines.size(); i++) {
			token = (String) loginLines.get(i);
			loginDetails = extractServerName("(login\\s+([^\\s]*))", token);
			// Throws NullPointerException for a login line with no "login" word, since
			// extractServerName then returns null.
			if ((loginDetails.equals(serverName)) && (token.indexOf("group") != -1)) {
				// Group 1 here is "group" plus everything after it, e.g. "group rad_eap group
				// rad2", from which each "group X" name is pulled.
				loginDetails = findFirstGroup("(group\\s+(.*))", token);
				if ((loginDetails.indexOf("group") != -1)) {
					Matcher aaaGroupRad = Pattern.compile(groupPattern).matcher(loginDetails);
					while (aaaGroupRad.find()) {
						groupNames.add(aaaGroupRad.group(2));
					}
				}
				// groupNames is shared across matching login lines, so each append and lookup
				// includes every name gathered so far.
				appendDataValue(bean, "radLogin_groupNamesList", groupNames);
				matchRadiusServers(groupNames, aaaServers, type, bean);
			}
		}
	}

	/**
	 * Nothing happens when the bean has no data row; a null value leaves the row unchanged.
	 */
	private void appendDataValue(SSIDBean bean, String key, Object value) {
		Row dsRow = (Row) bean.getData();
		if (dsRow != null) {
			List dataList = (List) dsRow.get(key);
			if (dataList == null) {
				dataList = new ArrayList();
			}

			if (value != null) {
				if (value instanceof String) {
					dataList.add(value);
				} else if (value instanceof List) {
					dataList.addAll((List) value);
				}
				dsRow.set(key, dataList);
			}
		}
	}

	public void matchRadiusServers(List groupNames, List aaaServers, String type, SSIDBean bean) {
		Matcher matchAAA = null;
		String aaaServer = "";
		boolean isApplyGroupNames = true;
		// Group 1 captures the name on an "aaa group server radius NAME" line, and group 2 the
		// rest of each "server ..." line in the same text.
		String serverDef = "aaa group server radius\\s+(.*)|server\\s+(.*)";
		ArrayList radiusServerList = new ArrayList(10);

		for (int j = 0; j < groupNames.size(); j++) {
			for (int i = 0; i < aaaServers.size(); i++) {
				aaaServer = (String) aaaServers.get(i);
				matchAAA = matcherFor(serverDef, aaaServer);

				isApplyGroupNames = true;
				boolean isApplyLoopBreak = true;
				while (matchAAA.find()) {
					for (int x = 1, limitCount = matchAAA.groupCount(); x <= limitCount; x++) {
						if (matchAAA.group(x) == null)
							continue;

						// The first group name found in an entry decides it: a different name ends
						// the scan of that entry, a matching name lets the following server lines
						// through.
						if (x == 1 && isApplyGroupNames) {
							isApplyGroupNames = false;
							if (!matchAAA.group(x).equals(groupNames.get(j))) {
								isApplyLoopBreak = false;
							}
							continue;
						}
						addRadiusServers(matchAAA.group(x), type, bean, radiusServerList); // To add radius servers list to
																						// bean
					}
					if (!isApplyLoopBreak) {
						break;
					}
				}
				// The search for this group name stops at the first entry whose name matched, or
				// at one with no group line at all.
				if (isApplyLoopBreak) {
					break;
				}
			}
		}
	}

	public void addRadiusServers(String radiusServersData, String type, SSIDBean bean, List radiusServersList) {
		AuthenticationSettings authSettings = getOrCreateAuthSettings(bean);
		// The same list object is set on every call, so servers added later in matchRadiusServers
		// also appear in the settings.
		if ("mac".equals(type)) {
			authSettings.setMACRadiusServers(radiusServersList);
		} else {
			authSettings.setEAPRadiusServers(radiusServersList);
		}

		if (radiusServersData != null) {
			// Example: "radsrv auth-port 1812 acct-port 1813" sets address "radsrv", auth port
			// 1812 and accounting port 1813; parseInt throws on non-numeric ports.
			StringTokenizer stringTokenizer = new StringTokenizer(radiusServersData);
			RadiusBean radiusBean = new RadiusBean();
			radiusBean.setIPAddress(stringTokenizer.nextToken());

			String token;
			while (stringTokenizer.hasMoreTokens()) {
				token = stringTokenizer.nextToken();
				if ("auth-port".equals(token)) {
					if (stringTokenizer.hasMoreTokens()) {
						radiusBean.setAuthPort(Integer.parseInt(stringTokenizer.nextToken()));
					} else {
						continue;
					}
				} else if ("acct-port".equals(token)) {
					if (stringTokenizer.hasMoreTokens()) {
						radiusBean.setAccountingPort(Integer.parseInt(stringTokenizer.nextToken()));
					}
				}
			}

			applyCachedTimeouts(radiusBean);
			radiusServersList.add(radiusBean);
		}
	}

	private void applyCachedTimeouts(RadiusBean bean) {
		// Match is by address and both ports; the first matching entry wins.
		String key = buildServerKey(bean);
		if (radiusBeans == null || key == null) {
			return;
		}

		int size = radiusBeans.size();
		for (int i = 0; i < size; i++) {
			RadiusBean rBean = (RadiusBean) radiusBeans.get(i);
			String tkey = buildServerKey(rBean);

			if (tkey == null) {
				continue;
			}
			if (tkey.equals(key)) {
				int timeout = rBean.getTimeout();
				int retries = rBean.getRetries();
				bean.setTimeout(timeout);
				bean.setRetries(retries);
				break;
			}
		}
	}

	private String buildServerKey(RadiusBean bean) {
		String key;

		String address = bean.getIPAddress();
		int authPort = bean.getAuthPort();
		int acctPort = bean.getAccountingPort();

		// A missing or empty address gives no key, so such beans never match.
		if (address == null || address.equals("")) {
			return null;
		}

		// Example: address "radsrv" with ports 1812 and 1813 gives "radsrv#1812#1813".
		key = address + "#" + authPort + "#" + acctPort;
		return key;
	}

	
	public String readFileText(String fileName) {
		String text = null;

		// Any failure is printed and turns into a null result.
		try {
			text = new String(Util.readFile(new File(fileName)));
		} catch (Exception e) {
			System.out.println(e);
		}

		return text;
	}

	
	public Matcher matcherFor(String patternStr, String text) {
		// MULTILINE makes ^ and $ match at each line break, which the line-anchored patterns of
		// this class rely on.
		return Pattern.compile(patternStr, Pattern.MULTILINE).matcher(text);
	}

	
	public String findFirstGroup(String patternStr, String text) {
		String first = null;
		// Compiled without MULTILINE, so $ here only matches at the end of the whole text.
		Matcher matcher = Pattern.compile(patternStr).matcher(text);

		if (matcher.find()) {
			first = matcher.group(1);
		}

		return first;
	}

	private AuthenticationSettings getOrCreateAuthSettings(SSIDBean bean) {
		AuthenticationSettings authSet = bean.getAuthenticationDetails();
		if (authSet == null) {
			authSet = new AuthenticationSettings();
			bean.setAuthenticationDetails(authSet);
		}
		return authSet;
	}


	public RadiusBean parseRadiusServer(String text) {
		RadiusBean bean = new RadiusBean();
		// Reads keyword-value pairs after "radius-server", e.g. "radius-server host radsrv
		// auth-port 1812 acct-port 1813 timeout 5 retransmit 3"; beans like this supply the
		// timeout and retries that applyCachedTimeouts copies.
		Matcher matcher = Pattern.compile("radius-server\\s+(.*)").matcher(text);

		if (matcher.find()) {
			StringTokenizer stTokenizer = new StringTokenizer(matcher.group(1), ", \t");
			String token = null;

			// To get IPAddress,Authport and Accport of radiusserver.And set it to the Bean.
			while (stTokenizer.hasMoreTokens()) {
				token = stTokenizer.nextToken();

				// Each keyword consumes the next token as its value; a keyword at the end of the
				// line makes nextToken throw.
				if (token.equals("host")) {
					bean.setIPAddress(stTokenizer.nextToken());
				}

				if (token.equals("auth-port")) {
					bean.setAuthPort(Integer.parseInt(stTokenizer.nextToken()));
				}

				if (token.equals("acct-port")) {
					bean.setAccountingPort(Integer.parseInt(stTokenizer.nextToken()));
				}

				if (token.equals("timeout")) {
					bean.setTimeout(Integer.parseInt(stTokenizer.nextToken()));
				}

				if (token.equals("retransmit")) {
					bean.setRetries(Integer.parseInt(stTokenizer.nextToken()));
				}
			}
		}
		return bean;
	}

}
