/*
 * Builds and sends the configuration requests that manage radio profiles on a D-Link wireless
 * switch. Each operation fills a DataObject with named table rows and either runs a fetch template
 * through ConfigResultParser.executeTemplate or sends a Template2 through
 * ConfigProcessor.configure. Reads start from fetchApInfo, whose "Radio" rows carry each radio's
 * Port, Radio mode, profile and shutdown flag. Writes that could leave shut-down radios in the
 * wrong state also get RadioEnableTable rows and a RadioProfileDisableTable row. Create, update
 * and delete first check the profile names from listProfileNames. All the methods are static and
 * keep no state between calls.
 */
package com.adventnet.wifi.mediation.dlink;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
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
* This class is an helper class to do all the differnet operations such as creating/updating/deleting/assigning
* Radio Profiles  in D-Link Devices through a common interface.
*/

public class DLinkRadioManager
{


    /**
     * Returns the device's Radio rows whose shutdown value is "true" in any letter case, as the
     * same Row objects the fetch produced. A null profileName turns off the profile filter, so
     * every shut-down radio is returned. An empty result is an empty list, never null.
     */
    public static List getShutdownRadioRows(Device device, String profileName)
                                                                throws MediationException
    {
        //Index specified as -1 will give all configured Access Point Information.
        DataObject configuredInfo = DLinkRadioManager.fetchApInfo (device, -1);
        // Ten is only the initial capacity; the list grows to hold every matching radio.
        List rows = new ArrayList (10);

        List list = configuredInfo.getRows ("Radio");
        for (int i=0; i < list.size(); ++i)
        {
            Row row = (Row) list.get (i);
            // A radio whose profile value is null is dropped when a profile name is given, because
            // equals on a non-null name returns false for null.
            if (profileName != null)
            {
                String profile = row.getString ("profile");
                if (!profileName.equals (profile))
                {
                    continue;
                }
            }
            // getAsString reads the flag as text, so a stored Boolean true and the string "TRUE"
            // both count as shut down.
            String isShutdown = row.getAsString ("shutdown");
            if ("true".equalsIgnoreCase (isShutdown))
            {
                rows.add (row);
            }
        }

        return rows;
    }

    /**
     * Passes a null profile name, so shut-down radios of every profile are returned.
     */
    public static List getShutdownRadios (Device device) throws MediationException
    {
        return getShutdownRadioRows (device, null);
    }


    /**
     * The pair -1, -1 matches no real radio, so no radio is excluded: every shut-down radio on
     * this profile gets an enable row.
     */
    public static void addProfileDisableRows (Device device, DataObject dobj, String profileName)
                                      throws MediationException
    {
        //run all ports except apIndex -1 and mode -1
        DLinkRadioManager.addRadioDisableRows (device, dobj, profileName, -1, -1);
    }

    /**
     * Adds Radio Disable Rows except 'port'
     * @param port apIndex
     * @param radioMode radioMode
     */
    private static void addRadioDisableRows (Device device, DataObject dobj, String profileName, int port, int radioMode)
                                     throws MediationException
    {
        // A null radio list makes the callee fetch the shut-down radios of profileName from the
        // device.
        addDisableRowsForRadios (device, dobj, profileName, port, radioMode, null);
    }

    /**
     * Skips only the radio whose port and mode both equal the given pair, and adds a
     * RadioEnableTable row for each other radio in the list. If at least one row was added, it
     * appends one RadioProfileDisableTable row for profileName. For example, with shut-down radios
     * (1,2) and (3,2) and excluded pair (3,2), only (1,2) gets an enable row, and then the profile
     * row is added. With nothing left, dobj is not changed.
     */
    private static void addDisableRowsForRadios (Device device, DataObject dobj, String profileName,
                                                 int port, int radioMode, List radioRows)
                                     throws MediationException
    {
        boolean addDisableRows = false;

        if (radioRows == null) {

            radioRows = getShutdownRadioRows (device, profileName);
        }

        for (int i=0; i < radioRows.size(); ++i)
        {
            Row radioRow = (Row) radioRows.get(i);
            int apIndex   = radioRow.getInt ("Port");
            int mode      = radioRow.getInt ("Radio");
            // The OR means a radio is kept when either its port or its mode differs; a radio is
            // excluded only on an exact match of both.
            if ((apIndex != port) || (mode != radioMode))
            {
                Row enableRow = new Row ("RadioEnableTable");
                enableRow.set ("apIndex", apIndex);
                enableRow.set ("radioMode", mode);
                dobj.add (enableRow);
                addDisableRows = true;
            }
        }

        // The profile row is added only when enable rows were added, so a profile without affected
        // radios causes no extra request rows.
        if (!addDisableRows)
        {
            return;
        }

        //add a profile disable row for this profile
        Row disableRow = new Row ("RadioProfileDisableTable");
        disableRow.set ("profileName", profileName);

        dobj.add (disableRow);
    }




