/*
 * Builds an SSID configuration template for an access point from an SSID bean, and reads the
 * device's SSID, ACL, RADIUS and VLAN tables back into beans. buildSsidConfig chooses delete, add
 * or update by operation type. Each path finds a device SSIDTable row and edits it. It then adds
 * that row to one shared DataObject and layers radio, authentication, ACL, RADIUS, encryption and
 * VLAN rows into the same object, which the returned template wraps. A slot is free when its
 * secProfileEnable is 2: deletion writes that value and addition searches for it. The protected
 * code-table methods at the end fix the numeric codes that both the write and read paths use, and
 * subclasses can replace them.
 */
package com.adventnet.wifi.mediation.netgear;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no fields, so each call works only on the DataObject and rows it is given or loads from the
 * device.
 */
public class NetgearSsidConfigurator {

    /**
     * The template wraps dobj, so rows that the helper methods add to dobj after construction are
     * what the caller receives. An operation type outside 1 to 4 returns the template with an
     * empty DataObject.
     */
    public Template2 buildSsidConfig(Device device, SSIDBean bean) throws MediationException {

        DataObject dobj = new DataObject();
        Template2 template = new Template2("SSIDConfigurationTemplate", dobj);

        if (bean.getOperationType() == 3 || bean.getOperationType() == 4) {

            deleteSsid(device, dobj, bean);
        } else if (bean.getOperationType() == 1) {

            Util.printLog("Deleting the SSID before adding it " + bean.getSSID());

            // An add first pushes a delete of any SSID with the same name straight to the device,
            // so the name ends up in only one slot. A failure here, including the not-present
            // exception, is only logged and the add goes on.
            try {

                deleteSsid(device, dobj, bean);
                ConfigProcessor.configure(template, device);
            } catch (Exception e) {

                Util.printLog("*** Unharmful Exception,Ignore Please");
                e.printStackTrace();
            }

            // Clearing drops the delete rows, so the returned template carries only the add.
            dobj.clear();
            Util.printLog("Deletion Operation Finished, Now Adding " + bean.getSSID());
            addSsid(device, dobj, bean);
        } else if (bean.getOperationType() == 2) {
            updateSsid(device, dobj, bean);
        }

        return template;
    }

    void deleteSsid(Device device, DataObject dobj, SSIDBean bean) throws MediationException {

        Row SSIDRow = findSsidRow(device, bean.getSSID());

        if (SSIDRow == null) {
            throw new MediationException("SSID " + bean.getSSID() + " not present." + "Delete Operation not performed.");
        }
        // A blank name and secProfileEnable 2 mark the slot as free. findSsidRow, when given an
        // empty name, and parseSsidBeans both depend on this value.
        SSIDRow.set("ssidName", " ");
        SSIDRow.set("secProfileEnable", 2);
        SSIDRow.set("authType", 0);
        SSIDRow.set("encType", 0);
        // radioMode and profileNo are written back with their current values.
        SSIDRow.set("radioMode", SSIDRow.getInt("radioMode"));
        SSIDRow.set("profileNo", SSIDRow.getInt("profileNo"));
        dobj.addRow(SSIDRow);

        // The freed slot's VLAN is reset to 1 against its profile number.
        Row vlanRow = getOrCreateVlanRow(dobj);
        vlanRow.set("vlan", 1);
        vlanRow.set("securityNo", SSIDRow.getInt("profileNo"));
    }

    void addSsid(Device device, DataObject dobj, SSIDBean bean) throws MediationException {

        // An empty name makes findSsidRow return the first free slot, so null means every slot is
        // taken.
        Row SSIDRow = findSsidRow(device, "");

        if (SSIDRow == null) {
            throw new MediationException("Unable to add SSID " + bean.getSSID() + " as it exceeds the max limit 8.");
        }
        // Radio mode 1 is rejected only after a free slot has been found.
        if (bean.getRadioMode() == 1) {
            throw new MediationException("Radio A not supported by Netgear WG102 APs.");
        }

        SSIDRow.set("ssidName", bean.getSSID());
        SSIDRow.set("secProfileEnable", 1);
        SSIDRow.set("radioMode", SSIDRow.getInt("radioMode"));
        SSIDRow.set("profileNo", SSIDRow.getInt("profileNo"));
        dobj.add(SSIDRow);

        // There is no old bean here, so missing authentication or encryption settings are not
        // filled in from the device.
        applySsidSettings(dobj, bean, null, SSIDRow);
    }

    void updateSsid(Device device, DataObject dobj, SSIDBean bean) throws MediationException {

        // Both the raw row, matched by name, and the parsed bean, matched by name and radio mode,
        // must exist. The bean supplies fallback security settings.
        Row SSIDRow = findSsidRow(device, bean.getSSID());
        SSIDBean existingBean = findExistingSsid(device, bean);

        if (existingBean == null || SSIDRow == null) {
            throw new MediationException("SSID " + bean.getSSID() + " not present." + "Update Operation not performed.");
        }

        SSIDRow.set("secProfileEnable", 1);
        dobj.add(SSIDRow);

        applySsidSettings(dobj, bean, existingBean, SSIDRow);
    }

