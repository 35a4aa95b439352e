/*
 * Base class for per-device-type data access. Static entry points resolve the concrete fetcher for
 * a device through TemplateParser.getDOFetcher and delegate to its abstract hooks. These hooks
 * build Template2 queries for configuration beans, collected-data beans, radio lists, firmware
 * queries and device identifiers. Data types that RadioDataCollector maps to a counter name bypass
 * fetchBeans and use per-radio collection instead. The express, services, device-label and
 * related-rows hooks return null unless a subclass overrides them.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.ExpressBean;
import com.adventnet.wifi.mediation.beans.FirmwareBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.ServicesBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.List;

public abstract class DataFetcher {

/**
 * Dispatches on the bean's runtime class, checked in the order below; any other class throws
 * MediationException. A null bean fails every instanceof check and then throws
 * NullPointerException when the message is built.
 */
protected Template2 fetchForBean(Device device,  AbstractBean aBean) throws MediationException 
{
	if(aBean instanceof RadiusBean) 
	{ return getRadiusQuery(device, ((RadiusBean)aBean));
	}
	if(aBean instanceof RadiusBeanList) 
	{ return getRadiusListQuery(device, ((RadiusBeanList)aBean));
	}
	if(aBean instanceof SSIDBean) 
	{ return getSsidQuery(device, ((SSIDBean)aBean));
	}
	if(aBean instanceof ACLBean) 
	{ return getAclQuery(device, ((ACLBean)aBean));
	}
	if(aBean instanceof RadioBean) 
	{ return getRadioQuery(device, ((RadioBean)aBean));
	}
	if(aBean instanceof VLANBean) 
	{ return getVlanQuery(device, ((VLANBean)aBean));
	}
	if(aBean instanceof ExpressBean)
	{ return getExpressQuery(device, ((ExpressBean)aBean));
	}
	if(aBean instanceof ServicesBean)
	{ return getServicesQuery(device, ((ServicesBean)aBean));
	}
	throw new MediationException("Bean "+ aBean.getClass().getName() + " is not supported");
}

public static Template2 getQuery(AbstractBean bean , Device device) throws MediationException
{
	DataFetcher fetcher = getFetcher( device);
	Template2 query = fetcher.fetchForBean(device, bean);
	// A null query, such as the default from getExpressQuery or getServicesQuery, becomes a
	// MediationException naming the bean class.
	if(query == null) {
		throw new MediationException("Configuration Not Supported for "+bean.getClass().getName());
	}
	// The bean is attached as the template's payload so the query carries the values it was built
	// from.
	query.setPayload(bean);
	return query;
}


public static DataFetcher getFetcher(Device device) throws MediationException
{
	TemplateParser parser = TemplateParser.getInstance();
	return parser.getDOFetcher(device);
}

public static AbstractBean[] getBeans(Device ap , int dataType) throws MediationException
{
	DataFetcher fetcher = getFetcher(ap);
	// Codes 101 to 108 have counter names and are collected per radio; every other code goes to
	// the subclass's fetchBeans.
	if(RadioDataCollector.getCounterName(dataType) != null ) {
		return fetcher.getBeansByIndex(ap, dataType);
	}
	AbstractBean[] bean = fetcher.fetchBeans(ap, dataType);
	// A null result is only logged and is still returned to the caller.
	if(bean ==null) System.err.println("AP Details Data Bean is null");
	return bean;
}

public AbstractBean[] getBeansByIndex(Device device, int counter) 
	throws MediationException{
	
	// The code is turned into a counter name here, so callers pass the numeric data type rather
	// than the name.
	return RadioDataCollector.collectRadioData(device, RadioDataCollector.getCounterName(counter));
}

public static Template2 getFirmwareQuery(Device ap, FirmwareBean bean) throws Exception
{
	DataFetcher fetcher = getFetcher(ap);
	return fetcher.getFirmwareDataQuery(ap, bean);
}

public static String getDeviceName(Device ap) throws MediationException
{
	DataFetcher df = getFetcher(ap);
	return df.getDeviceIdentifier(ap);
}

public static List fetchRadioList(Device ap) throws MediationException
{
	DataFetcher df = getFetcher(ap);
	// The radio list is fetched anew from the device's fetcher on every call, and nothing here
	// caches it.
	List lst = df.fetchRadios(ap);
	
	if(Util.isDebugEnabled()) { logRadios(lst);
	}
	return lst;
}

// internal debug mechanism
private static void logRadios(List lst)
{ if(lst == null)
	{ return;
	}
	for(int i = 0; i< lst.size(); i++) { Util.printLog(lst.get(i).toString());
	}
}

/**
 * Returns the first radio whose mode equals radioMode; when no radio matches, it throws
 * MediationException.
 */
public static RadioInfo getRadioByMode(Device device, int radioMode) throws MediationException
{
	List lst = fetchRadioList(device);
	for(int i = 0; i < lst.size(); i++)
	{	RadioInfo rInfo = (RadioInfo)lst.get(i);
		if(rInfo.getMode() == radioMode) { return rInfo;
		}
	}
	throw new MediationException("Failed to determine RadioIndex( May be, GivenRadioMode " 
		+ radioMode + " is not supported by "+ device);
}

/**
 * Performs the same search as getRadioByMode over a list the caller already holds, so no fetch is
 * made; the device appears only in the error message.
 */
public static RadioInfo findRadioByMode(Device device, List lst,  int radioMode) throws MediationException
{
	for(int i = 0; i < lst.size(); i++)
	{	
		RadioInfo rInfo = (RadioInfo)lst.get(i);		
		
		if(rInfo.getMode() == radioMode) 
		{
			
			return rInfo;
		}
	}
	throw new MediationException("Failed to determine RadioIndex( May be, GivenRadioMode " 
		+ radioMode + " is not supported by "+ device);
}

public List getRelatedRows(Device device , Row configRow) throws MediationException
{
	// The default returns null, so callers get no related rows unless a subclass overrides this.
	return null;
}

public abstract Template2 getRadiusQuery(Device ap, RadiusBean bean) throws MediationException;

public abstract Template2 getRadiusListQuery(Device ap, RadiusBeanList bean) throws MediationException;

public abstract Template2 getSsidQuery(Device ap, SSIDBean bean) throws MediationException;

public abstract Template2 getAclQuery(Device ap, ACLBean bean) throws MediationException;

public abstract Template2 getVlanQuery(Device ap, VLANBean bean) throws MediationException;

public abstract Template2 getRadioQuery(Device ap , RadioBean bean) throws MediationException;

public abstract AbstractBean[] fetchBeans(Device device,  int type ) throws MediationException;

public abstract Template2 getFirmwareDataQuery(Device ap, FirmwareBean bean) throws MediationException;

public abstract String getDeviceIdentifier(Device ap) throws MediationException;

public abstract int applyFirmware(Device ap, FirmwareBean bean, String currentVersion, ConfigResult result) throws AgentNotReachableException, MediationException;

public int findRowIndex(List rows, Row row) throws MediationException
{ return RadioConfigHelper.findPowerIndex(rows, row);
}

public abstract List fetchRadios(Device ap) throws MediationException;

public Template2 getExpressQuery(Device ap, ExpressBean bean) throws MediationException
{return null;
}

public Template2 getServicesQuery(Device ap, ServicesBean bean) throws MediationException
{return null;
}


public String getDeviceLabel(Device ap)
{ return null;
}
}
