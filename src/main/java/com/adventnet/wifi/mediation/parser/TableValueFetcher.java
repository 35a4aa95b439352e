package com.adventnet.wifi.mediation.parser;

import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.config.RadioInterfaces;
import com.adventnet.wifi.mediation.config.SessionManager;
import com.adventnet.wifi.mediation.config.SnmpDeviceClient;
import com.adventnet.wifi.mediation.config.WifiStringUtil;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.Command;
import com.adventnet.wifi.mediation.xml.OID;
import com.adventnet.wifi.mediation.xml.Table;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* LOGIC.

Each Command has list of OIDs. Each OID has name, type and placeHolder.

Each Command has attribute srcTable. If set for a Command, then the
first rows in that DataObject is taken and filled in the fields. (MIB-2)

This program is used to parse values given by the user and
puts the data in the DataObject.
*/

/**
 * The <code>TableValueFetcher</code> fetches a Table
 * and the values in the table.
 */
public class TableValueFetcher 
{
	private Device device;
	private DataObject dataObject;
	private Template template;
	private SnmpDeviceClient client;
	private boolean parseValues;
	
	// Cached for a current command,
	// so not passed around as parameter to a lot
	// of methods.
	private boolean rowsExist, noIndexOids;
	
	/**
	 * Never set true here, so buildBindsByRows always reads one row per request.
	 */
	private boolean grouped = false;

	private OidFilter filter;
	
	/**
	 * Initializes for parsing the values in the Template
	 * using a given DataObject.
	 * @param device 
	 * @param dataObject the DataObject to fill in.
	 * @param template the Template to process. The Template contains information
     * about SNMP table to be processed.
	 */
	public TableValueFetcher(Device device, DataObject dataObject, Template template)
	{
		this(device, dataObject, template, false);
	}
	
	/**
	 * Initializes for parsing the values in the Template
	 * using a given DataObject.
     * @param device
	 * @param dataObject the DataObject to fill in.
	 * @param template the Template to process. The Template contains information
     * about SNMP table to be processed.
	 * @param parseValues A boolean which states if the values needs to be parsed or not
	 */
	public TableValueFetcher(Device device, DataObject dataObject, Template template, boolean parseValues)
	{
		this(device, dataObject, template, parseValues, null);
	}

	/**
	 * Initializes for parsing the values in the Template
	 * using a given DataObject.
     * @param device
     * @param dataObject the DataObject to fill in.
     * @param template the Template to process. The Template contains information
     * about SNMP table to be processed.
     * @param parseValues A boolean which states if the values needs to be parsed or not
     * @param filter The filter which states the tables and OIDs that are to be included or excluded from processing.
	 */
	public TableValueFetcher(Device device, DataObject dataObject, Template template, boolean parseValues, OidFilter filter)
	{
		this.device = device;
		this.dataObject = dataObject;
		this.template = template;
		this.parseValues = parseValues;
		this.filter = filter;
	}
	
	/**
	 * Fetches the values from the SNMP devices and fills them in the DataObject.
     * @throws MediationException
	 */
	public void fetchValues()
		throws MediationException
	{
		// Credentials are checked before the session opens; a MediationException from either step
		// stops fetching every table.
		RadioInterfaces.checkCredentials(1, this.device);
		
		this.client = SessionManager.openSnmpSession(this.device);
		
		List tableList = template.getTables();
		
		for(int t=0; t<tableList.size(); t++)
		{
			Table table = (Table)tableList.get(t);
			fetchTable(table);
		}
	}
	
	/**
	 * Fetches the values from the SNMP devices for a given table definition
     * @param table This contains the information about the table to be processed
     * @throws MediationException
	 */
	private void fetchTable(Table table)
		throws MediationException
	{
		String tableName = table.getName();

		Util.printLog("Fetching Values for Table "+tableName);

		// With no filter set, every table is fetched.
		if(filter != null && !filter.isIncluded(tableName)){
			Util.printLog("Fetching Values for Table "+tableName+" not done as it is not the Included Table List");
			return;
		}
		
		List commandList = TemplateDataLoader.getTableDefinitions(device,table);
		for(int c=0; c<commandList.size(); c++)
		{
			Command command = (Command)commandList.get(c);
			fetchCommand(tableName, command);
		}
	}
	
