/*
 * Runs the command line entry points and the string helpers the way a user would. Most main
 * methods are called in process with System.out captured; a tool that depends on its working
 * directory runs in a child JVM. Tests that need files on disk create them, run the code, and in
 * finally delete only what they created. The remaining tests call WifiStringUtil, LocalizedStrings
 * and MediationDemo directly and check what they return.
 */
package com.adventnet.wifi.mediation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.wifi.mediation.beans.RadiusBean;
import com.adventnet.wifi.mediation.cisco.AclConfigParser;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.parser.RegexDataParser;

import java.beans.XMLDecoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The command line helpers and string utilities, run as a user runs them.
 */
public class CommandLineToolsTest
{
	/**
	 * Swaps System.out for an autoflushing buffer, runs the code, and restores the real stream in
	 * finally so a throwing main does not leave output redirected; returns everything printed.
	 */
	private static String captureMain(Runnable main)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void stringMatcherEvaluatesTheOperatorGiven()
	{
		// contains prints true because "less" occurs inside "Wireless Switch".
		assertEquals("ANS:=true", captureMain(() -> StringMatcher.main(new String[] {"Wireless Switch", "contains", "less"})).trim());
		assertEquals("ANS:=false", captureMain(() -> StringMatcher.main(new String[] {"DWS-1008", "startsWith", "DWL"})).trim());
	}

	@Test
	public void regexDataParserReadsItsSampleFile() throws Exception
	{
		// RegexDataParser.main gets no arguments, so the sample is written to
		// /home/sample/vlan.txt, the file this test has it read.
		File dir = new File("/home/sample");
		File file = new File(dir, "vlan.txt");
		boolean made = dir.mkdirs();
		Files.writeString(file.toPath(), "show vlan\nType|static\nVLAN|10|guest\n");
		try
		{
			String out = captureMain(() -> {
				try
				{
					RegexDataParser.main(new String[0]);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			// The captured output is the failure message, so a failure shows what main printed.
			assertTrue(out, out.contains("Map is {Type=static, VLAN=[10, guest]}"));
		}
		finally
		{
			// Clears this property in case the run set it, so it does not reach later tests.
			System.clearProperty("ADV_WIFIMEDIATION_DEBUG");
			file.delete();
			// The directory is removed only if this test created it.
			if (made)
			{
				dir.delete();
			}
		}
	}

	@Test
	public void aclConfigParserRunsOnTheFileItLooksFor() throws Exception
	{
		File work = Files.createTempDirectory("acl").toFile();
		// The sample sits at c:/temp.txt relative to the child's working directory, so the
		// relative path resolves inside the temp directory.
		File sample = new File(new File(work, "c:"), "temp.txt");
		sample.getParentFile().mkdirs();
		Files.writeString(sample.toPath(), "!\ninterface Dot11Radio0\n bridge-group 1 input-address-list 700\n"
			+ " bridge-group 1 output-address-list 700\n!\naccess-list 700 permit 0012.3456.7890   0000.0000.0000\n");
		// A child process can be given its own working directory, which the running JVM cannot
		// change for itself; stderr is merged so one stream holds all output.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			AclConfigParser.class.getName()).directory(work).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Exit code 0 means the parser finished; the merged output is the failure message.
		assertEquals(out, 0, p.waitFor());
	}

	@Test
	public void wifiStringUtilConvertsRatesKeysAndMacs()
	{
		// The rate string yields a list of float arrays: two rates in the first, and 5.5 at the
		// head of the second.
		List rates = WifiStringUtil.parseRateSets("82 84 0b 16");
		assertEquals(2, ((float[]) rates.get(0)).length);
		assertEquals(5.5f, ((float[]) rates.get(1))[0], 0f);
		assertTrue(WifiStringUtil.isHexString("0f1e2d3c4bFF"));
		assertFalse(WifiStringUtil.isHexString("passphrase"));
		// Each space-separated decimal becomes lower-case hex without padding, 10 to a and 255 to
		// ff, joined by colons and wrapped in single quotes.
		assertEquals("'a:ff'", WifiStringUtil.decimalToHexColonQuoted("10 255", " "));
		// Colon-separated MAC bytes are regrouped into dotted groups of four hex digits.
		assertEquals("000e.35a1.b2c3", WifiStringUtil.normalizeSeparators("00:0e:35:a1:b2:c3"));
	}

	@Test
	public void localizedStringsTranslateThroughTheBundleInConf() throws Exception
	{
		File conf = new File("conf");
		File bundle = new File(conf, "EnglishToNative.properties");
		boolean made = conf.mkdir();
		Files.writeString(bundle.toPath(), "failed=fehlgeschlagen\n");
		try
		{
			// Before initBundle the key comes back unchanged; the bundle file is read only once
			// initBundle runs.
			assertEquals("failed", LocalizedStrings.translate("failed"));
			LocalizedStrings.initBundle();
			assertEquals("fehlgeschlagen", LocalizedStrings.translate("failed"));
			// Keys missing from the bundle are returned as given.
			assertEquals("untranslated", LocalizedStrings.translate("untranslated"));
		}
		finally
		{
			bundle.delete();
			if (made)
			{
				conf.delete();
			}
		}
	}

	@Test
	public void saveAsXmlWritesABeanThatReadsBack() throws Exception
	{
		RadiusBean radius = new RadiusBean();
		radius.setIPAddress("10.0.0.5");
		radius.setAuthPort(1812);
		File file = File.createTempFile("radius", ".xml");
		// The file is read back with java.beans.XMLDecoder, so saveAsXml must write the bean in
		// that format; the file is deleted after decoding.
		MediationDemo.saveAsXml(radius, file.getPath());
		XMLDecoder decoder = new XMLDecoder(new FileInputStream(file));
		RadiusBean read = (RadiusBean) decoder.readObject();
		decoder.close();
		file.delete();
		assertEquals("10.0.0.5", read.getIPAddress());
		assertEquals(1812, read.getAuthPort());
	}
}
