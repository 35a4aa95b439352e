package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

import java.util.ArrayList;
import java.util.List;

/**
 * A MAC access control list: MAC addresses as "hhhh.hhhh.hhhh"; default action 0 allow, 1 deny.
 */
public class ACLBean extends AbstractBean
{
	public ACLBean()
	{
		// There is no allData, so getAllData returns this same Row.
		super(new Row("ACLTable"), null);
	}

	public void setEnableACL(boolean enableACL)
	{
		data.set("enableACL", enableACL);
	}

	public void setDefaultAction(int defaultAction)
	{
		data.set("defaultAction", defaultAction);
	}

	/**
	 * The list kept by the bean: an empty one is made and kept when none was set, so entries
	 * added to it stay on the bean.
	 */
	public List getAllowedMACList()
	{
		return getList("allowedMACList");
	}

	public void setAllowedMACList(List allowedMACList)
	{
		data.set("allowedMACList", allowedMACList);
	}

	public List getDisallowedMACList()
	{
		return getList("disallowedMACList");
	}

	public void setDisallowedMACList(List disallowedMACList)
	{
		data.set("disallowedMACList", disallowedMACList);
	}

	private List getList(String column)
	{
		// The cast throws if the column holds anything other than a List.
		List list = (List) data.get(column);
		if (list == null)
		{
			list = new ArrayList(10);
			// The new list is stored before it is returned, so later reads see the same list.
			data.set(column, list);
		}
		return list;
	}
}