	/**
	 * Verifies if there are index OIDs for the given commands 
	 * @param tableName The name of the table for which rows are verified
     * @param command This parameter contains the information about the table action 
	 * @return returns true if there are No index OIDs else false
	 */
	private boolean hasNoIndexOids(String tableName, Command command)
	{
		// Check if the command has any index OIDs at all.
		List indexOids = command.getIndexOids();
		if(indexOids == null || indexOids.size() == 0)
			return true;
		
		return false;
	}

	/**
	 * Verifies if there are Rows for the given commands
	 * @param tableName The name of the table for which rows are verified
	 * @param command This parameter contains the information about the table action
	 * @return returns true if there are Rows else false
	 */
	private boolean hasRows(String tableName, Command command)
	{
		// Now check if there are any rows that already exist.
		List rows = this.dataObject.getRows(tableName);
		if(rows != null && rows.size() != 0 )
			return true;

		return false;
	}

	/**
	 * Sets flags to verify if rows exist
	 * @param tableName The name of the table for which rows are verified 
	 * @param command This parameter contains the information about the table action 
	 */
	private void setFlags(String tableName, Command command)
	{
		this.noIndexOids = hasNoIndexOids(tableName, command);
		if(this.noIndexOids)
		{
			this.rowsExist = false;
			return;
		}
		
		// Cache if rows exist.
		this.rowsExist = hasRows(tableName, command);
	}
	
	/**
	 * Parses the value for a given command and fills them in the rows
	 * @param tableName The name of the table for which values for a command are fetched
	 * @param command This parameter contains the information about the table action
     * @throws MediationException
	 */
	private void fetchCommand(String tableName, Command command)
		throws MediationException
	{
		String theAction = command.getAttribute("action");
		boolean isIterateIndex = false;
		// Flags must be set before any early return, since they are instance state shared by
		// buildRows and fillRow for this command.
		setFlags(tableName, command);
		if("iterateIndex".equals(theAction))
			isIterateIndex = true;
		
		// Without parseValues only iterateIndex commands run; they fill only the index fields.
		if(!parseValues && !isIterateIndex) // Only index is parsed.
			return;

		List oidList = command.getOids();
		if(oidList == null)
			throw new MediationException("Table: "+tableName+" OIDs not defined for a Command");
		
		String prefix = getIndexPrefix(command);
		
		// Could be one dimensional or TWO.
		SnmpVarBind[][] theBinds = null;
		String[] oidStrings = null;

		List indexOids = command.getIndexOids();

		List oids = filterOids(oidList, tableName);
		if(oids.size() == 0){
			Util.printLog("No OIDs present in the command after filteration");
			return;
		}

		// A command with no index OIDs is read without any index suffix.
		// Should be treated as a special case.
		if(this.noIndexOids)
		{
			// Every command falls into exactly one of three cases: no index OIDs gives a single
			// read with no index suffix; existing rows are re-read by their own index; otherwise
			// the whole table is walked.
			theBinds = buildBinds(prefix, oids, tableName);
		}
		else if(this.rowsExist)
		{
			theBinds = buildBindsByRows(prefix, oids, tableName, indexOids);
		}
		else
		{
			// An empty suffix makes the table walk start at the column OIDs themselves; oidStrings
			// is kept so fillRow can strip these prefixes and parse the row index.
			String oidIndexStr = "";
			oidStrings =  buildOidStringsForSuffix(prefix, oids, oidIndexStr);
			theBinds = readBindTable(oidStrings, tableName);
		}
		
		if(theBinds == null)
			return;
		
		// Now build these Rows.
		List rows = buildRows(tableName, theBinds, oids, oidStrings, indexOids);
		
		// Now do Post-processing filling from previous table...
		if(!parseValues)
			fillFromSource(command, rows);
		
		// When rows already exist, buildRows has filled them in place, so adding them would
		// duplicate them.
		if(!this.rowsExist)
		{
			this.dataObject.addRows(rows);
		}
	}

	/**
	 * Runs through the OIDs and filters the OIDs specified through the OidFilter and populates the filtered list 
	 * @param oids The list of OIDs to be processed
	 * @param tableName The name of the table for which values for a command are fetched
	 */
	private List filterOids(List oids, String tableName){
		if(filter == null){
			return oids;
		}
		return filter.filterOids(tableName, oids);
	}
	
