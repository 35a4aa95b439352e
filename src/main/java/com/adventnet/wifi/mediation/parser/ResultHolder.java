package com.adventnet.wifi.mediation.parser;

/**
 * What RegexDataParser reads: the text, the label that starts the block, the label that ends it
 * (null to run to the end), and the delimiter. Resolved: a block may also run to the end when no
 * end label follows. Header present: each line is "label delimiter value"; otherwise lines are
 * split at every delimiter character. The multi-map label is the label that starts each new map.
 */
public class ResultHolder
{
	/**
	 * Only resolved, headerPresent and multiMapLabel can change after construction; the other
	 * fields are fixed by the constructor.
	 */
	private String value;
	private String label;
	private String endLabel;
	private String delimiter;
	/**
	 * False by default, so an end label must follow the start label until this is set.
	 */
	private boolean resolved = false;
	/**
	 * True by default, so lines are read as label, delimiter, value until this is set to false.
	 */
	private boolean headerPresent = true;
	private String multiMapLabel = null;

	public ResultHolder(String value, String label, String endLabel, String delimiter)
	{
		this.value = value;
		this.label = label;
		this.endLabel = endLabel;
		this.delimiter = delimiter;
	}

	public String getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}

	public String getEndLabel()
	{
		return endLabel;
	}

	public String getDelimiter()
	{
		return delimiter;
	}

	public boolean isResolved()
	{
		return resolved;
	}

	public void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

	public boolean isHeaderPresent()
	{
		return headerPresent;
	}

	public void setHeaderPresent(boolean headerPresent)
	{
		this.headerPresent = headerPresent;
	}

	public String getMultiMapLabel()
	{
		return multiMapLabel;
	}

	public void setMultiMapLabel(String multiMapLabel)
	{
		this.multiMapLabel = multiMapLabel;
	}
}
