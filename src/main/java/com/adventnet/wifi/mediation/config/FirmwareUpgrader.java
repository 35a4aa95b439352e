/*
 * Drives a firmware upgrade on a device and reports how it ended. buildUpgradeTemplate puts the
 * TFTP server, port and image path from a FirmwareBean into a one-row template. runUpgrade takes
 * the ConfigResult of the upgrade command and turns it into a code through getUpgradeResultCode.
 * It then either reports that code at once, or polls DataFetcher.applyFirmware until the value is
 * no longer 508. Every outcome reaches the bean's status listener as a FirmwareUpgradeEvent built
 * by notifyStatus.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.FirmwareUpgradeEvent;
import com.adventnet.wifi.mediation.TftpCredentials;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TableValueFetcher;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.List;

public class FirmwareUpgrader {
  public static Template2 buildUpgradeTemplate(Device device , FirmwareBean bean)throws MediationException{
    Row ftRow = new Row("FirmwareUpgradeTable");
    TftpCredentials tftpDetails=bean.getTftpCredentials();
    String ip = tftpDetails.getServerName();
    int port = tftpDetails.getPort();
    String imageFile = bean.getImageFilePath();
    ftRow.set("serverAddress",ip);
		ftRow.set("serverPort",port);
		// Protocol and command are fixed codes, and user name, password and directory are sent
		// empty; only server, port and image file come from the bean.
		ftRow.set("protocol","1");
    ftRow.set("userName","");
    ftRow.set("password","");
    ftRow.set("directory","");
    ftRow.set("imageFileName",imageFile);
    ftRow.set("firmwareUpgradeCommand","2");
    DataObject dobj = new DataObject();
    dobj.addRow(ftRow);
    return new Template2("FirmwareUpgradeTemplate",dobj);
  }

  public static String getFirmwareVersion(Device devInfo) throws MediationException{
    Row frow = getFirmwareStatusRow(devInfo);
    return frow.getString("firmwareVersion");
  }

  public static Row getFirmwareStatusRow(Device devInfo) throws MediationException
	{
		DataObject dobj=null;
    Template temp=TemplateParser.getInstance().getTemplate(devInfo,"FirmwareUpgradeStatusTemplate");

    dobj = new DataObject();
    TableValueFetcher tf = new TableValueFetcher(devInfo,dobj,temp,true);
		tf.fetchValues();
    Util.printLog("Firmware Details "+dobj);
    /** Currently choosing only the first row
     */
	  Row frow=dobj.getFirstRow("FirmwareUpgradeStatusTable");
    // A device that returns no status rows ends in MediationException, so getFirmwareVersion never
    // reads from a missing row.
    if(frow == null)
      throw new MediationException("Failed to get Firmware Details");
    return frow;
  }

  /**
   * Reads the firmware_upgrade entry, which may be a CmdResult or a list whose first element is
   * used. Status 4 counts as configured, so its root cause passes through unchanged. An
   * unconfigured result without a root cause yields 509. The result is -1 when nothing failed,
   * including when the entry is absent.
   */
  public static int getUpgradeResultCode(ConfigResult ret)
  {
    Object obj=ret.getAttributeResult().get("firmware_upgrade");
    CmdResult cres=null;
    boolean config=true;
    int rootCause=-1;
    if(obj instanceof CmdResult)
      cres=(CmdResult)obj;
    else if(obj instanceof List)
    {
      List attr=(List)obj;
      if(attr != null && attr.size() >= 1)
        cres = (CmdResult)attr.get(0);
    }
    if(cres != null) {
      rootCause=cres.getRootCauseID();
      // status 4: command not executed
      if(cres.getStatus()==4)
        config=true;
      else
        config=cres.isConfigured();
    }
    if(!config&&(rootCause==-1))
      rootCause=509;
    return rootCause;
  }

  private static void notifyStatus(FirmwareBean bean,Device devInfo,String oldVersion, String newVersion, int status)
  {
    // codes outside 503..511 are reported as 509
    if (status < 503 || status > 511)
			status = 509;
    //send status out
    Row resultRow = new Row("FirmwareStatus");
    resultRow.set("status", status);
    resultRow.set("device", devInfo);
    resultRow.set("bean", bean);
    resultRow.set("newVersion", newVersion);
    resultRow.set("olderVersion", oldVersion);
    FirmwareUpgradeEvent fw = new FirmwareUpgradeEvent(resultRow);
    bean.getStatusListener().firmwareUpdate(fw);
  }

  public static void runUpgrade(Device devInfo ,FirmwareBean bean,String oldVersion, ConfigResult result)
  {
    int status=getUpgradeResultCode(result);
    // Only -1 and 503 go on to polling; any other code is reported at once with a null new
    // version.
    if (status != -1 && status != 503){
      notifyStatus(bean,devInfo,oldVersion,null, status);
      return;
    }
    try{
      DataFetcher fetcher=DataFetcher.getFetcher(devInfo);
      int maxRetries=bean.getMaxRetriesCount();
      // attempt grows on every pass, whether the pass was still in progress or threw. With
      // maxRetries 3, applyFirmware runs at most four times, with three sleeps between the runs.
      int attempt=0;
      int retryInterval=bean.getRetryInterval();
      String newVersion= null;
      while(true){
        try{
          if(Util.isShutDownInvoked())
            break;
          status=fetcher.applyFirmware(devInfo,bean,oldVersion,result);
          Util.printLog("Status returned from FirmwareUpgradeStatus Method is "+status);
          // 508: upgrade still in progress, keep polling
          if(status != 508)
          {
             break;
          }
          Util.printLog("*** Firmware Upgrade Still in Progress");
        }catch(Exception ex){
				  ex.printStackTrace();
				  // A thrown call is recorded as 510 and this thread's cached sessions are closed,
				  // so the next attempt opens fresh ones.
				  status=510;
          SessionManager.closeSessions(devInfo);
			  }
        attempt++;
        if(attempt > maxRetries)
        {
            System.out.println("Waited for "+(retryInterval*maxRetries)/60+" mins , device not responding.");//No I18N
            break;
        }
        Util.printLog("*** Sleeping for "+retryInterval+" secs");
        // retryInterval is in seconds.
        Thread.sleep(retryInterval*1000);
      }
      // After a shutdown no value is read; a failed read also leaves newVersion null and is traced
      // only in debug mode.
      if(!Util.isShutDownInvoked()) {
        try{
          newVersion=DataFetcher.getDeviceName(devInfo);
        }catch(Exception ex){
          if(Util.isDebugEnabled())
            ex.printStackTrace();
        }
      }
			// If shutdown came before the first poll, status is still -1 or 503, and notifyStatus
			// turns -1 into 509.
			notifyStatus(bean,devInfo,oldVersion,newVersion,status);
    }catch(Exception ex)
		{
			ex.printStackTrace();
		}
  }
}
