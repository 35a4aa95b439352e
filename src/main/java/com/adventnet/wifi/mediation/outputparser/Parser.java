package com.adventnet.wifi.mediation.outputparser;

import com.adventnet.wifi.mediation.xml.BaseElement;

import java.util.List;

import org.w3c.dom.Element;

/**
 * The root of an output parser file: one Command element per command output it parses.
 */
public class Parser extends BaseElement
{
	public Parser(Element element)
	{
		super(element);
	}

	/**
	 * The Command with that name, or null.
	 */
	public Command getCommand(String name)
	{
		// Only direct Command children are searched.
		List commands = getChildSubTagsByName("Command");
		for (int i = 0; i < commands.size(); i++)
		{
			Command command = (Command) commands.get(i);
			// The first Command with the name wins; a null name throws NullPointerException.
			if (name.equals(command.getAttribute("name")))
			{
				return command;
			}
		}
		return null;
	}
}