	/**
	 * Builds the index String for each existing row of the table and returns the indexStrings back.
	 * @param tableName The name of the table whose rows are used
	 * @param indexOids List of index OIDs whose values form the index String
	 */
	private List buildIndexStrings(String tableName, List indexOids)
	{
		// A row with index values 3 and 7 gives ".3.7", ready to append to a column OID; a row
		// with no index values gives an empty or null suffix.
		List retVal = new ArrayList(10);
		
		// Get all rows so far.
		List rows = this.dataObject.getRows(tableName);
		
		// Now create index Strings.
		int rc = rows.size();
		for(int r=0; r<rc; r++)
		{
			Row row = (Row)rows.get(r);
			String indexStr = "";
			for(int ioid=0; ioid<indexOids.size(); ioid++)
			{
				OID oid = (OID)indexOids.get(ioid);

				String placeHolder = oid.getPlaceHolder();

				String attrValue = row.getAsString(placeHolder);
				// A null attribute value is appended as the text "null".
				if(indexStr != null && !indexStr.equals(""))
					indexStr = indexStr + "." + attrValue;
				else
					indexStr = attrValue;
			}
			
			if(indexStr != null && indexStr.trim().length() != 0)
			{
				indexStr = "." + indexStr;
			}
			
			retVal.add(indexStr);
		}
		
		return retVal;
	}
	
	/**
	 * Builds the SnmpVarBind table for the list of OIDs for the given command.
	 * This is called when the command has no index OIDs.
	 * @param prefix A String containing the prefix that needs to be appended to the given oidString
	 * @param oids   List of OIDs to be processed
	 * @param tableName The name of the table for which values for a command are fetched
	 * @return returns Two Dimensional SnmpVarBind Array
	 */
	private SnmpVarBind[][] buildBinds(String prefix, List oids, String tableName)
		throws MediationException
	{
		// In this case, there are NO rows, but all the OIDs have to be included.
		//
		SnmpVarBind[][] theBinds = new SnmpVarBind[1][oids.size()];
			
		// Read the OIDs from snmp.
		String[] oidStrings = buildOidStringsForSuffix(prefix, oids, "");
		SnmpVarBind[] binds = readBinds(oidStrings, tableName);
		
		theBinds[0] = binds;

		return theBinds;
	}

	/**
	 * Uses the client and reads the SnmpVarBind for the given oidString Array
	 * @param oidStrings This is an array of String
	 * @param tableName The name of the table for which values for a command are fetched
	 * @return returns One Dimensional SnmpVarBind Array
	 */
	private SnmpVarBind[] readBinds(String[] oidStrings, String tableName)
		throws MediationException
	{
		SnmpVarBind[] binds = this.client.getVariableBindings(oidStrings);
		String errMsg = "Failed to read rows from " + tableName;
		this.client.throwIfError(errMsg);
		return binds;
	}

	/**
	 * Uses the client and reads the SnmpVarBind Table for the given oidString Array
	 * @param oidStrings This is an array of String
	 * @param tableName The name of the table for which values for a command are fetched
	 * @return returns Two Dimensional SnmpVarBind Array
	 */
	private SnmpVarBind[][] readBindTable(String[] oidStrings, String tableName)
		throws MediationException
	{
		SnmpVarBind[][] binds = this.client.getAllVariableBindings(oidStrings);
		String errMsg = "Failed to read rows from " + tableName;
		this.client.throwIfError(errMsg);
		return binds;
	}

	/**
	 * Builds the SnmpVarBind table containing all the rows for the given set of OIDs
	 * @param prefix A String containing the prefix that needs to be appended to the given oidString
	 * @param oids List of OID
	 * @param tableName The name of the table for which values for a command are fetched
	 * @param indexOids List of index OIDs that is used to build the index Strings
	 * @return returns Two Dimensional SnmpVarBind Array
	 */
	private SnmpVarBind[][] buildBindsByRows(String prefix, List oids, String tableName, List indexOids)
		throws MediationException
	{
		List indexForEachRow = buildIndexStrings(tableName, indexOids);
		
		// Now there is index for each row, and there is OIDs for each row.
		int rc = indexForEachRow.size();
		int oc = oids.size();
		// Row r of the result lines up with row r of dataObject.getRows(tableName), which
		// buildRows relies on.
		SnmpVarBind[][] binds = new SnmpVarBind[rc][oc];		
		
		if(grouped){
			String[] oidStrings = buildOidStrings(prefix, oids, indexForEachRow);
			SnmpVarBind[] retVal = readBinds(oidStrings, tableName);
			int row = 0; 
			int col = 0;
			int flatSize = retVal.length;
			// The flat result is laid out row-major, oc binds per row, matching the order
			// buildOidStrings produces.
			for(int i=0; i<flatSize; i++){ // Copy all the Binds. 
				binds[row][col] = retVal[i];
				col ++;
				if(col == oc){ // all columns completed
					row ++;
					col = 0;
				}
			} 
		}
		else {			
			for(int r=0; r<rc; r++)
			{
				String indexStr = (String)indexForEachRow.get(r);
				
				// Now read the OIDs from snmp.
				String[] oidStrings = buildOidStringsForSuffix(prefix, oids, indexStr);
				
				SnmpVarBind[] retVal = readBinds(oidStrings, tableName);
				
				binds[r] = retVal;
			} // for r
		} // not grouped.
		return binds;
	}
	
