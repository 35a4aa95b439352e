/*
 * Validates a VLANBean by checking its operation type, radio mode and VLAN ID, collecting all
 * errors before throwing once.
 */
package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.VLANBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

public class VlanValidator extends BaseValidator
{	
	public void validateVlan(int vlan)
	{
		
		// Unlike SsidValidator, there is no exemption for 0 on edit operations, so a VLAN ID of 0
		// always records code 120.
		if(!ValidatorUtils.isInRange(1,4094,vlan))
		{
			addErrorCode(120);
			addErrorMessage("Invalid VLAN specified:"+vlan);
		}
	}
	
	public void validate(AbstractBean vBean) throws InvalidInputsException
	{
		VLANBean bean = (VLANBean)vBean;
		validateOperationType(vBean.getOperationType());
		validateRadioMode(vBean.getRadioMode());
		validateVlan(bean.getVLANID());
		throwIfErrors();
	}
}
