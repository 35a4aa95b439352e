package com.adventnet.wifi.mediation.parser;

import java.util.List;

/**
 * This class encapsulates One Instance of row
 */
public class InstanceList 
{
	private List items;
    
    public InstanceList(){
    }
	
    /**
     * Returns the list of items contained in this row
     * @return the list
     */
	public List getItems(){
		return items;
	}

    /**
     * Add ParseNode to the list
     * @param node the ParseNode to add
     */
	public void addItem(ParseNode node){
		// items starts null and only setItems assigns it, so setItems must be called before adding
		// or this throws a NullPointerException.
		items.add(node);
	}

    /**
     * Sets the list to the Instance
     * @param items the list
     */
	public void setItems(List items){
		this.items = items;
	}
	
    /**
     * Forms the String which contains the Row details
     */
	public String toString(){
		StringBuffer buff = new StringBuffer(100);
		buff.append("*** Instance Start *** ").append("\n");
		List nodeList = this.getItems();
		// A null or empty list prints just the start and end markers; each item otherwise goes on
		// its own line between them.
		if(nodeList == null || nodeList.size() == 0){
			buff.append("*** Instance End ***").append("\n");
			return buff.toString();
		}
		else{
			for(int i=0; i<nodeList.size(); i++){
				buff.append(nodeList.get(i).toString());
				buff.append("\n");
			}
		
			buff.append("*** Instance End ***").append("\n");
			return buff.toString();
		}		
	}

}