	/**
	 * Returns the string value which needs to be appended before MIB defined OIDs
	 * @param command This has the reference to the command
	 * @return returns string
	 */
	private String getIndexPrefix(Command command)
	{
		String baseOid = command.getAttribute("oid");
		
		String indexPrefix = "";
		// A non-null base OID "1.2" gives the prefix "1.2.", which goes before each column OID.
		if(baseOid == null){
			indexPrefix = "";
		}
		else {
			indexPrefix = baseOid + ".";
		}
		return indexPrefix;
	}
	
	/**
	 * Builds the Array of OID Strings for all the OIDs using the index Strings
	 * @param prefix A String containing the prefix that needs to be appended to the given oidString
	 * @param oidList List of OIDs that needs to be processed
	 * @param indexList List of strings that contain index
	 * @return returns Array of strings
	 */
	private String[] buildOidStrings(String prefix, List oidList, 
		List indexList)
		throws MediationException
	{
		// Two indexes and three OIDs give six strings, ordered index by index and, within each
		// index, by OID.
		int osize = indexList.size() * oidList.size();
		String[] oidStrings = new String[osize];
		int oc = 0;
		for(int r=0; r<indexList.size(); r++)
		{
			String indexStr = (String)indexList.get(r);
			
			for(int o=0; o<oidList.size(); o++)
			{
				OID oid = (OID)oidList.get(o);
				
				oidStrings[oc] = prefix + oid.getOidString() + indexStr;
				oc++;
			}
		}

		return oidStrings;	
	}

	/**
	 * Calls the buildOidStrings which builds the array of Strings after forming the OID Strings for all the rows
	 * @param prefix A String containing the prefix that needs to be appended to the given oidString
	 * @param oidList List of OIDs that needs to be processed
	 * @param indexStr String containing the indexString
	 * @return returns Array of strings
	 */
	private String[] buildOidStringsForSuffix(String prefix, List oidList, String indexStr)
		throws MediationException
	{
        List indexList = new ArrayList(2);
        indexList.add(indexStr);
		return buildOidStrings(prefix, oidList, indexList);
	}
	
	/**
	 * Retreives the rows for the given tableName 
	 * @param tableName The name of the table for which values for a command are fetched
	 * @param oidBinds SnmpVarBind Array
	 * @param oidList List of OIDs to be processed
	 * @param oidStrings Array of Strings
	 * @param indexOids that are used to build the index Strings
	 * @return returns the list of rows
	 * @throws MediationException
	 */
	private List buildRows(String tableName, SnmpVarBind[][] oidBinds, List oidList, String[] oidStrings, List indexOids)
		throws MediationException
	{
		List rows = new ArrayList(10);
		// Each index of oidBinds gives one row, and the bind order within it must follow oidList.
		int rc = oidBinds.length;
		
		List availableRows = this.dataObject.getRows(tableName);
		
		for(int r=0; r<rc; r++ )
		{
			Row row = null;
			SnmpVarBind[] binds = oidBinds[r];

			if(this.rowsExist)
			{
				// Assumes the existing rows come in the same order and number as the index strings
				// built from them.
				row = (Row)availableRows.get(r);
			}
			else
			{
				row = new Row(tableName);
			}
			
			fillRow(row, binds, indexOids, oidList, oidStrings);
			Util.printLog("Constructed Row is "+row);
			
			if(!this.rowsExist)
			{
				rows.add(row);
			}
		}
		
		return rows;
	}

