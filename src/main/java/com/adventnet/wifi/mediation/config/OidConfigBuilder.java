/*
 * Applies the SNMP set operations described by a parsed template to one device and records a
 * result for each OID. The builder walks the table nodes, their instance lists and each OID
 * command node with its child commands, queuing OidElements in the shared oidEntries list. The
 * table's "packet" attribute decides when that list goes out as one set request: per command node
 * (row), per table (table), or, when absent, once at the end of buildConfigResult. Each send reads
 * the session's error map or its single error index, adds one HierarchicalResult per OID to the
 * parse context, and may update resultStatus, which buildConfigResult wraps in a ConfigResult.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.InstanceList;
import com.adventnet.wifi.mediation.parser.OidCommandNode;
import com.adventnet.wifi.mediation.parser.OidElement;
import com.adventnet.wifi.mediation.parser.TableNode;
import com.adventnet.wifi.mediation.parser.TemplateParseContext;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.OID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class OidConfigBuilder 		{

	private Device device;
	private TemplateParseContext parseContext;
	/**
	 * Opened in the constructor and shared by every flush; its attemptPartial flag is set for each
	 * send and reset after it.
	 */
	private SnmpDeviceClient session;
	/**
	 * OidElements queued since the last flush; flushPending sends them as one set request and then
	 * empties the list.
	 */
	private List oidEntries;
	// overall status: 1 = failure, 2 = partial success
	int resultStatus = 0;

	OidConfigBuilder(Device device, TemplateParseContext parseContext) throws MediationException{
		this.device = device;
		this.parseContext = parseContext;
		oidEntries = new ArrayList(10);
		session = SessionManager.openSnmpSession(device);
	}

	/**
	 * Tables are handled in template order; the closing flushRow(1) sends whatever is still
	 * queued, which is how tables without a packet attribute (mode 0) are sent, all in one
	 * request.
	 */
	public ConfigResult buildConfigResult() throws Exception{
		List filterList = parseContext.getTableNodes();
		for(int index= 0; index<filterList.size(); index++) {
			processTable((TableNode)filterList.get(index));
		}
		flushRow(1);
		CommandResult result = new CommandResult(
			parseContext.isCommandOutput(), resultStatus);
		result.setResults(parseContext.getFilteredConfigs());
		return new ConfigResult(result);
	}

	// 1 = row packet mode, 2 = table packet mode, 0 = none
	private int packetMode(TableNode table) {
		String mode = table.getTable().getAttribute("packet");
		if( mode == null ) {
		    return 0;
		}
		if("row".equals(mode)) {
		    return 1;
		}
		if("table".equals(mode)) {
		    return 2;
		}
		return 0;
	}

	void processTable(final TableNode table) {
		List instances = table.getChildren();
		if( instances == null) {
			return ;
		}
		int packetType = packetMode(table);
		// In table mode this keeps OIDs queued before this table out of its request; in row mode
		// flushTable does nothing.
		flushTable(packetType);

		for(int i=0; i<instances.size();i++) {
			InstanceList instance = (InstanceList) instances.get(i);
			processInstance(instance, packetType);
		}

		// In table mode this sends the whole table at once, e.g. two instances with three OIDs
		// each give one six-OID request.
		flushTable(packetType);
	}
	
	private void processInstance(final InstanceList instance, int packetType) {
		List items = instance.getItems();
		if( items == null) {
			return ;
		}
		for(int i=0; i< items.size(); i++) {
			OidCommandNode oidNode = (OidCommandNode) items.get(i);
			processOidNode(oidNode, packetType);
			// Child commands are handled after their parent node; HashMap key order is
			// unspecified, so the order of child groups can differ between runs.
			HashMap childCommands = oidNode.getOidMap();
			Set keys = childCommands.keySet();
			for (Object keyObj : keys) {
				String key = (String) keyObj;
				List childNodes = (List) childCommands.get(key);
				if (childNodes == null) {
					continue;				
				}
				for (int j=0; j<childNodes.size(); j++) {
					OidCommandNode node = (OidCommandNode) childNodes.get(j);
					processOidNode(node, packetType);
				}
			}
		}
	}

	private void clearEntries() {
		oidEntries.clear();
	}

	private void processOidNode(final OidCommandNode node, int packetType) {
		List oids = node.getOids();
		if( oids == null) {
			return ;
		}
		// In row mode the flushes around the loop make each command node's OIDs a request of their
		// own; in other modes both calls do nothing.
		flushRow(packetType);
		for(int i=0;i<oids.size();i++) {
			OidElement oid = (OidElement) oids.get(i);
			oidEntries.add(oid);
		}
		flushRow(packetType);
	}

	private void flushTable(int packetType) {
		if( packetType == 2) {
			flushPending();
		}
	}

	void flushRow(int packetType) {
		if( packetType == 1) {
			flushPending();
		}
	}

	private void flushPending() {
		if( oidEntries.size() == 0) {
			return ;
		}

		try {
			sendRequests();
		} finally {
			// Reset in finally so the flag set by sendRequests does not carry into the next send,
			// even when sending throws.
			session.setAttemptPartial(false);
		}
		clearEntries();
	}


	private void sendRequests() {
		// The template's attemptPartial flag chooses between the session's per-OID error map and
		// its single error index.
		session.setAttemptPartial(parseContext.getTemplate().isTrue("attemptPartial"));
		Util.printLog("OIDMD List is "+oidEntries);
		int count = oidEntries.size();
		Util.printLog("No of OIDs is "+count);
		if( count == 0) {
			return ;
		}
		String[] names = new String[count];
		String[] types = new String[count];
		String[] values = new String[count];
		for(int i =0; i< count; i++) {
			OidElement oid = (OidElement) oidEntries.get(i);
			names[i] = oid.getName();
			types[i] = oid.getType();
			values[i] = oid.getValue();
		}

		// Arguments go as names, values, types in that order; the three arrays are index-aligned
		// with oidEntries.
		SnmpVar[] result = session.setVariables(names, values, types);
		Util.printLog("Result is "+result);

		Hashtable errorCodes = null;
		boolean isAttemptPartial = session.isAttemptPartial();

		boolean badImplementation = false;
		if( isAttemptPartial) {
			try {
				// The map is keyed by the 1-based position of the OID in the request, matching the
				// lookup with i+1 below.
				errorCodes = session.getErrorCodes();
			} catch(Throwable t) {
				Util.printLog("SNMP Jar is not compatible, as getErrorCodes Method is not present");
				badImplementation = true;
			}
		}

		// Without a per-OID map only one error is known, e.g. error index 2 with code 5 maps "2"
		// to "5"; a zero code leaves the map empty.
		if( ( !isAttemptPartial) || badImplementation ) {
			errorCodes = new Hashtable(2);
			int errorIndex = session.getErrorIndex();
			int errorCode = session.getErrorCode();
			Util.printLog("Error Index is "+errorIndex);
			Util.printLog("Error Code is "+errorCode);
			Util.printLog("Error Desc is "+errorDescription(errorCode));
			if( errorCode != 0) {
				errorCodes.put(String.valueOf(errorIndex), String.valueOf(errorCode));
			}
		}
		Util.printLog("SNMP Error Map is "+errorCodes);

		for(int i=0; i<count; i++) {
			OidElement oid = (OidElement) oidEntries.get(i);
			String attribute = resolveOidAttribute(oid);
			String value = oid.getValue();

			String errorCodeStr = (String) errorCodes.get(String.valueOf(i+1));

			Integer errorCode = null;

			// 0 = success, 1 = failure, 4 = not determined
			int status = 4;

			// A null response marks every OID failed with code 22, which errorDescription
			// reports as service down or wrong community.
			if( result == null) {
				status = 1;
				errorCodeStr = "22";
			} else if( errorCodeStr != null) {
				status = 1;
			} else if (errorCodeStr == null && 
					isAttemptPartial) {
				status = HierarchicalResult.STATUS_SUCCESS;
			} else if( errorCodeStr == null && 
					errorCodes.size() == 0 && 
					!isAttemptPartial) {		
				status = HierarchicalResult.STATUS_SUCCESS;
			}

			// Status 4 here means non-partial mode with a failure elsewhere in the request, e.g.
			// three OIDs with an error at index 2 leave OIDs 1 and 3 at 4.
			HierarchicalResult hr = newOidResult(attribute, value, status);
		if( status == 1) {
				// errorCodeStr is non-null here, since status 1 is set only in branches that have
				// or assign a code.
				errorCode = Integer.parseInt(errorCodeStr);
				hr.setRootCauseId(errorFlags(errorCode));
				hr.setDescription(errorDescription(errorCode));
			}
			parseContext.addConfig(hr);
		}				
		// Non-partial mode records failure on any error; partial mode records failure only when
		// every OID failed or no response came, and 2 when some failed, e.g. 1 of 3. A send
		// without errors leaves the previous value.
		if(!isAttemptPartial) {
		    if(errorCodes.size()!=0 || result==null) {
			resultStatus=1;
		    }
		} 
		else {
		    if(errorCodes.size()==count || result==null) {
			resultStatus=1;
		    } else if(errorCodes.size()!=0) {
			resultStatus=2;    
		    }    
		}
	}

	private String errorDescription(int errorCode) {
		// Codes 2 and 22 get fixed texts; any other code is narrowed to a byte for
		// SnmpException.exceptionString.
		if(errorCode == 2 )
			return "Property Not Supported";
		if(errorCode == 22 ) {
		    return "Not Set(SNMP Service down or Wrong Community Given)";
		}
		return SnmpException.exceptionString((byte)errorCode );
	}  

	private int errorFlags(int errorCode) {
                // The listed codes give 512, code 16 gives 513, and every other code gives 0.
                int errorFlag = 0;
                if(
                        errorCode == 4 ||
                        errorCode == 6 ||
                        errorCode == 14 ||
                        errorCode == 9 ||
                        errorCode == 17 ||
                        errorCode == 18 ||
                        errorCode == 2) //2 - PropertyNotSupported
                {
                        errorFlag = 512;
                }else if(errorCode == 16 ){
                        errorFlag = 513;
                }

                return errorFlag;
	}
 
	private static String resolveOidAttribute(OidElement element) {
		// Returns the first non-blank of attr_id and placeHolder, so attr_id wins when both are
		// set; null when neither is.
		OID oid = element.getOid();

		String[] attributes = {"attr_id", "placeHolder"};
		for(int i=0; i< attributes.length; i++) {
			String attr = oid.getAttribute(attributes[i]);
			if( attr != null && attr.trim().length() != 0 ) {
				return attr;
			}
		}
		return null;
	}

	private HierarchicalResult newOidResult(String attribute, String value, int status) {
		// The value that was sent is kept as the status text of the result.
		HierarchicalResult hr = new HierarchicalResult(attribute, status);
		hr.setStatusText(value);
		return hr;
	}
}