    /**
     * radioMode is mapped before applyAuthentication because the ACL rows copy SSIDRow's
     * radioMode. applyVlan still runs when applyAuthentication returns early.
     */
    void applySsidSettings(DataObject dobj, SSIDBean bean, SSIDBean oldBean, Row SSIDRow) throws MediationException {

        if (RadioInterfaces.hasColumn("guestMode", bean)) {
            SSIDRow.set("guestMode", getBroadcastValue(bean));
        }
        if (SSIDRow.isColumnPresent("radioMode")) {
            SSIDRow.set("radioMode", mapRadioMode(bean.getRadioMode(), true));
        }

        applyAuthentication(dobj, SSIDRow, bean, oldBean);

        applyVlan(dobj, bean, SSIDRow);
    }

    void applyVlan(DataObject dobj, SSIDBean bean, Row SSIDRow) {

        // In this class getOrCreateVlanRow always returns a row. The null check lets an override
        // return none, and then nothing is set.
        Row vlanRow = getOrCreateVlanRow(dobj);

        if (RadioInterfaces.hasColumn("vlan", bean)) {
            int vid = bean.getVLANID();
            // -1 means no VLAN was given and maps to the default VLAN 1.
            if (vid == -1) {
                vid = 1;
            }
            if (vlanRow == null) {
                return;
            }
            vlanRow.set("vlan", vid);
            vlanRow.set("securityNo", SSIDRow.get("profileNo"));
        }
    }

    private void applyAuthentication(DataObject dobj, Row SSIDRow, SSIDBean bean, SSIDBean oldBean) throws MediationException {

        AuthenticationSettings securityConfig = bean.getAuthenticationDetails();
        EncryptionSettings encConfig = bean.getEncryptionDetails();

        // When neither is supplied, the auth type, ACL and encryption columns are left untouched.
        if (securityConfig == null && encConfig == null) {
            return;
        }

        AuthenticationSettings existingSecurityConfig = null;
        EncryptionSettings existingEncConfig = null;

        if (oldBean != null) {
            existingSecurityConfig = oldBean.getAuthenticationDetails();
            existingEncConfig = oldBean.getEncryptionDetails();
        }
        // Each half falls back separately to the device's current value, so an update can change
        // only the encryption and keep the existing authentication.
        AuthenticationSettings authSettings = securityConfig;
        EncryptionSettings encSettings = encConfig;
        if (encSettings == null) {
            encSettings = existingEncConfig;
        }
        if (authSettings == null) {
            authSettings = existingSecurityConfig;
        }

        validateSecurity(encSettings, authSettings);

        // authSettings is non-null here: both-null input returned above, and null authentication
        // with encryption throws in validateSecurity. The base ACL row gets status 3 for EAP with
        // MAC, 2 for MAC only and 0 otherwise. The type-specific methods below may add a second
        // ACL row with RADIUS servers.
        if (authSettings.isNetworkEAPEnabled() && authSettings.isMACAuthEnabled()) {
            addAclEntry(dobj, SSIDRow, 3);
        } else if (authSettings.isMACAuthEnabled()) {
            addAclEntry(dobj, SSIDRow, 2);
        } else {
            addAclEntry(dobj, SSIDRow, 0);
        }
        // Auth type 0 stays when no branch below sets another, for example open type 2, or WPA-PSK
        // with a null key and no AES.
        SSIDRow.set("authType", 0);

        if (authSettings != null) {

            if (authSettings.isOpenAuthEnabled()) {
                applyOpenAuth(authSettings, dobj, SSIDRow, bean.getOperationType());
            } else if (authSettings.isSharedAuthEnabled()) {
                applySharedAuth(authSettings, dobj, SSIDRow, bean.getOperationType());
            } else if (authSettings.isNetworkEAPEnabled()) {
                applyNetworkEap(dobj, authSettings, encSettings, bean.getOperationType(), SSIDRow);
            } else if (authSettings.isWPAPSKEnabled()) {
                applyWpaPsk(authSettings, encSettings, SSIDRow);
            }
        }

        // If the bean's radio has none of the WEP, TKIP or AES columns, encryption is forced off.
        // Otherwise, with every cipher off, encType becomes 0 and applyWepSettings still writes
        // the key slots. With a cipher on, keys are written only when the bean's data row has a
        // WEP column.
        if (!RadioInterfaces.hasColumn("WEP", bean) && !RadioInterfaces.hasColumn("TKIP", bean) && !RadioInterfaces.hasColumn("AES", bean)) {

            SSIDRow.set("encType", 0);
        } else if (encSettings == null) {
            return;
        } else if (!(encSettings.isWEPEnabled() || encSettings.isTKIPEnabled() || encSettings.isAESCCMPEnabled())) {

            SSIDRow.set("encType", 0);
            applyWepSettings(dobj, encSettings, SSIDRow);
        } else if (((Row) bean.getData()).isColumnPresent("WEP")) {

            applyWepSettings(dobj, encSettings, SSIDRow);
        }

    }

