package com.adventnet.wifi.mediation.parser;

/**
 * What RegexDataParser reads: the text, the label that starts the block, the label that ends it
 * (null to run to the end), and the delimiter. Resolved: a block may also run to the end when no
 * end label follows. Complete: each line is "label delimiter value"; otherwise lines are split at
 * every delimiter character. The display value is the label that starts each new map.
 */
public class ResultHolder
{
	private String value;
	private String name;
	private String type;
	private String format;
	private boolean resolved = false;
	private boolean complete = true;
	private String displayValue = null;

	public ResultHolder(String value, String name, String type, String format)
	{
		this.value = value;
		this.name = name;
		this.type = type;
		this.format = format;
	}

	public String getValue()
	{
		return value;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getFormat()
	{
		return format;
	}

	public boolean isResolved()
	{
		return resolved;
	}

	public void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

	public String getDisplayValue()
	{
		return displayValue;
	}

	public void setDisplayValue(String displayValue)
	{
		this.displayValue = displayValue;
	}
}
