/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli;

import com.adventnet.cli.transport.ConnectException;
import com.adventnet.cli.transport.LoginException;
import com.adventnet.cli.transport.TelnetProtocolOptionsImpl;
import com.adventnet.cli.transport.ssh.SshProtocolOptionsImpl;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import org.apache.commons.net.telnet.TelnetClient;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A telnet or SSH command-line session; the class of the options chooses which. A reader thread
 * collects everything the device sends. syncSend sends a request and takes the text up to the
 * request's prompt, answering prompt actions on the way; text that comes in after that is kept
 * for the next request. A prompt is seen when the text read so far, less trailing whitespace,
 * ends with the prompt less its trailing whitespace. Timeouts are in milliseconds.
 */
public class CLISession
{
	private CLIProtocolOptions options;
	private String transportProviderClassName;
	private int requestTimeout = 5000;
	private boolean debug;
	private int debugLevel;
	private Properties promptActions;

	private TelnetClient telnet;
	private Session ssh;
	private ChannelShell shell;
	private OutputStream out;
	/** Text received and not yet taken by a request; also the lock for itself and eof. */
	private final StringBuilder received = new StringBuilder();
	private boolean eof;

	public CLISession(CLIProtocolOptions options)
	{
		this.options = options;
	}

	/** Only recorded: the class of the options chooses telnet or SSH. */
	public void setTransportProviderClassName(String name)
	{
		transportProviderClassName = name;
	}

	public void setRequestTimeout(int ms)
	{
		requestTimeout = ms;
	}

	public int getRequestTimeout()
	{
		return requestTimeout;
	}

	/** When on, what is sent and received is printed to System.out (passwords are masked). */
	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void setDebugLevel(int level)
	{
		debugLevel = level;
	}

	/** Key: a prompt text seen in the output; value: the text sent back, after which reading goes on. */
	public void setCLIPromptAction(Properties actions)
	{
		promptActions = actions;
	}

	public Properties getCLIPromptAction()
	{
		return promptActions;
	}

	public CLIProtocolOptions getCLIProtocolOptions()
	{
		return options;
	}

	public void open() throws Exception
	{
		if(options instanceof TelnetProtocolOptionsImpl)
		{
			openTelnet((TelnetProtocolOptionsImpl) options);
		}
		else if(options instanceof SshProtocolOptionsImpl)
		{
			openSsh((SshProtocolOptionsImpl) options);
		}
		else
		{
			throw new IllegalArgumentException("Unknown protocol options: " + options);
		}
	}

	/** Connects, then login prompt, login name, password prompt, password, shell prompt; all within the login timeout. */
	private void openTelnet(TelnetProtocolOptionsImpl o) throws Exception
	{
		String where = o.getRemoteHost() + ":" + o.getRemotePort();
		long end = deadline(o.getLoginTimeout());
		telnet = new TelnetClient();
		telnet.setReaderThread(false);
		telnet.setConnectTimeout(Math.max(o.getLoginTimeout(), 0));
		try
		{
			telnet.connect(o.getRemoteHost(), o.getRemotePort());
		}
		catch(IOException e)
		{
			telnet = null;
			throw new ConnectException("Cannot connect to " + where + ": " + e, e);
		}
		start(telnet.getInputStream(), telnet.getOutputStream());
		boolean sentName = false;
		try
		{
			expect(o.getLoginPrompt(), null, end);
			send(o.getLoginName(), true);
			sentName = true;
			expect(o.getPasswdPrompt(), new String[] {o.getLoginPrompt()}, end);
			send(o.getPassword(), false);
			expect(o.getPrompt(), new String[] {o.getLoginPrompt(), o.getPasswdPrompt()}, end);
		}
		catch(Exception e)
		{
			close();
			if(e instanceof LoginException)
			{
				throw e;
			}
			if(e instanceof EOFException && !sentName)
			{
				throw new ConnectException("Connection to " + where + " closed before login: " + e.getMessage(), e);
			}
			throw new LoginException("Telnet login to " + where + " failed: " + e.getMessage(), e);
		}
	}

