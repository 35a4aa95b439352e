package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.MediationConstants;
import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.beans.SSIDBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;

/**
 * Default validator that routes each bean type to its own validator; TemplateParser may supply a
 * device-specific one.
 */
public class Validator 
{
	/**
	 * RTS threshold bounds [min, max]; the validators read ValidatorConstants.rtsThresholds instead.
	 */
	public int[] rtsThresholds =
	{
			0,2347
	};
	
	public float[] dataRates80211bg = MediationConstants.DATARATE_80211BG;
	
	public float[] dataRates80211a = MediationConstants.DATARATE_80211A;
	
	
	/**
	 * Never returns null: falls back to a plain Validator when none is configured for the device.
	 */
	public static Validator getValidator(Device device) throws MediationException
	{
		Validator baseValidator = TemplateParser.getInstance().getBaseValidator(device);
		
		//Some vendors may not have base validators
		if(baseValidator == null)
		{
			baseValidator = new Validator();
		}
		    
		return baseValidator;
	}
	
	/**
	 * Validate whether all the configuration parameters
	 * in the bean are entered correctly (if any parameter is not set then this parameter will not be
	 * validated).
	 * @param aBean Represents the bean whose attributes will be validated.
	 * @throws InvalidInputsException if any attribute of the bean has an invalid value
	 */
	public void validate(AbstractBean aBean) throws InvalidInputsException
	{
		// A bean of an unlisted type passes without any check or exception.
		if(aBean instanceof RadiusBean )
		{
			//Delegate radius validation to RadiusValidator
			RadiusValidator validator = new RadiusValidator();
			validator.validate(aBean);
		}
		else if(aBean instanceof SSIDBean)
		{
			//Delegate SSID validation to SsidValidator
			SsidValidator validator = new SsidValidator();
			validator.validate(aBean);
		}
		else if (aBean instanceof ACLBean)
		{
			//Delegate ACL validation to AclValidator
			AclValidator validator = new AclValidator();
			validator.validate(aBean);
		}
		else if (aBean instanceof RadioBean)
		{
			//Delegate radio validation to RadioValidator
			RadioValidator validator = new RadioValidator(this);
			// Only RadioValidator receives this instance as parent.
			validator.validate(aBean);
		}
		else if(aBean instanceof RadiusBeanList)
		{
		    RadiusListValidator validator = new RadiusListValidator();
		    validator.validate(aBean);
		}
		else if (aBean instanceof VLANBean)
		{
			VlanValidator validator = new VlanValidator();
			validator.validate(aBean);
		}		
	}
}
