/*
 * Stand-in for an access point (a device, not rebuilt): serves SNMP and a command line from a device file, for the demo and the tests.
 *
 * It listens on 127.0.0.1 only: SNMP v1/v2c over UDP (GET, GETNEXT, GETBULK, SET), and the same command line
 * over telnet and over SSH (see CliDialog for the dialog).
 *
 * The device file is plain text in UTF-8. A line whose first non-blank character is # is a comment, and blank
 * lines are ignored (both only outside command blocks). The other lines are of these kinds:
 *
 *   key = value
 *       A setting. The value is everything after the "=" and the blanks that follow it, to the end of the line,
 *       trailing spaces included: "cli.prompt = > " gives "> ". A value in double quotes is taken without the
 *       quotes, which makes trailing spaces visible: cli.prompt = "DWS-1008> ". The settings and their defaults:
 *       snmp.read = public (read community), snmp.write = private (write community), cli.login = admin,
 *       cli.password = admin, cli.loginPrompt = "login: ", cli.passwordPrompt = "Password: ",
 *       cli.prompt = "> " (shell prompt), cli.enable = enable (the enable command), cli.enablePassword = admin,
 *       cli.enablePrompt = "# ". Any other key is an error.
 *   oid <oid> <type> <value>
 *   oid-ro <oid> <type> <value>
 *       An SNMP object, writable by SET (oid) or read-only (oid-ro); the OID is written with or without a leading
 *       dot. Types: i INTEGER, s OCTET STRING (the rest of the line, inner and trailing spaces kept), x OCTET STRING as hex bytes
 *       ("00 0e 35 a1 b2 c3", "00:0e:35:a1:b2:c3" or "000e35a1b2c3"), a IpAddress, c Counter32, g Gauge32,
 *       t TimeTicks, o OBJECT IDENTIFIER, C Counter64.
 *   command <command line>
 *       The output of a command: the lines that follow, up to a line holding only ".", printed as given (# lines
 *       and blank lines included), except that an output line starting with "." loses that first ".": a line
 *       that must start with "." is written with one more "." in front, as in SMTP. An output line starting
 *       with "?" is a question: its text is printed without a line end and the dialog waits for the answer line.
 *       A received command line is matched after trimming blanks on both sides.
 *
 * Example:
 *
 *   # D-Link DWL-3200AP
 *   cli.prompt = "DWL-3200AP> "
 *   oid-ro .1.3.6.1.2.1.1.1.0 s D-Link DWL-3200AP
 *   oid 1.3.6.1.2.1.1.5.0 s ap-lobby
 *   oid-ro 1.3.6.1.2.1.2.2.1.6.1 x 00 0e 35 a1 b2 c3
 *   command show version
 *   Firmware 2.10
 *   ..dot line
 *   .
 *
 * SNMP: the read community may GET, GETNEXT and GETBULK, the write community may also SET; a request with any
 * other community gets no answer, a SET with the read community gets noAccess. A SET checks every variable
 * binding first (notWritable for a read-only object, wrongType for a value of another type than the stored one)
 * and stores all of them only if all pass; a SET to an OID not in the table creates it. A new row written at
 * index 0 (the row to create, as with RowStatus createAndGo) is created at a new index instead: the last 0
 * sub-identifier of an OID not in the table, where objects of the same length and the same sub-identifiers
 * before it have other values, becomes one more than the largest of those values, and so does the 0 at that
 * position of every other new object of the same length in the request. SNMPv1 requests get the v1 error codes (RFC 2576: noSuchName for a missing object, for the end of the table and for a refused SET,
 * badValue for a wrong type).
 */
package standin;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One stand-in device. Start it with start (port 0: a free port, -1: service off) or from the command line with
 * main; stop closes everything.
 */
public class DeviceStandIn implements CommandResponder
{
	private static final String HOST = "127.0.0.1";

	private final Map<String, String> settings = new HashMap<>();
	/** The SNMP objects; also the lock for itself and readOnly. */
	private final TreeMap<OID, Variable> table = new TreeMap<>();
	private final Set<OID> readOnly = new HashSet<>();
	/** Command line to its output, each line ending in "\r\n". */
	private final Map<String, String> commands = new HashMap<>();
	private final List<String> received = new ArrayList<>();
	/** Open telnet connections; also the lock for itself and stopped. */
	private final Set<Socket> sockets = new HashSet<>();
	private boolean stopped;

