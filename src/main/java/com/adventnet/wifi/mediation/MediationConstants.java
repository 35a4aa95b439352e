package com.adventnet.wifi.mediation;

import java.util.Properties;

/**
 * IEEE 802.11 channel and data rate tables.
 */
public class MediationConstants
{
	/**
	 * Channel number to centre frequency in MHz, both as text.
	 */
	public static Properties CHANNELFREQUENCYMAP = new Properties();

	/**
	 * Data rates in Mb/s.
	 */
	public static float[] DATARATE_80211BG = {1f, 2f, 5.5f, 11f, 6f, 9f, 12f, 18f, 24f, 36f, 48f, 54f};

	public static float[] DATARATE_80211A = {6f, 9f, 12f, 18f, 24f, 36f, 48f, 54f};

	static
	{
		for (int channel = 1; channel <= 13; channel++)
		{
			// 2.4 GHz channels are 5 MHz apart: channel 1 is 2412 MHz and channel 13 is 2472 MHz.
			CHANNELFREQUENCYMAP.setProperty(String.valueOf(channel), String.valueOf(2407 + 5 * channel));
		}
		// Channel 14 lies off that spacing, so its 2484 is set on its own.
		CHANNELFREQUENCYMAP.setProperty("14", "2484");
		int[] channels5G = {34, 36, 38, 40, 42, 44, 46, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116,
			120, 124, 128, 132, 136, 140, 149, 153, 157, 161, 165};
		for (int i = 0; i < channels5G.length; i++)
		{
			// For 5 GHz channels: 36 gives 5180 and 165 gives 5825.
			CHANNELFREQUENCYMAP.setProperty(String.valueOf(channels5G[i]), String.valueOf(5000 + 5 * channels5G[i]));
		}
	}
}
