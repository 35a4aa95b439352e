/*
 * Opens CLI sessions over SSH or Telnet, plus SNMP clients, and keeps at most one of each type per
 * thread. Both public open methods go through getOrOpenSession, which reuses a cached session or
 * opens one and stores it. A CLI open also logs in, registers automatic replies to known prompts
 * and sends the enable sequence. closeSessions closes what the calling thread holds and empties
 * its cache.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.cli.transport.ConnectException;
import com.adventnet.cli.transport.LoginException;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.cli.transport.ssh.SshProtocolOptionsImpl;
import com.adventnet.wifi.mediation.CLICredentials;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * This class provides open CLI and SNMP sessions to the current thread and
 * caches them per thread, so that they don't need to be opened again
 * in the process.
 * Remove all cached sessions (SnmpDeviceClient/CLISession) by using closeSessions(),
 * if you created them by using openCliSession/openSnmpSession.
 */
public class SessionManager{
  /**
   * Each thread sees its own map from "CLI" or "SNMP" to a session; the map is null until the
   * thread first opens a session, and again after closeSessions.
   */
  private static ThreadLocal sessionCache=new ThreadLocal();

	public static CLISession openCliSession(Device devInfo)throws MediationException 
  {
    return (CLISession)getOrOpenSession(devInfo,false);     
  }

	public static SnmpDeviceClient openSnmpSession(Device devInfo)throws MediationException 
  {
    return (SnmpDeviceClient)getOrOpenSession(devInfo,true);
  } 

  private static Object getOrOpenSession(Device devInfo,boolean isSnmp)throws MediationException 
  {
    String sessionType="CLI"; 
    Object session=null;
    HashMap typeAndSession=(HashMap)sessionCache.get();

    if(isSnmp) sessionType="SNMP";
    if(typeAndSession!=null){
      // The key is only the session type, so once a thread holds a session, later calls return it
      // for any Device passed, until closeSessions runs.
      session=typeAndSession.get(sessionType);
    }else{
      typeAndSession=new HashMap(5);
      sessionCache.set(typeAndSession);
    }

    if(session==null){
      if(isSnmp)
        session=createSnmpSession(devInfo);
      else
        session=openCli(devInfo);
      // A null session is not stored, so the next call tries to open again.
      if(session!=null)
        typeAndSession.put(sessionType,session);
    }

    return session;
  }

  private static CLISession openCli(Device devInfo)throws MediationException
	{
    CLICredentials cred=devInfo.getCLICredentials();
    CLISession s=null;
    long open=System.currentTimeMillis();

    Util.printLog("CLI Open time for device : "+devInfo.getDeviceName() +" is "+open);//No I18N
		try
		{
      // The SSH branch sends login name and password as given. The Telnet branch below appends a
      // carriage return to each and also waits for the login and password prompts.
      if(cred.isSecureShellEnabled())
      {
        SshProtocolOptionsImpl poptions=new SshProtocolOptionsImpl();
        poptions.setLoginName(cred.getLoginName());
        poptions.setLoginTimeout(cred.getLoginTimeout());
        poptions.setPassword(cred.getPassword());
        poptions.setPrompt(cred.getShellPrompt());
        poptions.setRemoteHost(devInfo.getDeviceName());
        poptions.setRemotePort(cred.getPort());
        s=new CLISession(poptions);

        s.setTransportProviderClassName("com.adventnet.cli.transport.ssh.SshTransportProviderImpl");//No I18N
      }
      else
      {
        TelnetProtocolOptionsImpl poptions=new TelnetProtocolOptionsImpl();
        poptions.setLoginName(cred.getLoginName()+"\r");//No I18N
        poptions.setLoginPrompt(cred.getLoginPrompt());
        poptions.setLoginTimeout(cred.getLoginTimeout());
        poptions.setPassword(cred.getPassword()+"\r");//No I18N
        poptions.setPasswdPrompt(cred.getPasswordPrompt());
        poptions.setPrompt(cred.getShellPrompt());
        poptions.setRemoteHost(devInfo.getDeviceName());
        poptions.setRemotePort(cred.getPort());
        Util.printLog("Device IP : "+poptions.getRemoteHost());//No I18N
        Util.printLog("CLI Login Parameters : ");//No I18N
        Util.printLog("LoginName - "+poptions.getLoginName()+"\n"+"Password - ****"+"LoginPrompt -  "+poptions.getLoginPrompt()+"\n"+"\n"+"Passwd Prompt - "+poptions.getPasswdPrompt()+"\n"+"Shell Prompt -  "+poptions.getPrompt()+"\n"+"Login Timeout - "+poptions.getLoginTimeout());//No I18N
        s=new CLISession(poptions);
      }
      s.setRequestTimeout(cred.getRequestTimeout());
			if (Util.isDebugEnabled()) 
      {
				s.setDebug(true);
				s.setDebugLevel(2);
			}
			// Maps prompt text the device may print to the reply sent back automatically. A space
			// pages past --More--, and fixed answers go to the save, reload and settings
			// questions.
			Properties prop = new Properties();
			 prop.setProperty("--More-- ", " ");
			 prop.setProperty("--More--"," ");
       prop.setProperty("[no]: ","n");//No I18N
       prop.setProperty("Save? [yes/no]: ","yes\r");//No I18N
       prop.setProperty("reload? [confirm]","\r");//No I18N
       prop.setProperty("SETTINGS? <y/n> [n]:","n\r");//No I18N

			s.setCLIPromptAction(prop);
      long start=System.currentTimeMillis();
			s.open();
      long finish=System.currentTimeMillis();
      long timetaken=(finish-start)/1000;
      Util.printLog("Device "+devInfo+" Time taken for session creation "+timetaken);//No I18N

			Util.printLog("CLI Session opened");//No I18N
			// The enable sequence runs on the just-opened session before it is returned and
			// cached.
			sendEnableCommands(s,devInfo);
		}catch(Exception ex)
		{
			// Any failure closes the half-open session, where s may still be null, which
			// closeCliSession ignores, and nothing is cached. Connect and login failures get a
			// readable message; other exceptions are wrapped as they are.
			closeCliSession(devInfo,s);
			String exceptionString = "Exception while opening session "+devInfo;//No I18N
			String threadName=Thread.currentThread().getName();
			System.err.println(threadName + " " +exceptionString);//No I18N
			String errstr=null;
			if(ex instanceof ConnectException)
			{
				errstr = "Device not reachable through Telnet";//No I18N
			}else if(ex instanceof LoginException)
			{
				errstr="CLI Credentials may be incorrect";
			}else{
				throw new MediationException(ex);
			}
			throw new MediationException(errstr,ex);
		}
      long close=System.currentTimeMillis();
      Util.printLog("Close time for device : "+devInfo.getDeviceName() +" is "+close);//No I18N
      long timetaken=close-open;
      Util.printLog("Total timetaken for device: "+devInfo.getDeviceName() +" is "+timetaken);//No I18N
		return s;
	}

