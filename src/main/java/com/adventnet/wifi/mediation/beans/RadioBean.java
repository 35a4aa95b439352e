/*
 * Wraps one radio's settings as typed getters and setters over a RadioConfigurationTable row, and
 * each pair reads and writes the same column. A bean either starts from a new empty row or is
 * built around a row read from a device.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.relational.Row;

/**
 * The settings of one radio, kept in a RadioConfigurationTable row: radioType (mode 0 b/g, 1 a),
 * shutdown, autoChannel, channel, RTSThreshold, fragmentThreshold, beaconPeriod, DTIMPeriod,
 * preamble (2 short, 1 long), receiveAntenna and transmitAntenna (1, 2, 3 diversity), dataRetries,
 * RTSRetries, transmitPower and the DataRateSettings as dataRateSettingsObj. Numbers are -1 when
 * not set.
 */
public class RadioBean extends AbstractBean
{
	public RadioBean()
	{
		super(new Row("RadioConfigurationTable"), null);
	}

	/**
	 * A bean over a radio row read from a device.
	 */
	public RadioBean(Row row)
	{
		// The device row is passed to the base class in both argument positions, where the
		// no-argument constructor passes a new row and null.
		super(row, row);
	}

	/**
	 * Names radioType as the column that holds this table's radio mode; the Radio rows read from a
	 * device carry the same column.
	 */
	protected String getRadioModeColumn()
	{
		return "radioType";
	}

	public boolean isRadioEnabled()
	{
		return !data.getBoolean("shutdown");
	}

	/**
	 * Stores the inverse: enabling writes shutdown false, so isRadioEnabled, which negates
	 * shutdown again, returns true.
	 */
	public void setEnableRadio(boolean enable)
	{
		data.set("shutdown", !enable);
	}

	public boolean isAutoChannelSelectionEnabled()
	{
		return data.getBoolean("autoChannel");
	}

	public void setAutoChannelSelectionEnable(boolean enable)
	{
		data.set("autoChannel", enable);
	}

	public int getChannel()
	{
		return data.getInt("channel");
	}

	public void setChannel(int channel)
	{
		data.set("channel", channel);
	}

	public int getRTSThreshold()
	{
		return data.getInt("RTSThreshold");
	}

	public void setRTSThreshold(int threshold)
	{
		data.set("RTSThreshold", threshold);
	}

	public int getFragmentationThreshold()
	{
		return data.getInt("fragmentThreshold");
	}

	public void setFragmentationThreshold(int threshold)
	{
		data.set("fragmentThreshold", threshold);
	}

	public int getBeaconPeriod()
	{
		return data.getInt("beaconPeriod");
	}

	public void setBeaconPeriod(int period)
	{
		data.set("beaconPeriod", period);
	}

	public void setDTIMPeriod(int period)
	{
		data.set("DTIMPeriod", period);
	}

	public int getPreamble()
	{
		return data.getInt("preamble");
	}

	public void setPreamble(int preamble)
	{
		data.set("preamble", preamble);
	}

	public int getReceiveAntenna()
	{
		return data.getInt("receiveAntenna");
	}

	public void setReceiveAntenna(int antenna)
	{
		data.set("receiveAntenna", antenna);
	}

	public int getTransmitAntenna()
	{
		return data.getInt("transmitAntenna");
	}

	public void setTransmitAntenna(int antenna)
	{
		data.set("transmitAntenna", antenna);
	}

	public int getDataRetries()
	{
		return data.getInt("dataRetries");
	}

	public void setDataRetries(int retries)
	{
		data.set("dataRetries", retries);
	}

	public int getRTSRetries()
	{
		return data.getInt("RTSRetries");
	}

	public void setRTSRetries(int retries)
	{
		data.set("RTSRetries", retries);
	}

	public int getTransmitPower()
	{
		return data.getInt("transmitPower");
	}

	public void setTransmitPower(int power)
	{
		data.set("transmitPower", power);
	}

	public DataRateSettings getDataRate()
	{
		// The settings object itself is kept in the row under dataRateSettingsObj. The cast throws
		// ClassCastException if anything else was stored there, and a null value comes back as
		// null.
		return (DataRateSettings) data.get("dataRateSettingsObj");
	}

	public void setDataRate(DataRateSettings dataRate)
	{
		data.set("dataRateSettingsObj", dataRate);
	}
}
