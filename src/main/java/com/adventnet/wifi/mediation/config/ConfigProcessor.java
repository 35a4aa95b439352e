/*
 * Turns a template name plus bound rows into a device configuration run. A single row or a table
 * is wrapped into a Template2, the device's template is looked up and its type evaluated, and
 * TemplateWalker binds the rows to it. The resulting parse context, tagged with type, binding and
 * device, is handed to ConfigExecutor2. Every failure reaches the caller as a MediationException.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.DataObjectCursor;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.parser.TemplateParseContext;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.parser.TemplateWalker;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.util.Util;
import com.adventnet.wifi.mediation.xml.Template;

import java.util.List;

public class ConfigProcessor
{
    public static ConfigResult configureRow( Device deviceNode, String templateName, Row row )
	throws MediationException
    {
	// A single row becomes a one-row DataObject, so it follows the same path as a whole table.
	DataObject dataObject = new DataObject();
	dataObject.add(row);
	return configureTable( deviceNode,templateName,dataObject);    
    }
    public static ConfigResult configureTable( Device deviceNode, 
	String templateName, DataObject dataObject ) throws MediationException
    {
	return configure( new Template2(templateName,dataObject),deviceNode);
    }
    /**
     * Resolves the device template, evaluates its type, walks the bound rows and runs the result;
     * errors that are not MediationException are wrapped in one.
     */
    public static ConfigResult configure( Template2 template2, Device deviceNode ) 
	throws MediationException
    {
	try
	{
	    String templateName = template2.getTemplateName();
	    DataObject dataObject  = template2.getDataObject();
	    Util.printLog("DataObject is "+dataObject);
	    DataObjectCursor cursor = new DataObjectCursor(dataObject);
	    TemplateParser templateParser = TemplateParser.getInstance();
	    Template template = templateParser.getTemplate( deviceNode, templateName );
	    
	    int templateType = TemplateDataLoader.evaluateTemplate(deviceNode,template);
	    RadioInterfaces.validateCredentials( template, deviceNode, templateType );
	    // A template name unknown for the device's vendor ends the run with a MediationException
	    // naming both.
	    if( template == null )
	    {
		String vendor = templateParser.getVendorName(deviceNode.getVendor());
		throw new MediationException("Vendor "+vendor +" Template "+ templateName +" not defined ");
	    }
	    TemplateWalker tw = new TemplateWalker();
	    TemplateParseContext tpc = tw.parse(template,cursor,deviceNode );
	    // ConfigExecutor2 chooses its execution path from this type.
	    tpc.setTemplateType(templateType);
	    tpc.setBinding(template2);
	    tpc.setDevice(deviceNode);
	    List filters  = tpc.getTableNodes();
	    // A walk that yields no table nodes leaves nothing to execute, so it is reported as an
	    // internal error.
	    if( filters == null || filters.size() == 0 )
	    {
		throw new MediationException("Internal Error: No TableMetaData Present in TemplateMetaData");
	    }
	    for( int i=0 ; i < filters.size() ; i++ )
	    {
		Util.printLog(filters.get(i));
	    }
	    return ConfigExecutor2.execute(deviceNode,tpc);
	}
	catch( MediationException mex )
	{
	    // A MediationException is rethrown as is, so the clause below does not wrap it a second
	    // time.
	    throw mex;
	}
	catch( Exception e ) 
	{
	    // Any other exception, from parsing, walking or execution, becomes the cause of a new
	    // MediationException.
	    throw new MediationException(e);
	}
    }
}