    /**
     * Null encryption passes for any authentication. Open and shared accept only WEP or no cipher,
     * and WPA-PSK accepts anything but WEP.
     */
    private void validateSecurity(EncryptionSettings encSettings, AuthenticationSettings authSettings) throws MediationException {
        if (authSettings == null && encSettings != null) {
            throw new MediationException("Authentication must be set to enable Encryption.");
        }

        if (authSettings != null) {
            if (encSettings == null) {
                return;
            }
            if (authSettings.isOpenAuthEnabled() || authSettings.isSharedAuthEnabled()) {
                if (encSettings.isTKIPEnabled() || encSettings.isAESCCMPEnabled()) {
                    throw new MediationException("TKIP or AES encryption not supported by Open and Shared authentication.");
                }
            }

            if (authSettings.isWPAPSKEnabled() && encSettings.isWEPEnabled()) {
                throw new MediationException("WEP encryption not supported by WPA-PSK authentication.");
            }
        }
    }

    /**
     * Open type 2 is plain open. Type 3 adds MAC RADIUS filtering as an ACL row with status 3.
     * Other types leave auth type 0.
     */
    private void applyOpenAuth(AuthenticationSettings auth, DataObject dobj, Row SSIDRow, int op) throws MediationException {

        if (auth.getOpenAuthenticationType() == 2) {
            SSIDRow.set("authType", 0);
        } else if (auth.getOpenAuthenticationType() == 3) {
            SSIDRow.set("authType", 0);
            addAclEntryWithRadius(dobj, SSIDRow, 3, auth.getMACRadiusServers(), op);
        }
    }

    /**
     * Shared-key uses auth type 1. Type 9 adds the MAC RADIUS ACL row in the same way as open type
     * 3.
     */
    private void applySharedAuth(AuthenticationSettings auth, DataObject dobj, Row SSIDRow, int op) throws MediationException {

        if (auth.getSharedAuthenticationType() == 8) {
            SSIDRow.set("authType", 1);
        } else if (auth.getSharedAuthenticationType() == 9) {
            SSIDRow.set("authType", 1);
            addAclEntryWithRadius(dobj, SSIDRow, 3, auth.getMACRadiusServers(), op);
        }
    }

    /**
     * No encryption settings means no cipher.
     */
    private void applyNetworkEap(DataObject dobj, AuthenticationSettings securityDetails, EncryptionSettings encDetails, int op, Row SSIDRow) throws MediationException {
        if (encDetails == null) {
            encDetails = new EncryptionSettings();
        }

        // With the base codes {2, 4, 7, 8}, EAP alone gives 2, TKIP gives 4, AES gives 7 and TKIP
        // with AES gives 8. Each later check overwrites the earlier one, so TKIP plus AES sets 4,
        // then 7, then 8.
        int[] authTypes = getAuthTypeCodes();

        if (securityDetails.getNetworkEAPAuthType() == 13) {
            SSIDRow.set("authType", authTypes[0]);
        } else if (securityDetails.getNetworkEAPAuthType() == 14) {
            SSIDRow.set("authType", authTypes[0]);
            addAclEntryWithRadius(dobj, SSIDRow, 3, securityDetails.getMACRadiusServers(), op);
        }

        if (encDetails.isTKIPEnabled()) {
            SSIDRow.set("authType", authTypes[1]);
        }

        if (encDetails.isAESCCMPEnabled()) {
            // A -1 in an overriding code table marks AES as unsupported.
            if (authTypes[2] == -1) {
                throw new MediationException("AES Encryption not supported");
            }
            SSIDRow.set("authType", authTypes[2]);
        }

        if (encDetails.isTKIPEnabled() && encDetails.isAESCCMPEnabled()) {
            if (authTypes[3] == -1) {
                throw new MediationException("AES Encryption not supported");
            }
            SSIDRow.set("authType", authTypes[3]);
        }

        // Each EAP server takes the request's operation type so that buildRadiusServerRow knows
        // whether to set or clear it.
        List radiusBeans = securityDetails.getEAPRadiusServers();
        if (radiusBeans == null) {
            return;
        }

        for (int i = 0; i < radiusBeans.size(); i++) {
            ((RadiusBean) radiusBeans.get(i)).setOperationType(op);
        }

        dobj.add(buildRadiusRow(radiusBeans));
    }

    private void addAclEntry(DataObject dobj, Row SSIDRow, int entryMode) throws MediationException {
        addAclEntryWithRadius(dobj, SSIDRow, entryMode, null, -1);
    }

