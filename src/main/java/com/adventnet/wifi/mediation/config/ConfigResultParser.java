/*
 * Runs a configuration template against a device and turns the CLI output of each command into a
 * DataObject. executeTemplate sends the template through ConfigProcessor and, on status 0, passes
 * the result to parseConfigResult. That method walks the template's tables and commands, looks up
 * the results recorded under each command's CLI string, trims each output and parses it with the
 * output-parser definition for that CLI. Output that spans several entries, rows or lines is built
 * into its own DataObject and merged; single-row output fills the k-th row of its table, so
 * repeated results of one command land in successive rows.
 */
package com.adventnet.wifi.mediation.config;

import com.adventnet.wifi.mediation.CmdResult;
import com.adventnet.wifi.mediation.ConfigResult;
import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.outputparser.CommandOutputParser;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.relational.Template2;
import com.adventnet.wifi.mediation.xml.Command;
import com.adventnet.wifi.mediation.xml.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the results of configuration commands into DataObjects.
 */
public class ConfigResultParser
{
	/**
	 * Executes the template with the DataObject
	 */
	public static DataObject executeTemplate(Device device,
        String templateName, DataObject dob) throws MediationException
	{
        Template2 template2=new Template2(templateName,dob);
		ConfigResult result = ConfigProcessor.configure(template2, device);
        // Any non-zero status gives the caller null instead of a partially parsed DataObject.
        if(result.getStatus() != 0)
        {
            return null;
        }
        return parseConfigResult(device, templateName, result);
	}

	public static DataObject parseConfigResult
        (Device device, String templateName, ConfigResult configResult)
		throws MediationException
	{
		List tables=TemplateParser.getInstance()
    	.getTemplate(device, templateName).getTables();
		DataObject dob = new DataObject();
		
		for(int i=0;i<tables.size();i++)
		{
			Table table=(Table)tables.get(i);
			List command=table.getCommands();
			for(int j=0;j<command.size();j++)
			{
				Command cmd=(Command)command.get(j);
				String wcli = cmd.getCli();
				// commands without a CLI string produce no output
				if(wcli == null)
				{
					continue;
				}
				List result = getAttributeList(configResult, wcli);
				if(result == null)
				{
					continue;
				}
				for(int k=0;k<result.size();k++)
				{
					CmdResult cmdResult = (CmdResult)result.get(k);
					if(cmdResult == null)
					{
						continue;
					}
					// Results with status 1 are skipped, so only other statuses add rows.
					if(cmdResult.getStatus() == 1)
					{
						continue;
					}
					String parseOutPut = trimOutputLines
						(cmdResult.getCommandOutput());

					com.adventnet.wifi.mediation.outputparser.Command output = 
						getOutputCommand(device, wcli);
					if(output == null)
					{
						continue;
					}
					com.adventnet.wifi.mediation.outputparser.Table outTable = 
						getFirstTable(output);
					if(outTable == null)
					{
						continue;
					}										
					// Output that can yield more than one row is parsed into a separate DataObject
					// and merged whole; otherwise the output fills one row, chosen by the result's
					// position k in the list.
					if((output.getEntries().size() >1)
					||(outTable.isMultiRow())
					||(outTable.isMultiLine()))
					{
						DataObject otherOutput = new DataObject();
						CommandOutputParser.buildRows
							(output, parseOutPut, otherOutput);
						dob.merge(otherOutput);
					}
					else
					{
						Row row = getOrCreateRow(dob, outTable.getTableName(), k);
						parseTableOutput(outTable, row, parseOutPut);
					}					
				}
			}
		}
		return dob;
	}
	
	private static com.adventnet.wifi.mediation.outputparser.Command 
		getOutputCommand(Device device, String wcli) throws MediationException
	{
		return CommandOutputParser.getOutputParser(device, wcli)
			.getCommand(wcli);
	}
	
	private static com.adventnet.wifi.mediation.outputparser.Table
		getFirstTable(com.adventnet.wifi.mediation.outputparser.Command cmd)
	{
		List tables = cmd.getTables();
		if(tables == null || tables.size() == 0)
		{
			return null;
		}
		
		return (com.adventnet.wifi.mediation.outputparser.Table)
			tables.get(0);		
	}
	
	private static void parseTableOutput(
		com.adventnet.wifi.mediation.outputparser.Table outTable, 
		Row row, String output) throws MediationException
	{
		CommandOutputParser.parseTableRow(outTable, output, row);		
	}
	
	private static Row getOrCreateRow(
		DataObject dob, String table, int rowIndex)
	{		
		Row row = null;
		// Reuses the existing row at rowIndex when the table already has that many rows; otherwise
		// a new row is appended, e.g. rowIndex 0 on an empty table adds the first row. An appended
		// row goes at the end, not necessarily at rowIndex.
		if((rowIndex + 1) <=  dob.getRows(table).size())
		{
			row = dob.getRow(table, rowIndex);
		}
		if(row == null)
		{
			row = new Row(table);
			dob.add(row);
			return row;
		}
		return row;
	}
	
	private static List getAttributeList(ConfigResult cResult, String wcli)
	{
		// The result map holds either a List of results or a single result per CLI string; a
		// single value is wrapped in a one-element list, and a missing key gives an empty list.
		Object obj = cResult.getAttributeResult().get(wcli);
		if(obj instanceof List)
		{
			return (List) obj;
		}
		List list = new ArrayList(3);
		if(obj != null)
		{
			list.add(obj);
		}
		return list;		
	}

	/**
	 * Drops the first and last lines of command output, e.g. the lines cmd, A, B, prompt become a
	 * newline followed by A and B, since the leading newline is kept. Output with no newline is
	 * returned as is, and null input throws NullPointerException.
	 */
	public static String trimOutputLines(String parseOutPut)
	{
		int firstIndex=parseOutPut.indexOf("\n");
		if(firstIndex!=-1)
		{
			parseOutPut=parseOutPut
					.substring(firstIndex);
		}
		int lastIndex=parseOutPut.lastIndexOf("\n");
		if(lastIndex!=-1)
		{
			parseOutPut=parseOutPut
					.substring(0,lastIndex);
		}
		return parseOutPut;
	}
}
