/*
 * Reads and writes wireless service profiles on a D-Link switch by running named configuration
 * templates. Each profile becomes an SSIDBean, and that bean is copied once for each radio port
 * that carries its SSID. Writes go the other way: a bean is turned into ServiceProfileTable rows,
 * plus WEPTable rows when WEP is on. Radio links are handled by collecting disassociation, radio
 * disable and radio enable rows into one DataObject, which is then pushed in a single configure
 * call. Profile lists come from comma-separated strings, and one parser handles all of them.
 */
package com.adventnet.wifi.mediation.dlink;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.ConfigResultParser;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Manages the SSIDBeans by creating service profiles in the device. So the SSIDBeans are mapped
 * to profile names.
 * All the configuration uses Configuration Templates.
 *
 * Tables used for Service Profile:
 *      ServiceProfileTable - Name of service profile
 *      RadioDisableTable   - Disable radio/pseudo radios associated with the service profile
 *      RadioEnableTable    - Reenable the disabled radio/pseudo-radios
 *      DeleteServiceProfileTable - Delete Service Profile
 *      DisassociateServiceProfileTable - Unlink Service Profile from Radio Profile
 *      RadioConfigurationProfileTable - Associate Radio Profile with Service Profile
 *      WEPTable - WEP keys of a Service Profile
 * Templates:
 *      RadioConfigurationTemplate
 *      ListServiceProfileTemplate
 *      ServiceProfileFetchTemplate
 *      ServiceProfileConfigurationTemplate
 *      DeleteServiceProfileTemplate
 *      DisassociateServiceProfileTemplate
 */
public class DLinkSsidProfileManager {
    /**
     * Lists the profile names, fetches one bean per name, and then expands the beans into one bean
     * for each SSIDTable row on the device. An empty or null name list returns an empty list
     * without fetching device properties.
     */
    public static List fetchSsidBeans (Device dev) throws MediationException {
        List ssids = new ArrayList (10);
        HashMap ssidProfileMap = new HashMap ();

        List serviceProfiles = listProfileNames (dev);
        if (serviceProfiles == null || serviceProfiles.size () == 0) {
            return ssids;
        }

        SSIDBean ssidBean;
        for (int i=0; i < serviceProfiles.size (); i++) {
            String profileName = (String) serviceProfiles.get (i);
            ssidBean = fetchSsidBean (dev, profileName);
            // Beans are keyed by SSID. If two profiles share an SSID, the later one replaces the
            // earlier in the map.
            ssidProfileMap.put (ssidBean.getSSID (), ssidBean);
        }

        fillSsidBeans (dev, ssidProfileMap, ssids);

        return ssids;
    }

    private static void fillSsidBeans (Device dev, HashMap ssidProfileMap,
                                       List ssidBeans)
        throws MediationException
    {
        // A failure to fetch MAC addresses is only printed. The beans are still built, with
        // macAddresses left null.
        DataObject macAddresses = null;
        try {
            macAddresses = DLink_DWS1008_DOFetcher.fetchMacAddresses (dev);
        }
        catch (Exception e) {
            e.printStackTrace ();
        }
        DataObject deviceproperties = DLink_DWS1008_DOFetcher.fetchDeviceProperties (dev);
        List ssidList = deviceproperties.getRows ("SSIDTable");

        // Any exception while handling one SSIDTable row is printed and only that row is skipped.
        // This includes an SSID that has no fetched profile, whose map lookup gives null.
        for (int i=0; i < ssidList.size (); i++) {
            try {
                Row ssidRow = (Row) ssidList.get (i);
                String ssid = ssidRow.getString ("ssid");
                DataObject profileData = (DataObject) ((SSIDBean) ssidProfileMap.get (ssid)).getAllData ();
                // Cloning gives each port its own data object. Without it, several ports sharing
                // one SSID would share and overwrite the same profile data.
                DataObject ssidDo = (DataObject) profileData.clone ();

                SSIDBean ssidBean = new SSIDBean (ssidDo);
                ssidBean.setRadioIndex (ssidRow.getInt ("port"));
                int radioType = ssidRow.getInt ("Radio");
                // A Radio value of 1 gives radio mode 0, and any other value gives mode 1.
                ssidBean.setRadioMode (radioType == 1 ? 0 : 1);
                ssidBeans.add (ssidBean); 

                String macAddress = DLinkRadioManager.getMacAddressForPort (ssidBean.getRadioIndex (), macAddresses);
                if (macAddress != null) {
                    ssidBean.setRadioMac (macAddress);
                }
            }
            catch (Exception e) {
                e.printStackTrace ();
            }
        }
    }

