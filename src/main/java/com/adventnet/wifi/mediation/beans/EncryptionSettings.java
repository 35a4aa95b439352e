package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * How an SSID encrypts: WEP with up to four keys (indexes 0..3), TKIP, AES-CCMP. A WEP key length
 * code is -1 for an unused slot, -2 to clear the key, 0 for 40 bit, 3 for 64 bit, 1 for 128 bit
 * and 2 for 152 bit.
 */
public class EncryptionSettings
{
	/**
	 * Null means unset: putColumns then removes the column instead of writing false.
	 */
	private Boolean wep = null;
	private Boolean tkip = null;
	private Boolean aes = null;
	private String[] wepKeyValues = new String[4];
	/**
	 * -1 marks a slot not given, and putColumns removes its wepN column.
	 */
	private int[] wepKeyLengths = {-1, -1, -1, -1};
	private int transmitWEPKey = -1;

	public void enableWEPEncryption(int keyIndex, String keyValue, int keyLength, boolean isTransmitKey)
	{
		wep = Boolean.TRUE;
		// keyIndex must be 0..3, or the array access throws.
		wepKeyValues[keyIndex] = keyValue;
		wepKeyLengths[keyIndex] = keyLength;
		if (isTransmitKey)
		{
			// A key given without the transmit flag leaves the transmit key as it was.
			transmitWEPKey = keyIndex;
		}
	}

	public void disableWEP()
	{
		// Stored keys are kept; only the WEP flag turns false.
		wep = Boolean.FALSE;
	}

	public boolean isWEPEnabled()
	{
		return Boolean.TRUE.equals(wep);
	}

	public void enableTKIP(boolean enable)
	{
		tkip = Boolean.valueOf(enable);
	}

	public boolean isTKIPEnabled()
	{
		return Boolean.TRUE.equals(tkip);
	}

	public void enableAESCCMP(boolean enable)
	{
		aes = Boolean.valueOf(enable);
	}

	public boolean isAESCCMPEnabled()
	{
		return Boolean.TRUE.equals(aes);
	}

	public int getTransmitWEPKey()
	{
		return transmitWEPKey;
	}

	public void setTransmitWEPKey(int transmitWEPKey)
	{
		this.transmitWEPKey = transmitWEPKey;
	}

	public String getWEPKeyValue(int index)
	{
		return wepKeyValues[index];
	}

	public String[] getWEPKeyValues()
	{
		return wepKeyValues;
	}

	public int getWEPKeyLength(int index)
	{
		return wepKeyLengths[index];
	}

	public String getWEPKey1Value()
	{
		return wepKeyValues[0];
	}

	public String getWEPKey2Value()
	{
		return wepKeyValues[1];
	}

	public String getWEPKey3Value()
	{
		return wepKeyValues[2];
	}

	public String getWEPKey4Value()
	{
		return wepKeyValues[3];
	}

	public int getWEPKey1Len()
	{
		return wepKeyLengths[0];
	}

	public int getWEPKey2Len()
	{
		return wepKeyLengths[1];
	}

	public int getWEPKey3Len()
	{
		return wepKeyLengths[2];
	}

	public int getWEPKey4Len()
	{
		return wepKeyLengths[3];
	}

	/**
	 * A length code as text for messages.
	 */
	public static String getWEPKeyLenStr(int code)
	{
		switch (code)
		{
			case 0:
				return "40bit";
			case 3:
				return "64bit";
			case 1:
				return "128bit";
			case 2:
				return "152bit";
		}
		// Any other code, -1 and -2 included, comes back as its number.
		return String.valueOf(code);
	}

	/**
	 * Puts the settings that are set into the SSID row: WEP, TKIP, AES and wep1..wep4 for the key
	 * slots given.
	 */
	void putColumns(Row row)
	{
		AuthenticationSettings.putColumn(row, "WEP", wep);
		AuthenticationSettings.putColumn(row, "TKIP", tkip);
		AuthenticationSettings.putColumn(row, "AES", aes);
		for (int i = 0; i < 4; i++)
		{
			// Slot i maps to column wep(i+1), so index 0 is wep1.
			if (wepKeyLengths[i] == -1)
			{
				row.remove("wep" + (i + 1));
			}
			else
			{
				// Any code but -1, including -2 to clear, writes the stored value, which may be
				// null.
				row.set("wep" + (i + 1), wepKeyValues[i]);
			}
		}
	}
}