    /**
     * Each call adds a new ACL row keyed on the SSID row's already mapped radioMode. When a list
     * is given, its servers get op and a RADIUS row is added as well.
     */
    private void addAclEntryWithRadius(DataObject dobj, Row SSIDRow, int entryMode, List radiusList, int op) throws MediationException {

        Row aclRow = new Row("ACLTable");
        aclRow.set("status", entryMode);
        aclRow.set("radioMode", SSIDRow.getInt("radioMode"));
        dobj.addRow(aclRow);

        if (radiusList == null) {
            return;
        }

        for (int i = 0; i < radiusList.size(); i++) {
            ((RadiusBean) radiusList.get(i)).setOperationType(op);
        }
        dobj.add(buildRadiusRow(radiusList));
    }

    /**
     * Without a device, no existing RADIUS row is loaded.
     */
    private Row buildRadiusRow(List radBeanList) throws MediationException {
        return buildRadiusServerRow(null, radBeanList);
    }

    /**
     * Fills at most two server slots in one RadiusServerTable row, walking the beans in order. Op
     * 1 or 2 sets a server, op 3 clears a matching one, and other ops and null beans are skipped.
     */
    Row buildRadiusServerRow(Device d, List radBeanList) throws MediationException {

        Row radiusRow = new Row("RadiusServerTable");
        Row existingRadiusRow = null;

        // The device's current servers are needed to tell which slot a deleted address sits in.
        if (d != null) {
            DataObject existingDobj = TemplateDataLoader.loadData(d, "RadiusServerConfiguration");
            Util.printLog("RadiusDO from Symbol AP is " + existingDobj);
            existingRadiusRow = existingDobj.getFirstRow("RadiusServerTable");
        }

        for (int i = 0; i < radBeanList.size(); i++) {
            // Stops once both primary and secondary addresses are written, so beans after that are
            // ignored. For example, adds A, B and C put A in primary and B in secondary.
            if (radiusRow.isColumnPresent("primIPAddress") && radiusRow.isColumnPresent("secIPAddress")) {
                break;
            }
            RadiusBean rb = (RadiusBean) radBeanList.get(i);

            if (rb == null) {
                continue;
            }
            if (rb.getOperationType() == 3) {
                clearRadiusServer(rb, radiusRow, existingRadiusRow);
            }
            if (rb.getOperationType() == 1 || rb.getOperationType() == 2) {
                setRadiusServer(rb, radiusRow, existingRadiusRow);
            }
        }

        return radiusRow;
    }

    private void clearRadiusServer(RadiusBean rb, Row radiusRow, Row existingRadiusRow) {

        String deleteIpAddr = rb.getIPAddress();
        if (deleteIpAddr == null) {
            return;
        }
        String existingRadiusAddrCol = null;

        if (deleteIpAddr.equals(existingRadiusRow.getString("primIPAddress"))) {
            existingRadiusAddrCol = "primIPAddress";
        } else if (deleteIpAddr.equals(existingRadiusRow.getString("secIPAddress"))) {
            existingRadiusAddrCol = "secIPAddress";
        } else {
            Util.printLog("RadiusServer " + deleteIpAddr + " not present,Skipping from Deletion");
        }

        if (existingRadiusAddrCol == null) {
            return;
        }
        radiusRow.set(existingRadiusAddrCol, "0.0.0.0");
    }

    private void setRadiusServer(RadiusBean rb, Row radiusRow, Row existingRadiusRow) {

        String ipColumn = "primIPAddress";
        String portColumn = "primAuthPort";
        String keyColumn = "primAuthSecret";

        if (radiusRow.getString(ipColumn) != null) {
            ipColumn = "secIPAddress";
            portColumn = "secAuthPort";
            keyColumn = "secAuthSecret";
        }

        radiusRow.set(ipColumn, rb.getIPAddress());
        radiusRow.set(portColumn, rb.getAuthPort());
        radiusRow.set(keyColumn, rb.getSecretKey());
    }

    /**
     * With codes {3, 5, 6}, a key gives 3, AES gives 5 and TKIP plus AES gives 6. A blank key
     * (WPA-PSK kept) does not overwrite "preSharedKey".
     */
    private void applyWpaPsk(AuthenticationSettings auth, EncryptionSettings enc, Row SSIDRow) {

        String psk = auth.getWPAPSK();
        int[] wpaCodes = getWpaPskCodes();

        // With a null key, auth type stays at the caller's 0 unless AES follows. TKIP alone adds
        // no code of its own.
        if (psk != null) {
            SSIDRow.set("authType", wpaCodes[0]);
        }
        if ((psk != null) && (psk.trim().length() != 0)) {

            SSIDRow.set("preSharedKey", psk);
        }
        if (enc == null) {
            return;
        }

        if (enc.isAESCCMPEnabled()) {
            SSIDRow.set("authType", wpaCodes[1]);
        }
        if (enc.isTKIPEnabled() && enc.isAESCCMPEnabled()) {
            SSIDRow.set("authType", wpaCodes[2]);
        }
    }

