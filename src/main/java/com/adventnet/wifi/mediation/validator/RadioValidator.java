/*
 * Checks a radio bean's settings against fixed value sets and numeric ranges, recording an error
 * code and message for each bad setting rather than stopping at the first. validate reads the
 * bean's fields, runs the per-field checks in a fixed order, and hands all recorded errors to
 * throwIfErrors in one call at the end, so a bean with three bad settings yields three entries.
 * Most checks accept -1, either by listing it or through ValidatorUtils.isInRange, but the radio
 * mode check does not. The radio mode also picks the data-rate table and the radio label used in
 * data-rate messages.
 */
package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.exception.InvalidInputsException;

/**
 * Validator for radio settings.
 */

public class RadioValidator extends BaseValidator{
	
	public RadioValidator(Validator validator){
		super(validator);
	}
	
    /** 
     * Validates the radio settings held in <code>inAbstractBean</code>.
     *
     * @param inAbstractBean	The radio bean to validate.
     * @exception InvalidInputsException	if any of the settings is invalid
     */
    public void validate(AbstractBean inAbstractBean) throws InvalidInputsException
    {
    	// A bean of any other class fails this cast with a ClassCastException before any setting
    	// is checked.
    	RadioBean inRadioBean = (RadioBean)inAbstractBean;
    	
        // Radio mode is checked below by validateRadioMode2, which accepts only 0, 1 or 2.
        int radioMode              	= inRadioBean.getRadioMode();
        inRadioBean.getChannel();
        int rtsThreshold           	= inRadioBean.getRTSThreshold();
        int rtsRetries             	= inRadioBean.getRTSRetries();
        int beaconPeriod           	= inRadioBean.getBeaconPeriod();
        DataRateSettings dataRate 	= inRadioBean.getDataRate();
        int dataRetries             = inRadioBean.getDataRetries();
        int fragmentationThreshold  = inRadioBean.getFragmentationThreshold();
        int preamble                = inRadioBean.getPreamble();
        int receiveAntenna         	= inRadioBean.getReceiveAntenna();
        int transmitAntenna        	= inRadioBean.getTransmitAntenna();
        inRadioBean.getTransmitPower();
        
        // Each check only records errors and none returns early, so all ten checks always run; the
        // order here fixes only the order in which codes are recorded.
        validateTransmitAntenna(transmitAntenna);
        validateReceiveAntenna(receiveAntenna);
        validatePreamble(preamble);
        validateFragmentationThreshold(fragmentationThreshold);
        validateDataRetries(dataRetries);
        validateBeaconPeriod(beaconPeriod);
        validateRtsRetries(rtsRetries);
        validateRadioMode2(radioMode);
        validateRtsThreshold(rtsThreshold);
        // The raw radio mode is passed even if validateRadioMode2 just flagged it; any value other
        // than 0, such as 2 or an invalid 7, selects the 802.11a table and the label A.
        validateDataRates(dataRate,radioMode);
        
        throwIfErrors();
    }
    
    /**
     * Either the optimization factor must be 1, 2 or 3, or, when it is -1, the explicit basic and
     * enabled rate lists are checked instead; a null settings object skips all data-rate checks.
     */
    private void validateDataRates(DataRateSettings dataRates,int radio) {
    	
    	if(dataRates == null)
    		return;
    	String radioType = "A";
    	if(radio == 0) radioType = "BG";
    	
		int optimizationFactor = dataRates.getDataRateOptimizationFactor();
		if(optimizationFactor != -1){
			if(optimizationFactor == 2 || optimizationFactor == 1 || optimizationFactor == 3){}
			else{
				addErrorCode(502);
	        	addErrorMessage("Invalid data rate "+optimizationFactor+ " specified for radio "+radioType+" , Valid Values are Default,Range & ThroughPut");
			}
		}
		else{
			float[] basicRatesAll = ValidatorConstants.dataRates80211a;
	    	if(radio == 0)  basicRatesAll = ValidatorConstants.dataRates80211bg;
	    	
			// Three passes follow: basic rates against the radio's table, enabled rates against
			// the same table, then basic rates against the enabled list with the flag set, which
			// catches overlap. For example basic {5.5} and enabled {5.5, 11} would report 5.5 in
			// the third pass.
			float[] basicRates = dataRates.getBasicDataRate();
			checkDataRateList(basicRates,basicRatesAll,false,radioType);
			
			float[] enableRates = dataRates.getEnableDataRate();
			checkDataRateList(enableRates,basicRatesAll,false,radioType);
			
			checkDataRateList(basicRates,enableRates,true,radioType);
		}
    	
    }
    
	/**
	 * For each entry, scans supportedRates for a match. With the flag false a missing entry is the
	 * error; with it true the meaning flips and a found entry is the error. A null list on either
	 * side checks nothing, and a value listed twice in rateList is reported twice.
	 */
	protected void checkDataRateList(float[] rateList,float[] supportedRates,boolean isCheckingEnableRates,String radioType){
		if(rateList == null || supportedRates == null) return;
    	for(int i=0;i<rateList.length;i++){
    		boolean isRateSupported = false;
    		for(int j=0;j<supportedRates.length;j++){
    			// Exact float equality, so a rate only matches a table value that is the same
    			// float bit for bit.
    			if(rateList[i] == supportedRates[j]){
    				isRateSupported  = true;
    				break;
    			}
    		}
    		
    		if(!isCheckingEnableRates && !isRateSupported){
    			addErrorCode(502);
            	addErrorMessage("Invalid data rate "+rateList[i]+ " specified for radio "+radioType);
    		}else if(isCheckingEnableRates && isRateSupported){
    			addErrorCode(502);
            	addErrorMessage("Basic Data rate "+rateList[i]+ " is also specified in Enable Data Rates");
    		}
    	}
	}