	/**
	 * Fetches the list of SnmpVarBinds from the VarBind table that is populated for the given table for each row
	 * @param row This refers to the rows from the SnmpVarBind Table
	 * @param binds SnmpVarBind
	 * @param indexOids List of index OIDs that is used to build the index Strings
	 * @param oidList List of OIDs to be processed
	 * @param oidStrings Array of Strings
	 * @throws MediationException
	 */
	private void fillRow(Row row, SnmpVarBind[] binds, List indexOids, List oidList, String[] oidStrings)
		throws MediationException
	{
		String idx = null; // Index.
		
		int size = binds.length;
		for(int i=0; i<size; i++)
		{
			
			OID oid = (OID)oidList.get(i);
			SnmpVarBind bind = binds[i];
			SnmpVar var = bind.getVariable();
			
			// The full SNMP OID read from the device.
			String printableOid = bind.getObjectID().toString();
			
			// If the command has no index OIDs, this is a table that has
			// no dotted suffixes, and so none of this index parsing will work.
			//
			if(!this.noIndexOids)
				if(idx == null && !this.rowsExist)
					// Initialize the Index and the row indexes.
					idx = parseIndex(idx, printableOid, oidStrings[i] + ".", row, indexOids);
			
			// Now parse the value datum.
			String valueStr = null;
			if(this.parseValues)
			{
				valueStr = formatValue(oid, var);
				Util.printLog("Parsing OID "+oid.getOidString()+" Value "+valueStr);
				setOidValue(row, oid, valueStr);
			}
		}
	}
	
	/**
	 * Parses the OID for the given command and populates the value in the row
	 * @param row Object of type row
	 * @param oid This is the information about Oids defined in Command of Template
	 * @param valueStr the value to set
	 * @throws MediationException
	 */
	private void setOidValue(Row row, OID oid, String valueStr)
		throws MediationException
	{
		String placeHolder = oid.getPlaceHolder();
		if(placeHolder == null)
		{
			// Assume this is an index.
			return;
		}
		
		// The OID type must be a numeric string; anything else throws NumberFormatException.
		int rawType = Integer.parseInt(oid.getType());
		
		parseByType(rawType, true, valueStr, row, placeHolder, oid);
	}
	
	/**
	 * Parses the index part of the SNMP OID and populates the index values in the row
	 * @param idx the current index, unused
	 * @param value the full SNMP OID String
	 * @param prefix the requested OID String followed by a dot
	 * @param indexRow the Row to fill
	 * @param idxOids List of OIDs used to build the IndexStrings
	 * @throws MediationException
	 */
	private String parseIndex(String idx, String value, String prefix, Row indexRow, List idxOids)
		throws MediationException
	{
		// For prefix "1.3.1." and OID "1.3.1.5.2" the index is "5.2".
		String theIndex = substringAfter(value, prefix);
		if(theIndex == null){
			throw new MediationException("Failed to parse Index Str, SNMPOIDStr " +
				value + " OID " + prefix);
		}
		
		parseIndexParts(indexRow, theIndex, idxOids);

		return theIndex;
	}
	
	/**
	 * Parses the value for the OIDs for the Table and populates the values in the rows
	 * @param oid This is the information about Oids defined in Command of Template
	 * @param var value as SnmpVAr
	 */
	private String formatValue(OID oid, SnmpVar var)
	{
		String safeVal = null;
		String typeQualifier = oid.getAttribute("typeQualifier");
	
		Util.printLog("SnmpVar Class is "+var.getClass().getName());

		if(var instanceof SnmpString && "octetString".equals(typeQualifier))
		{
			SnmpString sstr = (SnmpString)var;
			safeVal =  sstr.toByteString();
		}
		else if(var instanceof SnmpNull)
		{
			// A numeric OID with a null value reads as "-1" so later integer parsing does not
			// fail.
			if(oid.isNumeric())
				safeVal = "-1";
			else
				safeVal = var.toString();
		}
		else if((var instanceof SnmpString) && (oid.isNumeric()))
		{
			// This could be a SnmpString, but we don't know what type of string it is.
			//

			if((var.toString() == null) || (var.toString().length() == 0))
			{
				safeVal = "-1";
			}
			else
			{
				safeVal = var.toString();
			}
		}
		else
		{	
			safeVal =  var.toString();
		}
		
		return safeVal;
	}
	
	private boolean isLast(int c, int size)
	{
		if((c + 1) == size)
			return true;
		return false;
	}
	