    /**
     * Splits on commas, trims each name, and drops the "<name>" header. For example, "<name>,
     * guest ,corp" gives [guest, corp]. A null string gives an empty list.
     */
    private static List parseProfileNames (String profileListStr) {
        List retVal = new ArrayList (5);

        if (profileListStr == null) {
            return retVal;
        }

        //profile names: comma separated list
        StringTokenizer tokenizer = new StringTokenizer (profileListStr, ",");
        while (tokenizer.hasMoreTokens ()) {
            String name = tokenizer.nextToken ();

            name = name.trim ();

            // Ignore the header entry - <name>
            if (name.equalsIgnoreCase ("<name>")) {
                continue;
            }
            retVal.add (name);
        }

        return retVal;
    }

    /**
     * Runs the list template and takes the value of the first column of the first
     * ServiceProfileTable row as the comma-separated name list. If there is no row, the result is
     * an empty list.
     */
    public static List listProfileNames (Device dev)
        throws MediationException
    {
        List retVal = new ArrayList (5);

        DataObject inDo = new DataObject ();
        DataObject profileDO = ConfigResultParser.executeTemplate (dev, "ListServiceProfileTemplate", inDo);
        Util.printLog ("Profile DO is " + profileDO);

        Row profileRow = profileDO.getFirstRow ("ServiceProfileTable");

        if (profileRow == null) {
            return retVal;
        }

        List columns = profileRow.getColumns ();
        String profileListStr = profileRow.getString ((String) columns.get (0));

        return parseProfileNames (profileListStr);
    }

    /**
     * The returned bean holds only the fields read below, in its own data object. fillSsidBeans
     * clones getAllData() from it, and writeAuthFields and writeEncryptionFields read getData()
     * from the bean they are given.
     */
    public static SSIDBean fetchSsidBean (Device dev, String profileName)
        throws MediationException
    {
        DataObject inDo = new DataObject ();
        // The fetch template is given a single ServiceProfileTable row carrying the profile name
        // to look up.
        Row profileRow = new Row ("ServiceProfileTable");
        inDo.add (profileRow);

        profileRow.set ("serviceProfile", profileName);

        DataObject resultDo = ConfigResultParser.executeTemplate (dev,
                "ServiceProfileFetchTemplate", inDo);
        Util.printLog ("Service DO is " + resultDo);

        Row row = resultDo.getFirstRow ("ServiceProfileTable");

        SSIDBean retVal = new SSIDBean ();
        readBasicFields (retVal, row);
        readEncryptionFields (retVal, row);
        readAuthFields (retVal, row);

        return retVal;
    }

    private static void readBasicFields (SSIDBean bean, Row row) {
        bean.setSSID (row.getString ("ssid"));
        // The guestMode column is stored as the bean's broadcast flag, and writeBasicFields writes
        // it back to the same column.
        bean.setBroadcast (row.getBoolean ("guestMode"));
    }

    /**
     * The auth column is matched by substring, so one string can enable both branches. A
     * "pre-shared" match records an empty PSK rather than the key. This is non-null, so
     * writeAuthFields later treats PSK as enabled.
     */
    private static void readAuthFields (SSIDBean bean, Row row) {
        AuthenticationSettings authDetails = getOrCreateAuthentication (bean);
        String authStr = row.getString ("auth");
        if (authStr != null) {
            if (authStr.indexOf ("pre-shared") != -1) {
                authDetails.setWPAPSK ("");
            }
            if (authStr.indexOf ("802.1X") != -1) {
                // Stores network EAP type 13 whenever the auth string contains "802.1X".
                authDetails.setNetworkEAPType (13);
            }
        }

        // Only a true sharedAuth sets type 8. Otherwise the shared type is left as the settings
        // object already had it.
        if (row.getBoolean ("sharedAuth")) {
            authDetails.setSharedAuthenticationType (8);
        }
    }

