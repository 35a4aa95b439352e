/*
 * Converts the raw text output of a device command into rows of a DataObject, driven by the
 * Command and Table definitions of the device's output parser template. parseDevice and
 * parseDeviceInto look up that template and hand the output to buildRows, which walks it line by
 * line through one Matcher over linePattern and uses selectTable to decide which Table each line
 * belongs to. Index tables start a new row when their token is found, delimited tables turn each
 * line into its own row by parsing it against a header or column template row, and other tables
 * gather key/value pairs into one shared row. Keys and values pass through the table's data
 * formatter before they are stored.
 */
package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.Device;
import com.adventnet.wifi.mediation.exception.MediationException;
import com.adventnet.wifi.mediation.parser.TemplateParser;
import com.adventnet.wifi.mediation.relational.DataObject;
import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

public class CommandOutputParser
{
 /**
  * With MULTILINE, the lazy group stops at each line end, so every find() yields one line without
  * its terminator; a find can also yield an empty match at a line break, which callers skip as a
  * blank line.
  */
 private static String lineRegex = "(.*?)$"; //No I18N
 private static Pattern linePattern = Pattern.compile(lineRegex, Pattern.MULTILINE);


 /**
   * Obtains a DataObject for the raw Response produced for a command/s<BR>
   *
   * @param device, the Device Object, for which the raw Response is used
   * @param command, the command name for which the raw Response is given
   * @param rawResponse, the raw output of the command
   * @return a DataObject which contains all the values parsed from the given RawResponse for the given Command Name
   * @exception MediationException - if the output parser of the device cannot be obtained
   */
	public static DataObject parseDevice(Device device, String command, String rawResponse)throws MediationException
	{
        DataObject output = new DataObject();

		parseDeviceInto(device, command, rawResponse, output);

        return output;
	}


	/**
	 * Rows are appended to the caller's DataObject, so results of several calls can accumulate in
	 * one object; the parser template is resolved again on each call.
	 */
	public static void parseDeviceInto(Device device, String command, String rawResponse, DataObject output) throws MediationException {
		Parser parser = getOutputParser(device, command);
        Command commandTag = parser.getCommand(command);
        buildRows(commandTag, rawResponse, output);

	}

	/**
	 * Obtains Single Row from the Data passed for the Command.
	 *
	 * @param command the Command Object.
	 * @param commandOutput the output of the command.
	 * @param tableRow this Row is used to store the data from the commandOutput
	 */
	public static void parseCommandRow(Command command, String commandOutput, Row tableRow)
	{
		// No line and no previous table are given; a null table makes parseTableRow return without
		// touching the row.
		Table table = selectTable(command,null,null);
		parseTableRow(table,commandOutput,tableRow);
	}


	/**
	 * Obtains Single Row from the Data passed for the Table.
	 *
	 * @param table the Table Object.
	 * @param commandOutput the output of the command.
	 * @param tableRow this Row is used to store the data from the commandOutput
	 */
	public static void parseTableRow(Table table, String commandOutput, Row tableRow)
	{
		if(table == null)
		{
			return ;
		}

		// Every non-blank line is parsed into the same tableRow; the table's line property
		// supplies both the line expression and the key/value separators, and without it
		// parseSeparatedValues stores nothing.
		Property lineProperty = table.getLineProperty();

		String lineToParse = null;

		Matcher m = linePattern.matcher(commandOutput);

		while((lineToParse = nextLine(m,commandOutput)) != null)
		{
			if (lineToParse.trim().length() == 0 )
			{
				continue;
			}

			Util.printLog(" Line to parse is '"+lineToParse+"'");
			// A null result means the line expression captured nothing, so the line is ignored.
			String line = extractGroup(lineToParse, lineProperty);

			if(line == null)
			{
				continue;
			}

			//Parsing separated values
			parseSeparatedValues(table,tableRow,line.trim(),lineProperty);

			Util.printLog("Manipulated Row is "+ tableRow);
		}
	}