    /**
     * Used to build RadioConfiguration Request XML Object, taking all configuration information
     * from the RadioBean passed to this method
     * @param device deviceObject
     * @param rbean RadioBean object which contains the Radio configuration
     */
    public static Template2 buildRadioConfig (Device device, RadioBean rbean)
           throws MediationException
    {
        // Sends the bean's row together with a RadioConfigurationProfileTable copy of it. It sets
        // the first basic data rate, the toggled radio mode and the AP index on that row. Then it
        // adds enable and profile-disable rows for shut-down radios on the radio's current
        // profile.
        String templateName = "RadioConfigurationTemplate";

        DataObject dobj = new DataObject();
        // The bean's own row goes into the request and is changed in place below, so the caller's
        // RadioBean sees the new dataRate, radioMode and apIndex values.
        Row radioRow = (Row) rbean.getData();
        dobj.add (radioRow);

        DataRateSettings drs = (DataRateSettings) radioRow.get ("dataRateSettingsObj");

        if (drs != null)
        {
            float[] basicDataRate = drs.getBasicDataRate();

            // Only the first basic rate is sent; a null or empty array leaves any existing
            // dataRate value unchanged.
            if ((basicDataRate != null) && (basicDataRate.length != 0))
            {
                //get the first index one, we are going to set this...
                radioRow.set ("dataRate", basicDataRate[0]);
            }
        }

        //radio mode 1 -> 2 and vice-versa
        int toggledRadioMode = toggleRadioMode (rbean.getRadioMode());
        radioRow.set ("radioMode", toggledRadioMode);

        int apIndex = rbean.getRadioIndex ();

        // An index of -1 from the bean is sent as port 1. The profile lookup below also uses port
        // 1.
        if (apIndex == -1)
        {
            apIndex = 1;
        }

        radioRow.set ("apIndex", apIndex);

        Row profileRow = new Row ("RadioConfigurationProfileTable");

        dobj.add (profileRow);

        // The profile is looked up with the bean's mode before toggling, because
        // getRadioProfileName compares it with the device's radioType column.
        String profileName = getRadioProfileName (device, apIndex, rbean.getRadioMode());

        // A radio whose mode is not found on that AP falls back to the profile named "default"
        // rather than failing.
        if (profileName == null)
        {
            Util.printLog ("Failed to get Profile Name, Taking default profile name");
            profileName = "default";
        }


        profileRow.set ("profileName", profileName);

        // The profile row is filled after profileName is set and after radioRow got its final
        // values, so it carries the same settings plus the profile name.
        profileRow.copyValues (radioRow);

        // Only a radio being shut down is left out of the re-enable rows, matched by apIndex and
        // toggled mode. If the bean has no shutdown column, or the radio is enabled, every
        // shut-down radio of the profile is re-enabled.
        if (radioRow.isColumnPresent ("shutdown"))
        {
            if (!rbean.isRadioEnabled ())
            {
                //if any other radios except this one are shutdown
                addRadioDisableRows (device, dobj, profileName, apIndex, toggledRadioMode);
            }
            else {
                addRadioDisableRows (device, dobj, profileName, -1, -1);
            }
        }
        else
        {
            addRadioDisableRows (device, dobj, profileName, -1, -1);
        }

        return (new Template2 (templateName, dobj));

    }