    // Sets the WEP encryption type, key type, key values and transmit key.
    protected void applyWepSettings(DataObject dobj, EncryptionSettings encSettings, Row SSIDRow) throws MediationException {

        // ssidRow is the first SSIDTable row in dobj and receives the key values and key type,
        // while encType 1 and transmitKey go to SSIDRow. addSsid and updateSsid add SSIDRow to
        // dobj first.
        Row ssidRow = getSsidRow(dobj);

        // In this class both names are SSIDTable, so encType 1 is set whenever WEP is on.
        if (ssidRow.getTableName().equals(getSsidTableName())) {
            if (encSettings.isWEPEnabled()) {
                SSIDRow.set("encType", 1);
            }
        }

        for (int i = 0; i < 4; i++) // here loops is used for all 4 wep key values
        {
            String wepKeyValue = encSettings.getWEPKeyValue(i);
            int wepKeyLength = encSettings.getWEPKeyLength(i);

            if (wepKeyLength == -1) {
                continue;
            }

            // Accepted lengths are -2, 0, 1, 2 and 3. -1 marks an unused slot, which is skipped
            // above.
            if (wepKeyLength != -2 && wepKeyLength != 1 && wepKeyLength != 3 && wepKeyLength != 2 && wepKeyLength != 0) {
                String msg = "WEP Key Size " + EncryptionSettings.getWEPKeyLenStr(wepKeyLength) + " not supported, Keys should be " + "either of 64bit or 128bit or 152bit length";
                throw new MediationException(msg);
            }

            // Each key overwrites encType with the code for its length, so the last configured key
            // decides the key type and replaces the 1 set above. For example, a key of length 1
            // leaves encType 2.
            applyWepKeyType(wepKeyLength, dobj);

            // Length -2 clears the slot by writing an empty key.
            if (wepKeyLength == -2) {
                wepKeyValue = "";
            }

            ssidRow.set("wepKey" + (i + 1), wepKeyValue);
            // The transmit key index is 0-based in the settings and 1-based on the row.
            if (encSettings.getTransmitWEPKey() == i) {
                SSIDRow.set("transmitKey", i + 1);
            }
        }
    }

    /**
     * Maps lengths 3, 1 and 2 to the codes of getWepKeyIds at the same index, which are {1, 2, 3}
     * in the base class. Lengths 0 and -2 match nothing and leave the column unchanged.
     * getWepKeyLength is the inverse.
     */
    protected void applyWepKeyType(int wepKeyLength, DataObject dobj) {

        Row ssidRow = getSsidRow(dobj);

        int[] wepKeyLens = new int[]{3, 1, 2};
        int[] wepCodes = getWepKeyIds();

        for (int i = 0; i < wepCodes.length; i++) {
            if (wepKeyLength == wepKeyLens[i]) {
                ssidRow.set(getEncTypeKey(), wepCodes[i]);
            }
        }
    }

    /**
     * An empty name returns whichever comes first: a free slot (secProfileEnable 2) or a row whose
     * name trims to empty. Otherwise it returns the first row whose trimmed name equals ssidName
     * exactly, so spaces around the requested name prevent a match.
     */
    Row findSsidRow(Device device, String ssidName) throws MediationException {
        List ssidRows = fetchSsidRows(device);
        for (int i = 0; i < ssidRows.size(); i++) {
            Row SSIDRow = (Row) ssidRows.get(i);
            if (ssidName.trim().length() == 0 && SSIDRow.getInt("secProfileEnable") == 2) {
                return SSIDRow;

            }
            String name = SSIDRow.getString("ssidName");
            if (name != null && name.trim().equals(ssidName)) {
                return SSIDRow;
            }

        }
        return null;
    }

    /**
     * Asks the loader only for the ssidName and secProfileEnable columns of SSIDTable, which are
     * the columns findSsidRow matches on.
     */
    private List fetchSsidRows(Device device) throws MediationException {

        String templateName = "SSIDConfigurationTemplate";
        String tableName = "SSIDTable";

        OidFilter filter = new OidFilter();
        filter.addInclude(tableName);
        filter.addIncludedOid(tableName, "ssidName");
        filter.addIncludedOid(tableName, "secProfileEnable");

        DataObject deviceDo = TemplateDataLoader.loadData(device, templateName, filter);
        Util.printLog("Fetched SSID Table is " + deviceDo);

        return deviceDo.getRows(tableName);
    }

    SSIDBean findExistingSsid(Device device, SSIDBean bean) throws MediationException {
        return findMatchingSsid(device, bean, false);
    }

    SSIDBean findMatchingSsid(Device device, SSIDBean bean, boolean findMainSsid) throws MediationException {
        List existingSsidBeans = fetchSsidBeans(device);
        if (existingSsidBeans == null) {
            return null;
        }
        String ssidName = bean.getSSID();
        int radioMode = bean.getRadioMode();
        for (int i = 0; i < existingSsidBeans.size(); i++) {
            SSIDBean thisBean = (SSIDBean) existingSsidBeans.get(i);
            // The main-SSID lookup matches on radio mode and the main flag only. Otherwise name
            // and radio mode must both match. Parsed radio modes pass through mapRadioMode, so
            // both sides are on the bean's scale, and the first match wins.
            if (findMainSsid) {
                if (thisBean.getRadioMode() == bean.getRadioMode() && thisBean.isMainSSID()) {
                    return thisBean;
                }
            }
            else
            {
                if (ssidName.equals(thisBean.getSSID()) && radioMode == thisBean.getRadioMode()) {
                    return thisBean;
                }
            }

        }

        return null;
    }