	private Snmp snmp;
	private ServerSocket telnetServer;
	private SshServer sshServer;
	private int snmpPort = -1;
	private int telnetPort = -1;
	private int sshPort = -1;

	public static void main(String[] args) throws Exception
	{
		if(args.length < 1 || args.length > 4)
		{
			System.err.println("usage: java -cp \"target/classes:target/lib/*\" standin.DeviceStandIn <deviceFile> [snmpPort] [telnetPort] [sshPort]");
			System.err.println("ports default to 161, 23 and 22; -1 turns a service off");
			System.exit(2);
		}
		int snmp = args.length > 1 ? Integer.parseInt(args[1]) : 161;
		int telnet = args.length > 2 ? Integer.parseInt(args[2]) : 23;
		int ssh = args.length > 3 ? Integer.parseInt(args[3]) : 22;
		DeviceStandIn d = start(new File(args[0]), snmp, telnet, ssh);
		if(d.getSnmpPort() != -1)
		{
			System.out.println("SNMP (v1, v2c) listening on udp " + HOST + ":" + d.getSnmpPort());
		}
		if(d.getTelnetPort() != -1)
		{
			System.out.println("telnet listening on " + HOST + ":" + d.getTelnetPort());
		}
		if(d.getSshPort() != -1)
		{
			System.out.println("SSH listening on " + HOST + ":" + d.getSshPort());
		}
		Thread.currentThread().join();
	}

	/** Reads the device file and starts the services; a port of 0 picks a free port, -1 leaves the service off. */
	public static DeviceStandIn start(File deviceFile, int snmpPort, int telnetPort, int sshPort) throws IOException
	{
		DeviceStandIn d = new DeviceStandIn();
		d.load(deviceFile);
		try
		{
			d.open(snmpPort, telnetPort, sshPort);
		}
		catch(IOException | RuntimeException e)
		{
			d.stop();
			throw e;
		}
		return d;
	}

	public int getSnmpPort()
	{
		return snmpPort;
	}

	public int getTelnetPort()
	{
		return telnetPort;
	}

	public int getSshPort()
	{
		return sshPort;
	}

	/** Every command line received after login, over telnet and SSH, in order (a copy). */
	public List<String> getReceivedLines()
	{
		synchronized(received)
		{
			return new ArrayList<>(received);
		}
	}

	/** The current value of the OID as text (hex with colons for binary strings), or null when there is none. */
	public String getValue(String oid)
	{
		synchronized(table)
		{
			Variable v = table.get(parseOid(oid));
			return v == null ? null : v.toString();
		}
	}

	/** Closes the services and all connections. */
	public void stop()
	{
		synchronized(sockets)
		{
			stopped = true;
			for(Socket s : sockets)
			{
				closeQuietly(s);
			}
			sockets.clear();
		}
		if(telnetServer != null)
		{
			closeQuietly(telnetServer);
		}
		if(snmp != null)
		{
			closeQuietly(snmp);
		}
		if(sshServer != null)
		{
			try
			{
				sshServer.stop(true);
			}
			catch(IOException e)
			{
				System.err.println("stand-in: stopping SSH: " + e);
			}
		}
	}

	String setting(String key)
	{
		return settings.get(key);
	}

	/** The output of the command line (trimmed), "" for an unknown one. */
	String output(String command)
	{
		String out = commands.get(command);
		return out == null ? "" : out;
	}

	void receivedLine(String line)
	{
		synchronized(received)
		{
			received.add(line);
		}
	}