    /**
     * Retrives the Radio Profile Name for a radio.
     * @param device deviceObject
     * @param apIndex apIndex or port
     * @param radioMode radio mode
     */
    public static String getRadioProfileName (Device device, int apIndex, int radioMode)
                                              throws MediationException
    {
        // Fetches only the given AP. If the response has no Radio rows, or no row matches, the
        // result is null.
        DataObject dobj = fetchApInfo (device, apIndex);

        if (dobj == null)
        {
            throw new MediationException ("Failed to get Radio Info from Device "+device);
        }

        List radioRows = dobj.getRows ("Radio");

        for (int i=0; i < radioRows.size(); ++i)
        {

            Row radioRow = (Row) radioRows.get (i);

            // Here the mode is compared with the radioType column, not the Radio column used by
            // the shutdown helpers. The first matching row wins.
            int mode = radioRow.getInt ("radioType");

            if (radioMode != mode)
            {
                continue;
            }

            return radioRow.getString ("profile");
        }

        return null;
    }


    /**
     * Runs APFetchTemplate for one AP, or for every AP when apIndex is -1, and returns the parsed
     * response. That response can be null; some callers check for it and others do not.
     */
    public static DataObject fetchApInfo (Device device, int apIndex)
                                                 throws MediationException
    {
        String templateName = "APFetchTemplate";
        Row apRow   = new Row ("APTable");

        // The -1 sentinel is not sent as a number; the request row carries an empty apIndex value
        // instead.
        if (apIndex == -1)
        {
            apRow.set ("apIndex", "");
        }
        else {
            apRow.set ("apIndex", apIndex);
        }

        DataObject dobj = new DataObject();

        dobj.add (apRow);

        return (ConfigResultParser.executeTemplate (device, templateName, dobj));
    }




    /**
     * Builds the RadioBeans for all radios of a Wireless Switch
     * @param device deviceObject
     */
    public static List getRadioBeans (Device device)
                                                 throws MediationException
    {

        // Reads every AP's radios, then fetches each distinct profile once and merges the profile
        // settings into each radio's row to build the beans.
        DataObject radioResultDO = fetchApInfo (device, -1);

        if (radioResultDO == null)
        {
            throw (new MediationException ("Failed to construct RadioBeans for Wireless Switch"+device));
        }

        List radioList = radioResultDO.getRows ("Radio");

        // getRows gives an empty list for a missing table, so no radios give an empty list.
        if (radioList == null)
        {
            Util.printLog ("No Radio Present in the Wireless Switch "+device);

            return null; //no more processing needed...
        }

        List radioProfileList = new ArrayList (5);

        // This list keeps the row list free of duplicates: three radios on profiles A, A and B
        // give two RadioProfileTable rows, A then B.
        List profileNames = new ArrayList (5);

        for (int i=0; i<radioList.size(); ++i)
        {
            Row radioRow = (Row) radioList.get(i);
            String profile = radioRow.getString ("profile");
            if (!profileNames.contains (profile))
            {
                profileNames.add (profile);
                Row profileRow = new Row ("RadioProfileTable");
                profileRow.set ("radioProfile", profile);

                radioProfileList.add (profileRow);
            }
        }


        String templateName = "RadioProfileFetchTemplate";

        // The profile rows are added to the AP response itself, so the fetch template receives the
        // Radio rows and the requested profiles in one DataObject. findProfileRow later reads the
        // request rows back from that same object.
        radioResultDO.addRows (radioProfileList);

        DataObject profileResultDO = ConfigResultParser.executeTemplate (device, templateName, radioResultDO);

        Util.printLog ("RadioResultDO is "+radioResultDO);

        Util.printLog ("ProfileResultDO is "+profileResultDO);

        return (buildRadioBeans (device, profileResultDO, radioResultDO));
    }


