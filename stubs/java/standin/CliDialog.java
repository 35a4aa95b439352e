/*
 * Stand-in for an access point (a device, not rebuilt): serves SNMP and a command line from a device file, for the demo and the tests.
 *
 * This part is the command-line dialog of one telnet connection or SSH shell; the device file format is
 * described in DeviceStandIn. Text is ISO-8859-1, lines sent end in "\r\n".
 *
 * Telnet only: login prompt, login name (echoed), password prompt, password (not echoed, only "\r\n"); a wrong
 * pair gives "Login incorrect\r\n" and the login prompt again, three tries, then the connection is closed.
 * Telnet option negotiation from the client is skipped, never answered. Over SSH the protocol does the login.
 *
 * Then the shell prompt. A received line ends at "\r" or "\n" ("\r\n" and "\r\0" count as one end). Each
 * non-empty line is recorded (DeviceStandIn.getReceivedLines) and echoed with "\r\n"; "exit" or "quit" closes the
 * connection; the enable command asks for the enable password (answer not echoed, only "\r\n") and, when it
 * is right, switches to the enable prompt, else prints "Access denied\r\n"; any other line gets the output the
 * device file gives for it (nothing for an unknown command), where an output line starting with "?" is a question
 * whose answer line is read, recorded and echoed before the output goes on. Then the current prompt, with no
 * line end.
 * An empty line gets "\r\n" and the prompt.
 */
package standin;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** The dialog; run it on a telnet socket's streams, or let sshd use it as the shell Command. */
class CliDialog implements Command
{
	private static final int IAC = 255;
	private static final int SB = 250;
	private static final int SE = 240;
	private static final int WILL = 251;
	private static final int DONT = 254;

	private final DeviceStandIn device;
	private final boolean telnet;
	private InputStream in;
	private OutputStream out;
	private ExitCallback exit;
	/** The last line ended in "\r": a "\n" or "\0" right after it belongs to that end. */
	private boolean afterCr;

	CliDialog(DeviceStandIn device, boolean telnet)
	{
		this.device = device;
		this.telnet = telnet;
	}

	/** Runs the dialog until the client leaves or the connection closes. */
	void run() throws IOException
	{
		if(telnet && !login())
		{
			return;
		}
		String prompt = device.setting("cli.prompt");
		print(prompt);
		String line;
		while((line = readLine()) != null)
		{
			String command = line.trim();
			if(command.isEmpty())
			{
				print("\r\n" + prompt);
				continue;
			}
			device.receivedLine(line);
			print(line + "\r\n");
			if(command.equals("exit") || command.equals("quit"))
			{
				return;
			}
			if(command.equals(device.setting("cli.enable").trim()))
			{
				print(device.setting("cli.passwordPrompt"));
				String password = readLine();
				if(password == null)
				{
					return;
				}
				print("\r\n");
				if(password.equals(device.setting("cli.enablePassword")))
				{
					prompt = device.setting("cli.enablePrompt");
				}
				else
				{
					print("Access denied\r\n");
				}
			}
			else if(!printOutput(device.output(command)))
			{
				return;
			}
			print(prompt);
		}
	}

	/**
	 * Prints a command's output. A line starting with "?" is a question: its text is printed with no line end,
	 * then the answer line is read, recorded and echoed. False when the client left.
	 */
	private boolean printOutput(String output) throws IOException
	{
		String[] lines = output.split("\r\n");
		for(int i = 0; i < lines.length && !output.isEmpty(); i++)
		{
			if(!lines[i].startsWith("?"))
			{
				print(lines[i] + "\r\n");
				continue;
			}
			print(lines[i].substring(1));
			String answer = readLine();
			if(answer == null)
			{
				return false;
			}
			device.receivedLine(answer);
			print(answer + "\r\n");
		}
		return true;
	}

	/** Three tries at login name and password; false when they failed or the client left. */
	private boolean login() throws IOException
	{
		for(int i = 0; i < 3; i++)
		{
			print(device.setting("cli.loginPrompt"));
			String name = readLine();
			if(name == null)
			{
				return false;
			}
			print(name + "\r\n" + device.setting("cli.passwordPrompt"));
			String password = readLine();
			if(password == null)
			{
				return false;
			}
			print("\r\n");
			if(name.equals(device.setting("cli.login")) && password.equals(device.setting("cli.password")))
			{
				return true;
			}
			print("Login incorrect\r\n");
		}
		return false;
	}

	/** The next line without its end, or null when the input ends; telnet commands are skipped. */
	private String readLine() throws IOException
	{
		StringBuilder b = new StringBuilder();
		while(true)
		{
			int c = in.read();
			if(c == -1)
			{
				return null;
			}
			if(afterCr)
			{
				afterCr = false;
				if(c == '\n' || c == 0)
				{
					continue;
				}
			}
			if(telnet && c == IAC)
			{
				c = in.read();
				if(c == SB)
				{
					int last = 0;
					while((c = in.read()) != -1 && !(last == IAC && c == SE))
					{
						last = c;
					}
					continue;
				}
				if(c >= WILL && c <= DONT)
				{
					in.read();
					continue;
				}
				if(c != IAC)
				{
					continue;
				}
			}
			if(c == '\r' || c == '\n')
			{
				afterCr = c == '\r';
				return b.toString();
			}
			b.append((char) c);
		}
	}

	private void print(String s) throws IOException
	{
		out.write(s.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	public void setInputStream(InputStream in)
	{
		this.in = new BufferedInputStream(in);
	}

	public void setOutputStream(OutputStream out)
	{
		this.out = out;
	}

	public void setErrorStream(OutputStream err)
	{
	}

	public void setExitCallback(ExitCallback exit)
	{
		this.exit = exit;
	}

	/** SSH: runs the dialog on its own thread and ends the channel after it. */
	public void start(ChannelSession channel, Environment env)
	{
		DeviceStandIn.daemon(() ->
		{
			try
			{
				run();
			}
			catch(IOException e)
			{
				// the channel went away
			}
			exit.onExit(0);
		}, "stand-in ssh");
	}

	public void destroy(ChannelSession channel)
	{
	}
}
