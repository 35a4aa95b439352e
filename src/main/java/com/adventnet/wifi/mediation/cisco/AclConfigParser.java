/*
 * Reads a device configuration text and turns its MAC access lists into a single ACLBean. parseAcl
 * collects every numbered access-list line and every interface block. It then walks the interface
 * blocks until a radio interface carries equal input and output bridge-group filter ids. When such
 * an id is found, applyAccessLists keeps only the access-list lines with that number, and
 * addMacEntry sorts each one into the default action or the allowed or disallowed MAC lists;
 * otherwise the bean comes back with the ACL disabled. The helpers share no state between calls.
 */
package com.adventnet.wifi.mediation.cisco;

import com.adventnet.wifi.mediation.beans.ACLBean;
import com.adventnet.wifi.mediation.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AclConfigParser {
    /**
     * Decodes the bytes with the platform default charset, so the configuration is read as plain
     * text in that encoding.
     */
    private String readFileContents(File file) throws Exception {
        byte[] b = Util.readFile(file);
        return new String(b);
    }

    /**
     * Returns the requested group of the first match only, or an empty string when the pattern
     * finds nothing; callers test for that empty string to skip lines. A group that took no part
     * in the match gives null instead.
     */
    private String extractGroup(String regex, String inputStr, int group) {
        String groupValue = "";
        Pattern patternObj = Pattern.compile(regex);
        Matcher m = patternObj.matcher(inputStr);

        if (m.find()) {
            groupValue = m.group(group);
        }

        return groupValue;
    }

    /**
     * Collects the chosen group of every match in text order, keeping only values that start with
     * requiredStringPrefix and dropping null groups. MULTILINE is always on, so ^ and $ match at
     * every line break.
     */
    private List findMatches(String regex, String inputStr, boolean dotMatch,
            int group, String requiredStringPrefix) {
        List matchingList = new ArrayList(10);
        Pattern patternObj;

        if (dotMatch) // DOTALL lets a match span several lines
        {
            patternObj = Pattern.compile(regex, Pattern.DOTALL
                    | Pattern.MULTILINE);
        } else
        {
            patternObj = Pattern.compile(regex, Pattern.MULTILINE);
        }

        Matcher m = patternObj.matcher(inputStr);
        String matchedStr;

        while (m.find()) {
            matchedStr = m.group(group);

            if (matchedStr != null && matchedStr.startsWith(requiredStringPrefix)) {
                matchingList.add(matchedStr);
            }
        }

        return matchingList;
    }

    public List parseAcl(String st) {
        List aclList = new ArrayList(10);

        // first get all the access list, then look for the radio interface and
        // the bridge
        // filter
        String prefixaccessStr = "^(access-list\\s+\\d.+?$)";
        // An interface block runs from the word interface up to the newline before the next line
        // that starts with !, and the lookahead leaves that ! unconsumed. An access-list line
        // needs a digit right after the keyword, and its lazy .+? with $ stops at the end of that
        // line even though DOTALL is on.
        String prefixinterfaceStr = "\n(interface.+?\n(?=!))";
        // Group 1 spans both the keyword and the name, so for interface Radio0 the id passed on is
        // the whole text interface Radio0, not just the name.
        String groupByInterface = "(interface\\s+([^\\s]*))";
        // Just extract all the access lists and interfaces

        List accessList = findMatches(prefixaccessStr, st, true, 1,
                "access-list");
        List interfaceList = findMatches(prefixinterfaceStr, st, true, 1,
                "interface");

        int size = interfaceList.size();
        // Stays -1 until a radio interface yields a usable filter id; the loop stops at the first
        // such interface, so later interfaces are not inspected.
        int bridgeFilterID = -1;

        for (int i = 0; i < size; i++) {
            String curInterface = (String) interfaceList.get(i);
            Util.printLog(curInterface);

            String interfaceID = extractGroup(groupByInterface, curInterface, 1);

            // A result of -1 means the interface is not treated as a radio interface, and its
            // bridge groups are ignored.
            int radioInterface = RadioInterfaceUtil.checkRadioInterface(interfaceID);
           

            if (radioInterface != -1) {
                bridgeFilterID = findBridgeFilterId(curInterface);

                if (bridgeFilterID != -1) {
                    break;
                }

            }
        }

        // Exactly one bean goes into the returned list. It starts enabled and is switched off with
        // default action 0 when no bridge filter was found.
        ACLBean aclBean = new ACLBean();
        aclBean.setEnableACL(true);
        aclList.add(aclBean);

        if (bridgeFilterID == -1) {
            aclBean.setEnableACL(false);
            aclBean.setDefaultAction(0);
        } else // bridge filter ID is got properly
        {
            applyAccessLists(aclBean, accessList, bridgeFilterID);
        }

        return aclList;
    }

    /**
     * Returns the filter id only when both an input-address-list id and an output-address-list id
     * are present and equal; otherwise it returns -1. If several lines give the same direction,
     * the last one wins.
     */
    private int findBridgeFilterId(String curInterface) {

        // look for both the input and the output filter id;
        // they are used only when both are present and equal

        int inputFilterId = -1;
        int outputFilterId = -1;

        String anyBridgeGroupReg = "(bridge-group\\s+.*$)";

        List bridgeGroupList = findMatches(anyBridgeGroupReg, curInterface,
                false, 1, "bridge-group");
        int size = bridgeGroupList.size();

        for (int i = 0; i < size; i++) {

            String curBridgeGroup = (String) bridgeGroupList.get(i);

            // try and get either the input or the output filter group and
            // filter id

            String groupInputFilter = "(bridge-group\\s+(.*)?\\s+(.*)?\\s+(.*))";

            // just extract the 3rd group, it can be either input address list
            // or
            // output address list, now as the value of the group

            String ioInputFilterStr = extractGroup(groupInputFilter,
                    curBridgeGroup, 3);

            // For bridge-group 1 input-address-list 700 the pattern yields group 3
            // input-address-list and group 4 700. A line with fewer than three
            // whitespace-separated parts after the keyword does not match, leaves group 3 empty
            // and is skipped.
            if (ioInputFilterStr.equals("")) {
                continue;
            }  
            // Always expected the ioInputFilterStr to be either
            // input-address-list or output-address-list
            String filterDirection = new StringTokenizer(ioInputFilterStr,", \t").nextToken();

            // Only the first token of group 3 is compared. Group 4 must parse as an integer, or
            // parseInt throws NumberFormatException.
            if (filterDirection.equals("input-address-list")) // For input filter
            {
                inputFilterId = Integer.parseInt(extractGroup(groupInputFilter,
                        curBridgeGroup, 4));
                Util.printLog("THE INPUT FILTER ID IS : " + inputFilterId);

            } else if (filterDirection.equals("output-address-list")) {
                // For output filter
                outputFilterId = Integer.parseInt(extractGroup(groupInputFilter,
                        curBridgeGroup, 4));
                Util.printLog("THE OUTPUT FILTER ID IS : " + outputFilterId);
            }

        }

        // A direction that is missing leaves its id at -1, so an interface with only an input
        // filter or only an output filter yields no id.
        if (inputFilterId == -1 || outputFilterId == -1) {
            return -1;
        }

        if (inputFilterId != outputFilterId) {
            return -1;
        }

        return inputFilterId;

    }

    /**
     * For access-list 700 deny 0000.0000.0000 ffff.ffff.ffff, group 2 is 700 deny 0000.0000.0000
     * ffff.ffff.ffff. Its first token, 700, is the filter id, and only lines whose id equals
     * bridgeFilterId are passed on to addMacEntry.
     */
    private void applyAccessLists(ACLBean aclBean, List accessList,
            int bridgeFilterId) {
        String reqAccessStr = "";
        String groupAccessReg = "(access-list\\s+(.*))";

        for (int i = 0; i < accessList.size(); i++) {
            String accessStr = (String) accessList.get(i);
            reqAccessStr = extractGroup(groupAccessReg, accessStr, 2);
            Util.printLog("ACCESS LIST DETAILS " + reqAccessStr + "  "
                    + bridgeFilterId);

            if (reqAccessStr.equals("")) {
                continue;
            }

            int filterId = Integer.parseInt(new StringTokenizer(reqAccessStr, ", \t").nextToken());

            if (filterId != bridgeFilterId) {
                continue;
            }

            // the format looks like this
            // access-list 700 deny 0000.0000.0000 ffff.ffff.ffff
            // if deny check the mac and add to deny list
            if (reqAccessStr.indexOf("deny") != -1) {
                // deny is tested first, so a line containing both words counts as deny; lines
                // containing neither word are ignored.
                String listType = "deny\\s+(.*)";
                addMacEntry(listType, aclBean, reqAccessStr, false, aclBean.getDisallowedMACList());
            } else if (reqAccessStr.indexOf("permit") != -1) {
                String listType = "permit\\s+(.*)";
                addMacEntry(listType, aclBean, reqAccessStr, true, aclBean.getAllowedMACList());
            }

        }
    }

    private void addMacEntry(String listType, ACLBean aclBean, String macEntry,
            boolean isAllow, List requiredList) {
        // first try to get the mac address, then
        // check for the default "0000.0000.0000 ffff.ffff.ffff"
        String macaddr = extractGroup(listType, macEntry, 1);

        if (macaddr.equals("")) {
            return;
        }  

        // The text after the keyword must hold at least two tokens, the address and the mask, or
        // the second nextToken throws NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(macaddr);
        String mac = tokenizer.nextToken();
        String mask = tokenizer.nextToken();

        // An all-ones address adds nothing.
        if (mac.equals("ffff.ffff.ffff")) {
            return;
        }  
        // The all-zero address with an all-ones mask is the catch-all entry. permit sets default
        // action 0 and deny sets 1, and the address goes into no list.
        if (mac.equals("0000.0000.0000")
                && mask.equals("ffff.ffff.ffff")) {
            if (isAllow) {
                aclBean.setDefaultAction(0);
            } else {
                aclBean.setDefaultAction(1);
            }

        } else // any other mac address
        {
            // When the bean has no list yet, a new list is created and stored on the bean before
            // the address is added to it.
            if (requiredList == null) {
                requiredList = new ArrayList(10);
                if (isAllow) {
                    aclBean.setAllowedMACList(requiredList);
                } else {
                    aclBean.setDisallowedMACList(requiredList);
                }
            }

            requiredList.add(mac);
        }

    }
    
  
    /**
     * Reads temp.txt at the root of drive c: and parses it. The result is discarded, so only the
     * log output shows what was found.
     */
    public static void main(String args[]) throws Exception{
        File f = new File("c:" + File.separator + "temp.txt");
        AclConfigParser cp = new AclConfigParser();
        String sts = cp.readFileContents(f);
        cp.parseAcl(sts);		
    }
}