    private static void readEncryptionFields (SSIDBean bean, Row row) {
        EncryptionSettings es = null;

        for (int i=0; i < 4; i++) {
            String wepKey = row.getString ("wep" + (i+1));

            boolean transmit = false;
            if (wepKey == null || "<none>".equalsIgnoreCase (wepKey)) {
                continue;
            }

            es = getOrCreateEncryption (bean);

            // transmitKey is 1-based, so a value of 2 marks slot index 1 as the transmit key.
            if (row.getInt ("transmitKey") == (i+1)) {
                transmit = true;
            }

            es.enableWEPEncryption (i, "", 0, transmit);
        }

        // Encryption settings are created only when a WEP key or a cipher is found. A profile with
        // none keeps null encryption, and the write methods then skip all encryption output.
        String ciphersStr = row.getString ("ciphers");
        // tkip
        if (ciphersStr != null && ciphersStr.indexOf ("tkip") != -1) {
            es = getOrCreateEncryption (bean);
            es.enableTKIP (true);
        }

        // ccmp
        if (ciphersStr != null && ciphersStr.indexOf ("ccmp") != -1) {
            es = getOrCreateEncryption (bean);
            es.enableAESCCMP (true);
        }


    }

    /**
     * Creates the settings lazily and attaches them to the bean, so later calls for the same bean
     * add to one shared object.
     */
    private static EncryptionSettings getOrCreateEncryption (SSIDBean bean) {
        EncryptionSettings es = bean.getEncryptionDetails ();
        if (es == null) {
            es = new EncryptionSettings ();
            bean.setEncryptionDetails (es);
        }

        return es;
    }

    private static AuthenticationSettings getOrCreateAuthentication (SSIDBean bean) {
        AuthenticationSettings auth = bean.getAuthenticationDetails ();
        if (auth == null) {
            auth = new AuthenticationSettings ();
            bean.setAuthenticationDetails (auth);
        }

        return auth;
    }

    /**
     * The profile must already be listed on the device. Radio disable and re-enable rows are
     * collected first with the single-profile exemption off. This means every enabled radio
     * carrying the profile is disabled and then re-enabled around the update.
     */
    public static ConfigResult updateSsidProfile (Device dev, SSIDBean ssidBean, 
                                                  String profileName)
        throws MediationException
    {
        List profileNames = listProfileNames (dev);
        if (!profileNames.contains (profileName)) {
            throw new MediationException ("ServiceProfile " + profileName +  " yet to be created");
        }
        DataObject disassocRows = new DataObject ();
        collectDisassociations (dev, profileName, disassocRows, true);

        return pushSsidProfile (dev, ssidBean, profileName, disassocRows);
    }

    public static ConfigResult createSsidProfile (Device dev, SSIDBean ssidBean, 
                                                  String profileName)
        throws MediationException
    {
        // Creation fails if the name is already listed. No radio rows are collected, because a new
        // profile is not yet on any radio.
        List profileNames = listProfileNames (dev);
        if (profileNames.contains (profileName)) {
            throw new MediationException ("ServiceProfile already exists " +
                    profileName);
        }

        Util.printLog ("Creating SSID Profile " + profileName);
        return pushSsidProfile (dev, ssidBean, profileName, null);
    }

    public static ConfigResult pushSsidProfile (Device dev, SSIDBean ssidBean,
                                                String profileName, DataObject disassocRows)
        throws MediationException
    {
        return ConfigProcessor.configure (buildSsidProfileTemplate (ssidBean, profileName, disassocRows), dev);
    }

    /**
     * Adds the ServiceProfileTable row to disassocRows itself, not to a copy, so the caller's
     * DataObject gains the new rows. A null argument starts an empty DataObject.
     */
    static Template2 buildSsidProfileTemplate (SSIDBean ssidBean, String profileName, DataObject disassocRows)
    {
        DataObject inDo = disassocRows;
        if (inDo == null) {
            inDo = new DataObject ();
        }

        Row row = new Row ("ServiceProfileTable");
        inDo.add (row);
        row.set ("serviceProfile", profileName);

        writeBasicFields (ssidBean, row);

        writeAuthFields (ssidBean, row);

        // The encryption fields must be written before the crypto mode. writeCryptoMode reads the
        // TKIP and AES values and the WEPTable rows that this step adds.
        writeEncryptionFields (ssidBean, inDo, row);

        writeCryptoMode (ssidBean, inDo, row);

        String templateName = "ServiceProfileConfigurationTemplate";

        return new Template2 (templateName, inDo);
    }

    private static void writeBasicFields (SSIDBean bean, Row row) {
        row.set ("ssid", bean.getSSID ());
        row.set ("guestMode", bean.isBroadcastEnabled ());
    }