	/**
	 * Runs through the Index Strings and populates the row defined for the index String
	 * @param indexRow Object of the row that is used to populate the index values
	 * @param idx String
     * @param idxOids List of OIDs used to build the index Strings for the Table
	 * @throws MediationException
	 */
	private void parseIndexParts(Row indexRow, String idx, List idxOids)
		throws MediationException
	{
		int size = idxOids.size();
		for(int c=0; c<size; c++)
		{
			 // Each index part removes its own leading component, so the last part takes what is
			 // left.
			 boolean isLast = isLast(c, size);
			
			// Index Oid.
			OID oid = (OID)idxOids.get(c);
			String iPlaceHolder = oid.getPlaceHolder();
			int iRawType = Integer.parseInt(oid.getType());
			
			if(iPlaceHolder == null)
			{
				throw new MediationException("Attribute placeHolder not defined for "+oid.getOidString());
			}
			
			String val = parseByType(iRawType, isLast, idx, indexRow, iPlaceHolder, oid);
			if(!isLast)
				idx = substringAfter(idx, val + ".");
		}
	}

	/**
	 * Retrieves the type of the oid and populates the row with the value
	 * @param rawType The rawType value is parsed to check define how the value needs to be parsed
	 * @param isLast  A Boolean value
	 * @param idx String
	 * @param indexRow the Row to fill
	 * @param placeHolder the placeHolder of the field to fill
	 * @param oid This is the information about Oids defined in Command of Template
	 * @throws MediationException
	 */
	private String parseByType(int rawType, boolean isLast, String idx, Row indexRow, String placeHolder, OID oid)
		throws MediationException
	{
		String val = null;
		
		// Only types 2, 4, 64, 65 and 66 are handled; any other type throws.
		switch(rawType)
		{
			case 2: // Integer:

				val = setIntValue(oid, isLast, idx, indexRow, placeHolder);
				break;
			case 4: //OctetString:
				val = parseByAttribute(oid, idx, placeHolder, isLast, indexRow);
				break;
			case 64:
				val = setRawString(oid, idx, placeHolder, isLast, indexRow);
				break;
			case 65:

				val = setLongValue(oid, isLast, idx, indexRow, placeHolder);
				break;
			case 66:
				val = setLongValue(oid, isLast, idx, indexRow, placeHolder);
				break;
			default:
				throw new MediationException("Type "+rawType+" Not Handled by the WifiMediation");
		}

		return val;
	}
	
	/**
	 * Populates the raw index string for the given oid; only the last element is set
	 * @param oid This has the reference to the command
	 * @param str Index String
	 * @param placeHolder A String defined in the XML to identify the Tag
	 * @param isLast   A Boolean values which checks if this is the last element
	 * @param indexRow Object of the Row
	 */
	private String setRawString(OID oid, String str, String placeHolder, boolean isLast, Row indexRow) 
		throws MediationException
	{
		String val = null;

		// A non-last raw index part stores null and returns null, so parseIndexParts cannot move
		// past it.
		if(isLast)
			val = str;
		indexRow.set(placeHolder, val);

		return null;
	}
	
	/**
	 * Populates the index string for of type "Integer" for the given oid 
	 * @param oid This has the reference to the command
	 * @param isLast   A Boolean values which checks if this is the last element
	 * @param str   Index String contains the String that is used to form the index String
	 * @param indexRow Object of the Row
     * @param placeHolder A String defined in the XML to identify the Tag
	 */
	private String setIntValue(OID oid, boolean isLast, String str, Row indexRow, String placeHolder)
	{
		// For "12.4.7" only "12" is taken, and a Format entry may map it to a value.
		String retVal = firstPart(str);
		Object val = lookupFormatValue(oid, retVal);
		
		if(val == null)
		{
			// A non-numeric index part throws NumberFormatException; a Boolean from
			// lookupFormatValue is stored unchanged.
			val = new Integer(retVal);
		}
		else if(val instanceof String)
		{
			val = new Integer((String)val);
		}

		indexRow.set(placeHolder, val);
		return retVal;
	}
	
	/**
	 * Populates the index string for of type "Long" for the given oid 
	 * @param oid This has the reference to the command
	 * @param isLast   A Boolean values which checks if this is the last element
	 * @param str   Index String contains the String that is used to form the index String
	 * @param indexRow Object of the Row
     * @param placeHolder A String defined in the XML to identify the Tag
	 */
	private String setLongValue(OID oid, boolean isLast, String str, Row indexRow, String placeHolder)
	{
		// For Long types, parse out the the first component of the index
		// string and fill it in the required row with the required data.
		
		String retVal = firstPart(str);
		Object val = lookupFormatValue(oid, retVal);
		
		if(val == null)
		{
			val = new Long(retVal);
		}
		else if(val instanceof String)
		{
			val = new Long((String)val);
		}

		indexRow.set(placeHolder, val);
		return retVal;
	}
	