	static void daemon(Runnable r, String name)
	{
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private void load(File file) throws IOException
	{
		settings.put("snmp.read", "public");
		settings.put("snmp.write", "private");
		settings.put("cli.login", "admin");
		settings.put("cli.password", "admin");
		settings.put("cli.loginPrompt", "login: ");
		settings.put("cli.passwordPrompt", "Password: ");
		settings.put("cli.prompt", "> ");
		settings.put("cli.enable", "enable");
		settings.put("cli.enablePassword", "admin");
		settings.put("cli.enablePrompt", "# ");
		try(BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)))
		{
			int n = 0;
			String line;
			while((line = in.readLine()) != null)
			{
				n++;
				String where = file + ":" + n + ": ";
				String s = line.stripLeading();
				if(s.isEmpty() || s.startsWith("#"))
				{
					continue;
				}
				String[] w = s.split("[ \t]+", 4);
				if(w[0].equals("command") && w.length > 1)
				{
					StringBuilder out = new StringBuilder();
					String o;
					while((o = in.readLine()) != null && !o.equals("."))
					{
						n++;
						out.append(o.startsWith(".") ? o.substring(1) : o).append("\r\n");
					}
					if(o == null)
					{
						throw new IOException(where + "command without a closing \".\" line");
					}
					n++;
					commands.put(s.substring(7).trim(), out.toString());
				}
				else if((w[0].equals("oid") || w[0].equals("oid-ro")) && w.length >= 3)
				{
					try
					{
						OID oid = parseOid(w[1]);
						table.put(oid, parseValue(w[2], w.length > 3 ? w[3] : ""));
						if(w[0].equals("oid-ro"))
						{
							readOnly.add(oid);
						}
						else
						{
							readOnly.remove(oid);
						}
					}
					catch(RuntimeException e)
					{
						throw new IOException(where + e.getMessage(), e);
					}
				}
				else if(s.indexOf('=') > 0)
				{
					String key = s.substring(0, s.indexOf('=')).trim();
					String value = s.substring(s.indexOf('=') + 1).stripLeading();
					String q = value.trim();
					if(q.length() >= 2 && q.startsWith("\"") && q.endsWith("\""))
					{
						value = q.substring(1, q.length() - 1);
					}
					if(!settings.containsKey(key))
					{
						throw new IOException(where + "unknown setting " + key);
					}
					settings.put(key, value);
				}
				else
				{
					throw new IOException(where + "not understood: " + line);
				}
			}
		}
	}

	private static OID parseOid(String text)
	{
		String s = text.trim();
		s = s.startsWith(".") ? s.substring(1) : s;
		if(!s.matches("\\d+(\\.\\d+)*"))
		{
			throw new IllegalArgumentException("not an OID: " + text);
		}
		return new OID(s);
	}

	private static Variable parseValue(String type, String text)
	{
		String v = text.trim();
		switch(type)
		{
		case "i":
			return new Integer32(Integer.parseInt(v));
		case "s":
			return new OctetString(text.getBytes(StandardCharsets.UTF_8));
		case "x":
			String hex = v.replaceAll("[\\s:]", "");
			if(!hex.matches("([0-9a-fA-F]{2})*"))
			{
				throw new IllegalArgumentException("not hex bytes: " + text);
			}
			byte[] b = new byte[hex.length() / 2];
			for(int i = 0; i < b.length; i++)
			{
				b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new OctetString(b);
		case "a":
			if(!v.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))
			{
				throw new IllegalArgumentException("not an IPv4 address: " + text);
			}
			return new IpAddress(v);
		case "c":
			return new Counter32(Long.parseLong(v));
		case "g":
			return new Gauge32(Long.parseLong(v));
		case "t":
			return new TimeTicks(Long.parseLong(v));
		case "o":
			return parseOid(v);
		case "C":
			return new Counter64(Long.parseUnsignedLong(v));
		default:
			throw new IllegalArgumentException("unknown type " + type + " (one of i s x a c g t o C)");
		}
	}

	private void open(int snmpPort, int telnetPort, int sshPort) throws IOException
	{
		InetAddress host = InetAddress.getByName(HOST);
		if(snmpPort >= 0)
		{
			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(host, snmpPort));
			snmp = new Snmp(dispatcher, transport);
			snmp.addCommandResponder(this);
			snmp.listen();
			this.snmpPort = transport.getListenAddress().getPort();
		}
		if(telnetPort >= 0)
		{
			telnetServer = new ServerSocket(telnetPort, 50, host);
			this.telnetPort = telnetServer.getLocalPort();
			daemon(this::acceptTelnet, "stand-in telnet accept");
		}
		if(sshPort >= 0)
		{
			sshServer = SshServer.setUpDefaultServer();
			sshServer.setHost(HOST);
			sshServer.setPort(sshPort);
			sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
			sshServer.setUserAuthFactories(List.of(UserAuthPasswordFactory.INSTANCE));
			sshServer.setPasswordAuthenticator((user, password, session) -> user.equals(setting("cli.login")) && password.equals(setting("cli.password")));
			sshServer.setShellFactory(channel -> new CliDialog(this, false));
			sshServer.start();
			this.sshPort = sshServer.getPort();
		}
	}

	private void acceptTelnet()
	{
		while(true)
		{
			Socket s;
			try
			{
				s = telnetServer.accept();
			}
			catch(IOException e)
			{
				return;
			}
			synchronized(sockets)
			{
				if(stopped)
				{
					closeQuietly(s);
					return;
				}
				sockets.add(s);
			}
			daemon(() ->
			{
				try
				{
					CliDialog d = new CliDialog(this, true);
					d.setInputStream(s.getInputStream());
					d.setOutputStream(s.getOutputStream());
					d.run();
				}
				catch(IOException e)
				{
					// the connection went away
				}
				synchronized(sockets)
				{
					sockets.remove(s);
				}
				closeQuietly(s);
			}, "stand-in telnet " + s.getPort());
		}
	}

	private static void closeQuietly(AutoCloseable c)
	{
		try
		{
			c.close();
		}
		catch(Exception e)
		{
			// closing anyway
		}
	}

	/** Answers a GET, GETNEXT, GETBULK or SET; requests with an unknown community are dropped. */
	public <A extends Address> void processPdu(CommandResponderEvent<A> e)
	{
		PDU req = e.getPDU();
		int type = req == null ? 0 : req.getType();
		String community = new String(e.getSecurityName(), StandardCharsets.ISO_8859_1);
		boolean write = community.equals(setting("snmp.write"));
		boolean read = write || community.equals(setting("snmp.read"));
		if(!read || (type != PDU.GET && type != PDU.GETNEXT && type != PDU.GETBULK && type != PDU.SET))
		{
			return;
		}
		e.setProcessed(true);
		boolean v1 = e.getMessageProcessingModel() == MessageProcessingModel.MPv1;
		PDU resp = (PDU) req.clone();
		resp.setType(PDU.RESPONSE);
		resp.setErrorStatus(PDU.noError);
		resp.setErrorIndex(0);
		synchronized(table)
		{
			if(type == PDU.SET)
			{
				set(req, resp, write, v1);
			}
			else if(type == PDU.GETBULK)
			{
				bulk(req, resp, e.getMaxSizeResponsePDU());
			}
			else
			{
				get(req, resp, type == PDU.GETNEXT, v1);
			}
		}
		try
		{
			e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(), e.getSecurityName(),
				e.getSecurityLevel(), resp, e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
		}
		catch(MessageException x)
		{
			System.err.println("stand-in: cannot send SNMP response: " + x);
		}
	}

	private void get(PDU req, PDU resp, boolean next, boolean v1)
	{
		for(int i = 0; i < req.size(); i++)
		{
			VariableBinding a = answer(req.get(i).getOid(), next, v1);
			if(v1 && a.isException())
			{
				fail(req, resp, PDU.noSuchName, i);
				return;
			}
			resp.set(i, a);
		}
	}

	/** Non-repeaters get one GETNEXT each, the others up to max-repetitions rows, as far as the size allows. */
	private void bulk(PDU req, PDU resp, int maxSize)
	{
		int n = req.size();
		int nonRepeaters = Math.max(0, Math.min(req.getNonRepeaters(), n));
		List<VariableBinding> out = new ArrayList<>();
		for(int i = 0; i < nonRepeaters; i++)
		{
			out.add(answer(req.get(i).getOid(), true, false));
		}
		OID[] at = new OID[n - nonRepeaters];
		for(int i = 0; i < at.length; i++)
		{
			at[i] = req.get(nonRepeaters + i).getOid();
		}
		boolean more = at.length > 0;
		for(int r = 0; r < req.getMaxRepetitions() && more; r++)
		{
			int before = out.size();
			more = false;
			for(int i = 0; i < at.length; i++)
			{
				VariableBinding a = answer(at[i], true, false);
				at[i] = a.getOid();
				more |= !a.isException();
				out.add(a);
			}
			// 100 bytes left for the PDU's own header; the first row is always kept
			if(PDU.getBERLength(out) > maxSize - 100 && before > 0)
			{
				out.subList(before, out.size()).clear();
				break;
			}
		}
		resp.setVariableBindings(out);
	}

	/** Checks every binding, then stores all or none; new rows at index 0 get a new index. */
	private void set(PDU req, PDU resp, boolean write, boolean v1)
	{
		OID[] targets = new OID[req.size()];
		OID first = null;
		int at = -1;
		for(int i = 0; i < req.size(); i++)
		{
			targets[i] = req.get(i).getOid();
			if(first == null && (at = newRowPosition(targets[i])) >= 0)
			{
				first = targets[i];
			}
		}
		int newIndex = first == null ? -1 : instances(first, at).last() + 1;
		for(int i = 0; first != null && i < req.size(); i++)
		{
			if(targets[i].size() == first.size() && targets[i].get(at) == 0 && !table.containsKey(targets[i]))
			{
				targets[i] = new OID(targets[i]);
				targets[i].set(at, newIndex);
			}
		}
		for(int i = 0; i < req.size(); i++)
		{
			VariableBinding vb = req.get(i);
			Variable old = table.get(targets[i]);
			Variable v = vb.getVariable();
			if(!write)
			{
				fail(req, resp, v1 ? PDU.noSuchName : PDU.noAccess, i);
				return;
			}
			if(readOnly.contains(targets[i]))
			{
				fail(req, resp, v1 ? PDU.noSuchName : PDU.notWritable, i);
				return;
			}
			if(v instanceof Null || (old != null && old.getSyntax() != v.getSyntax()))
			{
				fail(req, resp, v1 ? PDU.badValue : PDU.wrongType, i);
				return;
			}
		}
		for(int i = 0; i < req.size(); i++)
		{
			table.put(targets[i], req.get(i).getVariable());
		}
	}

	/** The position of the 0 that marks oid as a new row, or -1 when it is not one. */
	private int newRowPosition(OID oid)
	{
		for(int at = oid.size() - 1; at > 0 && !table.containsKey(oid); at--)
		{
			if(oid.get(at) == 0 && !instances(oid, at).isEmpty())
			{
				return at;
			}
		}
		return -1;
	}

	/** The values other than 0 at position at of the objects as long as oid that share its sub-identifiers before it. */
	private TreeSet<Integer> instances(OID oid, int at)
	{
		TreeSet<Integer> values = new TreeSet<>();
		OID prefix = new OID(oid.getValue(), 0, at);
		for(OID key : table.tailMap(prefix).keySet())
		{
			if(!key.startsWith(prefix))
			{
				break;
			}
			if(key.size() == oid.size() && key.get(at) != 0)
			{
				values.add(key.get(at));
			}
		}
		return values;
	}

	private static void fail(PDU req, PDU resp, int status, int index)
	{
		resp.setVariableBindings(req.getVariableBindings());
		resp.setErrorStatus(status);
		resp.setErrorIndex(index + 1);
	}

	/**
	 * The binding GET (next false) or GETNEXT (next true) answers for oid; when there is none, an exception value
	 * (noSuchInstance, noSuchObject or endOfMibView). For v1, Counter64 objects do not exist (RFC 2576).
	 */
	private VariableBinding answer(OID oid, boolean next, boolean v1)
	{
		if(next)
		{
			Map.Entry<OID, Variable> e = table.higherEntry(oid);
			while(e != null && v1 && e.getValue() instanceof Counter64)
			{
				e = table.higherEntry(e.getKey());
			}
			return e == null ? new VariableBinding(oid, Null.endOfMibView) : new VariableBinding(e.getKey(), e.getValue());
		}
		Variable v = table.get(oid);
		if(v != null && !(v1 && v instanceof Counter64))
		{
			return new VariableBinding(oid, v);
		}
		OID object = oid.trim();
		OID k = table.higherKey(object);
		return new VariableBinding(oid, k != null && k.startsWith(object) ? Null.noSuchInstance : Null.noSuchObject);
	}
}
