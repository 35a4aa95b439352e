/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli;

/**
 * One request or reply: the text, the prompt that ends the reply and the time (ms) to wait for it.
 */
public class CLIMessage
{
	String data;
	String prompt;
	int requestTimeout;

	public CLIMessage(String data)
	{
		this.data = data;
	}

	public String getData()
	{
		return data;
	}

	public void setCLIPrompt(String prompt)
	{
		this.prompt = prompt;
	}

	/** 0 means use the session's request timeout. */
	public void setRequestTimeout(int ms)
	{
		this.requestTimeout = ms;
	}
}
