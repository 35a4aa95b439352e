package com.adventnet.wifi.mediation.util;

import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Logging, file and exception helpers shared by the whole library. Debug output is on when the
 * system property ADV_WIFIMEDIATION_DEBUG is "true".
 */
public class Util
{
	/**
	 * Volatile so that the shutdown hook's write is seen by loops running on other threads.
	 */
	private static volatile boolean shutDownInvoked = false;

	static
	{
		// The hook only raises the flag. It does not stop or wait for any thread.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				shutDownInvoked = true;
			}
		});
	}

	public static boolean isDebugEnabled()
	{
		// The property is read on every call, so changing it at run time takes effect at once.
		return Boolean.getBoolean("ADV_WIFIMEDIATION_DEBUG");
	}

	public static void printLog(Object msg)
	{
		if (isDebugEnabled())
		{
			System.out.println(msg);
		}
	}

	/**
	 * True once the JVM has begun to shut down, so long running loops can stop.
	 */
	public static boolean isShutDownInvoked()
	{
		return shutDownInvoked;
	}

	public static byte[] readFile(File file) throws IOException
	{
		return Files.readAllBytes(file.toPath());
	}

	/**
	 * Rethrows e as a MediationException: an AgentNotReachableException when a connection failure
	 * lies in its cause chain, e itself when it already is a MediationException, else e wrapped.
	 */
	public static void throwSpecificException(Exception e) throws MediationException
	{
		// Checked first so it is rethrown as it is, not wrapped a second time.
		if (e instanceof AgentNotReachableException)
		{
			throw (AgentNotReachableException) e;
		}
		// The whole cause chain is walked. Both the JDK and the CLI transport ConnectException
		// count as unreachable.
		for (Throwable t = e; t != null; t = t.getCause())
		{
			if (t instanceof java.net.ConnectException || t instanceof com.adventnet.cli.transport.ConnectException)
			{
				// The new exception keeps e as its cause and takes e's message.
				throw new AgentNotReachableException(e.getMessage(), e);
			}
		}
		if (e instanceof MediationException)
		{
			throw (MediationException) e;
		}
		throw new MediationException(e);
	}
}
