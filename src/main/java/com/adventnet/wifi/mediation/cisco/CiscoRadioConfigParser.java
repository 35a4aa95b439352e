/*
 * Turns the text of a Cisco running-config into one RadioBean per radio interface. The text is
 * stored first through loadConfigFile or setConfigText. getRadioBeans then cuts it into interface
 * sections with findInterfaces, keeping those whose header RadioInterfaceUtil.parseRadioIndex
 * accepts. parseRadioBeans scans each section with one alternation pattern and maps each
 * recognised command onto the bean, using matchFirstGroup to pull out the argument after the
 * keyword. When a section is done, applyTransmitPower asks the device for its power levels and
 * stores the matching level code in the bean's row.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.MediationConstants;
import com.adventnet.wifi.mediation.beans.DataRateSettings;
import com.adventnet.wifi.mediation.beans.RadioBean;
import com.adventnet.wifi.mediation.config.RadioConfigHelper;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CiscoRadioConfigParser
{	
	/**
	 * Whole running-config text; it must be set by loadConfigFile or setConfigText before
	 * getRadioBeans, because findInterfaces matches against it.
	 */
	private String configText;

	public void loadConfigFile(File configfile) throws Exception{
		byte[] bytes = Util.readFile(configfile);
		// Decodes the bytes with the platform default charset.
		configText = new String(bytes);
	}
	
	public void setConfigText(String text)
	{
		configText=text;
	}
	/**
	 * Parses a running-config
	 * 
	 * @param device Device whose running-config lines need to be parsed
	 * @param configLines List of Strings of interface sections in the running-config
	 * @return List of RadioBean objects - containing the parsed values
	 * @throws MediationException if resolving the transmit power level fails
	 */
	private List parseRadioBeans(Device device, List configLines) throws MediationException
	{
		List result = new ArrayList(10);
		for (int i = 0; i < configLines.size(); i++)
		{
			RadioBean bean = new RadioBean();
			// Every bean starts with preamble 1; only a 'no preamble-short' line in its section
			// changes it to 2.
			bean.setPreamble(1);

			String interfaceString = (String)configLines.get(i);
			// Each alternative is its own group, so on each find exactly one group is non-null and
			// the inner loop picks it out. The lookbehind keeps 'no shutdown' from matching, so
			// only a plain shutdown line disables the radio.
			String patternString = "(interface.*$)|((?<!no\\s)shutdown.*$)|(power.*$)|(packet.*$)|(channel.*$)|(fragment-threshold.*$)|(antenna.*$)|(beacon.*$)|(rts.*$)|(speed.*$)|(no\\s+preamble-short)";

			// MULTILINE makes each '.*$' stop at the end of its own line, so one match is one
			// command.
			Pattern patrn = Pattern.compile(patternString, Pattern.MULTILINE);
			Matcher matcher = patrn.matcher(interfaceString);

			int groupCount;
			while (matcher.find())
			{
				groupCount = matcher.groupCount();
				for (int j = 1; j <= groupCount; j++)
				{
					String eachLine = matcher.group(j);
					if (eachLine != null)
					{
						// "no preamble-short" sets the long preamble (2).
						if (eachLine.startsWith("no preamble-short"))
						{
							bean.setPreamble(2);
						}
						else if (eachLine.startsWith("interface"))
						{
							// Index 0, 1 or 2 becomes the radio mode directly; any other value
							// leaves the mode as the bean already had it.
							int radioInterface = RadioInterfaceUtil.parseRadioIndex(eachLine);
							if (radioInterface == 0) {
								bean.setRadioMode(0);
							}
							else if (radioInterface == 1) {
								bean.setRadioMode(1);
							}
							else if (radioInterface == 2) {
								bean.setRadioMode(2);
							}
						}
						else if (eachLine.indexOf("shutdown") != -1)
						{
							bean.setEnableRadio(false);
						}
						else if (eachLine.startsWith("channel"))
						{
							String str = CiscoRadioConfigParser.matchFirstGroup("channel\\s+(.*)", eachLine);
							// A non-numeric argument makes parseInt throw; the radio is then
							// marked for automatic channel selection and the loop moves on to the
							// next group.
							int channel = -1;
							try   
							{  
							  channel=Integer.parseInt(str); 
							}  
							catch(Exception e)
							{
							 bean.setAutoChannelSelectionEnable(true);
							 continue;
							}
							bean.setAutoChannelSelectionEnable(false); 
							// The configured number is compared with the map's values and the
							// matching property name is parsed as the channel. If the map held
							// name 6 with value 2437, 'channel 2437' would set channel 6. No match
							// leaves the channel unchanged.
							Enumeration  en= MediationConstants.CHANNELFREQUENCYMAP.propertyNames();
							while(en.hasMoreElements())
							{
							   String name=(String)en.nextElement();
							   int freq=Integer.parseInt((String)MediationConstants.CHANNELFREQUENCYMAP.get(name));
							   if(freq==channel)
							   {
								 bean.setChannel(Integer.parseInt(name));
								break; 
							   }
								   
						   }
						   		
						}
						else if (eachLine.startsWith("fragment-threshold"))
						{
							bean.setFragmentationThreshold(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("fragment-threshold\\s+(.*)", eachLine)));
						}
						else if (eachLine.startsWith("antenna"))
						{
							// str is everything after 'antenna'. The tokens decide which keyword
							// is present, and the value after it must be exactly left (1) or right
							// (2). So 'antenna transmit right' sets transmit antenna 2, and any
							// other value leaves it unchanged.
							String str = CiscoRadioConfigParser.matchFirstGroup("antenna\\s+(.*)", eachLine);
							StringTokenizer st = new StringTokenizer(eachLine, ", \t");
							while (st.hasMoreTokens())
							{
								String token = st.nextToken();

								if (token.equals("transmit"))
								{
									String tr = CiscoRadioConfigParser.matchFirstGroup("transmit\\s+(.*)", str);
									if (tr.equals("left")) {
										bean.setTransmitAntenna(1);
									}
									if (tr.equals("right")) {
										bean.setTransmitAntenna(2);
									}
								}
								if (token.equals("receive"))
								{
									String rc = CiscoRadioConfigParser.matchFirstGroup("receive\\s+(.*)", str);
									if (rc.equals("left")) {
										bean.setReceiveAntenna(1);
									}
									if (rc.equals("right")) {
										bean.setReceiveAntenna(2);
									}
								}
							}
						}
						else if (eachLine.startsWith("beacon"))
						{
							// 'beacon period 100' sets beacon period 100 and 'beacon dtim-period
							// 2' sets DTIM period 2; the exact token test keeps 'dtim-period' from
							// counting as 'period'.
							String str = CiscoRadioConfigParser.matchFirstGroup("beacon\\s+(.*)", eachLine);
							StringTokenizer st = new StringTokenizer(eachLine, ", \t");
							while (st.hasMoreTokens())
							{
								String token = st.nextToken();
								if (token.equals("period"))
								{
									bean.setBeaconPeriod(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("period\\s+(.*)", str)));
								}
								if (token.equals("dtim-period"))
								{
									bean.setDTIMPeriod(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("dtim-period\\s+(.*)", str)));
								}
							}
						}
						else if (eachLine.startsWith("rts"))
						{
							// Same scheme as beacon: 'rts threshold 2347' sets threshold 2347 and
							// 'rts retries 32' sets 32 retries.
							String str = CiscoRadioConfigParser.matchFirstGroup("rts\\s+(.*)", eachLine);
							StringTokenizer st = new StringTokenizer(eachLine, ", \t");
							while (st.hasMoreTokens())
							{
								String token = st.nextToken();
								if (token.equals("threshold"))
								{
									bean.setRTSThreshold(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("threshold\\s+(.*)", str)));
								}
								if (token.equals("retries"))
								{
									bean.setRTSRetries(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("retries\\s+(.*)", str)));
								}
							}
						}else if (eachLine.startsWith("power local ofdm"))
            {
                // The OFDM power value is used only when no transmit power has been set yet.
              if (bean.getTransmitPower() == -1)
              {
                bean.setTransmitPower(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("power local ofdm\\s+(.*)", eachLine)));
              }
            }
						else if (eachLine.startsWith("power local cck"))
            {
              // A cck value always overwrites, while ofdm only fills an unset power, so with both
              // lines present cck wins whatever their order.
              bean.setTransmitPower(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("power local cck\\s+(.*)", eachLine)));
            }
						else if (eachLine.startsWith("power local"))
						{
							// Tested after the ofdm and cck branches because 'power local' is a
							// prefix of both.
							bean.setTransmitPower(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("power local\\s+(.*)", eachLine)));
						}
						else if (eachLine.startsWith("packet"))
						{
							// Expects 'packet retries N'; any other packet line makes
							// matchFirstGroup return an empty string, and parseInt then throws
							// NumberFormatException out of the method.
							bean.setDataRetries(Integer.parseInt(CiscoRadioConfigParser.matchFirstGroup("packet retries\\s+(.*)", eachLine)));
						}
						else if (eachLine.startsWith("speed"))
						{
							DataRateSettings dataRates = new DataRateSettings();
							// For 'speed basic-1.0 2.0 basic-5.5 11.0 m0.' the basic rates become
							// [1.0, 5.5] and the enabled rates [2.0, 11.0].
							String str = CiscoRadioConfigParser.matchFirstGroup("speed\\s+(.*)", eachLine);
							StringTokenizer st = new StringTokenizer(str, ", \t");
							List basicDataRate = new ArrayList(10);
							List enableDataRate = new ArrayList(10);
							while (st.hasMoreTokens())
							{
								String t = st.nextToken();
								// Tokens that are not rates, such as the 802.11n MCS indexes
								// "m0." to "m15.", are skipped.
								if (!t.matches("(basic-)?[0-9.]+")) {
									continue;
								}
								if (t.indexOf("basic") != -1) {
									// Drops the six characters of 'basic-', so 'basic-5.5' is
									// stored as '5.5'.
									basicDataRate.add(t.substring(6, t.length()));
								}
								else {
									enableDataRate.add(t);
								}
								// Both arrays are rebuilt and reattached after every rate token,
								// so the bean ends up with all rates of the line; a line with no
								// rate tokens sets no data rate.
								dataRates.setBasicDataRate(toFloatArray(basicDataRate));
								dataRates.setEnableDataRate(toFloatArray(enableDataRate));
								bean.setDataRate(dataRates);
							}
						}
					}
				}
			}
			// Runs only after the whole section is read, because it needs the final radio mode and
			// transmit power.
			applyTransmitPower(device, bean);
			result.add(bean);
		}
		return result;
	}

	private static void applyTransmitPower(Device device, RadioBean radioBean) throws MediationException
	{
		Row row = (Row)radioBean.getAllData();
		int radioIndex = radioBean.getRadioMode();

		int powerLevel = radioBean.getTransmitPower();
		// -1 means no power line was seen, so the device is not queried.
		if (powerLevel == -1)
		{
			row.set("transmitPowerLevel", -1);
			return;
		}
		// Only the first list returned for this radio index is used to turn the power value into a
		// level code.
		List list = CiscoDOFetcher.fetchPowerLevels(device, radioIndex);
		row.set("transmitPowerLevel", RadioConfigHelper.powerLevelCode((List)list.get(0), powerLevel));
	}

	private float[] toFloatArray(List list)
	{
		// A null list yields null and an empty list yields an empty array; a non-numeric entry
		// makes Float.parseFloat throw.
		if (list == null) {
			return null;
		}
		float[] result = new float[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = Float.parseFloat((String)list.get(i));
		}
		return result;
	}

	/**
	 * Match the specified expression to the string and return the substring
	 * corresponding to the first regular expression group
	 */
	private static String matchFirstGroup(String expression, String matchText)
	{
		// Returns an empty string rather than null when the expression does not match, so callers
		// that parse the result get a NumberFormatException.
		String result = "";
		Pattern patrn = Pattern.compile(expression);
		Matcher matcher = patrn.matcher(matchText);
		if (matcher.find()) {
			result = matcher.group(1);
		}
		return result;
	}

	/**
	 * Util method to get a List of interfaces (given as a String - separated by \n)
	 * 
	 * @param regex regular expression whose first group captures an interface section
	 * @return List of interface Strings (separated by \n) for running-config
	 */
	private List findInterfaces(String regex)
	{
		List result = new ArrayList(10);
		// DOTALL lets '.' cross newlines, so one match can span a whole multi-line interface
		// section.
		Pattern patrn = Pattern.compile(regex, Pattern.MULTILINE | Pattern.DOTALL);
		Matcher matcher = patrn.matcher(configText);

		int groupCount;
		while (matcher.find())
		{
			groupCount = matcher.groupCount();
			for (int i = 1; i <= groupCount; i++)
			{
				String eachGroup = matcher.group(i);
				// Keeps only sections whose header parseRadioIndex maps to something other than
				// -1, and only the first group of each match.
				if ((eachGroup != null) && (RadioInterfaceUtil.parseRadioIndex(eachGroup)!=-1))
				{
					if(i>1) continue;
				  result.add(eachGroup);
				}
			}
		}
		return result;
	}
  
  /**
   * Finds the radio interface sections in the running-config text and parses them.
   * <br>
   * @param device the device whose running-config text is parsed
   * @return List of RadioBean objects for the radio interfaces in the running config
   */
	public List getRadioBeans(Device device) throws MediationException
	{
		// Captures lazily from 'interface' at the start of a line through the newline before the
		// next line that begins with '!'. A section with no such line after it, or one at the very
		// start of the text, is not found.
		String regex = "\n(interface.+?\n(?=!))";
		List radioInterfaces = findInterfaces(regex);
		Util.printLog("Interface List is :"+radioInterfaces);
		return parseRadioBeans(device, radioInterfaces);
	}
}
