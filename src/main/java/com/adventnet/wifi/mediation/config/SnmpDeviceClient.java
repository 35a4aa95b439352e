/*
 * Wraps a single SnmpTarget so the mediation code can read, write and walk values on one device.
 * The constructors fix host, port, communities, timeout and inter-packet delay on that target.
 * Each operation then loads its OIDs into the same target and sends the request, so most
 * operations are synchronized on the client. Failures are mostly reported by returning null or an
 * empty collection. The target's last error code, index and string stay readable afterwards, and
 * throwIfError turns a nonzero code into a MediationException. close releases the target and
 * clears the field, so later calls that use it fail.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.wifi.mediation.SNMPCredentials;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.log.GeneralJDKLogger;
import com.adventnet.wifi.mediation.util.LocalizedStrings;
import com.adventnet.wifi.mediation.util.Util;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

public class SnmpDeviceClient {
    /**
     * Shared by every call; each request overwrites its object ID list, so requests on one client
     * must not interleave.
     */
    private SnmpTarget target = null;

    public SnmpDeviceClient(String targetHost, SNMPCredentials credentials) {
        this(targetHost, credentials.getPort(), credentials.getReadCommunity(), credentials.getWriteCommunity(), credentials.getTimeout(), credentials.getInterPacketDelay());
    }

    public SnmpDeviceClient(String targetHost, int targetPort, String readCommunity, int timeout) {
        // Read-only variant: no write community, and -1 leaves the inter-packet delay unset.
        this(targetHost, targetPort, readCommunity, null, timeout, -1);
    }

    public SnmpDeviceClient(String targetHost, int targetPort, String readCommunity, String writeCommunity, int timeout, int interPacketDelay) {
        target = new SnmpTarget();

        target.setTargetHost(targetHost);
        target.setCommunity(readCommunity);
        applyWriteCommunity(writeCommunity);
        target.setTargetPort(targetPort);
        target.setDebug(Util.isDebugEnabled());

        // Integer-divided by 1000, so 5000 becomes 5 and any timeout under 1000 becomes 0.
        target.setTimeout(timeout / 1000);
        // -1 marks the delay as not given; any other value, 0 included, is passed on as the time
        // to wait.
        if (interPacketDelay != -1) {
            target.setTimeToWait(interPacketDelay);
        }
    }
    
    // Sets the write community only when one is given
    private void applyWriteCommunity(String writeCommunity)
    {
    	// A null write community leaves the target's write community untouched.
    	if(writeCommunity == null)
    	{
    		return;
    	}
    	target.setWriteCommunity(writeCommunity);
    }

    public synchronized SnmpVarBind[][] getAllVariableBindings(String[] oids) {
        target.setObjectIDList(oids);
        return target.snmpGetAllVariableBindings();
    }

    public synchronized String[][] getAllList(String[] oids) {
        target.setObjectIDList(oids);
        return target.snmpGetAllList();
    }

    /**
     * Each inner array of the result is taken as one row whose j-th value belongs to oids[j] and
     * becomes a Properties keyed by those OIDs; a null result gives an empty Vector.
     */
    synchronized Vector getPropertiesTable(String[] oids) {
        String[][] rows = getAllList(oids);
        Vector table = new Vector();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                Properties p = new Properties();
                for (int j = 0; j < rows[i].length; j++) {
                    p.put(oids[j], rows[i][j]);
                }
                table.addElement(p);
            }
        }
        return table;
    }

    synchronized Vector getTable(String tableName) {
        MibOperations mibOpers = target.getMibOperations();
        // The table name is resolved through the MIB modules loaded on the target; null is
        // returned when the node is unknown or has no columns.
        MibNode node = mibOpers.getMibNode(mibOpers.getSnmpOID(tableName));
        if (node == null) {
            System.err.println("Cannot find MIB node for table.  Correct MIB must be loaded: " + tableName);
            return null;
        }
        Vector items = node.getTableItems();
        if ((items == null) || (items.size() == 0)) {
            System.err.println("Not a table.  No columns: " + tableName);
            return null;
        }
        String[] oids = null;
        for (int i = 0; i < items.size(); i++) {
            MibNode leaf = mibOpers.getMibNode(mibOpers.getSnmpOID((String)items.elementAt(i)));
            // Only columns whose access code equals one of these two values are queried.
            if ((leaf.getAccess() == 43690) || (leaf.getAccess() == 43706)) {
                // The OID array is created at the first accessible column and sized to the column
                // count at that moment.
                if (oids == null) {
                	oids = new String[items.size()];
                }
                oids[i] = leaf.getNumberedOIDString();
                Util.printLog(" OID is "+oids[i]);
            } else {
                System.err.println("Column inaccessible.  Drop: " + leaf);
                items.removeElementAt(0);
                i--;
            }
        }
        // Element 0 of the returned Vector is the OID array and element 1 is the rows from
        // getAllList.
        String[][] result = getAllList(oids);
        Vector tab = new Vector(10);
        tab.add(oids);
        tab.add(result);
        return tab;
    }

    synchronized Object getIndexedValues(String index, String[] oids) {
         String[] newOids; 
        newOids = oids.clone();
        // Appends the row index to every column OID, so '1.3.6.1.2.1.2.2.1.2' with index '3'
        // becomes '1.3.6.1.2.1.2.2.1.2.3'.
        for (int i = 0; i < oids.length; i++) {
            newOids[i] = (oids[i] + "." + index);
        }
        target.setObjectIDList(newOids);
        Hashtable indexedVals = new Hashtable();
        // A null result means the request failed; the error is logged and an empty Hashtable is
        // returned.
        String[] result = target.snmpGetList();
        if (result == null) {
            GeneralJDKLogger.getLogger("MEDERR").log(Level.SEVERE, LocalizedStrings.translate("failed") + target.getErrorString());
            return indexedVals;
        }
        for (int i = 0; i < oids.length; i++) {
            String ret = result[i];
            String val = null;
            if (ret != null) {
                // Keeps only the text after the last colon, so 'a:b:c' gives 'c'; text without a
                // colon is kept whole.
                val = ret.substring(ret.lastIndexOf(":") + 1, ret.length());
            }
            // Values that are null or the string 'NULL' are left out; the others are keyed by the
            // original OID without the index.
            if ((val != null) && (!val.equals("NULL"))) {
                indexedVals.put(oids[i], val);
            }
        }
        return indexedVals;
    }

    synchronized String getString(String oid) {
        try {
            target.setObjectID(oid);
            Object ret = target.snmpGet();
            // The string 'NULL' is treated the same as no value.
            if ((ret == null) || (ret.equals("NULL"))) {
                ret = null;
            }
            return (String)ret;
        } catch (Exception e) {
            System.err.println("Error during query to Device: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public synchronized SnmpVarBind[] getVariableBindings(String[] oidList)
    {
      this.target.setObjectIDList(oidList);
      return this.target.snmpGetVariableBindings();
    }

    synchronized String[] getList(String[] oidList) {
        try {
            target.setObjectIDList(oidList);
            return target.snmpGetList();
        } catch (Exception e) {
            System.err.println("Error during query to Device: " + e);
            e.printStackTrace();
        }
        return null;
    }
    

    synchronized Vector walkSubtree(String parent) {
    	Vector v = new Vector();
        try
        {
            target.setObjectID(parent);
            // Walks with repeated GET-NEXT requests until the returned OID leaves the parent's
            // subtree or no binding comes back.
            SnmpVarBind vb = target.snmpGetNextVariableBinding();
            if (vb == null)  
              return v;
            SnmpOID childOID = vb.getObjectID();
            SnmpOID parentOID = new SnmpOID(parent);
                while(true) {
	            if (!(SnmpTarget.isInSubTree(parentOID, childOID)))
	              break;
	            String snmpOID = childOID.toString();
	           // Stores only the part after the parent prefix and its dot: with parent '1.3.6' and
	           // child text '1.3.6.4.1' the entry is '4.1'.
	           v.addElement(snmpOID.substring(parent.length() + 1, snmpOID.length()));
                   vb = target.snmpGetNextVariableBinding();
	            	if(vb == null)  
	           	  return v;
	            childOID = vb.getObjectID();
			}
        }
        catch(Exception exp)
        {}
        return v;
    }
    synchronized String setValue(String oid, String value, String type) {
        try {
            target.setObjectID(oid);
            // The type string is parsed as an int and narrowed to the byte type code passed to
            // snmpSet.
            return target.snmpSet(value, (byte) Integer.parseInt(type));
        } catch (Exception e) {
            System.err.println("Error during query to Device: " + e);
            e.printStackTrace();
        }
        return null;
    }

    synchronized String[] setList(String[] oidList, String[] values) {
        try {
            target.setObjectIDList(oidList);
            return target.snmpSetList(values);
        } catch (Exception e) {
            System.err.println("Error during set to Device: " + e);
            e.printStackTrace();
        }
        return null;
    }

    synchronized SnmpVar[] setVariables(String[] oidList, String[] values, String[] types) {
        try {
            target.setObjectIDList(oidList);
            // values and types must hold at least as many entries as oidList; each SnmpVar is
            // built from the value and type at the same position.
            SnmpVar[] vars = new SnmpVar[oidList.length];
            for (int i = 0; i < oidList.length; i++) {
                vars[i] = SnmpVar.createVariable(values[i], (byte) Integer.parseInt(types[i]));
            }
            return target.snmpSetVariables(vars);
        } catch (Exception e) {
            System.err.println("Error during set to Device: " + e);
            e.printStackTrace();
        }
        return null;
    }

    public void setAttemptPartial(boolean b) {
        target.setAttemptPartial(b);
    }

    public boolean isAttemptPartial() {
        return target.getAttemptPartial();
    }

    /**
     * Exposes the shared target, so callers can change its settings outside the client's lock.
     */
    SnmpTarget getTarget() {
        return target;
    }

    public synchronized String getErrorString() {
        return target.getErrorString();
    }

    public synchronized int getErrorCode() {
        return target.getErrorCode();
    }

    public synchronized int getErrorIndex() {
        return target.getErrorIndex();
    }

    public synchronized Hashtable getErrorCodes() {
        return target.getErrorCodes();
    }

    synchronized String toLabel(String o) {
        try {
            // 'ifDescr(2)' becomes 'ifDescr'; text without '(' is returned unchanged.
            int index = o.indexOf("(");
            if (index < 0) {
                return o;
            }
            o = o.substring(0, index);
            return o;
        } catch (Exception e) {
            System.err.println("Could not convert to label" + o);
        }
        return o;
    }

    int parseIndex(String s) {
        int left1 = s.indexOf("(");
        if (left1 >= 0) {
            // Takes the text between '(' and the last character, so 'ifDescr(2)' gives 2. Without
            // '(' the whole string is parsed, and non-numeric text throws NumberFormatException.
            String val = s.substring(left1 + 1, s.length() - 1);
            return Integer.parseInt(val);
        }
        return Integer.parseInt(s);
    }

    public synchronized void close() {
        // The field is cleared after release, so the client cannot be reused.
        target.releaseResources();
        target = null;
    }

    public void throwIfError(String message) throws MediationException {
        // Reads the error state left by the last request, so call it right after the operation it
        // checks; code 0 means success.
        if(getErrorCode()==0)
        {
        	return ;
        }
        Util.printLog("Error Index is "+getErrorIndex());
        Util.printLog("Error Code is "+getErrorCode());
        Util.printLog("Error Description is "+getErrorString());
        throw new MediationException(message + " ,Error is "+getErrorString());
    }

    public SnmpTarget getSnmpTarget() {
        return target;
    }
    
    /**
     * Sample run: enables partial sets, sets two OIDs to string values with type code 4, logs the
     * returned variables and error details, then closes the client.
     */
    public static void runSetVariablesSample(String[] args)
    {
       SnmpDeviceClient client = new SnmpDeviceClient("192.168.111.157",8001,"public","public",5000,0);
      
       client.setAttemptPartial(true);
       SnmpVar vars[] =client.setVariables(new String[]{"1.50.0","1.6.0"},new String[]{"name","location"},new String[]{"4","4"});
      
       Util.printLog("Var is "+vars);
    
       Util.printLog("Error Codes "+client.getErrorCodes());
       Util.printLog("Error Code "+client.getErrorCode());
       
       Util.printLog("Error Code "+SnmpException.exceptionString((byte)client.getErrorCode()));
       client.close();
                
    }
}