    /**
     * The bean's own data row, as filled when it was fetched, decides which groups are written. A
     * group is written only if its column exists there. A bean with no authentication settings
     * writes nothing here.
     */
    private static void writeAuthFields (SSIDBean bean, Row row) {
        AuthenticationSettings auth = bean.getAuthenticationDetails ();
        if (auth == null) {
            return;
        }

        Row oldRow = (Row) bean.getData ();

        // Shared Authentication
        if (oldRow.isColumnPresent ("sharedAuth")) {
            int shared = auth.getSharedAuthenticationType ();
            // A shared type of -1 leaves sharedAuth unwritten. Type 7 writes "disable", and any
            // other type writes "enable".
            if (shared != -1) {
                String sharedVal = "enable";
                if (shared == 7) {
                    // Disable shared Authentication
                    sharedVal = "disable";
                }
                row.set ("sharedAuth", sharedVal);
            }
        }

        // Enterprise
        if (oldRow.isColumnPresent ("networkEAP")) {
            boolean enterprise = auth.isNetworkEAPEnabled ();
            String val = "disable";
            if (enterprise) {
                val = "enable";
            }
            // Enterprise mode sets both the dot1x flag and wpaEnable to the same value.
            row.set ("auth-dot1x", val);
            row.set ("wpaEnable", val);
        }

        // Personal
        if (oldRow.isColumnPresent ("wpapsk")) {
            String val = "enable";

            // TODO: What's the default authentication mode
            String psk = auth.getWPAPSK ();
            // A null PSK means personal mode is off. The wpapsk column is still set, with the null
            // value.
            if (psk == null) {
                val = "disable";
            }
            row.set ("psk", val);
            row.set ("wpapsk", psk);

            if ("enable".equalsIgnoreCase (val)) {
                row.set ("wpaEnable", val);
            }
            else {
                // The "disable" value is written only if wpaEnable is unset. This lets an earlier
                // enterprise "enable" survive when PSK is off. For example, with EAP enabled and a
                // null PSK, wpaEnable stays "enable".
                if (row.getString ("wpaEnable") == null) {
                    row.set ("wpaEnable", "disable");
                }
            }
        }
    }

    private static void writeEncryptionFields (SSIDBean bean, DataObject inDo, Row row) {
        EncryptionSettings es = bean.getEncryptionDetails ();
        if (es == null) {
            return;
        }

        // As in writeAuthFields, columns present on the fetched row decide whether TKIP, AES and
        // the WEP keys are written at all.
        Row oldRow = (Row) bean.getData ();
        if (oldRow.isColumnPresent ("TKIP")) {
            String val = "disable";
            if (es.isTKIPEnabled ()) {
                val = "enable";
            }
            row.set ("TKIP", val);
        }

        if (oldRow.isColumnPresent ("AES")) {
            String val = "disable";
            if (es.isAESCCMPEnabled ()) {
                val = "enable";
            }
            row.set ("AES", val);
        }

        if (!oldRow.isColumnPresent ("WEP")) {
            return;
        }

        // Each of the four key slots whose length is not -1 or -2 becomes a WEPTable row. That row
        // has a 1-based WEPKeyIndex and is tied to the profile by name. For example, slot 0 with a
        // key gives WEPKeyIndex 1.
        for (int i=0; i < 4; i++) {
            int keyLength = es.getWEPKeyLength (i);

            if (keyLength == -1) {
                continue;
            }
            String key = es.getWEPKeyValue (i);
            if (keyLength == -2) {
                continue;
            }

            Row wepRow = new Row ("WEPTable");
            inDo.add (wepRow);

            wepRow.set ("serviceProfile", row.getString ("serviceProfile"));
            wepRow.set ("WEPKeyIndex", i+1);
            wepRow.set ("WEPKeyVal", key);
        }
    }

    /**
     * Sets enableEncryption to "crypto" if TKIP or AES was written as "enable", or if any WEPTable
     * row exists, and to "clear" otherwise. For example, TKIP "disable", AES "disable" and one WEP
     * key gives "crypto". A bean with null encryption leaves the column unset.
     */
    private static void writeCryptoMode (SSIDBean bean, DataObject inDo, Row row) {
        EncryptionSettings encryption = bean.getEncryptionDetails ();

        if (encryption == null) {
            return;
        }

        String cryptoVal = "clear";
        String payLoadColumns[] = new String[] { "TKIP", "AES" };

        // Enabled if any of the encrypted bits are enabled
        for (int i=0; i < payLoadColumns.length; i++) {
            if (row.isColumnPresent (payLoadColumns[i]) && 
                    "enable".equalsIgnoreCase (row.getString (payLoadColumns[i]))) {
                cryptoVal = "crypto";
            }

            // The WEPTable check does not depend on the loop index, so running it on each pass
            // gives the same result.
            if (inDo.isRowsPresent ("WEPTable")) {
                cryptoVal = "crypto";
            }
        }

        row.set ("enableEncryption", cryptoVal);
    }