    /**
     * Makes one RadioBean per Radio row whose profile could be fetched; radios without profile
     * data are skipped. Each bean gets the merged row, a numeric port index, its MAC address if
     * known, and a one-element basic data rate taken from dataRate.
     */
    private static List buildRadioBeans (Device device, DataObject profileResponseDO, DataObject radioResultDO)
    {
        List radioBeanList = new ArrayList (2);

        //cache rows in this to reduce again and again search
        HashMap cacheRows = new HashMap(10);

        List radioList = radioResultDO.getRows ("Radio");

        //fetch AP details from device
        DataObject infoDO =null;
        // A failed AP details fetch is only printed. infoDO stays null, and the beans are then
        // built without MAC addresses.
        try {
            infoDO=DLink_DWS1008_DOFetcher.fetchApDetails(device);
        }catch (Exception e) {
            e.printStackTrace();
        }

        for (int i=0; i<radioList.size(); ++i)
        {
            Row radioRow = (Row) radioList.get(i);

            String profileName = radioRow.getString ("profile");

            Row configRow = findRadioConfigRow (radioResultDO, profileResponseDO, cacheRows, profileName);

            if (configRow == null)
            {
                continue;
            }

            //merge both rows....

            radioRow.copyValues (configRow);

            RadioBean rbean = new RadioBean (radioRow);

            radioBeanList.add (rbean);

            // Port is parsed from its string form; a value that is not an integer throws
            // NumberFormatException and ends the whole build.
            rbean.setRadioIndex (Integer.parseInt(radioRow.getString ("Port")));

            //Resolve radioMac from report generated.
            String mac = getMacAddressForPort (rbean.getRadioIndex(), infoDO);
            if (mac!=null) {
                rbean.setRadioMac (mac);
            }

            DataRateSettings drs = new DataRateSettings();
            // Only one basic rate is kept, matching buildRadioConfig, which sends back only
            // element zero.
            float[] basicDataRate = new float[1];

            basicDataRate[0] = radioRow.getFloat ("dataRate");

            drs.setBasicDataRate (basicDataRate);

            rbean.setDataRate (drs);
        }

        return radioBeanList;
    }

    /**
     * Returns the macAddress of the first APDetails row whose port matches, or null when there are
     * no details or no match.
     */
    static String getMacAddressForPort(int port, DataObject infoDO){

        if (infoDO==null) {
              return null;
        }

        List rows=infoDO.getRows("APDetails");
        for(int i=0;i<rows.size();i++){
              Row row=(Row)rows.get(i);

              if (port==row.getInt("port")) {
                    return row.getString ("macAddress");
              }
        }
        return null;
    }

    /**
     * Returns a new RadioConfigurationTable row filled from the cached profile row, so the cached
     * Row object itself is never handed out. Returns null and logs when the profile is missing
     * from the response.
     */
    private static Row findRadioConfigRow (DataObject radioResultDO, DataObject profileResponseDO,
                                           HashMap cacheRows, String profileName)
    {

        Row profileRow = (Row) cacheRows.get (profileName);

        if (profileRow == null)
        {
            // A failed lookup is not cached, so a missing profile is searched again for each radio
            // that uses it.
            profileRow = findProfileRow (radioResultDO, profileResponseDO, profileName);

            if (profileRow == null)
            {
                Util.printLog ("Failed to obtain ProfileInformation for "+profileName);

                return null;
            }

            //put it to cache
            cacheRows.put (profileName, profileRow);
        }

        Row configRow = new Row ("RadioConfigurationTable");

        configRow.copyValues (profileRow);

        return configRow;
    }



    /**
     * Finds the request row with this profile name and returns the response row at the same
     * position. This relies on the fetch returning RadioProfileTable rows in request order. For
     * example, requests [A, B] and responses [rA, rB] give rB for B.
     */
    private static Row findProfileRow (DataObject radioResultDO, DataObject profileResultDO, String profileName)
    {

        List profileResultRows = profileResultDO.getRows ("RadioProfileTable");
        List radioResultRows   = radioResultDO.getRows ("RadioProfileTable");

        for (int i=0; i < radioResultRows.size() ; ++i)
        {
            Row rtable = (Row) radioResultRows.get (i);

            Object profile = rtable.get ("radioProfile");


            // profileName is the receiver, so a request row with a null radioProfile is just
            // skipped, but a null profileName argument throws NullPointerException.
            if (!profileName.equals (profile))
            {
                continue;
            }

            return (Row) profileResultRows.get (i);
        }

        return null;
    }

    /**
     * Wraps the rows in the named template, sends them to the device and returns the device's
     * result unchanged; both request and result are logged.
     */
    public static ConfigResult applyConfig (Device device, String templateName, DataObject dobj)
                                        throws MediationException
    {
        Template2 pobj =new Template2 (templateName, dobj);

        Util.printLog ("DataObject to configure is "+pobj);

        ConfigResult cresult =ConfigProcessor.configure (pobj, device);

        Util.printLog ("Config Result is "+cresult);

        return cresult;
    }