	/**
	 * Returns false when there is nothing to choose between: no tables, or one table with neither
	 * an index nor a delimited property. Any command with two or more tables counts as parsable,
	 * so buildRows reselects the table on every line.
	 */
	private static boolean hasParsableTables(Command command)
	{
		List tables = command.getTables();

		if(tables == null || tables.size() == 0)
		{
			return false;
		}
		if(tables.size() == 1)
		{
			Table table = (Table)tables.get(0);
			Property delimitedProperty = table.getDelimitedTableProperty();
			Property indexProperty = table.getIndexProperty();

			if(indexProperty == null && delimitedProperty ==null )
			{
				return false;
			}
		}
		return true;
	}
	/**
	 * Parse a DataObject from the Data passed for the Command.
	 *
	 * @param command the Command Object.
	 * @param commandOutput the output of the command.
	 * @param output this DataObject is used to store the data from the commandOutput
	 */
	public static void buildRows(Command command, String commandOutput, DataObject output)
{

        Util.printLog("Construction of Rows Started");

		// tableRow and table carry state across lines: for plain and index tables tableRow is the
		// data row being filled, while for delimited tables it is a template (header names to
		// widths, or column names to Column objects) that each line is parsed against.
		Row tableRow = null;
		String lineToParse ;
		Table table = null;


        Matcher m = linePattern.matcher(commandOutput);

        while((lineToParse = nextLine(m,commandOutput)) != null)
		{
			if (lineToParse.trim().length() == 0 )
			{
				continue;
			}

			Util.printLog(" Line to parse is '"+lineToParse+"'");
			Table selectedTable = null ;

			// Once a table is chosen, a command whose only table has neither an index nor a
			// delimited property keeps it for the rest of the output without calling selectTable
			// again.
			if(table == null || hasParsableTables(command))
			{
				selectedTable = selectTable(command,lineToParse,table);

				if(selectedTable != null)
				{
					Util.printLog("Table for parsing is " + selectedTable.getName());
				}
			}
			// Lines seen before any table is recognised are dropped.
			if(selectedTable == null && tableRow == null)
			{
				continue;
			}

			// No table claims the line while a delimited table is open, which happens once
			// selectTable lets it end, so the table is closed and this line dropped; tableRow is
			// kept, so later lines still pass the check above.
			if(selectedTable == null && table != null &&  table.isDelimited())
			{
					table = null;
					continue;
			}

			// Entering a delimited table builds its template row from the start line; when
			// selectTable returns the same table on later lines this block is skipped and the
			// template is reused.
			if(selectedTable != null && selectedTable.isDelimited() && selectedTable != table )
			{
				table = selectedTable;
				Property  property = selectedTable.getDelimitedTableProperty();
				if(property.hasHeader())
				{
					String seperator = property.getAttribute("delimiterLine");

					// With a separator-line header, parseTableHeader reads ahead on the shared
					// matcher up to the separator line, so the lines it consumes are never seen by
					// this loop.
					if("TableHeaderSeperator".equalsIgnoreCase(seperator))
					{
						tableRow = parseTableHeader(lineToParse, selectedTable, property , m, commandOutput);


					}
					else
					{
						//it is the first row of the columns and not having HeaderSeparator
						tableRow = parseDelimitedRow(lineToParse,selectedTable,property);
					}
					// The start line served as the header, so it is not parsed as data.
					continue;
				}
				else
				{
					// Without a header, lines are matched against the configured Column
					// definitions; unless tableHeaderStartString is true the start line itself
					// falls through and is parsed as data.
					tableRow = createRowFromColumns(selectedTable, property);

					if("true".equalsIgnoreCase(property.getAttribute("tableHeaderStartString")))
				{
					continue;
				}
				
			}

		}
			else if (selectedTable != null && selectedTable.hasIndex())
			{
					// in this case new row will be created.
					String newLine = consumeIndexToken(selectedTable, lineToParse, output);


					// consumeIndexToken returns the same string only when the index token was not
					// found, in which case no row was created and the line is dropped.
					if(lineToParse.equals(newLine))
					{
						continue;
					}
					table = selectedTable;
					lineToParse = newLine;
				// The row just added by consumeIndexToken is the table's last row, and the rest of
				// the line after the token is parsed into it below.
				tableRow = output.getLastRow(table.getName());
			}


			else if(selectedTable != null && tableRow == null)
			{
					// Reached when a table is chosen but no row exists yet, such as the first
					// recognised line of a plain table; the new row then collects this and
					// following lines.
					Util.printLog("Creating Row" + " for "+selectedTable.getName());
					Row row = new Row(selectedTable.getName()) ;
					output.add(row);
					tableRow = row;
					table = selectedTable;
			}

			else if(selectedTable != null && selectedTable.getIndexProperty() == null && selectedTable.getDelimitedTableProperty() == null && (table == null || !selectedTable.getName().equals(table.getName())))
			{
				// Switching to another plain table reuses its first row if one exists, so
				// key/value pairs for that table spread across the output still land in a single
				// row; staying on the same table skips this and keeps filling the current row.
				Row row = output.getFirstRow(selectedTable.getName()); // Fetches the First Row of the table
				if(row == null)
				{
					Util.printLog("Creating Row" + " for "+selectedTable.getName());
					row = new Row(selectedTable.getName());
					output.add(row);
				}
				else
				{
					Util.printLog("Using the already created row "+row);
				}
				tableRow = row;
				table = selectedTable;
			}

			// Skips lines reached with a row but no table, for example right after a delimited
			// table was closed.
			if (tableRow == null || table == null)
			{
				continue;
			}


			// Beginning the parsing of the line
			Property lineProperty = table.getLineProperty();

			// The line property's expression may cut the line down to its captured group; no
			// capture means the line is skipped.
			lineToParse = extractGroup(lineToParse, lineProperty);

			if(lineToParse == null)
			{
				continue;
			}
			// Parsing of the Line begins
			if(table.isDelimited())
			{
					Property delimiterProperty = table.getDelimitedTableProperty();
					Property parseProperty = null;
					// Delimited lines are parsed against the tableRow template into a new row,
					// which is formatted and appended; a line that fails to parse (null) adds
					// nothing.
					parseProperty = (lineProperty == null)?delimiterProperty : lineProperty;

					Row tempRow = parseLine(lineToParse, table, parseProperty,tableRow);

					if(tempRow != null)
					{
						output.add(formatRow(table,tempRow));
					}
			}
			else
			{
				Property indexProperty = table.getIndexProperty();
				Property parseProperty = null;


					// Plain and index tables add key/value pairs into the current row, using the
					// line property when present and the index property otherwise; for a plain
					// table with no line property parseSeparatedValues does nothing.
					parseProperty = (lineProperty == null)?indexProperty : lineProperty;

				//Parsing separated values
				parseSeparatedValues(table,tableRow,lineToParse.trim(),parseProperty);

			}
			Util.printLog("Manipulated Row is "+tableRow);
		}
	}