	private static void sendEnableCommands(CLISession cs,Device devInfo) throws Exception
	{
		/*
		 * Sends the enable command and the enable password
		 * when an enable password is configured.
		 */
		List messages=buildEnableMessages(devInfo);
		for(int i=0;i< messages.size();i++)
		{
			CLIMessage msg=(CLIMessage)messages.get(i);
			ConfigExecutor.sendMessage(cs,msg);
		}
	}

	/**
	 * Builds two messages only when getDeviceLabel returns a command and the enable password is
	 * non-blank. The first sends that command and waits for the password prompt; the second sends
	 * the enable password and waits for the enable prompt. Otherwise the list is empty and nothing
	 * is sent.
	 */
	private static List buildEnableMessages(Device devInfo) throws MediationException
	{
		List messages=new ArrayList(5);
    String cmd=DataFetcher.getFetcher(devInfo).getDeviceLabel(devInfo);
    CLICredentials cred=devInfo.getCLICredentials();
		if((cmd!=null) && ((cred.getEnablePassword()!=null) && (cred.getEnablePassword().trim().length()!=0)))
		{
			String enPrompt=cred.getEnablePrompt();
			String enPasswdPrompt=cred.getPasswordPrompt();
			CLIMessage msg=new CLIMessage(cmd);
			msg.setCLIPrompt(enPasswdPrompt);
			messages.add(msg);
			msg=new CLIMessage(cred.getEnablePassword());
			msg.setCLIPrompt(enPrompt);
			messages.add(msg);
			return messages;
		}
		return messages;
	}

  /**
   * A direct call returns a new client that is not cached, so closeSessions will not close it.
   */
  public static SnmpDeviceClient createSnmpSession(Device devInfo)
  {
    Util.printLog("Opening SNMP Session for device : "+devInfo.getDeviceName());
    return new SnmpDeviceClient(devInfo.getDeviceName(),devInfo.getSNMPCredentials());
  }
  
  public static void closeSessions(Device devInfo){
    HashMap typeAndSession=(HashMap)sessionCache.get();
    
    if(typeAndSession==null) return;
    
    closeCliSession(devInfo,(CLISession)typeAndSession.get("CLI")); 
    closeSnmpSession(devInfo,(SnmpDeviceClient)typeAndSession.get("SNMP"));
    
    // Clearing the map and the ThreadLocal makes the next open on this thread build a fresh map.
    typeAndSession.clear();
    sessionCache.set(null);
  }
  
  /**
   * Close errors are printed and swallowed, so closeSessions still goes on to close the SNMP
   * client and clear the cache.
   */
  private static void closeCliSession(Device devInfo,CLISession session){
    try{
      if(session==null) return;
      session.close();
      Util.printLog("CLI Session closed for "+devInfo.getDeviceName());
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }

  private static void closeSnmpSession(Device devInfo,SnmpDeviceClient session){
    try{
      if(session==null) return;
      session.close();
      Util.printLog("SNMP Session closed for "+devInfo.getDeviceName());
    }catch(Exception ex){
      ex.printStackTrace();
    }
  }
}
