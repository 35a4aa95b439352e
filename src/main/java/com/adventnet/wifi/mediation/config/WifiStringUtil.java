/*
 * Static helpers converting between the text forms used for Wi-Fi settings: hex and decimal byte
 * lists, MAC addresses regrouped into dotted groups, supported-rate strings, channel and frequency
 * lookups, and duration strings. Most methods tokenize with StringTokenizer, which never returns
 * empty tokens, and build results by concatenation. Apart from reading the shared
 * channel-frequency map they keep no state. Rates are carried in 500 kbps units: parseRateSets
 * halves the bytes, and the two rate builders double the rates and mark basic rates with the high
 * bit or a mask. Most numeric parsing throws NumberFormatException on bad input; toHexList instead
 * logs and returns what it converted.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.MediationConstants;
import com.adventnet.wifi.mediation.log.GeneralJDKLogger;
import com.adventnet.wifi.mediation.util.LocalizedStrings;
import com.adventnet.wifi.mediation.util.Util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiStringUtil {

    
    /**
     * Tokens are whitespace-separated hex bytes; ((x-2)/2)+1 equals x/2. E.g. "8c 12": 0x8c has
     * the high bit and 0x0c = 12 gives basic 6.0, while 0x12 = 18 gives enabled 9.0. Returns
     * [basic, enabled], each empty when no rate of that kind appears.
     */
    public static List parseRateSets(String supportedRates)
    {
        
        List retList = new ArrayList();
        
        StringBuffer basic = new StringBuffer();
        StringBuffer enabled = new StringBuffer();
        StringTokenizer st = new StringTokenizer(supportedRates);
        
        while(st.hasMoreElements())
        {
            int nint =Integer.parseInt((String)st.nextElement(),16);
            byte bval = (byte) nint;
            if((bval&0x80) != 0) // high bit set
            {
                basic = basic.append(String.valueOf((((bval&0x7F)-2.0)/2.0)+1.0)+" ");
            }
            else
            {
                enabled = enabled.append(String.valueOf(((nint-2.0)/2.0)+1.0)+" ");
            }
        }
        retList.add(parseFloatArray((basic.toString()).trim()));
        retList.add(parseFloatArray((enabled.toString()).trim()));
        return retList;
    }

    public static float[] parseFloatArray(String str) {
        StringTokenizer st = new StringTokenizer(str);
        // Sized from countTokens, so an empty or blank string yields a zero-length array.
        float[] floatarr = new float[st.countTokens()];
        for(int i =0;i<floatarr.length;i++)
        {
            floatarr[i] = Float.valueOf(st.nextToken()).floatValue();
        }
        return floatarr;
    }

    public static String normalizeSeparators(String hex) {
        if(hex == null) {
            return null;
        }
        hex = hex.trim();
        if( hex.length() == 0) {
            return hex;
        }
        
        // The first separator in this order that occurs is the one used, so "a.b:c" is split on
        // "." only.
        String separators[] = new String[] { ".", ":", "-", " "};
        int which = -1;
        for(int i =0; i< separators.length; i++) {
            if( hex.indexOf(separators[i]) == -1) {
                continue;
            }
            which = i;
            break;
        }
        if(which == -1 || which == separators.length) {
            return hex;
        }
        // Regroups into three dotted groups of 4, e.g. "0:1b:2c:3d:4e:5f" gives "001b.2c3d.4e5f",
        // the single-digit "0" padded to "00".
        return regroupDigits(hex, separators[which], 4, ".");
    }

    public static String regroupDigits(String str, String split, int units, 
        String regroupby, int nDigits) {
        
        StringTokenizer st = new StringTokenizer(str, split);
        String numbers = "";
        while( st.hasMoreTokens() ) {
            String nextToken = st.nextToken();
            // Single-character tokens get a leading zero so each byte contributes two digits.
            if( nextToken.length() == 1) {
                nextToken = "0"+nextToken;
            }
            numbers += nextToken;
        }
        
        String retStr = "";
        
        // Groups are nDigits/units rounded up, e.g. 12 digits in units of 5 give 3 groups: 5, 5
        // and the last 2.
        int nUnits = nDigits / units;
        if(nDigits % units != 0) {
            nUnits++;
        }
        
        int start = 0;
        int end = units;
        for(int i=0; i<nUnits; i++) {
            // The first substring is not clamped, so the joined digits must hold at least units
            // characters or this throws; digits past the last group are dropped.
            String tmp = numbers.substring(start, end);
            retStr += tmp;
            if( i + 1 != nUnits) {
                retStr += regroupby;
            }
            start = end;
            // Clamping end means a short input gives a shorter or empty last group rather than an
            // exception.
            end = (i+2) * units;
            if( end > numbers.length() ) {
                end = numbers.length();
            }
        }
        return retStr;
    }

    public static String regroupDigits(String str, String split, int units, 
        String regroupBy) {
        // Twelve hex digits, the length of a MAC address.
        final int DIGITS = 12;
        return regroupDigits(str, split, units, regroupBy, DIGITS);
    }

    public static String regroupDigits(String mac, int units, String regroupby) {
        return regroupDigits(mac, " ", units, regroupby);
    }

    public static String hexTokensToDecimal(String hex, String split,
        String join) {
        String decimal = "";
        StringTokenizer st = new StringTokenizer(hex, split);
        while( st.hasMoreTokens() ) {
            // Each token must be hex, e.g. hexBytesToDecimalDotted("0a 1b") gives "10.27"; empty
            // input gives an empty string.
            int oct = Integer.parseInt(st.nextToken(), 16);
            decimal += oct;
            if( st.hasMoreTokens()) {
                decimal += join;
            }
        }
        return decimal;
    }

    public static String hexBytesToDecimalDotted(String mac) {
        return hexTokensToDecimal(mac, " ", ".");
    }

    public static String decimalToHexSpaced(String decimalStr, 
        String split) {

        return decimalTokensToHex(decimalStr, split, " ");
    }

    public static String decimalTokensToHex(String decimalStr, 
        String split, String join) {
        
        StringTokenizer st = new StringTokenizer(decimalStr, split);
        String convertedHex = "";
        while( st.hasMoreTokens() ) {
            int hexNum = Integer.parseInt(st.nextToken());
            String hexStr = Integer.toHexString(hexNum);
            if(hexStr.length() == 1) {
                hexStr = "0"+hexStr;
            }
            // The join follows every token and trim removes only whitespace, so a non-space join
            // leaves a trailing separator; e.g. "10.27" split on "." with join " " gives "0a 1b".
            convertedHex += (hexStr+join);
        }
        convertedHex = convertedHex.trim();
        return convertedHex;
    }

    public static 
    String decimalToHexColonQuoted(String decimalStr, String split) {
        if( decimalStr == null ) {
            return null;
        }
        String convertedMac = "";
        StringTokenizer st = new StringTokenizer(decimalStr, split);
        while( st.hasMoreTokens() ) {
            String next = st.nextToken();
            int hexNum = Integer.parseInt(next);
            String hexStr = Integer.toHexString(hexNum);
            // No zero padding here, unlike decimalTokensToHex: "10.27" split on "." gives
            // "'a:1b'".
            convertedMac += (hexStr+":");
        }
        // Drops the final colon; with no tokens the string is empty and this throws
        // StringIndexOutOfBoundsException.
        convertedMac = convertedMac.substring(0, convertedMac.length() -1);
        convertedMac = "'"+convertedMac+"'";
        return convertedMac;
    }

    public static String decimalToHexSpacedDefault(String decimalStr) {
        return decimalToHexSpaced(decimalStr, " ");
    }

    /**
     * Returns [removed, added] by exact string match. Each entry is trimmed before it is looked up,
     * but the other array's entries are not, so an entry with surrounding spaces can be reported
     * although its trimmed value is in both arrays.
     */
    static ArrayList diffArrays(String[] origSet, String[] currentSet) {
        ArrayList arlist      = new ArrayList();
        Vector    removed     = new Vector();
        Vector    added       = new Vector();
        Vector    currentVect = new Vector();
        Vector    origVect    = new Vector();
    
        for (int i = 0;i < currentSet.length;i++)
        {
            currentVect.add(currentSet[i]);
        }
        for (int i = 0;i < origSet.length;i++)
        {
            origVect.add(origSet[i]);
        }
    
        // Repeated entries are reported once per occurrence, e.g. "x" twice in currentSet and
        // absent from origSet appears twice in added.
        for (int i = 0;i < currentVect.size();i++)
        {
            String temp = currentVect.elementAt(i).toString().trim(); 
            if (!origVect.contains(temp))
            {
                added.addElement(temp);
            }
        }
        for (int i = 0;i < origVect.size();i++)
        {
            String temp = origVect.elementAt(i).toString().trim(); 
            if (!currentVect.contains(temp))
            {
                removed.addElement(temp);
            }
        }
        String delarray[] = new String[removed.size()];
        String addarray[] = new String[added.size()];
        arlist.add(removed.toArray(delarray));
        arlist.add(added.toArray(addarray));
        return arlist;
    }

    static String[] splitCommaList(String list)
    {	
        return splitNonEmptyTokens(list, ",");
    }

    static String[] splitNonEmptyTokens(String inputStr, String delim)
    {
        Vector retVect = new Vector();
        if (inputStr==null)
          {
            return null;
          }
        StringTokenizer st = new StringTokenizer(inputStr,delim);
        while(st.hasMoreElements())
        {
            String tempst = (String)st.nextElement();
            // The literal text null in any case is dropped along with empty tokens, so "a,,NULL,b"
            // gives [a, b].
            if (tempst!=null && !tempst.toLowerCase().equals("null") && !tempst.equals(""))
                retVect.addElement(tempst);
        }
        String[] retStringArray = new String[retVect.size()];
        retVect.copyInto(retStringArray);
        return retStringArray;
    }

    
    static String reverseChannelLookup(String freq)
    {
        // Returns the channel whose frequency equals the trimmed input, or the trimmed input
        // itself when none does; with several matches, the first in the Properties enumeration,
        // whose order is unspecified, wins.
        String ret = freq.trim();
        freq = freq.trim();
        Properties tempProp = MediationConstants.CHANNELFREQUENCYMAP;
        Enumeration enume = tempProp.keys();
        while(enume.hasMoreElements())
        {
            String channel = (String)enume.nextElement();
            String tempFreq = (String)tempProp.get(channel);
            if (freq.equals(tempFreq))
            {
                ret = channel;
                break;
            }
        }
        return ret;
    }

    static String getChannelFrequency(String channel)
      {
        // Null when the channel is not a key of the map.
        return (String)(MediationConstants.CHANNELFREQUENCYMAP.get(channel));
      }

    static String toHexList(final ArrayList arl) {
        StringBuffer buff = new StringBuffer();
        try {
            for(int j=0;j<arl.size();j++)
            {
                String tmpnum = (String)arl.get(j);
                // Each decimal string becomes hex padded to two digits, e.g. ["10", "255"] gives
                // "0a ff".
                String hexnum = Integer.toHexString(Integer.parseInt(tmpnum));
                if(hexnum.length()==1)
                {
                    hexnum = "0"+hexnum;
                }
                buff.append(hexnum+" ");
            }
        } catch(Exception ex) {    
            GeneralJDKLogger.getLogger("MEDERR").log(Level.SEVERE, 
                MessageFormat.format(
                LocalizedStrings.translate("Error in converting to hex {0} : {1}"), 
                new Object[] { arl, ex.getMessage()}), ex);
        }
        return (buff.toString()).trim();
    }

    static String intToHex(int i)
    {
        String hexList = "0123456789ABCDEF";
        String tmpResult ="";
        // Zero returns "0" unpadded, while 1 to 15 come back as two digits.
        if (i==0)
        {
            tmpResult ="0";
            return tmpResult;
        }
        // Digits are built most significant first by prepending each remainder, e.g. 140 gives
        // "8C", returned as "8c". A negative input skips the loop and yields an empty string.
        while(i>0)
        {
            int rem = i%16;
            i = i/16;
            tmpResult=hexList.charAt(rem)+tmpResult;    
        }
        // Only a single-digit result is padded, so 12 becomes "0c" while 256 stays "100".
        tmpResult=padHexBytes(tmpResult);
        tmpResult=tmpResult.toLowerCase();
        return tmpResult;
    }

    private static String padHexBytes(String hex) {
        StringTokenizer st = new StringTokenizer(hex);
        String hexString = "";
        while(st.hasMoreTokens()) {
            String token = st.nextToken();
            if( token.length() == 1) {
                token = "0"+token;
            }
            hexString += token +" ";
        }
        return hexString.trim();
    }

    static List toIntegerList(final String[] values) {
        if( values == null) {
            return null;
        }
        List list = new ArrayList(10);
        
        for(int i=0; i<values.length; i++) {
            // A non-integer string makes the Integer constructor throw NumberFormatException.
            list.add(new Integer(values[i]));
        }
        
        return list;
    }

    static String floatArrayToString(final float[] floatarr)
      {
        if (floatarr == null)
        {
          return null;
        }
        StringBuffer strbuf = new StringBuffer(50);
        for (int i = 0;i < floatarr.length;i++)
        {
          // Every value is followed by a space, the last included, e.g. {6.0, 9.0} gives "6.0 9.0
          // ".
          strbuf.append(floatarr[i]+" ");
        }
        return strbuf.toString();
    }

    public static float[] toFloatArray(final List flist)
    {
        if (flist == null)
        {
          return null;
        }
        float[] floatrr = new float[flist.size()];
        for (int i = 0;i < flist.size();i++)
        {
          // Unboxing needs Float elements: another type throws ClassCastException and a null
          // element NullPointerException.
          floatrr[i] = (Float)flist.get(i);
        }
        return floatrr;
    }

    /**
     * Each rate is doubled to 500 kbps units. Basic rates get the high bit set, e.g. 6 gives
     * 12|0x80 = "8c". The result keeps a trailing colon and is quoted only when non-empty.
     */
    static String buildRateString(String basicRates, String enabledRates) {
        
        StringBuffer rateBuffer = new StringBuffer();
        
        if (basicRates!=null)
        {
            
            StringTokenizer st = new StringTokenizer(basicRates);
            while(st.hasMoreElements())
            {
                // Rates may be fractional, e.g. 5.5 doubles to 11, hex "0b", and with the high bit
                // "8b".
                double num = Double.valueOf(((String)st.nextElement()).trim()).doubleValue();
                num = (num*2);
                byte bval = new Float(num).byteValue();
                int intVal = bval | 0x80;
                String numString = WifiStringUtil.intToHex(intVal);
                rateBuffer.append(numString+":");
            }
        }
        
        if (enabledRates!=null)
        {
            
            StringTokenizer st = new StringTokenizer(enabledRates);
            while(st.hasMoreElements())
            {
                // E.g. 9 doubles to 18, giving "12" with no high bit.
                double num = Double.valueOf(((String)st.nextElement()).trim()).doubleValue();
                num = (num*2);
                String numString = WifiStringUtil.intToHex(new Float(num).intValue());
                rateBuffer.append(numString+":");
            }
        }
        
        String rate = rateBuffer.toString().trim();
        // With no rates at all the empty string is returned unquoted and nothing is logged.
        if(rate.equals("") || rate.equals(" ")) {
            return rate;
        }
        rate = "'"+rate+"'";
        Util.printLog("Rate to be set is "+ rate);
        return rate;
    }
  /**
   * Returns [rates, mask]. The mask has one "80" per basic rate and "00" per enabled rate in the
   * same order. Unlike buildRateString, no high bit is set in the rates, and the trailing colon is
   * stripped.
   */
  static String[] buildRateMasks(String basicRates, String enabledRates, boolean test)
    {
        String[] retString = new String[2];
        StringBuffer rateBuffer = new StringBuffer();
        StringBuffer maskBuffer = new StringBuffer();
        if (basicRates!=null)
        {
            StringTokenizer st = new StringTokenizer(basicRates);
            while(st.hasMoreElements())
            {
                double num = Double.valueOf(((String)st.nextElement()).trim()).doubleValue();
                num = ((num)*2);
                // E.g. basic "6" and enabled "9 12" give rates "'0c:12:18'" and mask "'80:00:00'".
                String numString = WifiStringUtil.intToHex(new Float(num).intValue());
                rateBuffer.append(numString+":");
                maskBuffer.append("80:");
            }
        }
        if (enabledRates!=null)
        {
            StringTokenizer st = new StringTokenizer(enabledRates);
            while(st.hasMoreElements())
            {
                double num = Double.valueOf(((String)st.nextElement()).trim()).doubleValue();
                num = ((num)*2);
                String numString = WifiStringUtil.intToHex(new Float(num).intValue());
                rateBuffer.append(numString+":");
                maskBuffer.append("00:");
            }
        }
        String rate = rateBuffer.toString().trim();
        if(rate.equals("") || rate.equals(" ")) {
            retString[0] ="";
        } else {
            // Strips the trailing colon left by the loop before quoting; an empty buffer gives an
            // empty string rather than quotes.
            rate = rate.substring(0, rate.lastIndexOf(":"));
            rate = "'"+rate+"'";
            retString[0] = rate;
        }
        String mask = maskBuffer.toString().trim();
        if(mask.equals("") || mask.equals(" ")) {
            retString[1] ="";
        } else {
            mask = mask.substring(0, mask.lastIndexOf(":"));
            mask = "'"+mask+"'";
            retString[1] = mask;
        }
        return retString;
    }

    static String phyModeForChannel(String channel) {
        String phyMode = "80211b";
        // Channels above 14 give 80211a and all others, 14 included, 80211b; a non-numeric channel
        // throws NumberFormatException.
        if( Integer.parseInt(channel) > 14) {
            phyMode ="80211a";
        }
        return phyMode;
    }
  /**
   * One byte per two hex characters, e.g. six for a MAC address, five or thirteen for a WEP key.
   * ISO-8859-1 maps each byte to one char.
   */
  public static String hexMacToBytes(String s)
  {
    s = s.toLowerCase();
    int len = s.length();
    if ((len & 1) != 0) {
      throw new IllegalArgumentException(
        "HexString " + s + " should contain even number of characters");
    }
    byte[] result = new byte[len / 2];
    for (int i = 0; i < len; i += 2) {
      String high = s.substring(i, i + 1);
      String low = s.substring(i + 1, i + 2);
      // Each character is parsed alone as a digit 0 to 15, so a non-hex character throws
      // NumberFormatException; e.g. "ab" gives the byte 0xab.
      int b1 = Byte.parseByte(high, 16);
      int b2 = Byte.parseByte(low, 16);
      byte by = (byte)((b1 << 4) | b2);
      result[(i / 2)] = by;
    }
    try
    {
      return new String(result,"ISO-8859-1");
    }
    catch(Exception e)
    {
      // If decoding throws, the trace is printed and the bytes are decoded with the platform
      // default charset instead.
      e.printStackTrace();
    }
    return new String(result);
  }

    public static String hexTokensToDecimalString(String hex, 
        String split, String join) {
        
        if(hex == null) {
            return null;
        } 
        StringTokenizer st = new StringTokenizer(hex, split);
        StringBuffer buff = new StringBuffer(20);
        while(st.hasMoreTokens()) {
            String tokenHex = st.nextToken();
            // E.g. "ff:10" split on ":" joined with "." gives "255.16"; null input returns null.
            buff.append(Integer.valueOf(tokenHex, 16).toString());
            if( st.hasMoreTokens() ) {
                buff.append(join);
            }
        }
        return (buff.toString());
        
    }

    /**
     * Only digits and a to f, in either case, match.
     */
    public static boolean isHexString(String str) {
        // The + quantifier means an empty string does not match.
        return Pattern.matches("[a-fA-F\\d]+", str);
      }


    /**
     * durationExpr is a regex whose capture groups hold the numbers, and find() lets the match sit
     * anywhere in duration. E.g. (\d+)d (\d+):(\d+):(\d+) on "1d 02:03:04" gives 86400000 +
     * 7200000 + 180000 + 4000 = 93784000 ms; no match returns -1.
     */
    public static long parseDurationMillis(String duration, String durationExpr)
      {
          long diff = 0;
          Pattern pat = Pattern.compile(durationExpr);
          Matcher matcher = pat.matcher(duration);
          int nGroups = matcher.groupCount();
          int [] numbers = new int[nGroups];
          if(!matcher.find()) {
            return -1;
          }
          for(int i=0; i<nGroups;i++) {
            String group = matcher.group(i+1);
            // An optional group that did not take part is null and counts as 0.
            if(group != null) {
              numbers[i] = Integer.parseInt(group.trim());
            }
          }
          // first group is days, the following ones hours, minutes, seconds
          int power = 2;
          for(int i=0; i< nGroups; i++) {
        if( i == 0) {
              diff += ((long) numbers[i] * 24 * 60 * 60 * 1000);
              continue;
            }
            // Later groups weigh 60^2, 60^1 and 60^0 seconds; a fifth group would get 60^-1, which
            // truncates to 0, so it adds nothing.
            int factor = (int)(StrictMath.pow(60, power)); 
            diff += ((long) numbers[i] * factor * 1000);
            power--;
          }
          return diff;
      }

    public static void printSampleMac(String[] args) {
        // Prints the six characters hexMacToBytes produces for a fixed 12-digit hex string; args
        // is not read.
        String mac = "ABEF00000FCD";
        mac = WifiStringUtil.hexMacToBytes(mac);
        System.out.println("Mac Address is "+mac);
    }
}
