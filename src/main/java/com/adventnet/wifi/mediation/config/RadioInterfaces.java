package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.OidFilter;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.ArrayList;
import java.util.List;

public class RadioInterfaces {
 
  /**
   * Linear search by index, used to keep each radio index in the list only once.
   */
  private static boolean containsRadio(List list,int index){
    int size = list.size();
    for(int i=0;i<size;i++)
    {
      RadioInfo radioInf = (RadioInfo)list.get(i);
      if(radioInf.getIndex() == index)
        return true;
    }
    return false;
  }
  /*
   * isInterfaceReadable - Reads ifAdminStatus of the given interface index.
   * Returns true when the read completes without an SNMP error,
   * false otherwise or when no SNMP session can be opened.
   */
  private static boolean isInterfaceReadable(Device devInfo,int index){
    // ifAdminStatus column of the IF-MIB ifTable, with the interface index appended.
    String oid = ".1.3.6.1.2.1.2.2.1.7."+index;
    SnmpDeviceClient va=null;
    try{
      va = SessionManager.openSnmpSession(devInfo);
    }catch(Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    
    // The value read is not inspected; only the error code decides the result.
    va.getString(oid);
    
    if(va.getErrorCode()==0) 
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  public static List getRadioInterfaces(Device devInfo)throws MediationException
  {
    return getRadioInterfaces(devInfo,true);
  }
  
  /*
   * getRadioInterfaces - This method fetches the radio interfaces in the device 
   * Returns a list of RadioInfo
   */
  public static List getRadioInterfaces(Device devInfo,boolean checkDisabled) throws MediationException
  {
    RadioInfo radioInf = null;
    List radioList = new ArrayList(10);
    // The three tables are scanned in this order, and the position i becomes the RadioInfo type
    // argument. An index seen in an earlier table wins over later ones.
    String [] rt={"FHSSTable","DSSSTable","ODFMTable"}; //No I18N
    int rlen= rt.length;
    DataObject tobj = TemplateDataLoader.loadData(devInfo,"RadioInterfaceTemplate");//No I18N
    Util.printLog("DataObject is "+tobj);
    int index= -1;
    int channel=-1;
    int restrictedChannel=14;
    for(int i=0; i < rlen; i++) {
      
      //Each radio index is added once; when checkDisabled is set,
      //only interfaces that pass isInterfaceReadable are added
      List data=tobj.getRows(rt[i]);
      int csize=data.size();
      for(int j=0; j < csize; j++){
        Row r1=(Row)data.get(j);
        index=r1.getInt("radioIndex");
        channel=r1.getInt("channel");
        // The duplicate check runs first, so the SNMP read only happens for indexes not yet added,
        // and is skipped entirely when checkDisabled is false.
        if((!containsRadio(radioList,index)) && ( (!(checkDisabled)) || isInterfaceReadable(devInfo,index))){
          int supportedMode=0;
          //supportedMode is 1 above channel 14, else 0
          if(channel > restrictedChannel){
            supportedMode=1;            
          }
          radioInf=new RadioInfo(index,supportedMode,i,channel);
          radioList.add(radioInf);
        }
      }
      
    }
    return radioList;
  }
  
  /*
   * validateCredentials - This method is used to check for Credentials needed for processing
   * a particular template.
   * Throws MediationException if a required credential is not present
   */
  public static void validateCredentials(Template t, Device devInfo,int modeNeeded) throws MediationException{
    // The template is not used; only the mode decides which credentials are required.
    checkCredentials(modeNeeded, devInfo);
  }
  public static void checkCredentials(int modeNeeded,Device devInfo) throws MediationException {
    String errorMsg=null;
    // Mode 1 needs SNMP, mode 0 needs CLI, and mode 2 needs both. Any other mode requires nothing.
    if((modeNeeded==1||modeNeeded==2)&&(devInfo.getSNMPCredentials() == null))
      errorMsg="SNMP Credentials";
    if(((modeNeeded==0)||(modeNeeded==2))&&(devInfo.getCLICredentials()==null)){
      // When both are missing, the message reads "SNMP Credentials &  CLI Credentials  are
      // needed".
      if(errorMsg!=null) errorMsg+=" & ";
      else errorMsg="";
      errorMsg+=" CLI Credentials ";
    }
    if(errorMsg != null) {
      errorMsg+=" are needed";
      throw new MediationException(errorMsg);
    }
  }
  /*
   * This Method is used to construct a list of RadioConfigurations of the device 
   * @param Device if the device whose radio configurations we want to find out, 
   *          Device contains the required credentials of the device.
   * @param int[] contains the radiomode which we want to query for fetching the 
   *              channels . 
   */
  public static List getRadioConfigurations(Device devInfo,int[] radioMode) throws MediationException
  {
    RadioInfo radioInf = null;
    List radioList = new ArrayList(10);
    String templateName="RadioConfigurationTemplate"; // No i18N
    String configTable="RadioConfigurationTable"; // No i18N
    OidFilter oidfilter=new OidFilter();
    oidfilter.addIncludedOid(configTable,"channel");
		DataObject index = new DataObject();
    // One request row is made per requested radio mode; a null array sends no index rows.
    if(radioMode!=null){
      for(int i=0; i<radioMode.length; i++){
        Row r = new Row(configTable);
        r.set("radioMode",radioMode[i]);
			  index.add(r);
      }
    }
    // Results are written back into the same index object, which is then read as the output rows.
    TemplateDataLoader.loadData(devInfo,templateName,index,oidfilter);
    List data=index.getRows(configTable);
    int csize=data.size();
    int restrictedChannel=14;
    for(int j=0; j<csize; j++){
      Row r1 = (Row)data.get(j);
      int radioModeRet=r1.getInt("radioMode");
      int channel=r1.getInt("channel");
      int supportedMode=0;
      //supportedMode is 1 above channel 14, else 0
      if(channel > restrictedChannel){
        supportedMode=1;
      }
      // Here the type argument is always PHY_OTHER, unlike getRadioInterfaces, which passes the
      // table position.
      radioInf=new RadioInfo(radioModeRet,supportedMode,RadioInfo.PHY_OTHER,channel);
      radioList.add(radioInf);
    }
    return radioList;
  }
  public static RadioInfo findRadio(List list,int index){
    int size=list.size();
    for(int i=0; i<size; i++){
      RadioInfo radioInf=(RadioInfo)list.get(i);
      if(index==radioInf.getIndex())
        return radioInf;
    }
    return null;
  }
  public static boolean hasColumn(String colName,AbstractBean bean){
    int oType=bean.getOperationType();
    // Operation type 1 counts every column as present; otherwise the bean data must be a Row.
    if(oType==1) return true;
    Row r=(Row)bean.getData();
    if(r.isColumnPresent(colName))
      return true;
    return false;
  }
  
}