	/** Password authentication without host key checking, then a "shell" channel and the shell prompt. */
	private void openSsh(SshProtocolOptionsImpl o) throws Exception
	{
		String where = o.getRemoteHost() + ":" + o.getRemotePort();
		long end = deadline(o.getLoginTimeout());
		int timeout = Math.max(o.getLoginTimeout(), 0);
		try
		{
			ssh = new JSch().getSession(o.getLoginName(), o.getRemoteHost(), o.getRemotePort());
			if(o.getPassword() != null)
			{
				ssh.setPassword(o.getPassword().getBytes(StandardCharsets.UTF_8));
			}
			ssh.setConfig("StrictHostKeyChecking", "no");
			ssh.setConfig("PreferredAuthentications", "password");
			ssh.connect(timeout);
		}
		catch(JSchException e)
		{
			close();
			String m = e.getMessage();
			if(m != null && m.startsWith("Auth"))
			{
				throw new LoginException("SSH login to " + where + " refused: " + m, e);
			}
			throw new ConnectException("Cannot connect to " + where + ": " + m, e);
		}
		try
		{
			shell = (ChannelShell) ssh.openChannel("shell");
			InputStream in = shell.getInputStream();
			OutputStream os = shell.getOutputStream();
			shell.connect(timeout);
			start(in, os);
			expect(o.getPrompt(), null, end);
		}
		catch(Exception e)
		{
			close();
			throw new LoginException("SSH login to " + where + " failed: " + e.getMessage(), e);
		}
	}

	/**
	 * Sends the data as given, then reads until the message's prompt (the shell prompt when it has
	 * none) or its timeout (the session's when it has none). The reply holds everything read for
	 * this request: text left over from before, the echo, the output and the prompt line.
	 */
	public CLIMessage syncSend(CLIMessage msg) throws Exception
	{
		String prompt = msg.prompt != null ? msg.prompt : shellPrompt();
		int timeout = msg.requestTimeout > 0 ? msg.requestTimeout : requestTimeout;
		StringBuilder text = new StringBuilder();
		synchronized(received)
		{
			text.append(received);
			received.setLength(0);
		}
		int from = text.length();
		send(msg.data, true);
		return new CLIMessage(readUntil(text, from, prompt, null, deadline(timeout), true));
	}

	public void close()
	{
		out = null;
		if(telnet != null)
		{
			try
			{
				telnet.disconnect();
			}
			catch(IOException e)
			{
				debug("close: " + e);
			}
			telnet = null;
		}
		if(shell != null)
		{
			shell.disconnect();
			shell = null;
		}
		if(ssh != null)
		{
			ssh.disconnect();
			ssh = null;
		}
	}

	private String shellPrompt()
	{
		if(options instanceof TelnetProtocolOptionsImpl)
		{
			return ((TelnetProtocolOptionsImpl) options).getPrompt();
		}
		return ((SshProtocolOptionsImpl) options).getPrompt();
	}

	private void start(InputStream in, OutputStream os)
	{
		synchronized(received)
		{
			received.setLength(0);
			eof = false;
		}
		out = os;
		Thread t = new Thread(() -> readLoop(in), "CLISession reader");
		t.setDaemon(true);
		t.start();
	}

	private void readLoop(InputStream in)
	{
		byte[] buf = new byte[4096];
		try
		{
			int n;
			while((n = in.read(buf)) != -1)
			{
				String s = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
				debug("received: " + s);
				synchronized(received)
				{
					received.append(s);
					received.notifyAll();
				}
			}
		}
		catch(IOException e)
		{
			debug("read ended: " + e);
		}
		synchronized(received)
		{
			eof = true;
			received.notifyAll();
		}
	}

