/*
 * Builds SSID beans from device command output. parseSsidBean reads the key:value block that
 * starts at "Wireless transport" into the SSID, association limit, authentication and encryption
 * settings, and applyRadiusServers then attaches the servers of the RADIUS client named in "Auth
 * Server". attachVlanBeans runs earlier fetched VLAN and interface output through resolveVlanMap,
 * which splits the VLAN table into per-block lists, maps interface names to their "All" value, and
 * pairs both in buildVlanBeans. buildVlanBeans reads the "transportName" column that parseSsidBean
 * writes into the bean's data row, so beans must come from parseSsidBean first.
 */
package com.adventnet.wifi.mediation.ericsson;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.RegexDataParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class SsidConfigParser
{
  /**
   * Returns null when the block cannot be parsed. With doApSsidConfig false, only transportName
   * and SSID are set and no RADIUS lookups run.
   */
  static SSIDBean parseSsidBean( String data, Device device, boolean doApSsidConfig ) throws MediationException
  {
    SSIDBean bean = new SSIDBean();
    RegexDataParser rp = RegexDataParser.create( data, "Wireless transport", null, ":", false, false, null );
    boolean status = rp.parse();
    if( !status )
    {
      Util.printLog( "SSID Bean not constructed" );
      return null;
    }
    // The description goes into the "transportName" column, which buildVlanBeans later compares
    // against each interface's "All" value to pick the VLAN.
    String value = rp.getString( "Description" );
    ( (Row) bean.getData() ).set( "transportName", value );
    if( ( value = rp.getString( "SSID" ) ) != null )
    {
      bean.setSSID( value );
    }
    // only the basic SSID details are needed
    if( !doApSsidConfig )
    {
      return bean;
    }
    // maximum number of stations associated to the ssid
    bean.setAssociationLimit( rp.getInt( "Max assoc stations" ) );
    boolean openAuthentication = rp.getBoolean( "Open Authentication" );
    boolean wpaPskAuthentication = rp.getBoolean( "WPA-PSK Authentication" );
    String wpaPskPassword = rp.getString( "WPA passphrase" );
    boolean authenticationControl = rp.getBoolean( "Auth Control Enabled" );
    boolean wpaEapAuthentication = rp.getBoolean( "WPA-EAP Authentication" );
    boolean enableWep = rp.getBoolean( "WEP Encryption" );
    boolean enableTKIP = rp.getBoolean( "TKIP Encryption" );
    boolean enableAes = rp.getBoolean( "AES-CCMP Encryption" );

    AuthenticationSettings authSettings = new AuthenticationSettings();
    bean.setAuthenticationDetails( authSettings );

    EncryptionSettings encryptionSettings = new EncryptionSettings();
    bean.setEncryptionDetails( encryptionSettings );

    // These three checks run in order and the last match wins. Open alone gives 2 and not open
    // gives 1. Open together with WPA-EAP or auth control first sets 2, then overwrites it with 4.
    if( openAuthentication )
    {
      authSettings.setOpenAuthenticationType( 2 );
    }
    if( !openAuthentication )
    {
      authSettings.setOpenAuthenticationType( 1 );
    }
    if( ( openAuthentication && wpaEapAuthentication ) || ( openAuthentication && authenticationControl ) )
    {
      authSettings.setOpenAuthenticationType( 4 );
    }
    // The two conditions are exact complements, so exactly one applies: 13 when WPA-EAP or auth
    // control is on, 12 otherwise.
    if( wpaEapAuthentication || authenticationControl )
    {
      authSettings.setNetworkEAPType( 13 );
    }
    if( !wpaEapAuthentication && !authenticationControl )
    {
      authSettings.setNetworkEAPType( 12 );
    }
    // The passphrase is stored only when PSK is enabled and a value was read; otherwise WPAPSK is
    // left untouched.
    if( wpaPskAuthentication && wpaPskPassword != null )
    {
      authSettings.setWPAPSK( wpaPskPassword );
    }
    // With WEP on, the keys are read from this same parser by
    // WlanConfigHelper.applyEncryptionSettings, according to the device model. The TKIP and AES
    // flags below are applied in both branches.
    if( enableWep )
    {
      WlanConfigHelper.applyEncryptionSettings( device, encryptionSettings, rp );
    }
    else
    {
      encryptionSettings.disableWEP();
    }
    encryptionSettings.enableTKIP( enableTKIP );
    encryptionSettings.enableAESCCMP( enableAes );
    // Runs last, after authSettings is attached, so it can replace the EAP RADIUS server list.
    applyRadiusServers( device, rp, authSettings, bean );
    return bean;
  }

  /**
   * Copies the mode of every radio whose index equals radioIndex. If several match, the last one
   * in the list wins; if none match, the bean keeps its mode.
   */
  static void applyRadioMode( SSIDBean ssidBean, List radios, int radioIndex )
  {
    for( int i = 0; i < radios.size(); i++ )
    {
      RadioBean radioBean = (RadioBean) radios.get( i );
      if( radioBean.getRadioIndex() == radioIndex )
      {
        ssidBean.setRadioMode( radioBean.getRadioMode() );
      }
    }
  }

  /**
   * Each "RADIUS <name>" match is checked against the device's RADIUS client table. A known client
   * is stored with double quotes around it in the "clientName" column; for example radius1 becomes
   * "radius1" with the quotes. Its servers, fetched under that quoted name, then replace the EAP
   * RADIUS server list.
   */
  static void applyRadiusServers( Device device, RegexDataParser rp, AuthenticationSettings authSettings, SSIDBean bean ) throws MediationException
  {
    String authServer = rp.getString( "Auth Server" );
    // MULTILINE without DOTALL, so the group takes the rest of the line after "RADIUS" and the
    // whitespace.
    String pattern = "RADIUS\\s+(.*)";
    Matcher actualOutput = WlanConfigHelper.matchPattern( pattern, authServer, false );
    while( actualOutput.find() )
    {
      String clientName = actualOutput.group( 1 );
      List clientNames = fetchRadiusClientNames( device );
      if( clientNames.contains( clientName ) )
      {
        Row data = (Row) bean.getData();
        String quote = "" + '"';
        String radName = quote + clientName + quote;
        data.set( "clientName", radName );
        List radserverBeans = fetchRadiusServers( device, true, radName );
        authSettings.setEAPRadiusServers( radserverBeans );
      }
    }
  }

  /**
   * vlanOutput holds the VLAN listing at index 0 and the interface listing at index 1. When no map
   * can be built, the bean is returned unchanged; otherwise it gets the VLANBean whose key equals
   * its SSID.
   */
  static SSIDBean attachVlanBeans( Device device, SSIDBean bean, Object[] vlanOutput ) throws MediationException
  {
    Object tmp = resolveVlanMap( device, true, bean, vlanOutput );
    HashMap vlanBeans = null;
    // In untagged mode resolveVlanMap returns either null or the HashMap from buildVlanBeans, so
    // this cast covers every non-null result.
    if( tmp != null )
    {
      vlanBeans = (HashMap) tmp;
    }
    else
    {
      return bean;
    }
    String ssidName = null;
    Set entrySet = vlanBeans.entrySet();
    Iterator itr = entrySet.iterator();
    Map.Entry entry = null;
    while( itr.hasNext() )
    {
      entry = (Map.Entry) itr.next();
      ssidName = (String) entry.getKey();
      if( bean.getSSID().equals( ssidName ) )
      {
        bean.setVLANBean( (VLANBean) entry.getValue() );
      }
    }
    return bean;
  }

  /*
   * Without getUntaggedInterface the VLAN details are fetched from the device and the parsed
   * interface rows are returned; otherwise the given output is mapped to VLAN beans per SSID.
   */
  static Object resolveVlanMap( Device device, boolean getUntaggedInterface, SSIDBean bean, Object[] vlanOutput ) throws MediationException
  {
    Object[] vlanAttrs = null;
    List vlanMapTableList = null;
    if( !getUntaggedInterface )
    {
      vlanAttrs = fetchVlanDetails( device );
    }
    else
    {
      vlanAttrs = vlanOutput;
    }
    String vlanCommandOutput = null;
    String interfaceCommandOutput = null;
    // Null output ends here with null; fetchVlanDetails returns null for model 503.
    if( vlanAttrs == null )
    {
      return vlanAttrs;
    }
    // The order matches the attributes requested in fetchVlanDetails: vlan_details first, then
    // interface_details.
    vlanCommandOutput = (String) vlanAttrs[0];
    interfaceCommandOutput = (String) vlanAttrs[1];
    vlanMapTableList = parseVlanInterfaces( vlanCommandOutput, getUntaggedInterface );
    if( !getUntaggedInterface )
    {
      return vlanMapTableList;
    }
    HashMap vlanDetails = parseVlanIds( interfaceCommandOutput );
    return buildVlanBeans( vlanMapTableList, vlanDetails, device, bean );
  }

  /**
   * Each match runs from a row of dashes to the next "Untagged Interfaces" text, and DOTALL lets
   * it span lines. Only the first two non-empty lines of each block are used. Without
   * getUntaggedInterface, the first line is added as a column-to-value map. With it, each block
   * contributes the list from parseInterfaceRow, extended with the second line's tagged
   * interfaces.
   */
  static List parseVlanInterfaces( String vlanCommandOutput, boolean getUntaggedInterface )
  {
    String vlanDetails = null;
    List vlanDetailsList = new ArrayList( 10 );
    List vlanInterfaceList = new ArrayList( 10 );

    // The lookahead stops group 2 before the newline. Only group 1, the text between the dashes
    // and the marker, is read.
    String pattern = "[\\-]+(.*?)Untagged Interfaces(.*?)(?=\\n)";
    Matcher line = WlanConfigHelper.matchPattern( pattern, vlanCommandOutput, true );

    while( line.find() )
    {
      vlanDetails = line.group( 1 );
      if( vlanDetails != null )
      {
        Matcher pNames = WlanConfigHelper.matchPattern( "(.*)", vlanDetails, false );

        String name = null;
        int i = 0;
        while( pNames.find() )
        {
          // the first non-empty line is parsed as a row, the second one holds the tagged interfaces
          name = pNames.group( 1 );
          if( name != null )
          {
            if( !name.equals( "" ) )
            {
              i++;
              if( i == 1 )
              {
                Object tmp = parseInterfaceRow( name, null, vlanInterfaceList, getUntaggedInterface );
                if( tmp instanceof HashMap )
                {
                  vlanInterfaceList.add( tmp );
                }
                else if( tmp instanceof List )
                {
                  // In untagged mode the returned List replaces the accumulator instead of being
                  // added to it.
                  vlanInterfaceList = (List) tmp;
                }
              }
              // The second line matters only in untagged mode; any line after the second is
              // ignored in both modes.
              if( i == 2 )
              {
                if( getUntaggedInterface )
                {
                  vlanInterfaceList = collectTaggedInterfaces( name, vlanInterfaceList );
                  vlanDetailsList.add( vlanInterfaceList );
                }
              }
            }
          }
        }
      }
    }
    // In untagged mode the caller gets the list of per-block lists, not the last block's list.
    if( getUntaggedInterface )
    {
      vlanInterfaceList = vlanDetailsList;
    }
    return vlanInterfaceList;
  }

  /**
   * Each match value is read as a List with the column name at 0 and the value at 1, and every
   * pair goes into parsedRow. Without getUntaggedInterface the map is returned. Otherwise the last
   * List seen is returned, or the passed-in list itself when there are no matches.
   */
  static Object parseInterfaceRow( String rowData, String label, List list, boolean getUntaggedInterface )
  {
    RegexDataParser rdpParser;
    HashMap parsedRow = new HashMap();
    String value = null;
    List names = list;

    rdpParser = RegexDataParser.create( rowData, label, null, "\\|", false, false, null );
    List dataList = rdpParser.getMatches();

    for( int i = 0; i < dataList.size(); i++ )
    {
      HashMap row = (HashMap) dataList.get( i );
      Iterator itr = row.values().iterator();
      while( itr.hasNext() )
      {
        names = (List) itr.next();
        value = (String) names.get( 1 );
        parsedRow.put( (String) names.get( 0 ), value );
      }
    }
    if( !getUntaggedInterface )
    {
      return parsedRow;
    }
    return names;
  }

  /**
   * Appends the trimmed text after each "Tagged Interfaces:" and returns the same list, so the
   * caller's list is changed in place.
   */
  static List collectTaggedInterfaces( String name, List vlanInterfaceList )
  {
    String pattern = "Tagged Interfaces:\\s*(.*)";
    Matcher matcher = WlanConfigHelper.matchPattern( pattern, name, false );
    while( matcher.find() )
    {
      String value = matcher.group( 1 );
      if( value != null )
      {
        value = value.trim();
        vlanInterfaceList.add( value );
      }
    }
    return vlanInterfaceList;
  }

  /**
   * The first alternative takes a section from "ID:" up to just before the next "ID:", and the
   * second takes the final section to the end of input. Each non-null group read in the loop is
   * searched for its "Name:" and "All" lines. parseNameAll then adds one name-to-All entry to the
   * map.
   */
  static HashMap parseVlanIds( String outputString )
  {
    HashMap map = null;
    String pattern = "ID:(.*?)(?=ID:)|ID:(.*)";
    Matcher matcher = WlanConfigHelper.matchPattern( pattern, outputString, true );
    map = new HashMap();
    while( matcher.find() )
    {
      int groupCount = matcher.groupCount();
      for( int i = 0; i < groupCount; i++ )
      {
        String valueTokens = matcher.group( i );
        if( valueTokens != null )
        {
          pattern = "Name:\\s+(.*)|(All\\s*.*)";
          Matcher nameMatcher = WlanConfigHelper.matchPattern( pattern, valueTokens, false );
          parseNameAll( nameMatcher, map );
        }
      }
    }
    return map;
  }

  static void parseNameAll( Matcher matcher, HashMap map )
  {
    // the "Member Interface(s) to VLAN" section is parsed to populate the "All" column,
    // only the "All" column is required for our consumption
    String name = null;
    String[] value = new String[2];
    Object tmp = null;
    String allMarker = "All";
    String valueTokens = null;

    // Group 1 holds the text after "Name:" and group 2 a line starting with "All". When a group
    // matches more than once, the last non-empty name and the last All value are kept.
    while( matcher.find() )
    {
      int count = matcher.groupCount();

      for( int i = 1; i <= count; i++ )
      {
        valueTokens = matcher.group( i );
        if( valueTokens != null && !( valueTokens.equals( "" ) ) )
        {
          if( i == 1 )
          {
            //Name:<name> is stored.
            name = valueTokens;
          }
          if( i == 2 )
          {
            // The "All" line is parsed as a '|' row starting at "All", and element 4 of the
            // returned list is taken as the value.
            tmp = parseInterfaceRow( valueTokens, allMarker, null, true );
            if( tmp instanceof List )
            {
              value[1] = (String) ( (List) tmp ).get( 4 );
            }
          }
        }
      }
    }
    // One entry is put on every call. If nothing matched, both the key and the value are null.
    map.put( name, value[1] );
  }

  /**
   * Each VLAN list holds the id at 0, the name at 1 and the untagged interface at 4. When an
   * interface entry matches the untagged interface and its All value equals transportName, the
   * SSID is mapped to a VLANBean. For example, [10, guest, -, -, eth1] with {eth1=wlan0} and
   * transportName wlan0 gives SSID -> VLAN 10 "guest". A non-numeric id makes Integer.parseInt
   * throw.
   */
  static HashMap buildVlanBeans( List vlanMapTableList, HashMap vlanDetails, Device device, SSIDBean bean ) throws MediationException
  {
    List l = null;
    String vlanName = null;
    HashMap namesMap = new HashMap( 10 );
    for( int i = 0; i < vlanMapTableList.size(); i++ )
    {
      l = (List) vlanMapTableList.get( i );
      for( int j = 0; j < l.size(); j++ )
      {
        String vlanId = (String) l.get( 0 );
        vlanName = (String) l.get( 1 );
        String untaggedInterface = (String) l.get( 4 ); // the untagged interface is stored in the 4th index

        String interfaceData = null;
        String value = null;

        Set entrySet = vlanDetails.entrySet();
        Iterator itr = entrySet.iterator();
        while( itr.hasNext() )
        {
          Map.Entry entry = (Map.Entry) itr.next();
          interfaceData = (String) entry.getKey();
          value = (String) entry.getValue();
          if( untaggedInterface.equals( interfaceData ) )
          {
            Row data = (Row) bean.getData();
            if( data.get( "transportName" ).equals( value ) )
            {
              namesMap.put( bean.getSSID(), new VLANBean( Integer.parseInt( vlanId ), vlanName ) );
            }
          }
        }
      }
    }
    return namesMap;
  }

  /**
   * Model 503 gets null, which resolveVlanMap treats as no VLAN data. Other models run
   * GetVLANTemplate and return both outputs in request order.
   */
  static Object[] fetchVlanDetails( Device device ) throws MediationException
  {
    if( ( device.getModel() ) == 503 )
    {
      return null;
    }
    String[] attrs = new String[] { "vlan_details", "interface_details" };
    DataObject dataObj = new DataObject();
    Template2 tobj = new Template2( "GetVLANTemplate", dataObj );
    return WlanConfigHelper.attributes( tobj, device, attrs );
  }

  /**
   * Parses the radclient_details output as a '|' table starting at "Acct Interval" and collects
   * element 0 of each parsed entry. A failed configuration throws MediationException from
   * WlanConfigHelper.attributes.
   */
  static List fetchRadiusClientNames( Device device ) throws MediationException
  {
    List clientNames = new ArrayList( 10 );

    HashMap paramNames = null;
    String radiusClientNames = null;
    String attribute = "radclient_details";
    String templateName = "GetRadiusServerDetails";
    String rowName = "RadiusClientTable";
    String attrName = "Acct Interval";

    radiusClientNames = (String) WlanConfigHelper.fetchAttribute( device, templateName, rowName, attribute );
    paramNames = WlanConfigHelper.parseParamNames( radiusClientNames, attrName );
    Set entrySet = paramNames.entrySet();
    Iterator itr = entrySet.iterator();
    Map.Entry entry = null;
    while( itr.hasNext() )
    {
      entry = (Map.Entry) itr.next();
      clientNames.add( ( (List) entry.getValue() ).get( 0 ) );
    }
    return clientNames;
  }

  /**
   * Queries RadiusServerTable for the given clientName. A non-String attribute, meaning no usable
   * output, gives an empty list. The "Timeout" table becomes RadiusBeans when doRadiusConfig is
   * true; otherwise it is returned as a one-element list holding the raw map.
   */
  static List fetchRadiusServers( Device device, boolean doRadiusConfig, String clientName ) throws MediationException
  {
    String[] attrs = null;
    Object attributes = null;
    Template2 temp = null;
    HashMap paramlist = null;
    List radiusServers = new ArrayList( 10 );

    DataObject dataObj = new DataObject();
    Row row = new Row( "RadiusServerTable" );
    row.set( "clientName", clientName );
    dataObj.addRow( row );
    attrs = new String[] { "radserver_details" };
    temp = new Template2( "GetRadiusServerDetails", dataObj );
    attributes = WlanConfigHelper.attribute( temp, device, attrs[0] );
    if( !( attributes instanceof String ) )
    {
      return radiusServers;
    }
    paramlist = WlanConfigHelper.parseParamNames( (String) attributes, "Timeout" );
    if( doRadiusConfig )
    {
      return toRadiusBeans( paramlist );
    }
    else
    {
      radiusServers.add( paramlist );
    }
    return radiusServers;
  }

  /**
   * Each value list is read by position: name, IP address, auth port, retries, timeout. The last
   * three must be integer strings, or Integer.parseInt throws NumberFormatException. Beans follow
   * the map's iteration order.
   */
  private static List toRadiusBeans( HashMap radiusServer )
  {
    List values = new ArrayList( 10 );
    Set entrySet = null;
    RadiusBean bean = null;
    Iterator itr = null;
    Map.Entry entry = null;
    List tempList = null;
    Row data = null;
    String serverName = null;
    entrySet = radiusServer.entrySet();
    itr = entrySet.iterator();
    while( itr.hasNext() )
    {
      bean = new RadiusBean();
      entry = (Map.Entry) itr.next();
      tempList = (List) entry.getValue();
      serverName = (String) tempList.get( 0 );
      data = (Row) bean.getData();
      data.set( "serverName", serverName );
      bean.setIPAddress( (String) tempList.get( 1 ) );
      bean.setAuthPort( Integer.parseInt( (String) tempList.get( 2 ) ) );
      bean.setRetries( Integer.parseInt( (String) tempList.get( 3 ) ) );
      bean.setTimeout( Integer.parseInt( (String) tempList.get( 4 ) ) );
      values.add( bean );
    }
    return values;
  }

}
