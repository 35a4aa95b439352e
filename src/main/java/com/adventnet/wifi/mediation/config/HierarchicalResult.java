/*
 * Holds one command's outcome as a tree node with a status code, index, root cause, message,
 * description and named child results. Setting status or index on a node writes the same value
 * through its whole subtree, so a parent's value replaces whatever its children held. toString
 * prints only this node, not its children.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.parser.ParseNode;

import java.util.HashMap;
import java.util.Iterator;

/**
 * This class holds the result of commands in a HIERARCHICAL Manner.
 * That is Children and Parent
 */

public class HierarchicalResult
{
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_CLI = 1;
	public static final int STATUS_SNMP = 2;
	public static final int STATUS_TFTP = 3;

	private String message = null;
	private String description = null;
	private int status = STATUS_SUCCESS;
	private int index  = 0;
	/**
	 * -1 means no root cause has been set.
	 */
	private int rootCauseId = -1;
	private String statusText = "UNKNOWN";//NO I18N
	private String name = "UNKNOWN";
	/**
	 * Children keep insertion order and are keyed by name, so adding a second child with the same
	 * name replaces the first.
	 */
	private java.util.HashMap children = new java.util.LinkedHashMap(10);
	private ParseNode parser = null;

	public HierarchicalResult(String name,int status)
	{
		// Stores the status without propagating it, since a new node has no children yet.
		this.status = status;
		setName(name);
	}
	public void setStatus(int status)
	{
		this.status = status;
		// Recurses depth-first: each child's setStatus pushes the value on to its own children.
		propagateStatus(status);
	}
	public void setParser(ParseNode parser)
	{
		this.parser=parser;
	}
	public ParseNode getParser()
	{
		return this.parser;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getName()
	{
		return this.name;
	}
	public void setIndex(int index)
	{
		this.index = index;
		propagateIndex(index);
	}
	public int getIndex()
	{
		return this.index;
	}
	public void addChild(HierarchicalResult child)
	{
		String name = child.getName();
		children.put(name,child);
	}
	private void propagateIndex(int inx)
	{
		Iterator iter = children.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			HierarchicalResult hr = (HierarchicalResult)children.get(key);
			hr.setIndex(inx);
		}
	}
	private void propagateStatus(int stat)
	{
		Iterator iter = children.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			HierarchicalResult hr = (HierarchicalResult)children.get(key);
			hr.setStatus(stat);
		}
	}
	public HashMap getChildren()
	{
		// Returns the live map, so changes made through it alter this node's children.
		return this.children;
	}
	public void setStatusText(String text)
	{
		this.statusText = text;
	}
	public String getStatusText()
	{
		return statusText;
	}

	public String getMessage()
	{
		return message;
	}
	public void setMessage(String mesg)
	{
		this.message = mesg;
	}

	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String desc)
	{
		this.description = desc;
	}
	
	public int getStatus()
	{
		return status;
	}
	public int getRootCauseId()
	{
		return rootCauseId;
	}
	public void setRootCauseId(int id)
	{
		this.rootCauseId = id;
	}
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		String myname=getName();

		appendLine(buff,"\nResult");//No I18N
		appendIndented(buff,myname+" | "+describeStatus());//No I18N
		appendIndented(buff,"index | "+getIndex());//No I18N
		appendIndented(buff,"root_cause | "+getRootCauseId());//No I18N
		appendIndented(buff,"message| "+getMessage());//No I18N
		appendIndented(buff,"Description| "+getDescription());//No I18N
		buff.append("\n----------------------------------------------");//No I18N
		return buff.toString();
	}
	private String describeStatus()
	{
		int status = getStatus();
		// Only 0, 4 and 5 have their own text; STATUS_CLI, STATUS_SNMP and STATUS_TFTP all print
		// as FAILED EXECUTION.
		if(status == STATUS_SUCCESS)
			return "SUCCESSFULLY COMPLETED";//No I18N
		if(status==4) return "CMD NOT EXECUTED";
		if(status==5) return "CMD NOT SUPPORTED";
		return "FAILED EXECUTION";//No I18N
	}
	private void appendLine(StringBuffer buff,String text)
	{
		if(text == null) text="NULL";	  
		buff.append(text+"\n");
	}
	private void appendIndented(StringBuffer buff,String str)
	{
		if(str == null) str="NULL";
		appendLine(buff,"\t"+str);//No I18N
	}
}
