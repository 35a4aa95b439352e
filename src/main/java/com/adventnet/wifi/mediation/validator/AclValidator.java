package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

import java.util.List;

/**
 * <code>AclValidator</code> validates <code>ACLBean</code> 
 * to check that the configuration parameters are not invalid.
 */
public class AclValidator extends BaseValidator
{	
	/**
	 * Regular expression pattern used for validating MAC addresses.
	 */
	String macPattern = "[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][\\.]"+
		"[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][\\.]"+
		"[0-9a-fA-F][0-9a-fA-F][0-9a-fA-F][0-9a-fA-F]";
	
	/**
	 * Validate MAC address using a regular expression.
	 * The list type is reported as the error code.
	 */
	private boolean validateMac(String mac,int listType)
	{
		// An empty or null entry records the list type (1 allowed, 2 disallowed) as the error
		// code, not a dedicated code.
		if(mac == null || mac.equals(""))
		{
			addErrorCode(listType);
			addErrorMessage("Empty MAC addresses specified.");
			return false;
		}
		// The pattern expects three dot-separated groups of four hex digits, e.g. 00a0.c914.3829.
		if(!ValidatorUtils.matches(macPattern,mac))
		{
			addErrorCode(listType);
			addErrorMessage("Invalid MAC addresses specified :"+mac);		
			return false;
		}
		return true;
	}
	
	protected void validateOperationType(int operation)
	{
		// Overrides the base check: here 4 stands for delete, and 3 is rejected.
		if(operation != 1 && 
				operation != 4 &&
				operation != 2)
		{
			addErrorCode(500);
			addErrorMessage("Invalid Operation Type specified: "+operation);
		}
	}
	public void validate(AbstractBean aBean) throws InvalidInputsException
	{
		ACLBean bean = (ACLBean)aBean;
		
		validateOperationType(aBean.getOperationType());
		
		// Delete (4) skips the MAC lists, but an operation type error recorded above is still
		// thrown.
		if(aBean.getOperationType()==4)
		{
			//If this is a Delete Operation then we need not validate the configuration parameters.
			throwIfErrors();
			return;
		}
		List allowedMACList = bean.getAllowedMACList();
		List disallowedMACList = bean.getDisallowedMACList();
		int i=0;
		// Stops at the first bad MAC in each list, so at most one error per list is reported.
		for(;i<allowedMACList.size();i++)
		{
			String mac = (String)allowedMACList.get(i);
			if(!validateMac(mac,1))
			{
				break;
			}
		}
		i=0;
		for(;i<disallowedMACList.size();i++)
		{
			String mac = (String)disallowedMACList.get(i);
			if(!validateMac(mac,2))
			{
				break;
			}
		}
		throwIfErrors();
	}
}
