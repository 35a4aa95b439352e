/*
 * Keeps two separate filters. Table names go into include and exclude lists that isIncluded
 * checks. Per-table OID lists, keyed by table name, drive filterOids, which keeps or drops OIDs by
 * comparing their placeholder with the listed strings.
 */
package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.OID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OidFilter {
	
	private HashMap includeLists = new HashMap(10);
	private HashMap excludeLists = new HashMap(10);
	private List includes = null;
	private List excludes = null;

	public OidFilter(){
		
	}

	/**
	 * The name lists are emptied but stay allocated. After includes were ever added, isIncluded
	 * therefore rejects every name until new includes arrive.
	 */
	public void clear(){
		includeLists.clear();
		excludeLists.clear();
		if(includes != null){
			includes.clear();
		}
		if(excludes != null) {
			excludes.clear();
		}
	}

	public void addIncludes(String[] names){
		for(int i=0; i<names.length; i++){
			addInclude(names[i]);
		}
	}

	public void addExcludes(String[] names){
		for(int i=0; i<names.length; i++){
			addExclude(names[i]);
		}		
	}

	public void addInclude(String name){
		if(includes == null){
			includes = new ArrayList(10);
		}
		includes.add(name);
	}
	
	public void addExclude(String name){
		if(excludes == null){
			excludes = new ArrayList(10);
		}
		excludes.add(name);
	}

	public void addFiltered(String tableName, boolean isInclude){
		if(isInclude){
			addInclude(tableName);
		}
		else{
			addExclude(tableName);
		}
	}

	/**
	 * Any include list wins and the exclude list is then ignored. Without includes, listed
	 * excludes are rejected; with neither list, everything passes. Example: includes {"A"},
	 * excludes {"B"}: "C" gives false.
	 */
	public boolean isIncluded(String name){
		if(includes == null && excludes == null){
			return true;
		}
		else if(includes != null){
			if(includes.contains(name)){
				return true;
			}
			else{
				return false;
			}
		}
		else {
			if(excludes.contains(name)){
				return false;
			}
			else{
				return true;
			}
		}
	}
		
	public void addIncludedOids(String tableName, List oids){
		addToList(tableName, oids, true, true);
	}
	
	public void addIncludedOid(String tableName, String oid){
		addToList(tableName, oid, false, true);
	}

	public void addExcludedOids(String tableName, List oids){
		addToList(tableName, oids, true, false);
	}
	public void addExcludedOid(String tableName, String oid){
		addToList(tableName, oid, false, false);
	}

	/**
	 * A table's include list takes precedence over its exclude list. Tables with neither get the
	 * same input list object back.
	 */
	public List filterOids(String tableName, List oids){
		if(includeLists.containsKey(tableName)){
			return filterOidList(tableName, oids, true);
		}
		else if(excludeLists.containsKey(tableName)){
			return filterOidList(tableName, oids, false);
		}
		else {
			return oids;
		}
	}
	
	private List filterOidList(String tableName, List oids, boolean isInclude){
		
		List filtered = new ArrayList(10);
		List filters = getOrCreateList(tableName, isInclude);
		// A null input comes back as null.
		if(oids == null){ 
			return oids;
		}
		for(int i=0; i<oids.size(); i++){
			OID oid = (OID)oids.get(i);
			// Matching uses the placeholder, not the OID string. An include list ["rssi"] keeps
			// only OIDs whose placeholder equals "rssi".
			String attribute = oid.getPlaceHolder();
			if(isInclude){
				if(filters.contains(attribute)){
					filtered.add(oid);
				}
			}
			if(!isInclude){ // Exclude
				if(!filters.contains(attribute)){
					filtered.add(oid);
				}
			}
		}
		return filtered;
	}

	/**
	 * Creates and stores an empty list on first access, so the table key exists afterwards.
	 */
	private List getOrCreateList(String tableName, boolean isInclude){
		List list = null;
		HashMap map = null;
		if(isInclude){
			map = includeLists;
		}
		else{
			map = excludeLists;
		}
		list = (List)map.get(tableName);
		if(list == null){
			list = new ArrayList(5);
			map.put(tableName, list);
		}
		return list;
	}

	/**
	 * val must be a List when isList is true, and a String otherwise, or the cast throws.
	 */
	private void addToList(String tableName, Object val, boolean isList, boolean isInclude){
		List list = getOrCreateList(tableName, isInclude);
		if(isList){
			list.addAll((List)val);
		}
		else{
			list.add((String)val);
		}
	}

	/**
	 * Only constructs a filter and clears it.
	 */
	public static void main(String[] args){
		OidFilter filter = new OidFilter();
		filter.clear();
	}

}
