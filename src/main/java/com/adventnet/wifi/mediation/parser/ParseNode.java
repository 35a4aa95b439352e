package com.adventnet.wifi.mediation.parser;

import com.adventnet.wifi.mediation.xml.Command;

/**
 * A template Command bound to one row of the data to configure.
 */
public abstract class ParseNode
{
	/**
	 * Returns the template Command this node was built from. Children are kept per subclass, in
	 * their own maps.
	 */
	public abstract Command getCommand();
}
