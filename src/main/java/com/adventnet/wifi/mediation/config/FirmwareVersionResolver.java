/*
 * Works out which firmware version a device's templates should use and stores it as the device's
 * compatible firmware version. If the device reports its own version, the best matching Firmware
 * element of its model is picked. Otherwise each firmware type is tried in turn: a candidate
 * version is set on the device, the version string is fetched through DataFetcher, and the result
 * is matched. A static map keyed by device holds scratch data during one resolution, namely the
 * types already probed and the parsed actual version, which checkBaseVersion compares with
 * baseFWVersion. The map entry is removed when determineFirmwareVersion ends.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.cli.transport.ConnectException;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.util.StringMatcher;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareVersionResolver
{
    /**
     * Per-device scratch maps with the keys "fwType" (a List of probed types) and "fwVersion" (the
     * parsed version string), shared by all calls and created on demand by getDeviceData.
     */
    private static  HashMap deviceData = new HashMap(10);
 
    public static void determineFirmwareVersion( Device deviceNode ) throws MediationException
    {
	Util.printLog( "Finding Firmware Version for "+deviceNode );
	String fv  = deviceNode.getFirmwareVersion();
	String cfv = deviceNode.getCompatibleFirmwareVersion();
	// A device that already has a compatible version returns before the try, so neither the
	// base-version check nor the scratch cleanup runs.
	if( cfv != null )
	{
	    return;
	}
	
	try
	{
	    TemplateParser templateParser = TemplateParser.getInstance();
	    BaseElement model = templateParser.getModel(deviceNode );
	    if( model == null )
	    {
		throw new MediationException("Failed to obtain Model Element for "+deviceNode );
	    }
	    List fwVersionList = model.getChildSubTagsByName("Firmware");
	    // With no Firmware elements and no minimum version there is nothing to choose or check.
	    // The return still passes through finally, which stores BASE.
	    if(  ( fwVersionList  == null || fwVersionList.size() == 0 ) && 
	    getTemplateAttribute(deviceNode,"baseFWVersion") == null)
	    {
		cfv = "BASE";
		return ;
	    }
	    // A missing list here means a baseFWVersion exists. The empty list still lets
	    // selectVersion return BASE and record the parsed version for the base check.
	    if( fwVersionList == null )
	    {
		fwVersionList = new ArrayList(0);
	    }
	    /* Find the compatible versions  */
	    if( fv != null )
	    {
		cfv = selectVersion( deviceNode, fv, fwVersionList );
	    }
	    else
	    {
		cfv = findCompatibleVersion(deviceNode,fwVersionList);
	    }
	}
	finally
	{
	    // Runs even when resolution throws, so a device that passes the base version check leaves
	    // with a compatible version, BASE by default, and its scratch data is always cleared.
	    try
	    {
		Util.printLog( "Device "+deviceNode+" Firmware Version is "+cfv);
		// Reads the "fwVersion" scratch entry, so it must run before deviceData.remove; it can
		// throw, and the inner finally still clears the entry. The device keeps no version
		// until the check passes, so an old firmware is refused on every call.
		deviceNode.setCompatibleFirmwareVersion(null);
		checkBaseVersion( deviceNode );
		if( cfv == null )
		{
		    Util.printLog("Setting the CFV to BASE");
		    cfv = "BASE";
		}
		deviceNode.setCompatibleFirmwareVersion(cfv);
	    }
	    finally
	    {
		Util.printLog("Cleaning Up FW Specific Data"+deviceNode);
		deviceData.remove(deviceNode);
	    }
	}
    }
    private  static void checkBaseVersion( Device deviceNode ) throws MediationException
    {
	// fwVersion is present only if selectVersionAt matched a version during this resolution.
	// Without it, or without a baseFWVersion attribute, every device passes.
	String afv = (String)getDeviceValue(deviceNode,"fwVersion");
	String baseVersion = getTemplateAttribute(deviceNode,"baseFWVersion");
	if( baseVersion == null || afv == null )
	{
	    return;
	}
	Util.printLog("Comparing Versions CFV "+afv+" Value "+baseVersion);
	// A compareNatural result below zero means the actual version ranks before the minimum, and
	// that version is refused.
	if(StringMatcher.compareNatural(afv,baseVersion) >= 0 )
	{
	    return;
	}
	throw new MediationException("Firmware Version "+afv+" not supported, Should be greater than "+baseVersion);
    }
    /**
     * Probes firmware types one by one and returns the first version that matches, or null. Slot
     * -1 uses BASE with the template-level fwType, then each Firmware element follows in list
     * order. A slot whose fwType was already probed is skipped, so one fetch is made per distinct
     * type.
     */
    public static String findCompatibleVersion( Device deviceNode, List fwListElements )
	throws MediationException
    {
	int size = fwListElements.size();
	// Index -1 stands for the BASE version
	for( int i=-1 ; i<size ; i++ )
	{
	    try
	    {
		String cfv = "BASE";
		// Get the FW based on list elements;
		if( i != -1 )
		{
		    cfv = ((BaseElement)fwListElements.get(i)).getAttribute("id");
		}
		String fwType = getFwTypeAt( deviceNode, fwListElements, i );
		if( isFwTypeParsed( deviceNode, fwType ) )
		{
		    Util.printLog("Version "+cfv+" Fetching of Version not done as the FWType "+
			fwType+" is already parsed");
		    continue;
		}
		addFwType( deviceNode, fwType );
		Util.printLog("Fetching Firmware Version using fwType "+fwType);
		// The candidate version is set on the device before the fetch, so the fetch runs under
		// that version.
		deviceNode.setCompatibleFirmwareVersion(cfv);
		String afv = DataFetcher.getDeviceName(deviceNode);
		Util.printLog("Device "+deviceNode+" AFV "+afv);
		if( afv == null )
		{
		    continue;
		}
		// E.g. "3.1.2(build 45)" becomes "3.1.2".
		afv = stripVersionSuffix( afv );
		Util.printLog("Device "+deviceNode+" Parsed AFV "+afv);
		cfv = selectVersionAt(deviceNode,afv,fwListElements,i);
		Util.printLog("Device "+deviceNode+" CFV "+cfv);
		if( cfv == null)
		{
		    Util.printLog("Failed to determine the CFV,using next DOFetcher");
		    continue;
		}
		return cfv;
	    }
	    catch( Exception e )
	    {
		// A connection failure is passed to Util.throwSpecificException. Any other error is
		// printed and the next slot is tried.
		if( e.getCause()  instanceof ConnectException )
		{
		    Util.throwSpecificException(e);
		}
		e.printStackTrace();
	    }
	}
	return null;
    }
    private static String selectVersion( Device deviceNode, String afv, List nodesList )
	throws MediationException
    {
	return selectVersionAt( deviceNode, afv, nodesList, -1);
    }
    /**
     * Looks only at Firmware elements whose fwType matches the slot at index, ignoring case. Among
     * those, it returns the id that compareNatural ranks highest without ranking it above the
     * parsed actual version. E.g. if the ids 2.0, 3.0 and 4.0 rank in that order and the version
     * is 3.5, the result is 3.0.
     */
    private static String selectVersionAt( Device deviceNode , String afv, List nodesList, int index )
	throws MediationException
    {
	afv = parseVersion( deviceNode, afv );
	// A version that the pattern reduces to blank gives null, so the caller moves on.
	if( afv == null || afv.trim().length() == 0 )
	{
	    return null;
	}
	boolean invldFwType = false;
	String cfv = null;
	String fwType = getFwTypeAt( deviceNode, nodesList, index );
	int size = nodesList.size();
	for( int i=0 ; i<size ; i++ )
	{
	    BaseElement fwElement = ( BaseElement )nodesList.get(i);
	    String efwtname =  getElementFwType( deviceNode, fwElement );
	    if( !fwType.equalsIgnoreCase( efwtname ) )
	    {
		// The element's fwType does not match
		invldFwType = true;
		continue;
	    }
	    String ivname = fwElement.getAttribute( "id" );
	    Util.printLog("Device "+deviceNode+" IVersion  "+ivname);
	    if(StringMatcher.compareNatural(afv,ivname) >= 0  )
	    {
		if( cfv == null || StringMatcher.compareNatural(ivname,cfv) > 0 )
		{
		    cfv = ivname;
		}
	    }
	}
	// No match gives BASE only when no element of another fwType was seen. Otherwise null lets
	// findCompatibleVersion try that other type.
	if( cfv == null && !invldFwType )
	{
	    Util.printLog("Selecting  BASE as no other fwTypes are defined");
	    cfv = "BASE";
	}
	// The parsed version is kept only on success, for checkBaseVersion.
	if( cfv != null )
	{
	    putDeviceValue( deviceNode, "fwVersion", afv );
	}
	return cfv;
    }
    private static String getFwTypeOrBase(Device deviceNode )
    {
	try
	{
	    String fwType = getTemplateAttribute( deviceNode, "fwType");
	    if( fwType == null )
	    {
		return "BASE";
	    }
	    return fwType;
	}
	catch(Exception e)
	{
	    e.printStackTrace();
	    return "BASE";
	}
    }
    /**
     * The model element's attribute wins over the vendor element's, and the result is null if
     * neither has it.
     */
    private static String getTemplateAttribute( Device deviceNode , String attribute)
	throws MediationException
    {
	TemplateParser tp = TemplateParser.getInstance() ;
	BaseElement modElement = tp.getModel( deviceNode );
	if( modElement != null && modElement.hasAttribute( attribute ) )
	{
	    return modElement.getAttribute(attribute);
	}
	BaseElement vendorElement = tp.getVendor(deviceNode.getVendor());
	if( vendorElement.hasAttribute( attribute) )
	{
	    return vendorElement.getAttribute(attribute);
	}
	return null;
    }
    private static String getElementFwType( Device deviceNode, BaseElement fwNode )
    {
	// An element without its own fwType inherits the template-level one, or BASE.
	if( !fwNode.hasAttribute("fwType") )
	{
	    return getFwTypeOrBase(deviceNode);
	}
	else
	{
	    String fwType = fwNode.getAttribute("fwType");
	    Util.printLog("FWType is "+fwType);
	    return fwType;
	}
    }
    
    private static String getFwTypeAt( Device deviceNode, List nodesList, int index )
    {
	// Index -1, and any other index outside the list, uses the template-level fwType.
	if( index < 0 || index >= nodesList.size() )
	{
	    return getFwTypeOrBase(deviceNode);
	}
	return getElementFwType( deviceNode, (BaseElement)nodesList.get(index));
    }
    private static String parseVersion( Device deviceNode,  String fwVersion )
	throws MediationException
    {
	Util.printLog("Device "+deviceNode+" AVersion  "+fwVersion);
	
	String pattern = getFirmwarePattern(deviceNode);
	Util.printLog("Device "+deviceNode+" Firmware Pattern "+pattern);
	if( pattern == null )
	{
	    return fwVersion;
	}
	Pattern p = Pattern.compile(pattern);
	Matcher m = p.matcher(fwVersion);
 	String result = "";
	// All capture groups of the first match are joined with nothing between them, e.g. the pattern
	// (\d+)\.(\d+) on "v3.12" gives "312". No match gives an empty string.
	if (m.find()) 
	{
	    int numberOfGroup = m.groupCount();
	    for( int i=1; i<=numberOfGroup; i++ )
	    {
		result = result+m.group(i);
	    }
	}
	Util.printLog("Device "+deviceNode+" Parsed Version  "+result);
	return result;
    }
    private static String getFirmwarePattern(Device deviceNode)
	throws MediationException
    {
	TemplateParser tp = TemplateParser.getInstance();
	String  tagName = "fwVersionPattern";
	BaseElement node = (BaseElement)tp.getObject( deviceNode,tagName,null);
	if( node != null && node.hasAttribute(tagName) )
	{
	    return node.getAttribute(tagName);
	}
	return null;
    }
    private static String stripVersionSuffix(String afv)
    {
	int index = afv.indexOf("(");
	if( index == -1 )
	{
	    return afv;
	}
	return afv.substring(0,index);
    }
    private static HashMap getDeviceData(Device deviceNode)
    {
	HashMap data = (HashMap)deviceData.get( deviceNode );
	if( data != null )
	{
	    return data;
	}
	data = new HashMap(10);
	deviceData.put( deviceNode,data);
	return data;
    }
    private static void putDeviceValue(Device deviceNode, String key, Object value)
    {
	getDeviceData( deviceNode).put(key,value);
    }
    private static Object getDeviceValue(Device deviceNode, String key)
    {
	return getDeviceData( deviceNode ).get(key);
    }
    private static void addFwType(Device deviceNode, String fwType)
    {
	List fwTypes = (List)getDeviceValue( deviceNode,"fwType");
	if( fwTypes == null )
	{
	    fwTypes = new ArrayList(10);
	    putDeviceValue(deviceNode,"fwType",fwTypes);
	}
	fwTypes.add(fwType);
    }
    private static boolean isFwTypeParsed(Device deviceNode, String fwType)
    {
	List fwTypes = (List)getDeviceValue(deviceNode,"fwType");
	if( fwTypes == null )
	{
	    return false;
	}
	if( fwTypes.contains( fwType ) )
	{
	    return true;
	}
	return false;
    }
}
