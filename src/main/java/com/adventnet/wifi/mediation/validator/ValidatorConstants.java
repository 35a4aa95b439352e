package com.adventnet.wifi.mediation.validator;

import com.adventnet.wifi.mediation.MediationConstants;

/**
 * The limits the validators check against: RTS threshold [min, max] and the data rates of each
 * radio.
 */
public class ValidatorConstants
{
	/**
	 * Element 0 is the lowest allowed threshold and element 1 the highest.
	 */
	public static int[] rtsThresholds = {0, 2347};

	/**
	 * Both fields share the MediationConstants arrays. They are assigned, not copied.
	 */
	public static float[] dataRates80211bg = MediationConstants.DATARATE_80211BG;

	public static float[] dataRates80211a = MediationConstants.DATARATE_80211A;
}
