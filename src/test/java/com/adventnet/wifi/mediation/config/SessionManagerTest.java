package com.adventnet.wifi.mediation.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.cli.CLIMessage;
import com.adventnet.cli.CLISession;
import com.adventnet.wifi.mediation.CLICredentials;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.TestDevices;
import com.adventnet.wifi.mediation.exception.MediationException;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.DeviceStandIn;

/**
 * CLI sessions to the DWS-1008 stand-in: login, enable mode, commands, reuse and close.
 */
public class SessionManagerTest
{
	private DeviceStandIn standIn;
	private Device device;

	@Before
	public void start() throws Exception
	{
		standIn = TestDevices.start("dws1008.txt");
		device = TestDevices.device(standIn, 8, 801);
	}

	@After
	public void stop()
	{
		SessionManager.closeSessions(device);
		standIn.stop();
	}

	private static String send(CLISession session, String command) throws Exception
	{
		CLIMessage message = new CLIMessage(command + "\r");
		message.setCLIPrompt("#");
		return ConfigExecutor.sendMessage(session, message);
	}

	@Test
	public void telnetSessionEntersEnableModeAndIsReusedUntilClosed() throws Exception
	{
		CLISession session = SessionManager.openCliSession(device);
		assertSame(session, SessionManager.openCliSession(device));
		String response = send(session, "show version");
		assertTrue(response, response.startsWith("show version\r\n"));
		assertTrue(response, response.contains("Version:              6.0.4.2 REL"));
		assertTrue(response, response.endsWith("DWS-1008# "));
		assertEquals(Arrays.asList("enable", "show version"), standIn.getReceivedLines());

		SessionManager.closeSessions(device);
		assertNotSame(session, SessionManager.openCliSession(device));
	}

	@Test
	public void secureShellIsUsedWhenTheCredentialsAskForIt() throws Exception
	{
		CLICredentials ssh = new CLICredentials(standIn.getSshPort(), "admin", "admin");
		ssh.setShellPrompt(">");
		ssh.setPasswordPrompt(":");
		ssh.setEnablePassword("admin\r");
		ssh.setSecureShellEnabled(true);
		device.setCLICredentials(ssh);
		String response = send(SessionManager.openCliSession(device), "show system");
		assertTrue(response, response.contains("System Name:          Wireless Switch"));
	}

	@Test
	public void loginFailuresSayWhatWentWrong() throws Exception
	{
		device.setCLICredentials(new CLICredentials(standIn.getTelnetPort(), "admin", "wrong"));
		device.getCLICredentials().setLoginPrompt(":");
		device.getCLICredentials().setPasswordPrompt(":");
		assertOpenFails("CLI Credentials may be incorrect");
		standIn.stop();
		assertOpenFails("Device not reachable through Telnet");
	}

	private void assertOpenFails(String message)
	{
		try
		{
			SessionManager.openCliSession(device);
			fail("opened");
		}
		catch (MediationException e)
		{
			assertEquals(message, e.getMessage());
		}
	}
}