	private void send(String data, boolean show) throws IOException
	{
		OutputStream os = out;
		if(os == null)
		{
			throw new IOException("CLI session is not open");
		}
		debug("sent: " + (show ? data : "****"));
		os.write(data.getBytes(StandardCharsets.ISO_8859_1));
		if(telnet != null && data.endsWith("\r"))
		{
			// commons-net sends a CR as CR LF but holds the LF back until the next write; send it now
			os.write('\n');
		}
		os.flush();
	}

	/** Waits for a login step's prompt; a blank prompt is not waited for. */
	private void expect(String prompt, String[] fails, long end) throws Exception
	{
		if(prompt != null && rtrim(prompt).length() > 0)
		{
			readUntil(new StringBuilder(), 0, prompt, fails, end, false);
		}
	}

	/**
	 * Adds received text to text until, from index from on, it ends with the prompt; returns it.
	 * Throws LoginException when it ends with one of fails first, SocketTimeoutException at the
	 * deadline, EOFException when the connection closes.
	 */
	private String readUntil(StringBuilder text, int from, String prompt, String[] fails, long end, boolean answer) throws Exception
	{
		String want = rtrim(prompt == null ? "" : prompt);
		int answered = from;
		while(true)
		{
			synchronized(received)
			{
				while(received.length() == 0 && !eof)
				{
					long left = end - System.currentTimeMillis();
					if(left <= 0)
					{
						throw new SocketTimeoutException("Timed out waiting for prompt \"" + prompt + "\"; last received: " + tail(text));
					}
					received.wait(left);
				}
				if(received.length() == 0)
				{
					throw new EOFException("Connection closed while waiting for prompt \"" + prompt + "\"; last received: " + tail(text));
				}
				text.append(received);
				received.setLength(0);
			}
			if(endsWith(text, from, want))
			{
				return text.toString();
			}
			for(int i = 0; fails != null && i < fails.length; i++)
			{
				String f = fails[i] == null ? "" : rtrim(fails[i]);
				if(f.length() > 0 && endsWith(text, from, f))
				{
					throw new LoginException("Login refused: got \"" + fails[i] + "\" again", null);
				}
			}
			if(answer)
			{
				String reply = action(text, answered);
				if(reply != null)
				{
					answered = text.length();
					send(reply, true);
				}
			}
		}
	}

	/** The reply of the longest prompt-action key that the text from index from ends with, or null. */
	private String action(StringBuilder text, int from)
	{
		Properties actions = promptActions;
		if(actions == null)
		{
			return null;
		}
		String best = null;
		String reply = null;
		Object[] keys = actions.keySet().toArray();
		for(int i = 0; i < keys.length; i++)
		{
			Object k = keys[i];
			Object v = actions.get(k);
			String key = rtrim(String.valueOf(k));
			if(v != null && key.length() > 0 && endsWith(text, from, key) && (best == null || key.length() > best.length()))
			{
				best = key;
				reply = String.valueOf(v);
			}
		}
		return reply;
	}

	/** Whether text from index from, less trailing whitespace, ends with want. */
	private static boolean endsWith(CharSequence text, int from, String want)
	{
		int e = text.length();
		while(e > from && text.charAt(e - 1) <= ' ')
		{
			e--;
		}
		int s = e - want.length();
		if(s < from)
		{
			return false;
		}
		for(int i = 0; i < want.length(); i++)
		{
			if(text.charAt(s + i) != want.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	private static String rtrim(String s)
	{
		int e = s.length();
		while(e > 0 && s.charAt(e - 1) <= ' ')
		{
			e--;
		}
		return s.substring(0, e);
	}

	private static String tail(StringBuilder text)
	{
		return "\"" + text.substring(Math.max(0, text.length() - 200)) + "\"";
	}

	private static long deadline(int ms)
	{
		return ms > 0 ? System.currentTimeMillis() + ms : Long.MAX_VALUE;
	}

	private void debug(String s)
	{
		if(debug)
		{
			System.out.println("CLISession " + s);
		}
	}
}
