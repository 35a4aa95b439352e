/*
 * Cuts one section out of a block of text with a regex built from the holder's label and end
 * label, then splits its lines into label-to-value maps. The maps are kept in order in the matches
 * list. There is a single map, or a new one at each line whose label equals the multi-map label.
 * The typed getters look up a label in the map at a given position and can narrow the value with a
 * pattern. The create factories fill a ResultHolder and run parse once, so the maps are ready when
 * the parser is returned.
 */
package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexDataParser {

	/**
	 * One LinkedHashMap per record, keeping line order; nothing reaches it except through
	 * buildMaps.
	 */
	private List matches = null;

	private ResultHolder source = null;

	public RegexDataParser(ResultHolder source) {
		this.source = source;
		matches = new ArrayList(10);
	}

	public boolean parse() {

		String result = nextMatch();

		if (result == null) {
			return false;
		}

		storeMatches(result);
		return true;
	}

	/**
	 * Label and end label are used as regex text as given. For label "Type" and end label "END"
	 * the pattern is "(Type.*?END)", which stops at the first END; when resolved, "(Type.*)" is
	 * added as an alternative that takes the rest of the text if END never follows. DOTALL lets
	 * ".*" cross line ends.
	 */
	public String nextMatch() {
		String dataString = source.getValue();
		String label = source.getLabel();
		String endLabel = source.getEndLabel();
		String result = null;

		if (label == null) {
			label = "";
		}

		if (endLabel != null) {
			result = "(" + label + ".*?" + endLabel + ")";
			if (source.isResolved()) {
				result += "|(" + label + ".*)";
			}

		} else {
			result = "(" + label + ".*)";
		}

		Pattern pattern = Pattern.compile(result, Pattern.MULTILINE
				| Pattern.DOTALL);
		Matcher m = pattern.matcher(dataString);

		String matchString = null;

		// Returns the first group of the first match that is not null, or null when nothing
		// matches at all.
		while (m.find()) {

			int groupCount = m.groupCount();

			for (int i = 1; i <= groupCount; i++) {

				matchString = m.group(i);

				if (matchString == null) {
					continue;
				}

				return matchString;
			}
		}

		return matchString;
	}

	public void storeMatches(String matchStr) {
		buildMaps(matchStr);
	}

	/**
	 * With a header the label is the text before the first delimiter and the value is the rest.
	 * Without one, each line of the match is split on delimiter characters, so "a|b|c" gives
	 * a -> [b, c], and a single remaining token is stored bare. Entries with no value are skipped.
	 * When a pivot label is set, entries before the first pivot are dropped.
	 */
	private void buildMaps(String matchStr) {
		String delimiter = source.getDelimiter();
		String multiMapLabel = source.getMultiMapLabel();
		boolean headerPresent = source.isHeaderPresent();

		Pattern pattern = null;

		// With a header the delimiter is a regex, and since DOTALL is off each find is one line
		// split at its first delimiter. Without a header each find is one whole line, and empty
		// lines give no tokens and are skipped below.
		if (headerPresent) {
			pattern = Pattern.compile("(.*?)" + delimiter + "(.*)");
		} else {
			pattern = Pattern.compile("(.*)");
		}

		Matcher m = pattern.matcher(matchStr);
		LinkedHashMap currentMap = null;

		// Without a pivot label, one map collects every line from the start.
		if (multiMapLabel == null) {
			currentMap = new LinkedHashMap(10);
			matches.add(currentMap);
		}

		String label = null;

		while (m.find()) {

			List list = new ArrayList(5);
			if (!headerPresent) {
				String token = m.group(1);
				// StringTokenizer treats each character of the delimiter as a separator rather
				// than reading it as a regex, and empty tokens between separators are dropped.
				StringTokenizer st = new StringTokenizer(token, delimiter);

				while (st.hasMoreTokens()) {
					String entry = st.nextToken();
					list.add(entry.trim());
				}

			} else {

				String label_ = m.group(1);

				String value = m.group(2);

				if (label_ == null || value == null) {
					continue;
				}

				list.add(label_.trim());
				list.add(value.trim());
			}

			if (list.size() <= 1) {
				continue;
			}

			label = (String) list.remove(0);

			// a line with the multi-map label starts a new map
			if ((multiMapLabel != null) && (label.equals(multiMapLabel))) {
				currentMap = new LinkedHashMap(10);
				matches.add(currentMap);
			}

			Object value = list;

			if (list.size() == 1) {
				value = list.get(0);
			}

			// With a pivot label no map exists until the first pivot line, so earlier lines are
			// dropped here.
			if (currentMap == null) {
				continue;
			}

			currentMap.put(label, value);

		}
	}

	/**
	 * The stored value is cut down to the first group of the pattern. The default pattern keeps
	 * the leading digits and dots, so "54.0 Mbps" gives "54.0". If the pattern finds nothing, the
	 * whole value is returned.
	 */
	public String lookupValue(String label, int index, String pattern) {
		if (label == null) {
			return null;
		}

		HashMap map = getMap(index);

		Util.printLog("Map is:" + map);

		Object obj = map.get(label.trim());

		String resolvedValue = null;

		if (obj == null) {
			return resolvedValue;
		}

		resolvedValue = (String) obj;

		// do pattern match
		if (pattern == null) {
			pattern = "([\\d\\.]*)";
		}

		Pattern pat = Pattern.compile(pattern);

		Matcher matcher = pat.matcher(resolvedValue);

		if (matcher.find()) {
			resolvedValue = matcher.group(1);
		}

		return resolvedValue;
	}

	public long getLong(String label) {
		return getLong(label, 0, null);
	}

	/**
	 * Gives -1 when the label is absent from the map, so a stored -1 cannot be told apart from a
	 * missing label.
	 */
	public long getLong(String label, int index, String pattern) {
		String val = lookupValue(label, index, pattern);

		if (val != null) {
			return Long.parseLong(val.trim());
		}

		return -1L;
	}

	public int getInt(String label) {
		return getInt(label, 0, null);
	}

	public int getInt(String label, int index, String pattern) {
		String val = lookupValue(label, index, pattern);

		if (val != null) {
			return Integer.parseInt(val.trim());
		}

		return -1;
	}

	public float getFloat(String label) {
		return getFloat(label, 0, null);
	}

	public float getFloat(String label, int index, String pattern) {
		String val = lookupValue(label, index, pattern);

		if (val != null) {
			return Float.parseFloat(val.trim());
		}

		return -1F;
	}

	public String getString(String label, int index) {

		HashMap map = getMap(index);

		return (String) map.get(label.trim());

	}

	public String getString(String label) {
		return getString(label, 0);
	}

	public boolean getBoolean(String label) {
		return Boolean.valueOf(getString(label).trim()).booleanValue();
	}

	/**
	 * Return map for a particular name-value row (row containing a name-value
	 * list)
	 * 
	 * @param indexParam
	 *            position of the map among the matches
	 * @return the map, or an empty map if the position is out of range
	 */
	public HashMap getMap(int indexParam) {
		List list = getMatches();
		int size = list.size();

		// An index out of range yields a new empty map rather than null, so lookups at that index
		// return null instead of throwing.
		if (0 <= indexParam && indexParam < size) {
			return (HashMap) list.get(indexParam);
		}

		return new HashMap();
	}

	public HashMap getFirstMap() {
		return getMap(0);
	}

	public List getMatches() {
		return matches;
	}

	// factory methods

	public static RegexDataParser create(String matchString, String label,
			String format) {
		return create(matchString, label, null, format);
	}

	public static RegexDataParser create(String matchString, String label,
			String endLabel, String format) {
		return create(matchString, label, endLabel, format, false);
	}

	public static RegexDataParser create(String matchString, String label,
			String format, boolean resolved) {
		return create(matchString, label, null, format, resolved, false);
	}

	public static RegexDataParser create(String matchString, String label,
			String endLabel, String format, boolean resolved) {
		return create(matchString, label, endLabel, format, resolved, false);
	}

	public static RegexDataParser create(String matchString, String label,
			String endLabel, String format, boolean resolved, boolean headerFlag) {
		return create(matchString, label, endLabel, format, resolved,
				headerFlag, null);
	}

	public static RegexDataParser create(String matchString, String label,
			String format, boolean resolved, boolean headerFlag) {
		return create(matchString, label, null, format, resolved, headerFlag,
				null);
	}

	/**
	 * Returns null for null data. When nothing matches, the parser is still returned, but its
	 * matches list is empty.
	 */
	public static RegexDataParser create(String dataString, String label,
			String endLabel, String format, boolean resolved, boolean headerFlag,
			String multiMapPivot) {
		ResultHolder resultHolder = new ResultHolder(dataString, label,
				endLabel, format);

		if (dataString == null) {
			return null;
		}

		resultHolder.setResolved(resolved);
		resultHolder.setHeaderPresent(headerFlag);
		resultHolder.setMultiMapLabel(multiMapPivot);

		RegexDataParser dataParser = new RegexDataParser(resultHolder);

		if (!dataParser.parse()) {
			Util.printLog("No Match String present");
			return dataParser;
		}

		return dataParser;

	}

	/**
	 * Reads a text file, parses the section starting at "Type" with pipe-separated lines and no
	 * header, and prints the match and the first map.
	 */
	public static void main(String[] args) throws Exception {

		System.setProperty("ADV_WIFIMEDIATION_DEBUG", "true");

		File file = new File("/home/sample/vlan.txt");

		byte result[] = Util.readFile(file);

		String str = new String(result);

		Util.printLog("Data is " + str);

		ResultHolder resultHolder = new ResultHolder(str, "Type", null, "\\|");

		resultHolder.setResolved(true);
		resultHolder.setHeaderPresent(false);

		RegexDataParser parser = new RegexDataParser(resultHolder);

		String matchStr = parser.nextMatch();

		System.out.println("MatchString is \n" + matchStr);

		parser.storeMatches(matchStr);

		System.out.println("MatchString is " + matchStr);

		System.out.println("Map is " + parser.getFirstMap());
	}
}