    /**
     * Allowed powers depend on the radio: for 1 the set is 5, 10, 20, 40 and for 0 it is 1, 5, 10,
     * 20, 30, 50, 100, both also accepting -1, with separate codes 149 and 150. Any other radio
     * value records nothing.
     */
    public void validateTransmitPower(int transmitPower,int radio){
    	boolean isErroneous = false;
    	if(radio == 1){
    		if(!( transmitPower == 5 || transmitPower == 10 || transmitPower == 20 || transmitPower == 40 || transmitPower == -1 )) {
    			isErroneous = true;
    		}
    		if(isErroneous){
    			addErrorCode(149);
    			addErrorMessage("Invalid transmit power for radio A: "+transmitPower);
    		}
    	}
    	else if(radio == 0){
    		if(!( transmitPower == 1  || transmitPower == 5 || transmitPower == 10 || transmitPower == 20 || transmitPower == 30 || transmitPower == 50 || transmitPower == 100 || transmitPower == -1)) {
    			isErroneous = true;
    		}
    		if(isErroneous){
    			addErrorCode(150);
    			addErrorMessage("Invalid transmit power for radio BG: "+transmitPower);
    		}
    	}
    }
    
    /**
     * Accepts 1, 2, 3 or -1, so 0 or 4 records code 148; validateReceiveAntenna below applies the
     * same set with code 147.
     */
    public void validateTransmitAntenna(int transmitAntenna){
    	boolean isErroneous = false;
		if( ! 
			( 
				transmitAntenna == 2 || 
				transmitAntenna == 1 || 
				transmitAntenna == 3 ||
				transmitAntenna == -1
			)
		   )
			{
				isErroneous = true;
			}
		if(isErroneous){
			addErrorCode(148);
			addErrorMessage("Invalid transmit antenna specified:  "+transmitAntenna);
		}
    }
    
    public void validateReceiveAntenna(int receiveAntenna){
    	boolean isErroneous = false;
		if( ! 
			( 
				receiveAntenna == 2 || 
				receiveAntenna == 1 || 
				receiveAntenna == 3 ||
				receiveAntenna == -1
			)
		   )
			{
				isErroneous = true;
			}
		if(isErroneous){
			addErrorCode(147);
			addErrorMessage("Invalid receive antenna specified:"+receiveAntenna);
		}
    }
    
    /**
     * Only 1, 2 and -1 pass, and unlike the other messages this one omits the rejected value.
     */
    public void validatePreamble(int preamble){
    	boolean isErroneous = false;
		if( ! 
			( 
				preamble == 2 || 
				preamble == 1 ||
				preamble == -1
			)
		   )
			{
				isErroneous = true;
			}
		if(isErroneous){
			addErrorCode(146);
			addErrorMessage("Invalid radio preamble specified.");
		}
    }
    
    /**
     * Bounds are inclusive and -1 passes through isInRange, so 256, 2346 and -1 pass while 255 and
     * 2347 record code 145. The range checks below follow the same rule with their own bounds.
     */
    public void validateFragmentationThreshold(int fragmentationThreshold){
    	boolean isErroneous = !ValidatorUtils.isInRange(256, 2346, fragmentationThreshold);		
        
        if (isErroneous){
            addErrorCode(145);
            addErrorMessage("Invalid fragmentation specified: "+fragmentationThreshold);
        }
    }
    
    public void validateDataRetries(int dataRetries){
    	boolean isErroneous = !ValidatorUtils.isInRange(1, 255, dataRetries);
        
        if (isErroneous){
            addErrorCode(144);
            addErrorMessage("Invalid data retries specified: "+dataRetries);
        }

    }
    
    public void validateBeaconPeriod(int beaconPeriod){
    	boolean isErroneous = !ValidatorUtils.isInRange(20, 4000, beaconPeriod);
        
        if (isErroneous){
            addErrorCode(143);
            addErrorMessage("Invalid beacon period specified: "+beaconPeriod);
        }
    }
    
    public void validateRtsRetries(int rtsRetries){
    	
    	boolean isErroneous = !ValidatorUtils.isInRange(1, 128, rtsRetries);
        
        if (isErroneous){
            addErrorCode(142);
            addErrorMessage("Invalid RTSRetries value: "+rtsRetries);
        }
    }
    
    public void validateRtsThreshold(int rtsThreshold){
    	// rtsThresholds supplies min at index 0 and max at index 1; a null or short array makes
    	// every value fail, -1 included.
    	boolean isErroneous = !ValidatorUtils.isInRangeArray(ValidatorConstants.rtsThresholds,rtsThreshold);
        
        if (isErroneous){
            addErrorCode(141);
            addErrorMessage("Invalid RTSThreshold value: "+rtsThreshold);
        }
    }
    
    /**
     * Unlike the other checks, -1 is rejected here and records code 140.
     */
    public void validateRadioMode2(int radioMode){
    	boolean isErroneous = ( radioMode != 1 && radioMode != 0 && radioMode != 2);
        
        if (isErroneous){
            addErrorCode(140);
            addErrorMessage("Invalid radio mode specified: "+radioMode);
        }
    }

}