    /**
     * Loads the template without a column filter, because parsing reads the auth, encryption,
     * radio, guest mode, ACL, RADIUS and VLAN data.
     */
    public List fetchSsidBeans(Device d) throws MediationException {

        DataObject deviceDo = TemplateDataLoader.loadData(d, "SSIDConfigurationTemplate");

        Util.printLog("SSID Info is " + deviceDo);

        return parseSsidBeans(d, deviceDo);
    }

    private List parseSsidBeans(Device d, DataObject deviceDo) throws MediationException {

        List<SSIDBean> ssidBeans = new ArrayList<SSIDBean>(10);
        List ssidRows = deviceDo.getRows("SSIDTable");
        List vlanRows = deviceDo.getRows(getVlanTableName());

        for (int i = 0; i < ssidRows.size(); i++) {
            Row SSIDRow = (Row) ssidRows.get(i);

            // Free slots are skipped, but i keeps counting, so the VLAN row at the SSID row's own
            // index is used.
            if (SSIDRow.getInt("secProfileEnable") == 2) {
                continue;
            }

            Util.printLog("SSID Row : " + SSIDRow);

            // In this class the security row is the SSID row itself.
            Row securityRow = resolveRow(deviceDo, SSIDRow, i);

            SSIDBean ssidBean = new SSIDBean();
            // On model 703 every parsed SSID is marked as main.
            if(d.getModel() == 703) {
            	ssidBean.setMainSSID(true);
            }
       	 populateSsidBean(d, ssidBean, SSIDRow);
            populateAuthentication(d, ssidBean, deviceDo, SSIDRow);
            populateEncryption(d, ssidBean, SSIDRow, securityRow);
            // VLAN rows are paired with SSID rows by position. With no VLAN rows, the bean keeps
            // its default VLAN ID.
            if (vlanRows.size() != 0) {
                ssidBean.setVLANID(((Row) vlanRows.get(i)).getInt("vlan"));
            }

            ssidBeans.add(ssidBean);
        }

        Util.printLog("SSID Bean List : " + ssidBeans);

        return ssidBeans;
    }

    /**
     * Keeps the raw device radio value as the radio index and the mapped value as the radio mode.
     * guestMode 1 reads as broadcast on.
     */
    protected void populateSsidBean(Device d, SSIDBean ssidBean, Row SSIDRow) {

        ssidBean.setSSID(SSIDRow.getString("ssidName"));

        int radioMode = mapRadioMode(SSIDRow.getInt("radioMode"), false);

        ssidBean.setRadioIndex(SSIDRow.getInt("radioMode"));
        ssidBean.setRadioMode(radioMode);
        ssidBean.setBroadcast(isBroadcastOn(SSIDRow.getInt("guestMode")));

    }

    protected void populateAuthentication(Device d, SSIDBean ssidBean, DataObject dobj, Row SSIDRow) throws MediationException {

        int authType = SSIDRow.getInt("authType");
        AuthenticationSettings authSetting = new AuthenticationSettings();
        ssidBean.setAuthenticationDetails(authSetting);

        Row acl = findAclRow(dobj, SSIDRow);
        List radiusBeans = parseRadiusServers(dobj);

        // Codes 0 and 1 are open and shared. buildAuthSettings replaces the details object set
        // above with its own.
        if (authType == 0 || authType == 1) {
            buildAuthSettings(ssidBean, dobj, radiusBeans, SSIDRow);
        }

        // EAP codes read back as EAP type 13, or as 14 with MAC RADIUS when the SSID's ACL status
        // is 3. The same server list serves both.
        if (findAuthTypeIndex(authType) >= 0) {
            authSetting.setNetworkEAPType(13);
            authSetting.setEAPRadiusServers(radiusBeans);
            if (acl.getInt("status") == 3) {
                authSetting.setNetworkEAPType(14);
                authSetting.setMACRadiusServers(radiusBeans);
            }
        }
        // WPA-PSK codes read back with an empty key, which applyWpaPsk treats as keeping the
        // current key.
        if (findWpaIndex(authType) >= 0) {
            authSetting.setWPAPSK("");
        }
    }

    /**
     * Returns the first ACL row whose radioMode is -1 or equals the SSID row's radioMode, and null
     * when none exists.
     */
    private Row findAclRow(DataObject dobj, Row SSIDRow) {

        List aclRows = dobj.getRows("ACLTable");
        if (aclRows.size() == 0) {
            return null;
        }

        for (int i = 0; i < aclRows.size(); i++) {
            Row aclRow = (Row) aclRows.get(i);
            if (aclRow.getInt("radioMode") == -1) {
                return aclRow;
            }
            if (aclRow.getInt("radioMode") == SSIDRow.getInt("radioMode")) {
                return aclRow;
            }
        }
        return null;
    }