	/**
	 * Compiles regex on each call and reports whether it occurs anywhere in text, not necessarily
	 * across the whole string.
	 */
	private static boolean containsMatch(String regex, String text) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(text);
		return matcher.find();
	}

	/**
	 * lastTable is the table currently open in buildRows; the result is the table this line
	 * belongs to, or null.
	 */
	public static Table selectTable(Command command, String line, Table lastTable) {
		List tables = null;
		Table defaultTable = null;
		Table table = null;

		//
		// A delimited table stays selected until its end tag is found.
		//
		if (lastTable != null && lastTable.isDelimited()) {
			Property delimiter = lastTable.getDelimitedTableProperty();

			String endTag = delimiter.getEndTag();

			// A headed delimited table without an end tag never closes, so every later line stays
			// with it. With an end tag, the table stays until a line contains a match of it; a
			// table with neither header nor end tag is rescanned on every line.
			if (delimiter.hasHeader() && endTag == null) {
				return lastTable;
			} else if (endTag != null) {
				if (!containsMatch(endTag, line))
					return lastTable;
			}
		}

		tables = command.getTables();
		// Tables are scanned in order: the first index table whose token is found in the line, or
		// the first delimited table whose start tag matches at the start of the trimmed line, wins
		// immediately. A table with neither property is only a fallback, and when there are
		// several the last one in the list is returned.
		for (int i = 0; i < tables.size(); i++) {
			table = (Table) tables.get(i);

			if (table == null)
				continue;

			Property indexProperty = table.getIndexProperty();
			Property delimitedTableProperty = table.getDelimitedTableProperty();

			if (indexProperty != null) {
				if (matchIndexToken(line, indexProperty) != null) {
					return table;
				}
			} else if (delimitedTableProperty != null) {
				String startTagString = delimitedTableProperty.getStartTag();
				if (containsMatch("^" + startTagString, line.trim())) {
					return table;
				}
			} else {
				defaultTable = table;
			}
		}

		return defaultTable;
	}

	/**
	 * Called with the header text line; reads further lines from the shared matcher until one is
	 * made only of whitespace and separator characters, such as '-----  ----'. Returns null when
	 * the output ends first, leaving the matcher exhausted.
	 */
	private static Row parseTableHeader(String tempLine, Table table,
										 Property property, Matcher m, String commandOutput) {
		String line = null;

		while ((line = nextLine(m, commandOutput)) != null) {
			if (line.trim().length() == 0) {
				continue;
			}

			String headerSeperator = property.getAttribute("tableHeaderSeperator");
			// The separator attribute is placed inside a character class, so its characters are
			// accepted in any order and count.
			String tester = "[\\s" + headerSeperator + "]*"; //NO I18N

			if (Pattern.matches(tester, line.trim())){
				break;
			}
		}

		if (line == null) {
			return null;
		}

		Util.printLog("Line to parse is "+line);

		// The separator line is split into segments; each gets a placeholder name (segment text
		// plus its position, e.g. '-----0') mapped to its width.
		Row headerRow = parseDelimitedRowWithIndex(line, table, property, true);
		Property headerDelimiterProperty = table.getLineProperty();

		headerDelimiterProperty = (headerDelimiterProperty == null)
				? property : headerDelimiterProperty;

		// The header text line is then cut with those widths, so tempRow maps each placeholder
		// name to the header title standing above that segment.
		Row tempRow = parseLine(tempLine, table, headerDelimiterProperty,
				headerRow);

		// Example with a single space as delimiter: separator '----- ----' gives {'-----0':6,
		// '----1':4}; cutting 'Name  Value' yields {'-----0':'Name', '----1':'Value'}, and
		// remapping gives {'Name':6, 'Value':4}, the template for later rows.
		headerRow = remapColumns(headerRow, tempRow);

		Util.printLog("Header Row is "+headerRow);

		return headerRow;
	}

