/*
 * Checks how Util.throwSpecificException maps failures to MediationException types, and that
 * StringMatcher treats a leading "!" as negation. The thrown helper turns the rethrow into a
 * return value so that each test can assert on its class and cause.
 */
package com.adventnet.wifi.mediation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.wifi.mediation.exception.AgentNotReachableException;
import com.adventnet.wifi.mediation.exception.MediationException;

import org.junit.Test;

public class UtilTest
{
	/**
	 * Returns whatever MediationException the call throws; if the call returns normally the test
	 * fails.
	 */
	private static MediationException thrown(Exception e)
	{
		try
		{
			Util.throwSpecificException(e);
		}
		catch (MediationException me)
		{
			return me;
		}
		fail("nothing thrown");
		// fail always throws, so this null is never returned.
		return null;
	}

	@Test
	public void connectionFailuresBecomeAgentNotReachable()
	{
		// A connection failure nested as the cause, whether the CLI transport's or java.net's,
		// must come back as AgentNotReachableException with the given exception as its cause.
		MediationException cli = new MediationException("Device not reachable through Telnet",
			new com.adventnet.cli.transport.ConnectException("refused", null));
		MediationException e = thrown(cli);
		assertTrue(e instanceof AgentNotReachableException);
		assertSame(cli, e.getCause());
		assertTrue(thrown(new RuntimeException(new java.net.ConnectException("refused"))) instanceof AgentNotReachableException);
	}

	@Test
	public void otherFailuresStayOrAreWrapped()
	{
		MediationException plain = new MediationException("Vendor 8 Template X not defined");
		// A MediationException that is not a connection failure comes back as the same instance.
		assertSame(plain, thrown(plain));
		IllegalStateException other = new IllegalStateException("bad");
		MediationException wrapped = thrown(other);
		// Any other exception is wrapped in a plain MediationException, not a subclass.
		assertEquals(MediationException.class, wrapped.getClass());
		assertSame(other, wrapped.getCause());
	}

	@Test
	public void aLeadingBangNegatesTheWildcardForms()
	{
		// "guest-net" matches "*net*", so "!*net*" gives false; "corp" does not match it, so the
		// negation gives true.
		assertFalse(StringMatcher.matchesWildcard("guest-net", "!*net*"));
		assertTrue(StringMatcher.matchesWildcard("corp", "!*net*"));
		assertFalse(StringMatcher.matchesWildcard("guest-net", "!guest*"));
		assertTrue(StringMatcher.matchesWildcard("corp", "!guest*"));
	}
}
