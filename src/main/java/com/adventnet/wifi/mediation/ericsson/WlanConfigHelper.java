/*
 * Shared helpers for the mediation code. attribute and attributes run a Template2 through
 * ConfigProcessor and pull the named command outputs from the result; fetchAttribute wraps this
 * for a template with one empty row. matchPattern compiles regexes in multiline mode.
 * parseParamNames and toParamMap turn '|'-separated tables into maps keyed by column, and
 * mergeParamMaps links those to quoted names. The remaining methods move values between device
 * output and beans: radio templates, radio and WEP settings, and transmit power.
 */
package com.adventnet.wifi.mediation.ericsson;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.config.ConfigProcessor;
import com.adventnet.wifi.mediation.config.ConfigUtil;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.RegexDataParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WlanConfigHelper {

  /**
   * Single-attribute form of attributes. Returns null when that command failed or the attribute is
   * absent.
   */
  static Object attribute( Template2 t, Device device, String attr ) throws MediationException
  {
    String[] attrList = {attr};
    Object[] result = attributes( t, device, attrList );
    return result[0];
  }

  /**
   * Throws MediationException when the overall status is 1. result[i] lines up with attrList[i]. A
   * single CmdResult gives its output when its status is not 1. A List gives a list of the outputs
   * whose status is not 1. A missing or failed attribute stays null.
   */
  static Object[] attributes( Template2 t, Device device, String[] attrList ) throws MediationException
  {
    Object[] result = new Object[attrList.length];
    ConfigResult cr = ConfigProcessor.configure(t, device);
    Util.printLog("Config result :: "+cr);
    if(cr.getStatus() == 1) {
      throw new MediationException("Failed to fetch configuration details for device "+device.getDeviceName());
    }
    HashMap attributes = cr.getAttributeResult();
    Object tmp = null;
    List<String> outputList = new ArrayList<String>(10);

    for(int a=0; a<attrList.length; a++) {
      tmp = attributes.get( attrList[a] );
      if ( tmp instanceof CmdResult ) {
        CmdResult rs = (CmdResult) tmp;
        if ( rs.getStatus() != 1 ){
          result[a] = rs.getCommandOutput();
        }
      } else {
        // Anything that is not a CmdResult is cast to a List of CmdResults; a null value skips the
        // slot.
        List lst = (List) tmp;
        if ( lst != null ) {
          for ( int i = 0; i < lst.size(); i++ ) {
            CmdResult rs = (CmdResult)lst.get(i);
            if ( rs.getStatus() != 1 ){
              outputList.add(rs.getCommandOutput());
            }
          }
          result[a] = outputList;
        }
      }
    }
    return result;
  }
  static Object fetchAttribute(Device device, String templateName,
                               String rowName,  String attr) throws MediationException
  {
    DataObject dataObj = new DataObject();
    Row row= new Row(rowName);
    dataObj.add(row);
    Template2 template = new Template2(templateName, dataObj);
    return attribute(template, device, attr);
  }
  /**
   * MULTILINE is always set, so ^ and $ match at line breaks. dotAll adds DOTALL so that . also
   * crosses newlines, which the block patterns need.
   */
  static Matcher matchPattern(String pattern, String data, boolean dotAll)
  {
    Pattern patternItem=null;
    patternItem = Pattern.compile(pattern, Pattern.MULTILINE);
    if(dotAll)
    {
      patternItem = Pattern.compile(pattern,Pattern.MULTILINE|Pattern.DOTALL);
    }
    return patternItem.matcher(data);
  }
  /**
   * The column values set below go into the row returned by radio.getData(), which is also the
   * template's row.
   */
  static Template2 buildRadioQuery (Device device, RadioBean radio) throws MediationException
  {
    DataObject dataObj = new DataObject();
    Row row = (Row) radio.getData();
    dataObj.addRow(row);
    Template2 temp = new Template2("RadioConfigurationTemplate",dataObj);
    // autoChannel takes precedence: when that column exists it becomes enabled or disabled and the
    // channel is not set. Otherwise only a positive channel is written.
    if(ConfigUtil.hasColumn("autoChannel",radio)){
      if(radio.isAutoChannelSelectionEnabled())
        row.set("autoChannel","enabled");
      else
        row.set("autoChannel","disabled");
    }
    else if(ConfigUtil.hasColumn("channel",radio)){
      int chan = radio.getChannel();
      if(chan > 0 ) {
        row.set("channel",chan);
        row.remove("autoChannel");
      }
    }
    if(ConfigUtil.hasColumn("dataRateSettingsObj",radio)){
      DataRateSettings datas = radio.getDataRate();
      // Optimization factor 3 writes Automatic, but a non-null rate array below overwrites it with
      // any nonzero rate.
      if((datas.getDataRateOptimizationFactor() == 3))
        row.set("dataRateSettingsObj","Automatic");
      float[] rate = datas.getBasicDataRate();
      if (rate == null ) return temp;
      // Each nonzero rate overwrites the column, so the last nonzero rate wins, and only 5.5 keeps
      // its fraction. For example, {1.0, 5.5} ends as 5.5Mbps and {5.5, 11.0} ends as 11Mbps.
      for(int i=0;i<rate.length;i++){
        if(rate[i] != 0.0)
          row.set("dataRateSettingsObj",((int)rate[i])+"Mbps");
        if(rate[i] == 5.5)
          row.set("dataRateSettingsObj",rate[i]+"Mbps");

      }
    }
    return temp;
  }

  /**
   * Returns a table of param with list of values.
   * @param paramTable HashMap paramTable
   * @param valueList HashMap valueList
   * @return hm HashMap
   */
  public static HashMap mergeParamMaps(HashMap paramTable, HashMap valueList ) {
    // Keeps paramTable's iteration order. Element 0 of each value list is looked up in valueList.
    // For example, k=[vlan1] with valueList rows [ssidA, vlan1] and [ssidB, VLAN1] gives
    // k=["ssidA", "ssidB"].
    HashMap hm = new LinkedHashMap();

    Set set = paramTable.entrySet();
    Iterator itr = set.iterator();
    String key = null;
    String paramValue = null;
    List tmpList = null;
    List vList = null;

    while(itr.hasNext()) {
      Map.Entry entry = (Map.Entry) itr.next();
      key = (String) entry.getKey();
      tmpList = (List) entry.getValue();
      paramValue = (String) tmpList.get(0);
      vList = collectQuotedNames(valueList, paramValue );
      hm.put( key, vList );
    }
    return hm;
  }
  /**
   * Compares element 1 ignoring case, and returns element 0 wrapped in double quotes for each
   * match.
   */
  private static List collectQuotedNames(HashMap valueList,String paramValue)
  {
    List quotedNames = new ArrayList(10);
    Collection values = valueList.values();
    Iterator itr = values.iterator();
    List l = null;
    String tmp = null;
    while(itr.hasNext()) {
      l = (List) itr.next();
      tmp = "\"" + l.get(0) + "\"";
      if(((String) l.get(1)).equalsIgnoreCase(paramValue)){
        quotedNames.add(tmp);
      }
    }
    return quotedNames;
  }
  /**
   * Parses a table into a table of rows containing columns.
   */
  public static HashMap parseParamNames( String output, String startPtn ) throws MediationException {
    // When parsing fails, an empty map is returned instead of null.
    RegexDataParser rdp = RegexDataParser.create(output, startPtn, null, "\\|", false, false, null );
    boolean status = rdp.parse();
    HashMap param_names = new HashMap();
    if( status )
    {
      List paramNameList = rdp.getMatches();
      param_names = toParamMap( paramNameList );
      Util.printLog("Param Name List ::"+param_names);
    }
    return param_names;
  }
  /**
   *
   * Fills up a list to Map where key is for instance the name of the SSID , and value contains the rest of the data
   * for instance radio index and other details.
   * @param paramNameList List
   * @return paramNames HashMap
   */
  public static HashMap toParamMap( List paramNameList )
  {
    // A null list gives an empty map. In each row, the first entry in the row map's iteration
    // order is skipped. All rows go into one map, so a key repeated in a later row replaces the
    // earlier value.
    HashMap paramNames = new LinkedHashMap(10);
    if(paramNameList == null) return paramNames;

    HashMap map = null;
    Set entries = null;
    Iterator itr = null;
    String key = null;
    Object value = null;

    for( int i = 0; i < paramNameList.size(); i++ ){
      value = null;
      map = (HashMap) paramNameList.get(i);
      entries = map.entrySet();
      itr = entries.iterator();
      int counter = 0;

      while( itr.hasNext() )
      {
        Map.Entry entry = (Map.Entry) itr.next();
        if(counter == 0)
        {
          counter++;
          continue;
        } //The first value is the index which gets ignored.
        key = (String) entry.getKey();

        if(entry.getValue() instanceof List){
          value = entry.getValue();
        } else
        if(entry.getValue() instanceof String){
          value = entry.getValue();
        }
        paramNames.put(key, value);
      }
    }
    return paramNames;
  }

  /**
   * configRadioAttrsNames is read by position: channel, transmit power, data rate, enabled, RTS
   * threshold, fragmentation threshold. It needs at least six entries.
   */
  static void applyRadioSettings( RadioBean bean, RegexDataParser radio, String[] configRadioAttrsNames, String rateTypeColumn )
  {
    int channel = radio.getInt( configRadioAttrsNames[0] );
    bean.setChannel( channel );
    // The mode starts at 1 and becomes 0 for channels up to 14; for example, channel 6 gives 0 and
    // channel 36 gives 1.
    bean.setRadioMode( 1 );
    if( channel <= 14 )
    {
      bean.setRadioMode( 0 );
    }
    // If reading the power as an int throws, it is read as a float and truncated; for example,
    // 17.5 becomes 17.
    try {
      bean.setTransmitPower( radio.getInt( configRadioAttrsNames[1] ) );
    }
    catch(Exception e ) {
      bean.setTransmitPower( ( (int)(radio.getFloat( configRadioAttrsNames[1] ) )) );
    }
    bean.setEnableRadio( radio.getBoolean( configRadioAttrsNames[3] ) );
    bean.setRTSThreshold( radio.getInt( configRadioAttrsNames[4] ) );
    bean.setFragmentationThreshold( radio.getInt( configRadioAttrsNames[5] ) );
    String dataRateValue = radio.getString( configRadioAttrsNames[2] );
    DataRateSettings dataRate = new DataRateSettings();
    bean.setDataRate( dataRate );
    if( "Automatic".equals( dataRateValue ) )
    {
      dataRate.optimizeDataRate( 3 );
    }
    else
    {
      String dataRateTypeValue = null;
      // "Transmit Rate" is read as a float and "BasicRates" as an int. Either is turned into text
      // for WifiStringUtil.parseFloatArray.
      if( configRadioAttrsNames[2].equals( "Transmit Rate" ) )
      {
        dataRateTypeValue = String.valueOf( radio.getFloat( configRadioAttrsNames[2] ) );
      }
      else if( configRadioAttrsNames[2].equals( "BasicRates" ) )
      {

        dataRateTypeValue = String.valueOf( radio.getInt( "BasicRates" ) );
      }

      dataRate.setBasicDataRate(WifiStringUtil.parseFloatArray( String.valueOf( dataRateTypeValue ) ));
    }
  }

  /**
   * Model 501 reads keys named Mode<len>Key1..4, and its 1-based DefaultTxKey becomes 0-based, so
   * DefaultTxKey 2 selects loop index 1. Models 502, 503 and 504 read WepKey0..3 and use "Default
   * WEP key" as is. An N/A default leaves index 0 as the transmit key.
   */
  public static void applyEncryptionSettings( Device device, EncryptionSettings encryptionSettings, RegexDataParser encryptionParser )
  {
    String wepString = null; //No I18N
    String[] key = null;
    int defaultKey = 0;
    if( device.getModel() == 501 )
    {
      wepString = encryptionParser.getString( "WepEncryption" ); //No I18N
      // A disabled value turns WEP off and returns before any key is read.
      if( wepString.equals( "disabled" ) )
      {
        encryptionSettings.disableWEP();
        return;
      }
      else if( wepString.equals( "64bit" ) )
      {
        // The reduced value 64 or 128 both names the keys, such as Mode64Key1, and picks the key
        // length code below.
        wepString = "64";
      }
      else if( wepString.equals( "128bit" ) )
      {
        wepString = "128";
      }
      key = new String[] { "Mode"+wepString+"Key1", "Mode"+wepString+"Key2","Mode"+wepString+"Key3","Mode"+wepString+"Key4"}; //No I18N
      if(!encryptionParser.getString( "DefaultTxKey" ).equals( "N/A" ))
      {
        defaultKey = encryptionParser.getInt( "DefaultTxKey" ); //No I18N
        defaultKey--;
      }
    }
    else if( device.getModel() == 504 ||
        device.getModel() == 502 || device.getModel() == 503 )
    {
      if(!encryptionParser.getString( "Default WEP key" ).equals( "N/A" ))
      {
        defaultKey = encryptionParser.getInt( "Default WEP key" ); //No I18N
      }
      wepString = encryptionParser.getString( "WEP key length" ); //No I18N
      key = new String[] { "WepKey0", "WepKey1","WepKey2","WepKey3"}; //No I18N
    }
    for( int i = 0; i <= key.length - 1; i++ )
    {
      String currentKey = encryptionParser.getString( key[i] );
      // Keys that read N/A or any of the listed values are skipped, so their slots are never
      // enabled.
      if( currentKey.equals( "N/A" ) || currentKey.equals( "00-00-00-00-00" ) || currentKey.equals( "00-00-00-00-00-00-00-00-00-00-00-00-00" ) )
      {
        continue;
      }
      // The key length code is 1 for 128-bit keys and 3 for every other length.
      int keyLength = 3; //No I18N
      if( "128".equals( wepString ) ) { //No I18N
        keyLength = 1;
      }
      boolean isTransmit = false;
      if( defaultKey == i )
      {
        isTransmit = true;
      }
      // The same transmit index is set on every pass; only the slot equal to defaultKey is flagged
      // as transmit.
      encryptionSettings.setTransmitWEPKey( defaultKey );
      encryptionSettings.enableWEPEncryption(  i, currentKey, keyLength, isTransmit );
    }
  }

  /*
   * convert the object to list if it is
   * not a list
   */
  public static List toList( Object item ) {
    List itemList = null;
    // A null item is not a List, so it comes back as a one-element list holding null.
    if( item instanceof List) {
      itemList = (List) item;
    } else {
      itemList = new ArrayList(5);
      itemList.add( item );
    }
    return itemList;
  }

  /**
   * Computes the transmit power from the power options returned by the device
   * and the configured transmit power percentage.
   * @param powerOptions Percentage Power Options  are returned from device
   * @param radioConfig Row
   */
  public static int computeTransmitPower( List powerOptions, Row radioConfig )
  {

    // powerOptions holds the default at index 0 and the maximum at index 1, both Integers. A
    // transmitPower of -2 keeps the default.
    int transmitPerc = radioConfig.getInt( "transmitPower" );
    int tPower = RadioConfigHelper.mapPowerOption( transmitPerc );
    int defPow = (Integer) powerOptions.get( 0 );
    int maxPow = (Integer) powerOptions.get( 1 );
    int enteredPow = defPow;

    if( transmitPerc != -2 )
    {
      // Integer division of the maximum by the mapped option; for example, max 20 with a mapped
      // value of 3 gives 6.
      enteredPow = ( maxPow / tPower );
    }
    return enteredPow;
  }
}