    /**
     * Starts from codes 1, 7 and 12 for open, shared and EAP, then marks the active one. Auth type
     * 0 gives open 2, or 3 when the ACL status is 3; auth type 1 gives shared 8, or 9. These are
     * the values applyOpenAuth and applySharedAuth accept.
     */
    private void buildAuthSettings(SSIDBean ssidBean, DataObject dobj, List radiusBeans, Row SSIDRow) {
        int currentAuthType = SSIDRow.getInt("authType");
        AuthenticationSettings authSetting = new AuthenticationSettings();
        ssidBean.setAuthenticationDetails(authSetting);

        authSetting.setOpenAuthenticationType(1);
        authSetting.setSharedAuthenticationType(7);
        authSetting.setNetworkEAPType(12);

        Row acl = findAclRow(dobj, SSIDRow);
        if (currentAuthType == 0) {
            authSetting.setOpenAuthenticationType(2);

            if (acl.getInt("status") == 3) {
                authSetting.setOpenAuthenticationType(3);
                authSetting.setMACRadiusServers(radiusBeans);
            }
        } else if (currentAuthType == 1) {
            authSetting.setSharedAuthenticationType(8);
            if (acl.getInt("status") == 3) {
                authSetting.setSharedAuthenticationType(9);
                authSetting.setMACRadiusServers(radiusBeans);
            }
        }
    }

    /**
     * Arrays.binarySearch needs the code arrays sorted in ascending order, and a negative result
     * means not found.
     */
    private int findAuthTypeIndex(int authType) {
        int[] authTypeCodes = getAuthTypeCodes();

        return Arrays.binarySearch(authTypeCodes, authType);
    }

    private int findWpaIndex(int authType) {

        int[] wpaCodes = getWpaPskCodes();
        return Arrays.binarySearch(wpaCodes, authType);
    }

    private void populateEncryption(Device d, SSIDBean ssidBean, Row SSIDRow, Row securityRow) {
        EncryptionSettings encSetting = new EncryptionSettings();
        ssidBean.setEncryptionDetails(encSetting);

        int encValue = SSIDRow.getInt("encType");
        if (encValue == 0) {
            encSetting.disableWEP();
            encSetting.enableTKIP(false);
            encSetting.enableAESCCMP(false);
            return;
        }

        // With the base codes, TKIP is {4, 5} and AES is {5, 6}. So encType 5 reads as both, 4 as
        // TKIP only and 6 as AES only. WEP values 1 to 3 turn both off and go on to the key parse.
        boolean isTkipOn = isTkipEncType(encValue);
        boolean isAesOn = isAesEncType(encValue);

        encSetting.enableTKIP(isTkipOn);
        encSetting.enableAESCCMP(isAesOn);
        populateWepKeys(encSetting, SSIDRow, securityRow);
    }

    private boolean isTkipEncType(int encValue) {

        int[] tkipCodes = getTkipCodes();
        if (Arrays.binarySearch(tkipCodes, encValue) >= 0) {
            return true;
        }
        return false;
    }

    private boolean isAesEncType(int encValue) {

        int[] aesCodes = getAesCodes();
        if (Arrays.binarySearch(aesCodes, encValue) >= 0) {
            return true;
        }
        return false;
    }

    /**
     * Key values are not read back. Each non-empty slot is enabled with an empty value and the
     * row's key length, and the slot matching the 1-based transmitKey becomes the transmit key.
     */
    private void populateWepKeys(EncryptionSettings encSetting, Row SSIDRow, Row securityRow) {

        int encValue = SSIDRow.getInt("encType");
        if (!isWepEncType(encValue)) {
            encSetting.disableWEP();
            return;
        }

        int transmitKey = SSIDRow.getInt("transmitKey");
        int wepKeyLength = getWepKeyLength(securityRow);

        for (int i = 0; i < 4; i++) {
            String keyName = "wepKey" + (i + 1);
            if (securityRow.getString(keyName) == null || securityRow.getString(keyName).equals("")) {
                continue;
            }
            boolean transmit = false;
            if (transmitKey == i + 1) {
                transmit = true;
            }

            encSetting.enableWEPEncryption(i, "", wepKeyLength, transmit);
        }

    }

    /**
     * encType 1, 2 and 3 are the WEP key-type codes that applyWepKeyType writes.
     */
    protected boolean isWepEncType(int encValue) {

        if (!(encValue == 1 || encValue == 2 || encValue == 3)) {
            return false;
        }
        return true;
    }