	/**
	 * Returns a part of the string.
	 */
	private String firstPart(String pdotStr)
	{
		// Get the first part.
		String retVal;
		int ix = pdotStr.indexOf(".");
		if(ix == -1)
			retVal = pdotStr;
		else
			retVal = pdotStr.substring(0, ix);
		return retVal;
	}
	
	/**
	 * Build up the regular expression to capture the index parts.
	 * an index String could be as such:
	 *
	 * idxStr                             = 5.192.168.4.45.55.34.34.34.5.200.192.168.45.55.1.2
	 * so a regular expression like such: = 5\.(.*?\..*?\..*?\..*?\..*?)\.
	 * will capture the five parts following the count.
	 * @param dottedStr the index String starting with the count of parts
	 * @param isLast whether this is the last index part
	 * @return the captured parts as String
	 */
	private String captureIndexParts(String dottedStr, boolean isLast)
	{
		
		String countStr = firstPart(dottedStr);
		// The first component is a count of the parts that follow, and must be numeric.
		int count = Integer.parseInt(countStr);

		if(count == 0)
		{
			// dottedStr does not have any elements,
			// so no need to parse.
			return null;
		}
		
		String regex = countStr + "\\.(";
		
		for(int c=0; c<count; c++)
		{
			// For count 3 and not last the regex is "3\.(.*?\..*?\..*?)\.", capturing the three
			// parts lazily.
			regex = regex + ".*";

			if(c != (count - 1))
				regex = regex + "?\\.";
		}
	
		if(isLast)
			regex = regex + ")";
		else
			regex = regex + "?)\\.";
	
		return findGroup(regex, dottedStr);
	}
	
	private String dottedBytesToString(String dbytes)
	{
		StringTokenizer st = new StringTokenizer(dbytes, ".");
		String nstr = "";
		while(st.hasMoreTokens())
		{
			// Each component is a byte, 0 to 255, taken as one ISO-8859-1 char.
			int b = Integer.parseInt(st.nextToken());
			nstr = nstr + (char)b;
		}
		return nstr;
	}
	
	/**
	 * Uses the value of the attribute for an OID and accoridingly populates the value for the field in a row
	 * @param oid This has the reference to the command
	 * @param idx String that is used to form the index String
	 * @param placeHolder A String defined in the XML to identify the Tag
	 * @param isLast   A Boolean values which checks if this is the last element
	 * @param row Object of the Row
	 */
	private String parseByAttribute(OID oid, String idx, String placeHolder, boolean isLast, Row row)
		throws MediationException
	{
		String val = idx;
		String attr = oid.getAttribute("typeQualifier");
		if("macAddress".equals(attr))
		{
			// The first six dotted components form the MAC; when it is the last index part, the
			// rest of the string is taken.
			val = extractMacAddress(idx, isLast); // Get the decimal-dot-oid-representation.
			String hexVal = val;
			if(this.parseValues)
			{
				// With parseValues the decimal bytes become spaced hex, then regrouped four digits
				// to a group with dots.
				hexVal = WifiStringUtil.decimalToHexSpaced(val, "."); 
				hexVal = WifiStringUtil.regroupDigits(hexVal, " ", 4, "."); 
			}

			row.set(placeHolder, hexVal);
		}
		else if(oid.isDottedString())
		{
			String absFlag = oid.getAttribute("typeQualifier");
			if("absolute".equals(absFlag))
				row.set(placeHolder, val);
			else
			{
				val = captureIndexParts(idx, isLast);
				if(val == null)
				{
					/* A value of a dotted oid is null,
					 * often seen when a row is detected but without any values.
					 */
					return "0";
				}
				// Returns the captured parts without the leading count, so the next index part
				// still starts with the count.
				row.set(placeHolder, dottedBytesToString(val)); // Set the MIB-String representation.
			}
		}
		else
		{
			row.set(placeHolder, val);			
		}
		
		return val;
	}
	
