package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.parser.TableNode;
import com.adventnet.wifi.mediation.parser.TemplateDataLoader;
import com.adventnet.wifi.mediation.parser.TemplateParseContext;

import java.util.List;

public class ConfigExecutor2
{
    
    /**
     * Type 1 builds an OID configuration, type 0 runs CLI commands, and any other type
     * dispatches each table separately.
     */
    public static ConfigResult execute(Device deviceNode,TemplateParseContext tpc)
    throws Exception
    {
	int templateType = tpc.getTemplateType();
	if( templateType == 1 )
	{
	    OidConfigBuilder oidConfigBuilder = new OidConfigBuilder(deviceNode,tpc);
	    return oidConfigBuilder.buildConfigResult();
	}
	else if( templateType == 0 )
	{
	    return ConfigExecutor.execute(deviceNode,tpc);
	}
	else
	{
	    return executeTables(deviceNode,tpc);
	}
    }
    /**
     * SNMP tables share one lazily created OidConfigBuilder and are flushed one row at a time;
     * the other tables run as CLI command groups.
     */
    private static ConfigResult executeTables(Device deviceNode,TemplateParseContext tpc)
    throws Exception
    {
	List tableMDList = tpc.getTableNodes();
	OidConfigBuilder oidConfigBuilder = null;
	for( int i=0 ; i< tableMDList.size() ; i++ )
	{
	    TableNode tn  = (TableNode)tableMDList.get(i);
	    com.adventnet.wifi.mediation.xml.Table table = tn.getTable();
	    if( TemplateDataLoader.isSnmpTable(deviceNode, table) )
	    {
		if( oidConfigBuilder == null )
		{
		    oidConfigBuilder = new OidConfigBuilder(deviceNode,tpc);
		}
		oidConfigBuilder.processTable(tn);
		oidConfigBuilder.flushRow( 1 );
	    }
	    else
	    {
		ConfigExecutor.executeCommandGroup(SessionManager.openCliSession(deviceNode),deviceNode, tn, tpc);
	    }
	}
	// The code -1 is replaced in buildResult.
	return ConfigExecutor.buildResult(tpc,new CommandResult(tpc.isCommandOutput(),-1));
    }
}
