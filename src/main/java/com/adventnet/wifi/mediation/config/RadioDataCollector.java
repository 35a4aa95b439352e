/*
 * Maps collector codes 101 to 108 to counter names and collects the named counter for every radio
 * of a device. collectRadioData builds one DataCollectionTable row per radio, holding its index
 * and mode. It then runs the device's DataCollectionTemplate over those rows with a
 * TableValueFetcher. toBeanArray then wraps each row in a DataBean that carries the radio mode.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.beans.AbstractBean;
import com.adventnet.wifi.mediation.beans.DataBean;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TableValueFetcher;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.List;

public class RadioDataCollector {

public static String getCounterName(int collectorCode) {
	switch(collectorCode) {
		case 101:
			return "RxTraffic";
		case 102:
			return "TxTraffic";
		case 103:
			return "RxErrors";
		case 104:
			return "TxErrors";
		case 105:
			return "WEPICVErrors";
		case 106:
			return "WEPDecryptErrors";
		case 107:
			return "FCSErrors";
		case 108:
			return "FrameRetries";
	}
	// Any other code yields null, which DataFetcher.getBeans uses to choose between per-radio
	// collection and fetchBeans.
	return null;
}

public static AbstractBean[] collectRadioData(Device device, String counter) 
	throws MediationException {

	List radioList = DataFetcher.fetchRadioList(device);
	// A null or empty radio list throws, so the template is never run without rows.
	if(radioList == null || radioList.size() == 0) {
		throw new MediationException("Failed to determine RadioInterface Index ");
	}
	
	DataObject dObj = new DataObject();
	int rCount = radioList.size();
	boolean shouldRefresh = true;
	for(int i = 0; i < rCount; i++) {
		RadioInfo rInfo = (RadioInfo) radioList.get(i);
		String rIndex = String.valueOf(rInfo.getIndex());
		Row row = new Row("DataCollectionTable");
		row.set("radioIndex", rIndex);
		row.set("radioMode", rInfo.getMode());
		// Only the first row gets the counter column, set to an empty string; the other rows hold
		// just the index and mode.
		if(shouldRefresh) {
			row.set(counter, "");
			shouldRefresh = false;
		}
		dObj.addRow(row);
	}
	Template template = TemplateParser.getInstance().getTemplate(device, "DataCollectionTemplate");
	TableValueFetcher tvFetcher = new TableValueFetcher(device, dObj, template, true);
	tvFetcher.fetchValues();
	// The beans are built from dObj after fetchValues has run, so they reflect the rows as the
	// fetcher left them.
	return toBeanArray(dObj);
		
}

private static AbstractBean[] toBeanArray(DataObject dObj) {
	
	List rows = dObj.getRows("DataCollectionTable");
	int rCount = rows.size();
	AbstractBean[] retArray = new AbstractBean[rCount];
	// One bean per row in table order; radioMode is read back as an int because it was stored from
	// rInfo.getMode().
	for(int i = 0; i < rCount; i++) {
		Row row = (Row) rows.get(i);
		DataBean dBean = new DataBean(row);
		dBean.setRadioMode(row.getInt("radioMode"));
		retArray[i] = dBean;
	}
	return retArray;
	
}

}