// This method assumes that value of the Row is already in the source Row
	private static Row remapColumns(Row sourceRow, Row mapRow)
	{
		// Builds a new row keyed by the name mapRow gives for each source column, keeping the
		// source values (the widths); source columns with no name in mapRow are dropped and
		// repeated names get a suffix from uniqueColumnName.
		List columns = sourceRow.getColumns();
		Row row = new Row(sourceRow.getTableName());

		for(int i = 0; i < columns.size(); i++)
		{
			String curColumn = (String)columns.get(i);
			Object curColVal = sourceRow.get(curColumn);

			String actualColumn = (String)mapRow.get(curColumn);

			if(actualColumn != null)
			{
				if(row.isColumnPresent(actualColumn))
				{
					actualColumn = uniqueColumnName(row, actualColumn);
				}
				row.set(actualColumn, curColVal);
			}


		}

		return row;
	}
	private static String uniqueColumnName(Row row,String column)
	{
		int count = 0;

		while(true)
		{
			// The counter is appended to the growing name, not to the original: 'Name' becomes
			// 'Name0', then 'Name01', then 'Name012', until the row has no such column.
			column += count;

			if(!row.isColumnPresent(column))
			{
				break;
			}
			count++;
		}

		return column ;
	}
	private static Row parseDelimitedRow(String line, Table table,
										  Property property) {
		return parseDelimitedRowWithIndex(line, table, property, false);
	}


	private static Row parseDelimitedRowWithIndex(String line, Table table,
												   Property property, boolean withIndex) {
		String delimiter = property.getDelimiter();

		int count = 0;
		// Each match is either text up to and including the delimiter (group 1) or the rest of the
		// line (group 2); the final empty match at the line end is skipped as blank.
		String pattern = "(.+?" + delimiter + ")|(.*)";

		Pattern p = Pattern.compile(pattern, Pattern.MULTILINE);
		Matcher m = p.matcher(line);
		Row row = new Row(table.getName()) ;

		while (m.find())
		{
			String result = m.group(1); // First Group is the text up to and including the delimiter
			if(result == null)
			{
				result = m.group(2); // Second Group is the rest of the line, without a delimiter
			}


			if(result.trim().length() == 0)
			{
				continue;
			}

			// This code is for replacement
			int width = headerWidth(result);
			// The width is taken before the delimiter is stripped, so it covers the whole segment
			// including the delimiter; each tab adds three extra columns in headerWidth.
			result = CommandOutputParser.stripFirstMatch(result, delimiter)
					.trim();
			// withIndex appends the segment's position among non-blank segments, which keeps
			// placeholder names distinct even when segments are identical.
			result = withIndex ? result + (count++) : result;

			row.set(result, width); // adding the header to row
		}


		Util.printLog("Header Row is "+row);
		return row;
	}

	/**
	 * replaceFirst treats regEx as a regular expression and removes only its first match.
	 */
	private static String stripFirstMatch(String line, String regEx) {
		Pattern pattern = Pattern .compile(regEx);
		Matcher matcher = pattern.matcher(line);
		return matcher.replaceFirst("");
	}

	/**
	 * Tested on the trimmed line, so a delimiter found only at the line's ends does not count when
	 * it is whitespace.
	 */
	private static boolean hasDelimiter(String line, Property property) {
		String delimiter = property.getDelimiter();
		Pattern pattern = Pattern.compile(delimiter);

		Matcher m = pattern.matcher(line.trim());
		return m.find();
	}


	/**
	 * Returns group 1, the text before the delimiter in a '(.*?)delimiter|(.*)' match, or the
	 * trailing text in group 2.
	 */
	private static String groupValue(Matcher m)
	{
		String result = m.group(1);

		if(result == null)
		{
			result = m.group(2); // Second Group is the rest of the line, without a delimiter
		}

		return result;
	}

	/**
	 * Finds, from position index on, the first value-only column that either has no pattern or
	 * whose pattern matches value; -1 when none does.
	 */
	private static int findColumnIndex(Row row,int index,String value)
	{
		List columns = row.getColumns();
		int size = columns.size();

		for(int i = index; i < size; i++)
		{
			Column column = (Column)row.get((String)columns.get(i));

			if(!(column.hasPattern() && !column.matches(value)))
			{
				if(column.isValueOnly())
				{
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * row is the template from createRowFromColumns, mapping column names to Column objects. Each
	 * token is either a column name, whose value is the next token unless the column is
	 * value-only, or a bare value assigned to the next fitting value-only column.
	 */
	private static Row parseRowByColumns(String line, Table table,
										  Property property, Row row) {
		String delimiter = property.getDelimiter();
		String pattern = "(.*?)" + delimiter + "|(.*)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(line);
		int index = 0;

		Row result = new Row(table.getName()) ;

		try
		{
			// Example with a space delimiter, Name as a label column at position 0 and Status as
			// the value-only column at position 1: 'Name eth0 up' sets Name=eth0 through the
			// label, then 'up' matches no column name and goes to Status.
			while (m.find())
			{

				String value = groupValue(m);

				if(value == null || value.trim().length() == 0)
				{
					continue;
				}
				value = value.trim();

				Column column =(Column) row.get(value);

				if(column == null )
					{
						index= findColumnIndex(row,index,value);

					// A value no remaining column accepts ends parsing of the line, keeping what
					// was set so far.
					if(index == -1)
					{
						break;
					}

					column = (Column) row.get(((String)row.getColumns().get(index)));
				}

				index++; // Set to the next Index
				// Label columns take the following token as their value; if there is no further
				// match, value stays the label text.
				if(!column.isValueOnly())
				{
					if(m.find())
					{
							value = groupValue(m);
					}
				}

				// An empty value ends parsing of the line.
				if(value == null || value.trim().length() == 0)
				{
					break;
				}
				value = value.trim();
				// Columns not marked as included still consume their tokens, but their values are
				// not stored.
				if(!column.isIncluded())
				{
					// Neglect the value
					continue;
				}

				result.set(column.getName(),value);
			}
		}
		catch(Exception e)
		{
			// Any exception discards the whole line's row by returning null, which buildRows
			// treats as nothing to add.
			e.printStackTrace();
			return null;
		}
		return result;
	}

	private static Row parseRowByHeaderValues(String line, Table table,
											   Property property, Row row) {
		// Lines that begin and end with the separator text, compared literally rather than as a
		// regex, are treated as borders and give no row.
		String tableHeaderSeperator = table.getDelimitedTableProperty().getAttribute("tableHeaderSeperator");
		if (tableHeaderSeperator != null && line.trim().startsWith(tableHeaderSeperator) && line.trim().endsWith(tableHeaderSeperator)) {
			return null; // Avoids Table footers and headers .
		}

		String delimiter = property.getDelimiter();
		String pattern = "(.*?)" + delimiter + "|(.*)";

		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(line);
		Row result = null;

		// Tokens are assigned by position to the template's columns; extra tokens beyond the
		// header count are ignored, and a line with no tokens returns null.
		int count = 0;
		List columns = row.getColumns() ;
		while (m.find())
		{
			String value = groupValue(m);
System.err.println("Value is "+value+" Count is "+count);			
			if(value == null || value.trim().length() == 0)
			{
				continue;
			}

			if(count >= columns.size())
			{
				break;
				// That means that only Column Header has to be parsed
			}
			String columnName = (String)columns.get(count);
			count++ ;
			if(result == null )
			{
				result = new Row(table.getName());
			}

			result.set(columnName, value.trim());
		}
		return result;
	}


	private static Row parseFixedWidthRow(String line, Table table,
										   Property property, Row row) {

		// row maps each column name to its width; slices are cut from the line in column order.
		List columns = row.getColumns() ;
		int index = 0;
		String tableName = table.getName();
		Row result = new Row(tableName) ;
		int lineLength = line.length() ;

		try
		{
			for(int i = 0; i < columns.size(); i++)
			{
				String columnName = (String) columns.get(i);
				int length = row.getInt(columnName);
				// Every column after the first starts one character before its nominal offset and
				// every slice but the last ends one short, so slices meet without gap or overlap,
				// shifted one left: widths 6 and 4 on 'eth0  up' cut [0,5) 'eth0 ' and then from 5
				// ' up'.
				int start = (index == 0) ?  index : index-1;

				String value = null;
				int end = index + length - 1 ; // -1 for ensuring that delimiter is not there in the starting or the ending

				// A line shorter than the table stops early, leaving later columns unset.
				if(start >= lineLength)
				{
					break; // Exiting the loop
				}

				// The last column, or one whose end runs past the line, takes everything to the
				// end of the line.
				if((i+1 != columns.size()) && (end <= lineLength))
				{
						value = line.substring(start,end);
				}
				else
				{
					value = line.substring(start);
				}
				Util.printLog("Column Name is "+columnName+" Value is '"+value+"'");

				index += length;

				result.set(columnName,value.trim());
			}
		}
		catch (Exception e)
		{
			// Any exception drops the line by returning null.
			System.err.println("(((((( '" + line+"'");
			e.printStackTrace();
			return null;
		}

		return result;
	}
	/**
	 * Parses a line into a row of the table.
	 * @param line the line to parse as obtained from the table.
	 * @param table the Table object.
	 * @return the row created by parsing the line, or null if the line is empty or
	 * does not contain the delimiter.
	 */
	private static Row parseLine(String line, Table table,
								  Property property, Row row) {
		Row finalRow = null;

		if (line == null || line.trim().length() == 0) {
			Util.printLog("Parsing not done as the Line is null or of Zero length");
			return finalRow;
		}

		if (!hasDelimiter(line, property)) {
			Util.printLog(("Parsing not done as the Line does n't contain the delimiter '"+ property.getDelimiter() + "'"));

			return finalRow;
		}

		// The strategy follows the delimited property's header flag and whether the given property
		// has a delimiterLine attribute: no header means column definitions, a header without
		// delimiterLine means positional values, and a header with it means fixed widths.
		Property delimiterProperty = table.getDelimitedTableProperty();
		boolean hasHeader = delimiterProperty.hasHeader();

		if (!hasHeader) {
			// Row contains the Mapping of Column Name : Delimiter Values
			finalRow = parseRowByColumns(line, table, property, row);
		} else if (!property.hasAttribute("delimiterLine")) {
			// Row contains the Mapping of Column Index : Values
			finalRow = parseRowByHeaderValues(line, table, property, row);
		} else {
			// In case of Fixed Length
			finalRow = parseFixedWidthRow(line, table, property, row);
		}
		Util.printLog("Created Row is " + finalRow);

		return finalRow;
	}



	/**
	 * Creates a row mapping each column name to its Column.
	 * @param table the Table object.
	 * @return the Row created.
	 */
	private static Row createRowFromColumns(Table table, Property property)
	{
		// The Column sub-tags of the given property become a template keyed by column name for
		// parseRowByColumns.
		Row row = new Row(table.getName()) ;
		List columns = property.getChildSubTagsByName("Column");

		for(int cnt = 0; cnt < columns.size(); cnt++)
		{
			Column column = (Column)columns.get(cnt);
			row.set(column.getName(),column);
		}

		return row;
	}

	private static int headerWidth(String headerValue) {
		Pattern pattern = Pattern.compile("\\t");
		Matcher matcher = pattern.matcher(headerValue);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		Util.printLog("No of Tabs present in the Header " + headerValue
				+ " is " + count);
		// Each tab counts as four columns (its own character plus three), so 'Name\t' of length 5
		// gives width 8.
		return headerValue.length() + (count * 3);
	}


	/**
	 * Returns line unchanged when there is no index property or no token match; buildRows relies
	 * on that equality to detect that nothing happened.
	 */
	private static String consumeIndexToken(Table table, String line,DataObject output) {
		Property indexTokenProperty = table.getIndexProperty();
		if (indexTokenProperty == null) {
			return line;
		}

		List indexAndKeyValuePair = CommandOutputParser.matchIndexToken(line,
				indexTokenProperty);
		if (indexAndKeyValuePair == null) {
			return line;
		}

		// A match always starts a new row, appended to output before any value is parsed, so it
		// becomes the table's last row.
		Util.printLog("Creating Row" + " for "+table.getName());
		Row tableRow = new Row(table.getName()) ;
		output.add(tableRow);

		// For a nested table, the first columns of the parent table's latest row are copied in,
		// linking the child row to its parent.
		Row ancestorRow = findParentRow(table, output);

		if (ancestorRow != null) {
			copyLeadingColumns(table, ancestorRow, tableRow);
		}

		// The key/value text is group 1 of the token match: the start tag and what follows, up to
		// but excluding the end tag.
		String keyValuePair = (String) indexAndKeyValuePair.get(1);

		parseKeyValue(table, tableRow, keyValuePair, indexTokenProperty.getSeparator());

		Util.printLog("Manipulated Row is " + tableRow);

		String index = (String) indexAndKeyValuePair.get(0);// Index String

		// The line is cut after the first occurrence of the full token text, end tag included, and
		// the remainder is returned for further parsing.
		int i = line.indexOf(index);
		if (i != -1) {
			line = line.substring(i + index.length());
		}


		Util.printLog("Line after replacement is "
				+ line);
		return line;

	}

	private static void copyLeadingColumns(Table table, Row sourceRow, Row mapRow)
	{
		if(sourceRow == null || mapRow == null)
		{
			return;
		}

		List columns = sourceRow.getColumns();
		int cnt = 0;

		if(columns == null || columns.size() == 0)
		{
			return;
		}

		// Copies as many leading columns as the table is nested deep: a table inside one parent
		// Table copies the parent row's first column, one inside two copies the first two.
		int nestingDepth = nestingDepth(table);

		while(cnt < nestingDepth && cnt < columns.size())
		{
			String column = (String)columns.get(cnt);
			mapRow.set(column, sourceRow.get(column));
			cnt++;
		}

	}


	/**
	 * Counts consecutive ancestor elements named Table directly above this table's element,
	 * stopping at the first other element; a top-level table gives 0.
	 */
	private static int nestingDepth(Table table)
	{
		Node node = table.getElement();
		int depth = 0;

		while((node = node.getParentNode()) != null)
		{
			if(node.getNodeName().equalsIgnoreCase("Table"))
			{
				depth++;
			}
			else
			{
				break;
			}
		}

		return depth;
	}

	private static Row findParentRow(Table table, DataObject output)
	{

		// Only the immediate parent element is considered, and only when it is a Table with a name
		// attribute; the row returned is that table's last row in output.
		Node node = table.getElement();

		if((node = node.getParentNode())== null)
		{
			return null;
		}

		if(node.getNodeName().equalsIgnoreCase("Table") == false)
		{
			return null;
		}

		Node attribute = node.getAttributes().getNamedItem("name");

		if(attribute == null)
		{
			Util.printLog("Property name not defined in the Parent Table of "+table);

			return null;
		}
		String tableName = attribute.getNodeValue();

		return output.getLastRow(tableName);

	}
	/**
	 * With a line expression, every match is scanned and group 1 of the last match is kept; a
	 * pattern without groups or with no match yields null, which callers treat as a line to skip.
	 */
	private static String extractGroup(String lineToParse,Property property)
	{
		String line = null;

		if(property == null)
		{
			return lineToParse;
		}

		String lineExpr= property.getLineExpression();

		if(lineExpr == null)
		{
			return lineToParse;
		}

		Pattern pattern = Pattern.compile(lineExpr);
		Matcher matcher = pattern.matcher(lineToParse);

		while(matcher.find())
		{
			int groupCount = matcher.groupCount();

			if(groupCount == 0)
			{
				continue;
			}

			line = matcher.group(1);
		}

		if(line == null)
		{
			Util.printLog("Skipped Line is "+lineToParse);
		}
		return line;
	}
	public static void parseSeparatedValues(Table table,Row row,String tempLine,Property property)
	{
		if(tempLine == null || property == null)
		{
			return;
		}
		// delimiter separates pairs and separator splits each pair into key and value. The first
		// alternative takes a pair whose value ends in a non-space character followed by the
		// delimiter, or by two or more whitespace characters when the delimiter is blank; the
		// second takes the separator and the rest of the line as a final pair.
		String delimiter = property.getDelimiter();
		String seperator = property.getSeparator();
		String valueString = ".*?[^\\s]+)"; //No I18N
		String tempString = ".*"; //No I18N

			String deliString;
			if(delimiter.trim().length() == 0)
			{
				String wsString = "\\s"; //No I18N
				deliString = valueString + wsString + wsString + "+"; //No I18N
			}
			else
			{
				deliString = valueString + delimiter;
			}

			// Example with separator ':' and a blank delimiter: 'Speed: 54 Mbps   Channel: 6'
			// gives 'Speed: 54 Mbps' from the first alternative, since single spaces do not end a
			// pair, then 'Channel: 6' from the second.
			String pattern = "(.*?" + seperator + deliString;

			tempString = "(.*?" + seperator + tempString + ")";



		Pattern p = Pattern.compile( pattern + "|"+  tempString,Pattern.MULTILINE);
		// First Group will be based on delimiter and second will be based
		// on string ending
		Matcher m = p.matcher(tempLine);


		while (m.find())
		{
			if(m.groupCount() == 0)
			{
				continue;
			}

			String matchString = m.group(1);//1 is the pair ending at the delimiter
			if(matchString == null)
			{
				matchString = m.group(2);
			}
			Util.printLog("MatchString is '"+matchString+"'");

			parseKeyValue(table, row, matchString, seperator);
		}
	}

	private static void parseKeyValue(Table table, Row row, String parsableString,String seperator)
	{
		if(parsableString == null)
		{
			return;
		}
		// Splits at the first separator match into trimmed key and value, e.g. 'Speed: 54 Mbps'
		// with ':' gives Speed and '54 Mbps'; text without the separator is ignored, and
		// formatValue may rename the key, transform the value or drop the pair.
		String pattern = "(.*?)" + seperator +"(.*)";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(parsableString);

		if(!m.find())
		{
			Util.printLog("Seperator "+seperator+" not present in the line "+parsableString);

			return;
		}
		String key = m.group(1);
		String value = m.group(2);

		List returnMap = formatValue(table, key.trim(), value.trim());

		if(returnMap == null)
		{
			return;
		}

		row.set((String)returnMap.get(0), returnMap.get(1));
	}

	private static Row formatRow(Table table,Row row)
	{
		// Without a data formatter the parsed row is stored unchanged; otherwise each column is
		// rebuilt through formatValue, so columns can be renamed or dropped.
		if(table.getDataFormatter() == null)
		{
			return row;
		}

		Row returnRow = new Row(row.getTableName());
		List returnMap;
		List columns = row.getColumns();

		for(int i = 0; i < columns.size(); i ++)
		{
			String column =(String)columns.get(i);
			String value = row.getAsString(column);
			returnMap = formatValue(table,column,value);

			if (returnMap == null)
			{
				continue;
			}
			returnRow.set((String)returnMap.get(0), returnMap.get(1));
		}

		return returnRow;
	}

	private static List formatValue(Table table,String key,String value)
	{
		List returnSets = new ArrayList(4); // [0] is Key, [1] is formatted Value


			returnSets.add(key);
			returnSets.add(value);

			// Without a formatter, or without a format for this key, the raw pair is kept unless
			// the formatter excludes unformatted values, in which case null drops it.
			boolean includeUnformatted = true;
			Format format = null;
			DataFormatter formatter = table.getDataFormatter();
		if (formatter != null)
		{
		format = formatter.getFormat(key);
				includeUnformatted = formatter.includesUnformatted();
		}
		if (format == null)
		{
				return includeUnformatted ? returnSets : null ;
		}

				// The key becomes the format's display name unless the format has a keyRegEx
				// attribute and no displayName attribute, in which case the original key is kept.
				if (!format.hasAttribute("keyRegEx") || format.hasAttribute("displayName"))
				{
					key = format.getDisplayName();
				}
			String valueRegEx = format.getValueRegEx();

			// Group 1 of the valueRegEx's first match replaces the value; a value that does not
			// match is left as is.
			if(valueRegEx != null)
			{
				Pattern p = Pattern.compile(valueRegEx);
				Matcher m = p.matcher(value);

				if(m.find())
				{
					String referenceValue = m.group(1);

					value = referenceValue;
				}
			}
			// The value after any valueRegEx extraction is formatted, and a non-null index from
			// format.getIndex replaces the key.
			Object formattedValue = format.format(value);

		if(format.getIndex(value) != null)
		{
			key = format.getIndex(value);
		}

		returnSets.set(0, key);
		returnSets.set(1, formattedValue);


		return returnSets;
	}

	private static List matchIndexToken(String line, Property indexProperty)
	{


		String tableStartTag = indexProperty.getStartTag();

		String tableEndTag = indexProperty.getEndTag();
		String regex = null;

		// Both tags are regular expressions; with an end tag the lazy group stops at its first
		// match. The result is [whole match including the end tag, start tag plus following text],
		// or null when the start tag is not found.
		if (tableEndTag != null)
		{
			regex = "(" + tableStartTag + ".*?)" + tableEndTag;
		}
		else
		{
			regex = "(" + tableStartTag + ".*)";
		}

		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(line);

		if (matcher.find()) {
			String indexToken = matcher.group(0);
			Util.printLog("Index Token is '"	+ indexToken + "'");
			String keyValuePair = matcher.group(1);
			Util.printLog("Key Value Pair is '"+ keyValuePair + "'");

			List list = new ArrayList(5);
			list.add(indexToken);
			list.add(keyValuePair);


			return list;
		}
		return null;
	}

	private static String nextLine(Matcher m,String commandOutput)
	{
		// Advances the shared matcher by one line; null means the output is exhausted, while blank
		// lines are returned as they are for the caller to skip.
		String line = null;

		if(m.find())
		{
			line = m.group(1);

			if(line == null)
			{
				return line;
			}

			if(line.trim().length() == 0)
			{
				return line ;
			}
			// Removing a leading NUL character
			char value = line.charAt(0);

			// A leading NUL character is removed only when the line is longer than two characters.
			if(value == 0 && line.length() > 2 )
				{
					line = line.substring(1);
				}
		}
		return line;
	}

	public static Parser getOutputParser(Device device,String module)throws MediationException
	{
			try
			{
					TemplateParser templateParser = TemplateParser.getInstance();
					// The parser template is named by the device's outputParser attribute and
					// loaded as a base element under the mediation package path; exceptions go to
					// Util.throwSpecificException, and null is returned only if that call comes
					// back without throwing.
					String parserName = templateParser.getDeviceAttr(device, "outputParser");

					Parser parser = (Parser)TemplateParser.getBaseElement("com/adventnet/wifi/mediation/" + parserName);
					return parser;
			}
			catch (Exception e)
			{
					Util.throwSpecificException(e);
			}
			return null;
	}
}