    /**
     * Sends only the delete row. It does not disassociate the profile from radios or disable them
     * first.
     */
    public static ConfigResult deleteSsidProfile (Device dev, String profileName)
        throws MediationException
    {
        String templateName = "DeleteServiceProfileTemplate";
        Row row = new Row ("DeleteServiceProfileTable");
        row.set ("profileName", profileName);

        return ConfigProcessor.configureRow (dev, templateName, row);
    }

    public static ConfigResult deleteSsidProfileCascade (Device dev, String profileName, 
            boolean cascadeDelete)
        throws MediationException
    {
        // Tries a plain delete first. The cascade runs only when it was requested, the status is
        // not 0, and the profile is still listed on the device. In every other case the first
        // result is returned.
        ConfigResult cr = deleteSsidProfile (dev, profileName);
        if (!cascadeDelete) {
            return cr;
        }
        if (cr.getStatus () == 0) {
            return cr;
        }
        // Check if profile is listed in the main table
        List profileNames = listProfileNames (dev);
        if (!profileNames.contains (profileName)) {
            return cr;
        }

        DataObject inDo = new DataObject ();
        // Disassociation rows come first, followed by disable rows, and enable rows only where the
        // radio keeps other profiles. A radio whose sole profile is this one is left disabled.
        collectRadioDisassociations (dev, profileName, inDo, true, false);

        List radioProfiles = DLinkRadioManager.getRadioProfileRows (dev);

        List disassociations = new ArrayList (10);
        String disassociateTable;
        // Check if we need to disassociate remaining profiles
        for (int i=0; i < radioProfiles.size (); i++) {
            Row radioRow = (Row) radioProfiles.get (i);
            List serviceProfiles = parseProfileNames (radioRow.getString ("serviceProfiles"));

            if (serviceProfiles.contains (profileName)) {
                if (hasDisassociation (inDo, radioRow)) {
                    continue;
                }

                disassociateTable = "DisassociateServiceProfileTable";

                Row row = new Row (disassociateTable);
                disassociations.add (row);
                row.set ("serviceProfile", profileName);
                row.set ("profileName", radioRow.getString ("profileName"));
            }
        }

        inDo.addRows (disassociations);

        String templateName = "DeleteServiceProfileTemplate";
        Row row = new Row ("DeleteServiceProfileTable");
        row.set ("profileName", profileName);

        // The delete row is added last, after every disassociation and radio row, so the whole
        // batch goes to the device in one applyConfig call.
        inDo.add (row);
        return DLinkRadioManager.applyConfig (dev, templateName, inDo);
    }

    /**
     * Compares only the radio profile name, so any existing disassociation for that radio profile
     * counts as a match, whatever service profile it names.
     */
    private static boolean hasDisassociation (DataObject inDo, Row radioRow) {
        List disociateList = inDo.getRows ("DisassociateServiceProfileTable");

        for (int i=0; i < disociateList.size (); i++) {
            Row row = (Row) disociateList.get (i);
            if (row.getString ("profileName").equals (radioRow.getString ("profileName"))) {
                return true;
            }
        }

        return false;
    }

    public static ConfigResult configureRadioProfile (Device dev, List serviceProfileList,
                                           String radioProfileName, boolean disassociateAll)
        throws MediationException
    {
        String templateName = "RadioConfigurationTemplate";

        DataObject inDo = new DataObject ();

        Row row = null;

        // When disassociateAll is set, every service profile now on the radio profile is unlinked
        // before the new list is linked. An unknown radio profile raises an exception.
        if (disassociateAll) {
            Row radioRow = DLinkRadioManager.fetchRadioProfileRow (dev, radioProfileName);

            if (radioRow == null) {
                throw new MediationException ("Radio Profile " + radioProfileName + " not defined");
            }
            List serviceProfiles = parseProfileNames (radioRow.getString ("serviceProfiles"));

            // Disassociate before reassociation
            String disassociateTable = "DisassociateServiceProfileTable";

            for (int i=0; i < serviceProfiles.size (); i++) {
                row = new Row (disassociateTable);
                row.set ("profileName", radioProfileName);
                row.set ("serviceProfile", serviceProfiles.get (i));

                inDo.add (row);
            }
        }

        String associateTable = "RadioConfigurationProfileTable";
        // Each requested service profile gets an association row. Together with the
        // disassociations above, this replaces the radio profile's list rather than adding to it.
        for (int i=0; i < serviceProfileList.size (); i++) {
            row = new Row (associateTable);
            row.set ("profileName", radioProfileName);
            row.set ("serviceProfileName", serviceProfileList.get (i));
            inDo.add (row);
        }

        // Radio disable rows for this radio profile come from DLinkRadioManager and are added
        // after the disassociation and association rows.
        DLinkRadioManager.addProfileDisableRows (dev, inDo, radioProfileName);

        return ConfigProcessor.configureTable (dev, templateName, inDo);
    }