    /**
     * Fetches the Profile for the particular profile
     * @param device deviceObject
     * @param profileName radioProfileName which need to be fetched
     */
    public static Row fetchRadioProfileRow (Device device, String profileName)
                  throws MediationException
    {

        // Fetches one profile and renames the returned row to RadioConfigurationTable with a
        // profileName column, so it can be sent back as a configuration row.
        String templateName = "RadioProfileFetchTemplate";

        Row profileRow = new Row ("RadioProfileTable");
        profileRow.set ("radioProfile", profileName);

        DataObject dobj = new DataObject ();

        dobj.add (profileRow);

        DataObject ndobj = ConfigResultParser.executeTemplate (device, templateName, dobj);

        // No such profile (the switch answers the fetch with an error) gives null.
        Row applyRow = ndobj == null ? null : ndobj.getFirstRow ("RadioProfileTable");
        if (applyRow == null) {
            return null;
        }

        applyRow.setTableName ("RadioConfigurationTable");

        // The name is set from the argument because the fetched row carries it under radioProfile,
        // not profileName.
        applyRow.set ("profileName", profileName);

        return applyRow;
    }

    /**
     * Will return the RadioBean given the radioProfile name
     * @param device deviceObject
     * @param profileName radioProfileName which need to be fetched into RadioBean
     */
    public static RadioBean getRadioBean (Device device, String profileName)
                                                      throws MediationException
    {
        // A null row from the fetch is passed straight into the RadioBean constructor.
        Row applyRow = fetchRadioProfileRow (device, profileName);

        return new RadioBean (applyRow);
    }

    /**
     * Fetches each listed profile in its own request, in the order listProfileNames returns them.
     * The result holds beans or rows depending on getBeans, and is an empty list when there are no
     * profiles.
     */
    public static List listRadioProfiles (Device device, boolean getBeans)
                                                             throws MediationException
    {
        List profileRowList = new ArrayList(5);
        List list = listProfileNames (device);

        if ((list == null) || (list.size() == 0))
        {
            return profileRowList;
        }

        for (int i=0; i < list.size(); ++i)
        {
            String profileName = (String) list.get (i);
            if (getBeans) {
                profileRowList.add (getRadioBean(device, profileName));
            }
            else {
                profileRowList.add (fetchRadioProfileRow (device, profileName));
            }
        }

        return profileRowList;
    }

    /**
     *Will fetch all the radioProfiles from the device and will return it as List
     *@param device deviceObject
     */
    public static List getRadioProfileRows (Device device)
                                      throws MediationException
    {
        return (DLinkRadioManager.listRadioProfiles (device, false));
    }

    public static List getRadioProfileBeans (Device device)
                                             throws MediationException
    {
        return (DLinkRadioManager.listRadioProfiles (device, true));
    }



    /**
     * Reads the first column of the first RadioProfileTable row as one comma-separated string of
     * profile names. For example, "<name>, p1, p2" gives [p1, p2]. No returned row gives an empty
     * list.
     */
    public static List listProfileNames (Device device)
                                         throws MediationException
    {
        List list = new ArrayList (10);

        String templateName = "ListRadioProfileTemplate";

        DataObject dobj = new DataObject ();

        DataObject dataObject = ConfigResultParser.executeTemplate (device, templateName, dobj);

        Util.printLog ("Profile DO is "+dataObject);

        Row profileRow = dataObject.getFirstRow ("RadioProfileTable");

        if (profileRow == null)
        {
            return list;
        }

        String field = null;
        List flist = profileRow.getColumns ();

        // Only the first column is read, whatever its name; any other columns in the row are
        // ignored.
        field = (String) flist.get (0);

        String names = profileRow.getString (field);

        StringTokenizer st = new StringTokenizer (names, ",");

        while (st.hasMoreTokens ())
        {
            String s = st.nextToken ();
            s = s.trim ();

            // The "<name>" token is skipped in any letter case; every other token is kept after
            // trimming.
            if (s.equalsIgnoreCase ("<name>"))
            {
                continue;
            }

            list.add (s);
        }

        return list;

    }

    /**
     * Deletes the RadioProfile from the device
     * @param device deviceObject
     * @param profileName RadioProfileName which needs to be deleted
     */
    public static ConfigResult deleteRadioProfile (Device device, String profileName)
                                                 throws MediationException
    {
        Row deleteRow = new Row ("DeleteRadioProfileTable");
        deleteRow.set ("profileName", profileName);

        DataObject dobj = new DataObject ();
        dobj.add (deleteRow);

        return (applyConfig (device, "DeleteRadioProfileTemplate", dobj));
    }

