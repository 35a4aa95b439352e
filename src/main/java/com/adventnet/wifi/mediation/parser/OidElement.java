/*
 * Holds one OID definition together with a name and a string value. The type is not stored here
 * but read from the OID on each call, so getType and toString need a non-null OID.
 */
package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.OID;

/**
 * This class encapsulates the identified OID and the binds
 * which contain value and Type 
 */

public class OidElement {
	
	private OID oid;
	private String name;
	private String value;
	
	public OidElement(OID oid, String name, String value){
		this.oid = oid;
		this.name = name;
		this.value = value;
	}
	
	public OID getOid(){
		return oid;
	}
	
	public String getName(){
		return name;
	}

	public String getType(){
		return oid.getType();
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * Output spans two lines: the OID object, then name, type and value.
	 */
	public String toString(){
		StringBuffer buff = new StringBuffer(100);
		buff.append("OID Element " + this.getOid());
		buff.append("\n");
		buff.append("OID " + this.getName() + " Type " +
			this.getOid().getType() + " Value " + this.getValue());
		return buff.toString();
	}
}
