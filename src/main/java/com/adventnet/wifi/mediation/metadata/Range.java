/*
 * Holds the min and max that a Property reads from its Range element's attributes.
 */
package com.adventnet.wifi.mediation.metadata;

/**
 * Inclusive bounds of a number.
 */
public class Range
{
	private int min;

	private int max;

	Range(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	public int getMin()
	{
		return min;
	}

	public int getMax()
	{
		return max;
	}
}
