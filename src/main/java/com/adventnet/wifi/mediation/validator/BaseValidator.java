/*
 * Collects validation errors per instance as a list of integer codes plus newline-joined messages,
 * so a subclass can run all its checks and then report every failure at once through
 * throwIfErrors. The shared radio-mode and operation-type checks write into the same state.
 * Nothing clears the state, so errors from earlier calls stay on an instance.
 */
package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

import java.util.ArrayList;

public class BaseValidator 
{
    	StringBuffer errorMessages = new StringBuffer();

	ArrayList errorCodes = new ArrayList(10);
	
	Validator parent = null;
	
	public BaseValidator(Validator parent)
	{
		this.parent = parent;
	}
	
	public BaseValidator(){}
	
	protected void validate(AbstractBean aBean) throws InvalidInputsException
	{
	    
	}
	public void addErrorCode(int errorCode)
	{
		errorCodes.add(new Integer(errorCode));
	}
	
	public ArrayList getErrorCodes()
	{
		return errorCodes;
	}

	/**
	 * Used to merge the codes from a nested validator's exception into this one, as
	 * RadiusListValidator does for each radius bean.
	 */
	public void addErrorCodes(ArrayList errList)
	{
		errorCodes.addAll(errList);
	}
	
	public void addErrorMessage(String errNote)
	{
		errorMessages.append(errNote+"\n");
	}
	
	protected void validateRadioMode(int radioMode)
	{
		// Only 0 and 1 are accepted; anything else records code 140.
		if(radioMode != 1 && 
				radioMode != 0)
		{
			addErrorCode(140);
			addErrorMessage("Invalid Radio Mode specified: "+radioMode);
		}
	}
	
	protected void validateOperationType(int operation)
	{
		// Accepts 1, 2 and 3; AclValidator overrides this to accept 4 in place of 3.
		if(operation != 1 && 
				operation != 3 &&
				operation != 2)
		{
			addErrorCode(500);
			addErrorMessage("Invalid Operation Type specified: "+operation);
		}
	}
	
	protected void throwIfErrors() throws InvalidInputsException
	{
		// Only error codes decide whether to throw; a message added without a code is never
		// reported.
		if(this.getErrorCodes().size()>0)
		{
			InvalidInputsException exception = new InvalidInputsException(this.errorMessages.toString());
			exception.setErrList(this.getErrorCodes());
			throw exception;
		}
	}


}
