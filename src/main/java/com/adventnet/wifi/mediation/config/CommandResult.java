/*
 * Holds the outcome of running a configuration command: a numeric result code, a message, and an
 * insertion-ordered map from each command to its result. A result is either one HierarchicalResult
 * or a List of them. Callers read the code and the map, pull out the entries that did not succeed,
 * and get a readable dump through toString. The setters are package-private, so only code in this
 * package fills the object in.
 */
package com.adventnet.wifi.mediation.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class CommandResult
{
    /**
     *  Command Result Code
     */
    private int code = -1;
    /**
     * Command Result Message ( Additional Information
     */
    private String message = "";

    /**
     * The template's commandOutput flag, passed in by the constructor; no other member of this
     * class reads or changes it.
     */
    private boolean commandOutput = false;
    /**
     * List the Command and the Result of Command execution 
     */
    private LinkedHashMap results = null;
    
    public CommandResult(boolean commandOutput,int code)
    {
	this.commandOutput = commandOutput;
	this.code = code;
    }
    public int getCode()
    {
	return code;
    }
    void setCode(int code )
    {
	this.code  = code;
    }
    public LinkedHashMap getResults()
    {
	return results;
    }
    void setResults(LinkedHashMap hs)
    {
	this.results = hs;
    }
    /**
     * Collects every HierarchicalResult whose status is not STATUS_SUCCESS, in map order. A map
     * value may be one result or a List of them, and any other value is ignored. setResults must
     * have been given a non-null map first. E.g. values [ok, failed1], failed2 and "x" give
     * [failed1, failed2].
     */
    public HierarchicalResult[] getActiveEntries()
    {
	ArrayList arrayList = new ArrayList(10);
	Collection col = getResults().values();
	Iterator iter = col.iterator();
	while( iter.hasNext() )
	{
	    List valueList = null;
	    Object obj = iter.next();
	    if( obj instanceof List )
	    {
		valueList = (List)obj;
	    }
	    else if( obj instanceof HierarchicalResult )
	    {
		valueList = new ArrayList(10);
		valueList.add(obj);
	    }
	    else
	    {
		valueList = new ArrayList(10);
	    }
	    int size = valueList.size();
	    for( int i=0;i< size ; i++ )
	    {
		HierarchicalResult value = (HierarchicalResult)valueList.get(i);
		if( value.getStatus() != HierarchicalResult.STATUS_SUCCESS )
		{
		    arrayList.add(value);
		}
	    }
	}
	return (HierarchicalResult[])arrayList.toArray(new HierarchicalResult[arrayList.size()]);     
    }
    public String getMessage()
    {
	return message;
    }
    void setMessage(String msg)
    {
	this.message = msg;
    }
    public String toString()
    {
	StringBuffer message = new StringBuffer(100);
	// getMessage reads the field here, because the local buffer named message hides it.
	message.append(getStatusName()+" : "+getMessage());
	message.append(" \n Command Result Start");
	HashMap commandResults = getResults();
	if( commandResults != null )
	{
	    Iterator i = commandResults.keySet().iterator();
	    while( i.hasNext() )
	    {
		Object key =  i.next();
		Object value = commandResults.get(key);
		message.append("\n");
		message.append(value.toString());
	    }
	}
	message.append("\n Command Result End");
	return message.toString(); 
    }
   
    private  String getStatusName()
    {
	String value = "UNKNOWN";
	// Codes outside 0 to 3, including the initial -1, print as UNKNOWN.
	switch( code )
	{
	    case 0:
		value = "SUCCESS";
		break;
	    case 2:
		value = "PARTIAL_SUCCESS";
		break;
	    case 1:
		value = "FAILURE";
		break;
	    case 3:
		value = "IN_PROGRESS";
		break;
	}
	return value;
    }
}
