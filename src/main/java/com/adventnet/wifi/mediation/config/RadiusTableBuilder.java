/*
 * Builds RadiusServerTable rows for RADIUS server configuration. buildRadiusTable lists servers by
 * their position. buildConfigTable turns a list of add and delete requests into the rows of the
 * RadiusServerConfiguration template. It numbers added servers in order and looks up the slot of
 * each deleted server in a given table of existing rows.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;

import java.util.List;

public class RadiusTableBuilder
{
    public static DataObject buildRadiusTable(AbstractBean[] abr)
    {
	DataObject dataObject = new DataObject();
	if( abr == null )
	{
	    return dataObject;
	}
	// Indexes are 1-based array positions, and a null entry still uses up its position: [a, null,
	// c] yields indexes 1 and 3.
	for( int i=0 ; i<abr.length  ; i++)
	{
	    RadiusBean rb = (RadiusBean)abr[i];
	    if(rb == null)
	    {
		continue;
	    }
	    Row row = new Row("RadiusServerTable");
	    row.set("hostName" , rb.getIPAddress() );
	    row.set("index", new Integer(i+1 ));
	    dataObject.add(row);
	}
	return dataObject;
    }
    public static Template2 buildConfigTable(RadiusBeanList beanList, 
	DataObject firmwareRadiusDataObject)
	throws MediationException
    {
	String templateName = "RadiusServerConfiguration";
	DataObject configTable = new DataObject();
	List beans = beanList.getRadiusBeanList();
	int count = 0;
	for( int i=0 ; i<beans.size() ; i++ )  
	{
	    Object obj = beans.get(i);
	    if( !( obj instanceof RadiusBean ) )
	    {
		throw new MediationException("One of the Objects in RadiusBeanList "+obj.getClass() +
		    " is not an instance of RadiusBean");
	    }
	    RadiusBean rb = (RadiusBean)beans.get(i);
	    // Only operation type 1 advances the slot number, so two adds get indexes 1 and 2. A bean
	    // of any type other than 3 is built with the current count, which is 0 before the first
	    // add.
	    if( rb.getOperationType() == 1  )
	    {
		count++;
	    }
	    Row row = buildRow(rb, count,firmwareRadiusDataObject );
	    // A delete whose host is not found in the existing rows produces no row.
	    if( row == null )
	    {
		continue;
	    }
	    configTable.add(row);
	    // The row in slot 2 gets the secondary marker.
	    if( row.getInt("index") == 2 )
	    {
		row.set("secondary" , "secondary ");
	    }
	}

	return new Template2(templateName,configTable);
    }
    private static Row buildDeleteRow(RadiusBean radiusBean, DataObject radiusDataObject )
	throws MediationException
    {
	Row rv = new Row("RadiusServerTable");
	String ipAddress = radiusBean.getIPAddress();
	int index = findIndexByHost(ipAddress , radiusDataObject );
	if( index == -1 )
	{
	    Util.printLog("Match not Radius "+ipAddress);
	    return null;
	}
	rv.set("hostName" , "0.0.0.0" );
	rv.set("index", new Integer(index));
	return rv;
    }
    static Row buildAddRow(RadiusBean radiusBean , int count )
    {
	Row rv = new Row("RadiusServerTable");
	rv.set("hostName" , radiusBean.getIPAddress() );
	rv.set("chostName", "");
	// Port, timeout and retry values of -1, and a null key, are left out of the row.
	if( radiusBean.getAuthPort() != -1 )
	{
	    rv.set("authPort" , radiusBean.getAuthPort());
	}
	if( radiusBean.getAccountingPort()  != -1 )
	{
	    rv.set("acctPort", radiusBean.getAccountingPort());
	}
	if( radiusBean.getTimeout() != -1 )
	{
	    rv.set("timeOut", radiusBean.getTimeout());
	}
	if( radiusBean.getSecretKey() != null )
	{
	    rv.set("key", radiusBean.getSecretKey());
	}
	if( radiusBean.getRetries() != -1 )
	{
	    rv.set("retries", radiusBean.getRetries());
	}
	rv.set("index", new Integer(count));
	return rv;
    }
    private static Row buildRow(RadiusBean radiusBean , int count , DataObject radiusDataObject )
	throws MediationException
    {
	
	if( radiusBean.getOperationType() == 3 )
	{
	    return buildDeleteRow(radiusBean,radiusDataObject);
	}
	return buildAddRow(radiusBean,count);
    }
    /**
     * Returns the index of the first RadiusServerTable row whose trimmed hostName equals the
     * trimmed address. It returns -1 when the table, its rows or a match are missing, and rows
     * with no hostName are skipped.
     */
    private static int findIndexByHost(String ipAddress , DataObject radiusDataObject )
	throws MediationException
    {
	if( radiusDataObject == null )
	{
	    return -1;
	}
	List radiusRows = radiusDataObject.getRows( "RadiusServerTable");
	if( radiusRows == null || radiusRows.size() == 0 )
	{
	    return  -1;
	}
	for( int i=0;i<radiusRows.size() ; i++ )
	{
	    Row row  = (Row)radiusRows.get(i);
	    String host = (String)row.get("hostName");
	    if( host == null )
	    {
		continue;
	    }
	    host = host.trim();
	    if( host.equals(ipAddress.trim()) )
	    {
		return ((Integer)row.get("index")).intValue();
	    }
	}
	return -1;
    }
}