    /**
     * Tries a plain delete first. If that did not give status 0 and the profile is still listed,
     * it moves every radio on the profile to "default" and deletes again in one request. That
     * request also adds re-enable rows for shut-down radios and a profile-disable row.
     */
    public static ConfigResult deleteRadioProfileReassign  (Device device, String profileName,
                                                      boolean reassign)
                                                throws MediationException
    {
        ConfigResult cresult = deleteRadioProfile (device, profileName);

        if (!reassign)
        {
            return cresult;
        }

        // Status 0 is taken as a completed delete, and no reassignment is attempted.
        if (cresult.getStatus() == 0)
        {
            return cresult;
        }

        //If the profile no longer exists on the device, return
        List list = listProfileNames (device);

        if (!list.contains (profileName))
        {
            return cresult; //nothing to do
        }

        //deletion has failed. It might be cause it is assoicated with radios. Reassing to default

        String defaultProfile = "default";

        DataObject dobj = new DataObject ();

        //get radio rows
        DataObject configuredInfo = DLinkRadioManager.fetchApInfo (device, -1);

        Util.printLog ("DataObject is "+configuredInfo);

        List rows = configuredInfo.getRows ("Radio");

        List shutdownRows = new ArrayList (10);

        for (int i=0; i < rows.size(); ++i)
        {
            Row row = (Row) rows.get (i);

            String profileFound = row.getString ("profile");

            // Only radios on the profile being deleted get an assignment row; each one keeps its
            // port and mode and switches to "default".
            if (!profileName.equals (profileFound))
            {
                continue;
            }

            Row assignRow = new Row ("AssignRadioProfileTable");
            dobj.add (assignRow);

            assignRow.set ("apIndex", row.getInt ("Port"));
            assignRow.set ("radioMode", row.getInt ("Radio"));
            assignRow.set ("profileName", defaultProfile);

            String isShutdown = row.getAsString ("shutdown");

            if ("true".equalsIgnoreCase (isShutdown))
            {
                shutdownRows.add (row);
            }
        }

        //if any radios are to be shutdown
        if (shutdownRows.size () != 0)
        {
            // Passing the collected rows with -1, -1 re-enables every shut-down radio of the
            // deleted profile without another device fetch. It also adds a
            // RadioProfileDisableTable row for that profile.
            addDisableRowsForRadios (device, dobj, profileName, -1, -1, shutdownRows);
        }

        // The delete row is added after the assignment rows, so in the request the radios are
        // moved away before the profile is removed.
        Row deleteRow = new Row ("DeleteRadioProfileTable");
        dobj.add (deleteRow);
        deleteRow.set ("profileName", profileName);

        //Now check if default profile has any services association, if no clear all radio enable rows
        Row defProfileRow = fetchRadioProfileRow (device, defaultProfile);

        Util.printLog ("Default Profile Row "+defProfileRow);

        // When the default profile row has no serviceProfiles column, all RadioEnableTable rows
        // added above are removed before sending.
        if (!defProfileRow.isColumnPresent ("serviceProfiles"))
        {
            dobj.removeTable ("RadioEnableTable");
        }

        return applyConfig (device, "DeleteRadioProfileTemplate", dobj);
    }


    /**
     * Update Radio Profile
     * @param device deviceObject
     * @param profileName name of the profile
     * @param rbean RadioBean representing the Radio model
     */
    public static ConfigResult updateRadioProfile (Device device, String profileName, RadioBean rbean)
              throws MediationException
    {
        //check if it exists?
        List list = listProfileNames (device);

        if (!list.contains (profileName))
        {
            throw new MediationException ("RadioProfile "+profileName+ " yet to be created");
        }

        DataObject dobj = new DataObject ();

        // The re-enable rows for shut-down radios on this profile go into the request ahead of the
        // profile rows.
        addProfileDisableRows (device, dobj, profileName);

        return (applyRadioProfile (device, profileName, rbean, dobj));
    }


    /**
     * Will create a new Radio Profile ..
     * @param device deviceObject
     * @param profileName name of the profile
     * @param rbean RadioBean representing the Radio model
     */
    public static ConfigResult createRadioProfile (Device device, String profileName, RadioBean rbean)
                                                   throws MediationException
    {
        // Refuses a name already on the device, so the same configuration path cannot overwrite an
        // existing profile.
        List profileList = listProfileNames (device);

        if (profileList.contains (profileName))
        {
            throw new MediationException ("RadioProfile already exists "+profileName);
        }

        Util.printLog ("Creating Radio Profile "+profileName);

        // A null DataObject tells applyRadioProfile to start a new request with no re-enable rows.
        return (applyRadioProfile (device, profileName, rbean, null));
    }

