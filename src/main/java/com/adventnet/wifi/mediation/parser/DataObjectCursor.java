/*
 * Walks the rows of a DataObject table by table and fills in placeholder values taken from the
 * current row or generated from an index read off the device. Each table has its own counter:
 * hasNextRow checks whether another row remains, and advanceRow moves to it and makes it the
 * current row. pushRow and popRow keep a stack of parent rows. While that stack is non-empty,
 * every row lookup returns only the children of the top row, so nested tables are walked within
 * their parent. resolvePlaceHolder needs a current row, so advanceRow must have run first.
 */
package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.config.SessionManager;
import com.adventnet.wifi.mediation.config.SnmpDeviceClient;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.BaseElement;
import com.adventnet.wifi.mediation.xml.OID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataObjectCursor {

	private DataObject dataObject;

	/**
	 * Maps a table ID to the Integer position of the last row advanceRow returned; an absent entry
	 * counts as -1, so the first advance lands on row 0.
	 */
	private HashMap counters = new HashMap(10);

	private Row row;

	/**
	 * Parent rows saved by pushRow, created on first push; the last entry decides which child rows
	 * fetchRows returns.
	 */
	private List rowStack;

	/**
	 * Maps a table to a map from placeholder to the next generated index to hand out; hasNextRow
	 * drops a table's entry once its rows run out, so the next pass asks the device for its
	 * maximum again.
	 */
	private HashMap indexMaps = new HashMap(10);

	public DataObjectCursor(DataObject dataObject) {
		this.dataObject = dataObject;
	}

	public DataObject getDataObject() {
		return dataObject;
	}

	private List getChildRows(String table) {
		Row row = (Row) rowStack.get(rowStack.size() - 1);
		return dataObject.getRows(table, row);
	}

	/**
	 * With no parent row pushed this is the whole table, otherwise only the rows of that table
	 * that belong to the top stacked row.
	 */
	private List fetchRows(String tableID) {
		List rows = null;

		if ((rowStack == null) || (rowStack.size() == 0)) {
			rows = dataObject.getRows(tableID);
		} else {
			rows = getChildRows(tableID);
		}

		return rows;
	}

	public boolean hasRows(String tableID) {
		List rows = fetchRows(tableID);

		if ((rows == null) || (rows.size() == 0)) {
			return (false);
		}

		return (true);
	}

	public boolean hasNextRow(String tableID, HashMap values) {
		List rows = fetchRows(tableID);

		if ((rows == null) || (rows.size() == 0)) {
			return (false);
		}

		Integer counterObj = null;

		int index = -1;

		counterObj = (Integer) counters.get(tableID);

		if (counterObj != null) {
			index = counterObj.intValue();
		}

		// With 3 rows and a counter of 2, 2 + 1 >= 3, so iteration stops and the table's generated
		// indexes are discarded.
		if ((index + 1) >= rows.size()) {
			removeIndexMap(tableID);
			return false;
		}

		return true;
	}

	/**
	 * Call only after hasNextRow returned true: the counter moves forward before the get, and
	 * reading past the end throws IndexOutOfBoundsException.
	 */
	public void advanceRow(String tableID) {
		Integer counterObj = null;

		int index = -1;

		counterObj = (Integer) counters.get(tableID);

		if (counterObj != null) {
			index = counterObj.intValue();
		}

		index = index + 1;

		counters.put(tableID, new Integer(index));

		row = (Row) (fetchRows(tableID).get(index));
	}

	/**
	 * An OID in params means the value is generated from the device; without one the value is read
	 * from the current row's column, and null is returned if that column is empty.
	 */
	public String resolvePlaceHolder(String table, String placeHolder,
			HashMap params) throws MediationException {
		Util.printLog(" Table Name " + table + " PlaceHolder " + placeHolder);
		OID oid = (OID) params.get("OID");

		if (oid != null) {

			String action = oid.getAttribute("action");

			if (action != null && action.equals("placeHolderDefn"))
				return resolveDefinedPlaceHolder(table, placeHolder, params);

			Integer index = nextMaxIndex(table, placeHolder, params);

			// Writing the generated index into the row lets later plain lookups of the same
			// placeholder see it.
			row.set(placeHolder, index);

			return (String.valueOf(index));

		}

		Util.printLog("Current Row is " + row);
		Object obj = row.get(placeHolder);

		if (obj == null)
			return null;

		Util.printLog(" Table Name " + table + " PlaceHolder " + placeHolder
				+ " Val " + obj);
		return obj.toString();
	}

	/**
	 * Takes the first OID inside the first PlaceHolderDefn child and passes it on with only the
	 * device. With append_max and an existing row value, the index is appended to it, so row value
	 * "ap" and index 8 give "ap8".
	 */
	private String resolveDefinedPlaceHolder(String table, String placeHolder,
			HashMap params) throws MediationException {
		OID oid = (OID) params.get("OID");

		String result = null;

		List tags = oid.getChildSubTagsByName("PlaceHolderDefn");

		if (tags == null || tags.size() <= 0)
			return result;

		BaseElement be = (BaseElement) tags.get(0);

		List tList = be.getChildSubTagsByName("OID");

		if (tList == null || tList.size() <= 0)
			return result;

		oid = (OID) tList.get(0);
		HashMap map = new HashMap(3);
		map.put("OID", oid);
		map.put("device", params.get("device"));

		Integer index = nextMaxIndex(table, placeHolder, map);

		result = String.valueOf(index);

		String action = oid.getAttribute("action");

		if (result == null)
			result = getRowValue(placeHolder);
		else if (action != null && action.equals("append_max") && getRowValue(placeHolder) != null)
			result = getRowValue(placeHolder) + result;

		return result;
	}

	private String getRowValue(String placeHolder) {
		Object obj = row.get(placeHolder);

		if (obj == null)
			return null;

		return obj.toString();
	}

	/**
	 * The first call for a table and placeholder returns the device maximum M plus one; each later
	 * call returns the next value, so the values run M+1, M+2, M+3.
	 */
	private Integer nextMaxIndex(String table, String placeHolder, HashMap params)
			throws MediationException {

		HashMap indexMap = (HashMap) indexMaps.get(table);

		if (indexMap == null) {
			indexMap = new HashMap(10);
			indexMaps.put(table, indexMap);
		}

		Integer index = (Integer) indexMap.get(placeHolder);

		if (index != null) {
			indexMap.put(placeHolder, new Integer(index.intValue() + 1));
			return index;
		}

		OID oid = (OID) params.get("OID");

		Device device = (Device) params.get("device");

		String indexOID = oid.getIndexOID();
		int type = Integer.parseInt(oid.getOIDType());
		String action = oid.getAttribute("action");

		if (indexOID == null)
			throw new MediationException("Index OID not available");

		if (type == 4)
			throw new MediationException(
					"Not able to fetch Max Values as the OID type is not of Integer");

		if (!"max".equalsIgnoreCase(action)
				&& !"append_max".equalsIgnoreCase(action))
			throw new MediationException("Action Type" + action
					+ " not supported");

		int maxValue = fetchMaxIndex(device, indexOID);

		index = new Integer(maxValue + 1);

		indexMap.put(placeHolder, new Integer(maxValue + 2));

		return index;
	}

	/**
	 * Takes the largest first-column value of the rows returned by an SNMP walk of the index OID,
	 * so the values 3, 7 and 5 give 7, which nextMaxIndex turns into 8. No rows gives 0.
	 */
	private static int fetchMaxIndex(Device device, String indexOID)
			throws MediationException {
		SnmpDeviceClient client = SessionManager.openSnmpSession(device);

		String[][] indexValueList = client.getAllList(new String[] { indexOID });

		client
				.throwIfError("Failed to fetch index values for " + indexOID);

		if (indexValueList == null || indexValueList.length == 0) {
			Util
					.printLog("Returning 0 as Values for Index OID are not present");
			return 0;
		}

		int indexArray[] = new int[indexValueList.length];

		// Each first column must parse as an int, or a NumberFormatException propagates.
		for (int i = 0; i < indexValueList.length; i++)
			indexArray[i] = Integer.parseInt(indexValueList[i][0]);

		Arrays.sort(indexArray);

		return indexArray[indexArray.length - 1];

	}

	private void removeIndexMap(String table) {
		indexMaps.remove(table);
	}

	public Row getRow() {
		return row;
	}

	public List getRowStack() {
		return rowStack;
	}

	/**
	 * Makes the last pushed parent the current row again; it does nothing when no row was pushed.
	 */
	public void popRow() {

		if (rowStack == null || rowStack.size() == 0)
			return;

		row = (Row) rowStack.remove(rowStack.size() - 1);
	}

	public void clearRowStack() {
		if (rowStack == null)
			return;

		rowStack.clear();
	}

	/**
	 * Saves the current row as the parent for the following fetches; each push should be matched
	 * by a popRow once the child table is done.
	 */
	public void pushRow() {
		if (rowStack == null) {
			rowStack = new ArrayList(10);
		}

		rowStack.add(row);
	}

	public void resetIndex(String tableName) {
		counters.remove(tableName);
	}

}
