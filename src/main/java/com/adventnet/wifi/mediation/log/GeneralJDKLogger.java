package com.adventnet.wifi.mediation.log;

import java.util.logging.Logger;

/**
 * Gives the java.util.logging loggers that the library writes its errors to.
 */
public class GeneralJDKLogger
{
	public static Logger getLogger(String name)
	{
		// java.util.logging returns the same Logger for the same name, so callers share it.
		return Logger.getLogger(name);
	}
}
