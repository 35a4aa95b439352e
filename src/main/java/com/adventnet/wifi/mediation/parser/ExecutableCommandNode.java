package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.relational.Row;
import com.adventnet.wifi.mediation.xml.Command;

import java.util.HashMap;

/**
 * A CLI Command bound to one row: the text to send, built from the row's values, and the child
 * commands that run after it, by type.
 */
public class ExecutableCommandNode extends ParseNode
{
	private Command command;

	private Row row;

	private String commandText;

	/**
	 * TemplateWalker fills this after construction. A stop command child is stored here with empty
	 * command text and the same row.
	 */
	private HashMap childMap = new HashMap(5);

	public ExecutableCommandNode(Command command, Row row, String commandText)
	{
		this.command = command;
		this.row = row;
		this.commandText = commandText;
	}

	public Command getCommand()
	{
		return command;
	}

	public Command getDefinition()
	{
		return command;
	}

	public String getCommandText()
	{
		return commandText;
	}

	/**
	 * Child command type to the List of its ExecutableCommandNodes.
	 */
	public HashMap getChildMap()
	{
		return childMap;
	}

	/**
	 * What a failure of this command does: 0 go on, 1 stop the row after the child commands,
	 * 2 stop the row before them, 3 abort the run. The Command's onFailure attribute, 0 by
	 * default.
	 */
	public int getOnFailure()
	{
		String onFailure = command.getAttribute("onFailure");
		// Spaces around the value are trimmed. Any other non-numeric text, such as an empty
		// attribute, throws NumberFormatException.
		return onFailure == null ? 0 : Integer.parseInt(onFailure.trim());
	}

	/**
	 * Whether the bound row has the column.
	 */
	public boolean hasColumn(String column)
	{
		return row.isColumnPresent(column);
	}

	public String toString()
	{
		return "Command " + commandText;
	}
}
