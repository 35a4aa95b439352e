package com.adventnet.wifi.mediation.exception;

import java.util.ArrayList;

/**
 * Thrown by the validators with every error found in a bean: the message holds one line per
 * error and the error list holds their Integer codes.
 */
public class InvalidInputsException extends MediationException
{
	/**
	 * Starts empty, so getErrList returns null only after setErrList(null).
	 */
	private ArrayList errList = new ArrayList();

	public InvalidInputsException(String message)
	{
		super(message);
	}

	/**
	 * The list passed in is stored as is, not copied.
	 */
	public void setErrList(ArrayList errList)
	{
		this.errList = errList;
	}

	public ArrayList getErrList()
	{
		return errList;
	}
}