    /**
     * With the base codes, 1 maps to length 3, 2 to 1 and 3 to 2. Any other value gives -1.
     */
    int getWepKeyLength(Row securityRow) {
        int encTypeValue = securityRow.getInt(getEncTypeKey());

        int[] wepCodes = getWepKeyIds();
        int[] wepKeyLens = new int[]{3, 1, 2};

        for (int i = 0; i < wepCodes.length; i++) {
            if (encTypeValue == wepCodes[i]) {
                return wepKeyLens[i];
            }
        }

        return -1;
    }

    public List fetchRadiusServers(Device device) throws MediationException {

        DataObject deviceDo = TemplateDataLoader.loadData(device, "RadiusServerConfiguration");
        return parseRadiusServers(deviceDo);
    }

    private List parseRadiusServers(DataObject deviceDo) {

        String ipColumn = "primIPAddress";
        String portColumn = "primAuthPort";

        List<RadiusBean> radBeans = new ArrayList<RadiusBean>(10);

        for (int i = 0; i < 2; i++)
        {
            if (i == 1) {
                ipColumn = "secIPAddress";
                portColumn = "secAuthPort";
            }
            Row radiusRow = deviceDo.getFirstRow("RadiusServerTable");

            String ipAddress = radiusRow.getString(ipColumn);

            if (ipAddress == null || ipAddress.trim().length() == 0 || ipAddress.trim().equals("0.0.0.0")) {
                continue;
            }

            RadiusBean rb = new RadiusBean();
            rb.setIPAddress(ipAddress);
            radBeans.add(rb);
            rb.setAuthPort(radiusRow.getInt(portColumn));
        }

        return radBeans;
    }

    // SubClass Override Methods
    protected int[] getWepKeyIds() {

        // Indexed alongside the length table {3, 1, 2}, so at most three codes. Each code's
        // position fixes the key length it stands for.
        return new int[]{1, 2, 3};
    }

    /**
     * Compared in applyWepSettings with the first SSID row's table before WEP sets encType 1.
     */
    protected String getSsidTableName() {

        return "SSIDTable";
    }

    /**
     * Reuses the first VLAN row, so each request holds a single VLAN row that deleteSsid and
     * applyVlan share.
     */
    protected Row getOrCreateVlanRow(DataObject dobj) {

        String vlanTableName = "VLANTable";
        Row vlanRow = dobj.getFirstRow(vlanTableName);
        if (vlanRow != null) {
            return vlanRow;
        }

        vlanRow = new Row(vlanTableName);
        dobj.add(vlanRow);
        return vlanRow;
    }

    /**
     * WEP keys and the key type are written to this row.
     */
    protected Row getSsidRow(DataObject dobj) {
        return dobj.getFirstRow("SSIDTable");
    }

    /**
     * Names the table whose rows parseSsidBeans pairs with SSID rows by index.
     */
    protected String getVlanTableName() {

        return "VLANTable";
    }

    /**
     * Sorted for binarySearch. applyNetworkEap reads index 0 as EAP, 1 as TKIP, 2 as AES and 3 as
     * TKIP plus AES, and -1 at index 2 or 3 marks AES as unsupported.
     */
    protected int[] getAuthTypeCodes() {

        return new int[]{2, 4, 7, 8};
    }

    /**
     * Sorted. Index 0 is a key without AES, 1 is AES and 2 is TKIP plus AES.
     */
    protected int[] getWpaPskCodes() {

        return new int[]{3, 5, 6};
    }

    /**
     * Gives the row holding the WEP keys and key-type code for an SSID row. Here it is the SSID
     * row itself, and index is unused.
     */
    protected Row resolveRow(DataObject dobj, Row SSIDRow, int index) {
        return SSIDRow;
    }

    protected int[] getTkipCodes() {

        // Kept sorted for binarySearch. 5 also appears among the AES codes, meaning TKIP and AES
        // together.
        return new int[]{4, 5};
    }

    protected int[] getAesCodes() {

        // Kept sorted for binarySearch.
        return new int[]{5, 6};
    }

    protected int getBroadcastValue(SSIDBean bean) {

        // Broadcast on writes guestMode 1 and off writes 2. isBroadcastOn reads back only 1 as on.
        int guestModeValue = 2;
        if (bean.isBroadcastEnabled()) {
            guestModeValue = 1;
        }
        return guestModeValue;
    }

    protected boolean isBroadcastOn(int guestModeValue) {

        boolean broadcastOn = false;
        if (guestModeValue == 1) {
            broadcastOn = true;
        }
        return broadcastOn;
    }

    protected String getEncTypeKey() {
        // applyWepKeyType writes this column and getWepKeyLength reads it.
        return "encType";
    }

    protected int mapRadioMode(int oldRadioMode, boolean configure) {
        int[] modes = new int[]{
                0, 1
        };
        // Both directions give the same mapping: 0 becomes 1 and any other value becomes 0. For
        // example, bean mode 0 configures as row value 1, and row value 1 reads back as 0.
        return configure ? (oldRadioMode == modes[0] ? 1 : 0) : (oldRadioMode == 0 ? modes[1] : modes[0]);
    }
}