    /**
     * Sends the bean's row, renamed by profileName, plus a RadioConfigurationProfileTable copy.
     * Both rows are added after any rows already in dobj.
     */
    private static ConfigResult applyRadioProfile (Device device, String profileName, RadioBean rbean,
                                                   DataObject dobj)
                                                   throws MediationException
    {
        Row profileRow = (Row) rbean.getData ();

        // This sets profileName on the bean's own row, so the caller's bean keeps the new name.
        profileRow.set ("profileName", profileName);

        Row tRow = new Row ("RadioConfigurationProfileTable");
        tRow.copyValues (profileRow);

        if (dobj == null)
        {
            dobj = new DataObject ();
        }

        dobj.add (profileRow);
        dobj.add (tRow);

        //now apply config of this profile...
        Template2 template = new Template2 ("RadioConfigurationTemplate", dobj);

        ConfigResult cresult = ConfigProcessor.configure (template, device);

        Util.printLog ("Result is "+cresult);

        return cresult;
    }


    /**
     * Assigns the radioProfile to particular radio indexes ...
     * @param device deviceObject
     * @param profileName name of the profile
     * @param rindexes index of all the Radios to which the profile must be assigned
     * @param radioMode Radio Mode
     *
     */
    public static ConfigResult assignRadioProfile (Device device, String profileName, int[] rindexes, int radioMode)
                   throws MediationException
    {
        // Builds one assignment row per listed index, all with the toggled mode. It adds
        // enable-then-disable rows for listed radios that are currently shut down and sends
        // everything with AssignRadioProfileTemplate.
        DataObject dobj = new DataObject ();

        // The toggled mode is used both in the assignment rows and when matching shut-down radios
        // by their Radio column.
        radioMode = toggleRadioMode (radioMode);

        for (int i=0; i < rindexes.length; ++i)
        {
            Row profileRow = new Row ("AssignRadioProfileTable");
            profileRow.set ("profileName", profileName);
            profileRow.set ("apIndex", rindexes[i]);
            profileRow.set ("radioMode", radioMode);

            dobj.add (profileRow);
        }

        addRadioToggleRows (device, dobj, rindexes, radioMode);

        return applyConfig (device, "AssignRadioProfileTemplate", dobj);
    }

    /**
     * For a radio which is enabled and which may be shutdow, this will
     * add two entries, shutdown=true and shutdown=false. This will make sure
     * shutdown radio gets enabled with new profile
     */
    private static void addRadioToggleRows (Device device, DataObject dobj, int[] rindexes, int radioMode)
                                        throws MediationException
    {
        //get all radios which are shutdown
        List shutdownRows = getShutdownRadios (device);

        // A shut-down radio gets the pair only when its mode equals the toggled mode and its port
        // is one of the requested indexes. Listed radios that are not shut down get no pair.
        for (int i=0; i<shutdownRows.size (); ++i)
        {
            Row shutdownRow = (Row) shutdownRows.get (i);
            int port = shutdownRow.getInt ("Port");
            int mode = shutdownRow.getInt ("Radio");
            if ((radioMode != mode) || (!containsPort (rindexes, port)))
            {
                continue;
            }

            Row disableRow = new Row ("RadioDisableTable");
            disableRow.set ("apIndex", port);
            disableRow.set ("radioMode", mode);

            Row enableRow = new Row ("RadioEnableTable");
            enableRow.set ("apIndex", port);
            enableRow.set ("radioMode", mode);

            //enable row is added before the disable row
            dobj.add (enableRow);
            dobj.add (disableRow);
        }

    }

    /**
     * Linear search; an empty array always gives false.
     */
    private static boolean containsPort (int[] indexes, int port)
    {
        for (int i=0; i < indexes.length; ++i)
        {
            if (port == indexes[i])
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Mode 1 gives 2, and any other value gives 1. For example, 2 gives 1 and 0 gives 1.
     */
    private static int toggleRadioMode (int radioMode)
    {
        int val = 1;
        if (radioMode == 1)
        {
            val = 2;
        }
        return val;
    }
}
