package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.beans.RadiusBeanList;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

import java.util.List;

/**
 * <code> RadiusListValidator </code> acts as validator for an array of Radius Beans.
 */
public class RadiusListValidator extends BaseValidator 
{
    /**
     * Validate the RadiusBean List to ensure valid properties configured. If any property
     * of the Radius server is invalid an InvalidInputsException is thrown with list of
     * error messages
     * 
     * @param bean Radius array Bean Object which has properties to validate.
     * @throws InvalidInputsException exception which encapsulates error messages.
     */
    public void validate(AbstractBean bean) throws InvalidInputsException
    {
        // The cast assumes the caller passed a RadiusBeanList; any other bean type fails here with
        // a ClassCastException.
        List radiusBeans = ((RadiusBeanList)bean).getRadiusBeanList();
        if(radiusBeans == null)
        {
            return; //return to avoid nullpointer exception
        }
        int size = radiusBeans.size();
        RadiusBean radiusBean = null;
        // Each server gets a fresh RadiusValidator, so its errors are gathered here and one bad
        // server does not stop checks on the rest.
        for(int i=0;i<size;i++)
        {
            radiusBean = (RadiusBean)radiusBeans.get(i);
            try
            {
                RadiusValidator validator = new RadiusValidator();
                validator.validate(radiusBean);
            }
            catch(InvalidInputsException exc)
            {
                addErrorCodes(exc.getErrList());
                addErrorMessage(exc.getMessage());
            }
        }
        // Throws once with the errors of all servers combined; returns quietly when every server
        // passed or the list is empty.
        throwIfErrors();
    }
}
