/*
 * Pairs a template name with the DataObject holding its rows, and can carry one extra payload
 * object; getBean exposes that payload only when it is an AbstractBean.
 */
package com.adventnet.wifi.mediation.relational;

import com.adventnet.wifi.mediation.beans.AbstractBean;

public class Template2 {
	
	
	private String templateName;
	
	
	private DataObject dataObject;
	
	
	private Object payload;
	
	public Template2(String templateName, DataObject dataObject) {
		this.templateName = templateName;
		this.dataObject = dataObject;
	}
	
	public DataObject getDataObject() {
		return dataObject;
	}
		
	public String getTemplateName() {
		return templateName;
	}
	
	/**
	 * holds an additional object; a bean payload is returned by getBean
	 * 
	 * @param obj
	 */
	public void setPayload(Object obj) {
		payload = obj;		
	}
	
	public AbstractBean getBean() {
		// instanceof is false for a null payload, so an unset payload also gives null.
		if (payload instanceof AbstractBean) {
			return (AbstractBean)payload;
		}
		return null;
	}
	
	public Object getPayload() {
		return payload;
	}
	
	public String toString() {
		return "Template Name "+templateName+" \n DO "+dataObject; 
	}

	
}
