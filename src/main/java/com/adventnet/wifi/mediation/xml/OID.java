package com.adventnet.wifi.mediation.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Represents an OID element.
 */
public class OID extends BaseElement {

    public OID(Element inElement) {
        super(inElement);
    }

    /** 
     * Returns whether the OID is part of an Index element.
     * 
     * @return <code>true</code> if <code>this</code> is present in Index, <code>false</code>otherwise.
     */
    public boolean isInIndex() {
        Node parent = getElement().getParentNode();
        // A detached element has no parent and is never in an Index.
        if( parent == null ) return false;
        
        // The parent name is compared ignoring case, so "index" or "INDEX" also count.
        if( "Index".equalsIgnoreCase(parent.getNodeName()) ) return true;

        return false;
    }

    /** 
     * Returns name of  this OID element.
     * 
     * @return  The name of this OID element
     */
    public String getName() {
        return getAttribute("name");
    }

    /** 
     * Returns the value of the attribute placeHolder of this OID element.
     *
     * @return  String value of the placeHolder.
     */
    public String getPlaceHolder() {
        return getAttribute("placeHolder");
    }

    /** 
     * Returns whether this OID Element has a placeHolder attribute
     *
     * @return  boolean <code>true</code> if present <code>false</code> otherwise.
     */
    public boolean hasPlaceHolder() {
        return hasAttribute("placeHolder");
    }
    
    /** 
     * Returns the value of the attribute value of this OID Element
     *
     * @return  String value of the attribute value
     */
    public String getValue() {
        return getAttribute("value");
    }
    
    /**
     * Returns the type of the value from the attribute type of this OID element.
     * If not present returns "2".
     * 
     * @return String representing the type.
     */
    public String getType() {
        String type = getAttribute("type");
        // Only a missing attribute (null) becomes "2"; an empty value is returned as is.
        if (type == null)
        	type = "2";
        return type;
    }
    
    /**
     * Returns whether the value is a number: type "2", "65" or "66".
     * 
     * @return boolean <code>true</code> if type is one of these, <code>false</code> otherwise.
     */

    public boolean isNumeric() {
    	// A missing type attribute defaults to "2", so untyped OIDs are treated as numbers.
    	String type = getType();
        if ("2".equals(type) || "65".equals(type) || "66".equals(type))
            return true;
        else
            return false;
    }


    /**
     * Returns the OID, relative to the base oid of its Command.
     */
    public String getOidString() {
        return getAttribute("name");
    }

    /**
     * Returns whether this is an octet string index part, encoded in the OID as its length and
     * then one component per byte.
     */
    public boolean isDottedString() {
        return "4".equals(getType()) && isInIndex();
    }

    /**
     * Returns whether the value is copied from the row of the Command's srcTable.
     */
    public boolean isCopiedFromSource() {
        return "true".equalsIgnoreCase(getAttribute("copyFromSource"));
    }

    /**
     * Returns the column OID that is walked to find the largest index in use.
     */
    public String getIndexOID() {
        return getAttribute("indexOID");
    }

    public String getOIDType() {
        return getType();
    }

    /** 
     * Returns the <code> attr_id </code> attribute of the OID.
     *
     * @return  String representation of the attribute
     */
    public String getAttrId() {
        return getAttribute("attr_id");
    }
}