    public static ConfigResult disassociateSsidProfile (Device dev, String profileName, 
                                                        String radioProfileName)
        throws MediationException
    {
        String templateName = "DisassociateServiceProfileTemplate";
        String tableName = "DisassociateServiceProfileTable";

        Row row = new Row (tableName);
        row.set ("profileName", radioProfileName);
        row.set ("serviceProfile", profileName);

        DataObject inDo = new DataObject ();
        inDo.add (row);

        // The flag is false here, so a radio whose only profile is this one is disabled but gets
        // no enable row.
        collectDisassociations (dev, profileName, inDo, false);

        return ConfigProcessor.configureTable (dev, templateName, inDo);
    }

    /**
     * The boolean is passed as disableEvenOnSingleProfile, not as the disassociate flag. Because
     * disassociate is always false here, this method only ever adds disable and enable rows.
     */
    public static void collectDisassociations (Device dev, String profileName, DataObject inDo,
                                               boolean ignoreSingleProfile)
        throws MediationException
    {
        collectRadioDisassociations (dev, profileName, inDo, false, ignoreSingleProfile);
    }

    /**
     * For each radio listing the profile, the method can add a disassociation row when asked. An
     * enabled radio also gets a disable row. A matching enable row is added unless the profile is
     * the radio's only one and disableEvenOnSingleProfile is false. Disabled radios never get
     * disable or enable rows.
     */
    public static void collectRadioDisassociations (Device dev, String profileName, DataObject inDo,
            boolean disassociate, boolean disableEvenOnSingleProfile)
        throws MediationException
    {
        List radios = DLinkRadioManager.getRadioBeans (dev);

        for (int i=0; i < radios.size (); i++) {
            // Step 1: Disable
            RadioBean bean = (RadioBean) radios.get (i);
            Row radioRow = (Row) bean.getAllData ();

            String profileStr = radioRow.getString ("serviceProfiles");
            List profiles = parseProfileNames (profileStr);
            if (!profiles.contains (profileName)) {
                continue;
            }
            // Disassociate before disabling
            if (disassociate) {
                Row disRow = new Row ("DisassociateServiceProfileTable");
                inDo.add (disRow);

                disRow.set ("serviceProfile", profileName);
                // The radio profile name is read from this row's "profile" column.
                disRow.set ("profileName", radioRow.getString ("profile"));
            }

            if (!bean.isRadioEnabled ()) {
                continue;
            }

            int port = radioRow.getInt ("Port");
            int radio = radioRow.getInt ("Radio");

            Row row = new Row ("RadioDisableTable");
            row.set ("apIndex", port);
            row.set ("radioMode", radio);
            inDo.add (row);

            // For example, a radio carrying only "corp" with the flag false gets a disable row and
            // no enable row. A radio carrying "corp,guest" gets both.
            if (!disableEvenOnSingleProfile && profiles.size () == 1) {
                // Only profile on the radio: leave it disabled
                continue;
            }

            // Step 2: Enable
            Row enableRow = new Row ("RadioEnableTable");
            // The enable row copies apIndex and radioMode from the disable row, so it re-enables
            // exactly the radio that was disabled.
            enableRow.copyValues (row);
            inDo.add (enableRow);
        }
    }

    /**
     * Uses the same trim-and-split rule as parseProfileNames but keeps no header filter, and
     * matching is case-sensitive. A null profile list gives false.
     */
    public static boolean isProfileOnRadio (RadioBean bean, String profileName) {
        Row row = (Row) bean.getAllData ();
        String profileList = row.getString ("serviceProfiles");
        if (profileList == null) {
            return false;
        }
        StringTokenizer tokenizer = new StringTokenizer (profileList, ",");
        while (tokenizer.hasMoreTokens ()) {
            String profile = tokenizer.nextToken ().trim ();
            if (profileName.equals (profile)) {
                return true;
            }
        }

        return false;
    }
}