	/**
	 * Fetches the Rows from the Template for the previous tableName and fills values in the subsequent table fetched
	 * @param command This has the reference to the command
	 * @param rows List of rows
	 */
	private void fillFromSource(Command command, List rows)
		throws MediationException
	{
		String srcName = command.getAttribute("srcTable");
		if(srcName == null)
			return;
		
		// Only the first row of the source table supplies values; they are copied into every new
		// row.
		Row srcRow = this.dataObject.getFirstRow(srcName);
		if(srcRow == null)
			return;
		
		for(int r=0; r<rows.size(); r++)
		{
			Row targetRow = (Row)rows.get(r);
        				
			// Fill the OIDs and index OIDs from the source row.
			copyValues(command.getOids(), targetRow, srcRow);
			copyValues(command.getIndexOids(), targetRow, srcRow);

			Util.printLog("Constructed Row after filling values are  "+targetRow);
		}
	}

	/**
	 * Copies the values of the copyFromSource OIDs from srcRow into targetRow
	 * @param oids List of OIDs that needs to be processed
	 * @param targetRow Object of the row that needs to be polulated
	 * @param srcRow Object that contains the Source Row values
	 */
	private void copyValues(List oids, Row targetRow, Row srcRow)
	{
		if(oids == null)
			return;
		
		for(int i=0; i<oids.size(); i++)
		{
			OID oid = (OID)oids.get(i);
			if(oid.isCopiedFromSource())
			{
				// Get the placeholder.
				String placeHolder = oid.getPlaceHolder();
				Object value = srcRow.get(placeHolder);
				// Null source values never overwrite target values.
				if(value != null)
					targetRow.set(placeHolder, value);
			}					
		}
	}
	
	/**
	 * Returns a sub-string from a given source string, using the pattern
	 * provided as the delimiter.  If no such delimeter exists, then returns null.
	 */
	private String substringAfter(String source, String withDelim)
	{
		String retVal = null;
		// Only the first occurrence of the delimiter counts; a delimiter at the very end yields an
		// empty string, not null.
		int ix = source.indexOf(withDelim);
		
		// Delimiter not found
		if(ix == -1)
			return null;
		
		// delimiter is at end of string.
		if((ix + withDelim.length()) == source.length())
		{
			retVal = "";
		}
		else
		{
			retVal = source.substring((ix + withDelim.length()));
		}

		return retVal;
	}
	
	/**
	 * Returns the MacAddress for the index oid
	 * @param idx Index String
	 * @param isLast A Boolean values which checks if this is the last element
	 * after some parsing.
	 */
	private String extractMacAddress(String idx, boolean isLast)
		throws MediationException
	{
		String retVal = null;
		
		// 0.2.1.34.65.68.3.45
		String last = "?)\\.";
		if(isLast)
			last = ")";
		String pattern = "(.*?\\..*?\\..*?\\..*?\\..*?\\..*" + last;
	
		retVal = findGroup(pattern, idx);
		
		if(retVal != null)
			return retVal;
		else
			throw new MediationException("Failed to get the MacAddress from "+idx);
	}
	
	/**
	 * Finds a matching regular expression pattern, and returns
	 * the first group.
	 */
	private String findGroup(String regex, String text)
	{
		String retVal = null;
		Pattern pattern = Pattern.compile(regex);
		Matcher m = pattern.matcher(text);
		if(m.find())
		{
			retVal = m.group(1);
		}
		return retVal;
	}
	
	/** 
	 * returns the objects of the format value which is used to populate the field of the rows in the table 
	 * @param oid This has the reference to the command
	 */
	private Object lookupFormatValue(OID oid, String useStr)
	{
		BaseElement valueDef = oid.getFirstChild("Format");
		if(valueDef == null)
			return null;
	
		// Attributes of valueDef...
		List values = valueDef.getChildSubTagsByName("Value");
		for(int v=0; v<values.size(); v++)
		{
			BaseElement val = (BaseElement)values.get(v);
			String value = val.getAttribute("value");
			String display = val.getAttribute("displayValue");
			if(value != null && display != null)
			{
				// Display values match case-insensitively; an unmatched string is passed through
				// as is.
				if(useStr.equalsIgnoreCase(display))
				{
					useStr = value;
					break;
				}
			}
		}
		
		// so far, the value is the true value to be
		// returned.
		Object retVal = useStr;
		if(valueDef.hasAttribute("type"))
		{
			String theType = valueDef.getAttribute("type");
			// Format type 3 turns the value into a Boolean; "true" in any case gives true and
			// anything else false.
			if(Integer.parseInt(theType) == 3)
				retVal = Boolean.valueOf(useStr);
		}
		return retVal;
	}

	/**
	 * Command line entry point; does nothing.
	 */
	public static void main(String[] args){
	}
	
}
