/*
 * Builds sample configuration beans for RADIUS servers, radio, VLAN, SSIDs, ACLs, express settings
 * and firmware, each filled with fixed values, and runs one mediation API call against a device
 * named on the command line. main attaches CLI and SNMP credentials to a Device, asks MediationAPI
 * for its access point details, prints them and exits. The class also serves as a firmware upgrade
 * listener: createFirmwareBean registers a new instance, whose callback prints the event and ends
 * the process. Further static helpers write an object as XML, log a message and list the entries
 * of a jar file.
 */
package com.adventnet.wifi.mediation.util;

import com.adventnet.wifi.mediation.CLICredentials;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.FirmwareUpgradeEvent;
import com.adventnet.wifi.mediation.FirmwareUpgradeStatusListener;
import com.adventnet.wifi.mediation.MediationAPI;
import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.TftpCredentials;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.AironetSSIDBean;
import com.adventnet.wifi.mediation.beans.AuthenticationSettings;
import com.adventnet.wifi.mediation.beans.EncryptionSettings;
import com.adventnet.wifi.mediation.beans.ExpressBean;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;

import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MediationDemo implements FirmwareUpgradeStatusListener
{

    /**
     * Single RADIUS server bean; unlike the ones in createRadiusBeanList it uses two retries and
     * auth port 2000.
     */
    private static AbstractBean createPrimaryRadiusBean()
    {
	RadiusBean primaryBean = new RadiusBean();
	primaryBean.setIPAddress("192.168.111.110");
	primaryBean.setSecretKey("a");
	primaryBean.setOperationType(1);
	primaryBean.setAuthPort(2000);
	primaryBean.setAccountingPort(3001);
	primaryBean.setRetries(2);
	primaryBean.setTimeout(5);
	return primaryBean;
    }

    /**
     * The returned object is a RadiusBeanList holding two servers, added primary first and then
     * secondary, which differ only in address, auth port and the order they are added.
     */
    private static AbstractBean createRadiusBeanList()
    {
	RadiusBean primaryBean = new RadiusBean();
	primaryBean.setIPAddress("192.168.111.100");
	primaryBean.setSecretKey("a");
	primaryBean.setRetries(1);
	primaryBean.setTimeout(5);
	primaryBean.setAuthPort(2002);
	primaryBean.setAccountingPort(3000);
	primaryBean.setOperationType(1);

	RadiusBean secondaryBean = new RadiusBean();
	secondaryBean.setIPAddress("192.168.111.200");
	secondaryBean.setSecretKey("a");
	secondaryBean.setRetries(1);
	secondaryBean.setTimeout(5);
	secondaryBean.setAuthPort(2001);
	secondaryBean.setAccountingPort(3000);
	secondaryBean.setOperationType(1);

	RadiusBeanList radiusList = new RadiusBeanList();
	radiusList.addRadiusBean(primaryBean);
	radiusList.addRadiusBean(secondaryBean);
	return radiusList;
    }

    public static AbstractBean createRadioBean()
    {
	RadioBean radioBean = new RadioBean();
	radioBean.setRadioMode(0);
	radioBean.setEnableRadio(false);
	radioBean.setFragmentationThreshold(2000);
	radioBean.setChannel(5);
	radioBean.setTransmitAntenna(3);
	radioBean.setReceiveAntenna(1);
	return radioBean;
    }

    private static VLANBean createVLANBean()
    {
	VLANBean vlanBean = new VLANBean(300);
	vlanBean.setVLANName("VLAN 300");
	vlanBean.setOperationType(3);
	vlanBean.setRadioMode(1);
	return vlanBean;
    }

    private static SSIDBean createSSIDBean(String ssidName, int radioMode)
    {
	SSIDBean ssidBean = new SSIDBean();
	ssidBean.setSSID(ssidName);
	// Every SSID bean made here gets VLAN ID 1000, whatever SSID name or radio mode is passed.
	ssidBean.setVLANID(1000);//vlan id
	ssidBean.setOperationType(3);
	ssidBean.setRadioMode(radioMode);
	return ssidBean;
    }

    private static AbstractBean createWpaSsidBean()
    {
	AironetSSIDBean ssidBean = new AironetSSIDBean();
	ssidBean.setOperationType(2);
	ssidBean.setMainSSID(true);
	ssidBean.setRadioMode(0);
	ssidBean.setSSID("THREE");

	// set authentication settings
	AuthenticationSettings authSettings = new AuthenticationSettings();
	// The settings object is attached first and the pre-shared key is set on it afterwards.
	ssidBean.setAuthenticationDetails(authSettings);
	authSettings.setWPAPSK("12345678");

	// set encryption settings
	EncryptionSettings encryptSettings = new EncryptionSettings();
	encryptSettings.enableTKIP(true);
	ssidBean.setEncryptionDetails(encryptSettings);

	return ssidBean;
    }

    private static AbstractBean createWepSsidBean()
    {
	AironetSSIDBean ssidBean = new AironetSSIDBean();
	ssidBean.setRadioMode(0);
	ssidBean.setSSID("3com1");
	VLANBean vlanBean = new VLANBean(1000);
	vlanBean.setVLANName("VLAN 300");
	ssidBean.setVLANBean(vlanBean);
	ssidBean.setNetworkID(1000);
	ssidBean.setAssociationLimit(200);
	ssidBean.setBroadcast(true);

	//set authentication settings
	AuthenticationSettings authSettings = new AuthenticationSettings();
	authSettings.setOpenAuthenticationType(5);
	authSettings.setNetworkEAPType(13);

	//set encryption settings
	EncryptionSettings encryptSettings = new EncryptionSettings();
	encryptSettings.enableWEPEncryption(3, "1111111111", 0, true);
	encryptSettings.enableWEPEncryption(1, "11111111111111111111111111", 1, true);

	//set MAC authentication RADIUS servers
	RadiusBeanList radiusServersList = (RadiusBeanList) createRadiusBeanList();
	ArrayList serverList = radiusServersList.getRadiusBeanList();
	// Passes the two-entry server list, primary first, as the MAC authentication servers.
	authSettings.setMACRadiusServers(serverList);
	ssidBean.setOperationType(1);
	return ssidBean;
    }

    private static AbstractBean createAclBean()
    {
	ACLBean aclBean = new ACLBean();
	ArrayList allowedMacList = new ArrayList();
	// MAC addresses are written as three dot-separated groups of four hex digits.
	allowedMacList.add("0000.0000.0001");
	allowedMacList.add("0000.0000.0003");
	allowedMacList.add("0000.0000.0004");
	ArrayList deniedMacList = new ArrayList();
	deniedMacList.add("0000.0000.0008");
	deniedMacList.add("0000.0000.00ff");
	// Denied addresses are kept in a separate list from the allowed ones; both are set on the same
	// bean.
	aclBean.setRadioMode(1);
	aclBean.setEnableACL(true);
	aclBean.setDefaultAction(0);
	aclBean.setAllowedMACList(allowedMacList);
	aclBean.setDisallowedMACList(deniedMacList);
	aclBean.setOperationType(2);
	return aclBean;
    }

    public static ExpressBean createExpressBean()
    {
	ExpressBean expressBean = new ExpressBean();
	expressBean.setIPAddress("192.168.75.165");
	expressBean.setSubnetMask("255.255.255.0");
	expressBean.setSysContact("WiFiTeam");
	expressBean.setSysLocation("Test Lab First Floor");
	// The escaped quotes make the system name include literal double quotes around the text.
	expressBean.setSysName("\"Wireless Switch\"");
	expressBean.setDHCP(false);
	expressBean.setDNSServer("192.168.75.165");
	return expressBean;
    }

    /**
     * Serialises obj with java.beans.XMLEncoder into fileName, which is created or overwritten.
     * Errors are printed rather than thrown, so a caller cannot tell that the write failed.
     */
    public static void saveAsXml(Object obj, String fileName)
    {

	try
	{
	    XMLEncoder encoder = new XMLEncoder(new BufferedOutputStream(
		    new FileOutputStream(fileName)));
	    encoder.writeObject(obj);
	    encoder.close();
	}
	catch (Exception e)
	{
	    e.printStackTrace();
	}
    }

    private static void logTestMessage() throws Exception
    {
	// Uses the logger named after this package, so its level and handlers come from the logging
	// configuration for that name.
	Logger logger = Logger.getLogger("com.adventnet.wifi.mediation.util");
	System.out.println("Logger is " + logger);
	logger.log(Level.INFO, "** My First Log Message-2");
    }

    /**
     * Connects to the device at the address given as the first argument over CLI and SNMP,
     * fetches its access point details, prints them and exits. The express bean built here is
     * discarded.
     */
    public static void main(String args[]) throws Exception
    {
        // The device address must be the first argument; running with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String sourceIP = args[0];
	Device device = new Device(sourceIP, 8, 801);
	CLICredentials cliCred = new CLICredentials(23, "admin", "admin");
	// Login and password prompts are both matched by the same ":" text.
	cliCred.setLoginPrompt(":");
	cliCred.setPasswordPrompt(":");
	cliCred.setShellPrompt(">");
	cliCred.setEnablePrompt("#");
	cliCred.setEnablePassword("admin\r");
	cliCred.setRequestTimeout(CLICredentials.CLI_REQUEST_TIMEOUT);
	device.setCLICredentials(cliCred);

        SNMPCredentials snmpCred = new SNMPCredentials(161, "public", "public");
	snmpCred.setTimeout(30000);
	device.setSNMPCredentials(snmpCred);
	// The bean it returns is not kept; the bean printed below comes from the device.
	createExpressBean();
	AbstractBean expressBean = MediationAPI.getAccessPointDetails(device, 1);
        consumeBean(expressBean);
	// Ends the JVM straight away, so any other threads still running are stopped too.
	System.exit(0);
    }

    /**
     * Prints the bean through its toString.
     */
    private static void consumeBean(AbstractBean expressBean) throws Exception {
	System.out.println(expressBean);
    }

    private static AbstractBean createFirmwareBean()
    {
	FirmwareBean firmwareBean = new FirmwareBean();
	TftpCredentials tftpCred = new TftpCredentials();
	tftpCred.setServerName("192.168.111.100");
	// The TFTP credentials carry only a server name; the image path is set next on the bean
	// itself.
	firmwareBean.setTftpCredentails(tftpCred);
	firmwareBean.setImageFilePath("dsap3_fw.bin");
        //firmware upgradation 
	firmwareBean.registerForFirmwareUpgradeStatus(new MediationDemo(), 60, 10);
	return firmwareBean;
    }

    /**
     * A null array prints nothing, and an empty array prints only its size of 0.
     */
    private static void printBeans(AbstractBean[] beans)
    {
	if (beans == null)
	{
	    return;
	}
	System.out.println(" size is " + beans.length);
	for (int i = 0; i < beans.length; i++)
	{
	    System.out.println("((( " + beans[i]);
	}
    }

    public void firmwareUpdate(FirmwareUpgradeEvent evt)
    {
	System.out.println("Evt Status:" + evt.getStatus());
	System.out.println("Evt toString:" + evt);
	// Exits after the first event, so no later status event is ever printed.
	System.exit(0);
    }

    /**
     * Prints every entry of a jar at a fixed path, then looks up Templates.xml through the class
     * loader of Util, printing null when it is not found. A missing jar makes the ZipFile
     * constructor throw before anything is printed.
     */
    public static void showJarContents() throws Exception
    {
	ZipFile zip = new ZipFile("C:\\products\\1wifi_mediation\\builds\\june_1_rel\\Vendor\\" +
		"ME\\WiFiMediation\\classes\\WiFiMediation.jar");
	Enumeration entries = zip.entries();
	while (entries.hasMoreElements())
	{
	    ZipEntry ze = (ZipEntry) entries.nextElement();
	    System.out.println("ZIP Entry is " + ze);
	}
	zip.close();
	URL url = Util.class
                .getClassLoader().getResource
		("com/adventnet/wifi/mediation/Templates.xml");
	System.out.println("URL is " + url);
    }

}
