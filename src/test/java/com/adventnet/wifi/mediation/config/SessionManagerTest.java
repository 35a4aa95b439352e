/*
 * Tests that open CLI sessions through SessionManager to the DWS-1008 device served by the
 * TestDevices rule, and send commands with ConfigExecutor. openCliSession must log in, send
 * "enable", and return the same session object for a device until closeSessions drops it. Failed
 * logins are judged only by the MediationException message: first with a wrong password, then with
 * the server stopped.
 */
package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.wifi.mediation.CLICredentials;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;


/**
 * CLI sessions to the DWS-1008 stand-in: login, enable mode, commands, reuse and close.
 */
public class SessionManagerTest
{
	/**
	 * JUnit builds this field again for each test method, so each test starts with its own
	 * TestDevices.
	 */
	@Rule
	public TestDevices stand = new TestDevices("dws1008.txt", 8, 801);

	/**
	 * The command ends with a carriage return, and "#" is the prompt sendMessage reads up to. The
	 * responses in these tests therefore start with the echoed command and end at the enable-mode
	 * prompt, "DWS-1008# ".
	 */
	private static String send(CLISession session, String command) throws Exception
	{
		CLIMessage message = new CLIMessage(command + "\r");
		message.setCLIPrompt("#");
		return ConfigExecutor.sendMessage(session, message);
	}

	@Test
	public void telnetSessionEntersEnableModeAndIsReusedUntilClosed() throws Exception
	{
		CLISession session = SessionManager.openCliSession(stand.device);
		// A second open for the same device must give back the cached session, not a new login.
		assertSame(session, SessionManager.openCliSession(stand.device));
		String response = send(session, "show version");
		assertTrue(response, response.startsWith("show version\r\n"));
		assertTrue(response, response.contains("Version:              6.0.4.2 REL"));
		assertTrue(response, response.endsWith("DWS-1008# "));
		// The device received just "enable" and the command, so the cached open sent nothing and
		// the login lines are not recorded here.
		assertEquals(Arrays.asList("enable", "show version"), stand.standIn.getReceivedLines());

		SessionManager.closeSessions(stand.device);
		// After closeSessions the cache no longer holds the old session, so a new one is opened.
		assertNotSame(session, SessionManager.openCliSession(stand.device));
	}

	@Test
	public void secureShellIsUsedWhenTheCredentialsAskForIt() throws Exception
	{
		CLICredentials ssh = new CLICredentials(stand.standIn.getSshPort(), "admin", "admin");
		ssh.setShellPrompt(">");
		ssh.setPasswordPrompt(":");
		// This enable password carries its own "\r", unlike the command lines built by send.
		ssh.setEnablePassword("admin\r");
		ssh.setSecureShellEnabled(true);
		stand.device.setCLICredentials(ssh);
		String response = send(SessionManager.openCliSession(stand.device), "show system");
		assertTrue(response, response.contains("System Name:          Wireless Switch"));
	}

	@Test
	public void loginFailuresSayWhatWentWrong() throws Exception
	{
		stand.device.setCLICredentials(new CLICredentials(stand.standIn.getTelnetPort(), "admin", "wrong"));
		stand.device.getCLICredentials().setLoginPrompt(":");
		stand.device.getCLICredentials().setPasswordPrompt(":");
		assertOpenFails("CLI Credentials may be incorrect");
		// With the server stopped, the same open fails with a different message, so the two
		// failure causes can be told apart.
		stand.standIn.stop();
		assertOpenFails("Device not reachable through Telnet");
	}

	private void assertOpenFails(String message)
	{
		try
		{
			SessionManager.openCliSession(stand.device);
			fail("opened");
		}
		catch (MediationException e)
		{
			assertEquals(message, e.getMessage());
		}
	}
}
