package com.adventnet.wifi.mediation.beans;

/**
 * Data rates of a radio in Mb/s, or an optimization factor (1, 2, 3) that lets the device choose;
 * -1 when the rates are given as lists.
 */
public class DataRateSettings
{
	private float[] basicDataRate = null;
	private float[] enableDataRate = null;
	/**
	 * -1 means the basic and enabled lists apply. A factor of 1..3 lets the device choose.
	 */
	private int dataRateOptimizationFactor = -1;

	public float[] getBasicDataRate()
	{
		return basicDataRate;
	}

	public void setBasicDataRate(float[] basicDataRate)
	{
		this.basicDataRate = basicDataRate;
	}

	public float[] getEnableDataRate()
	{
		return enableDataRate;
	}

	public void setEnableDataRate(float[] enableDataRate)
	{
		this.enableDataRate = enableDataRate;
	}

	public int getDataRateOptimizationFactor()
	{
		return dataRateOptimizationFactor;
	}

	public void optimizeDataRate(int factor)
	{
		// The lists are left as they are, so a factor and lists may both be set.
		this.dataRateOptimizationFactor = factor;
	}
}
