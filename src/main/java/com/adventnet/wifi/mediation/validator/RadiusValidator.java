/*
 * Checks a RADIUS server bean: a non-empty host name, ports within 0 to 65535, and, only for
 * operation type 1, retries, timeout and a secret key free of certain characters. validate first
 * stores the bean's address in the ipAddress field, which every error message quotes, then runs
 * the checks, skipping any numeric setting equal to -1, and hands the recorded errors to
 * throwIfErrors once at the end.
 */
package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

/**
 * Validator for radius server settings.
 */

public class RadiusValidator extends BaseValidator
{
	
	/**
	 * Accepts a single-line key with no tab, dollar sign, question mark, plus or opening bracket,
	 * so "ab+c" fails. Because it is compiled with MULTILINE and searched with find, a key
	 * spanning several lines matches if any one line is clear of these characters.
	 */
	String secretKeyPattern = "^[^\\t\\$\\?\\+\\[]*$";
	/**
	 * Shared with validate, which overwrites it for each bean; calling the check methods directly
	 * quotes whatever address the last validate call left, or the empty string before any call.
	 */
	String ipAddress="";
    
    	
	/**
	 * Inclusive range, and isInRange also accepts -1, so validate's own -1 skip does not change
	 * which ports pass.
	 */
	public void validateAuthPort(int authPort)
	{
		boolean isErroneous = !ValidatorUtils.isInRange(0, 65535, authPort);
        
        if (isErroneous){
            
        	addErrorCode(161);
            addErrorMessage("Invalid authentication port "+authPort+" specified for radius "+ipAddress);
        }    
    }
	
	public void validateAccountingPort(int accountingPort)
	{
		boolean isErroneous = !ValidatorUtils.isInRange(0, 65535, accountingPort);
        
        if (isErroneous){
            addErrorCode(162);
            addErrorMessage("Invalid accounting port "+accountingPort+" specified for radius "+ipAddress);
        }    
    }
	
	public void validateRetries(int retries){
		
		boolean isErroneous = !ValidatorUtils.isInRange(0, 100, retries);
        
        if (isErroneous){
            addErrorCode(163);
            addErrorMessage("Invalid retries "+retries+" specified for radius "+ipAddress);
        }
		
	}

	/**
	 * Timeout must be 1 to 1000 while retries may be 0, so a timeout of 0 records code 164.
	 */
	public void validateTimeout(int timeout){
		
		boolean isErroneous = !ValidatorUtils.isInRange(1, 1000, timeout);
        
        if (isErroneous){
            addErrorCode(164);
            addErrorMessage("Invalid timeout "+timeout+" specified for radius "+ipAddress);
        }
	}

	/**
	 * A null key is rejected before matching, because the matcher needs a non-null source.
	 */
	public void validateSecretKey(String secretKey){
		
		boolean isErroneous = (secretKey == null || !ValidatorUtils.matches(secretKeyPattern,secretKey));
        
        if (isErroneous){			
            addErrorCode(160);
            addErrorMessage("Invalid secret key "+secretKey+" specified for radius "+ipAddress);
        }
	}

	public void validateHostName(String hostName){
		
		// Only presence is checked; any non-empty string passes, even one that is not an address.
		boolean isErroneous = (hostName== null || hostName.equals(""));
        
        if (isErroneous){            
            addErrorCode(165);
            addErrorMessage("Invalid radius host name "+hostName+" specified");
        }
	}
	
    /** 
     * Validates the radius settings held in <code>inAbstractBean</code>.
     * Retries, timeout and secret key are only checked for operation type 1.
     *
     * @param inAbstractBean	The radius bean to validate.
     * @exception InvalidInputsException	if any of the settings is invalid
     */
    public void validate(AbstractBean inAbstractBean) throws InvalidInputsException {
    	
        RadiusBean inRadiusBean = (RadiusBean)inAbstractBean;
        validateOperationType(inAbstractBean.getOperationType());
        
        ipAddress = inRadiusBean.getIPAddress();
        int accountingPort = inRadiusBean.getAccountingPort();
        int authPort = inRadiusBean.getAuthPort();
        int retries = inRadiusBean.getRetries();
        int timeout = inRadiusBean.getTimeout();
        String secretKey = inRadiusBean.getSecretKey();
       
        
        validateHostName(ipAddress);
        
        if(authPort != -1){
        	validateAuthPort(authPort);	
        }
        if(accountingPort != -1){
        	validateAccountingPort(accountingPort);
        }
        // The secret key is checked only here, so for other operation types a null or malformed
        // key records nothing.
        if(inAbstractBean.getOperationType() == 1){
        	if(retries != -1){
        		validateRetries(retries);
        	}
        	if(timeout != -1){
        		validateTimeout(timeout);        	
        	}
        	validateSecretKey(secretKey);
        }
        
        throwIfErrors();
        
    }
    
}
