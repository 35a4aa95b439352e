/*
 * Describes a firmware upgrade request. Only the image path is kept in the FirmwareUpgradeTable
 * row, under imageFileName. The TFTP credentials, the status listener and its polling values are
 * plain fields, so they stay outside the row data.
 */
package com.adventnet.wifi.mediation.beans;

import com.adventnet.wifi.mediation.FirmwareUpgradeStatusListener;
import com.adventnet.wifi.mediation.TftpCredentials;
import com.adventnet.wifi.mediation.relational.Row;

/**
 * A firmware upgrade: the TFTP server and image the device pulls, and who is told the outcome,
 * polling every retryInterval seconds at most maxRetriesCount times.
 */
public class FirmwareBean extends AbstractBean
{
	private TftpCredentials tftpCredentials;
	private FirmwareUpgradeStatusListener statusListener;
	private int retryInterval;
	private int maxRetriesCount;

	public FirmwareBean()
	{
		super(new Row("FirmwareUpgradeTable"), null);
	}

	public TftpCredentials getTftpCredentials()
	{
		return tftpCredentials;
	}

	public void setTftpCredentails(TftpCredentials tftpCredentials)
	{
		this.tftpCredentials = tftpCredentials;
	}

	public String getImageFilePath()
	{
		return data.getString("imageFileName");
	}

	public void setImageFilePath(String imageFilePath)
	{
		data.set("imageFileName", imageFilePath);
	}

	/**
	 * Sets the listener and both polling values in one call; until it is called the listener is
	 * null and both numbers are 0.
	 */
	public void registerForFirmwareUpgradeStatus(FirmwareUpgradeStatusListener listener, int retryInterval, int maxRetriesCount)
	{
		this.statusListener = listener;
		this.retryInterval = retryInterval;
		this.maxRetriesCount = maxRetriesCount;
	}

	public FirmwareUpgradeStatusListener getStatusListener()
	{
		return statusListener;
	}

	public int getRetryInterval()
	{
		return retryInterval;
	}

	public int getMaxRetriesCount()
	{
		return maxRetriesCount;
	}
}
