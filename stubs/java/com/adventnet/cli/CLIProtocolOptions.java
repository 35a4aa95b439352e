/* Stand-in for the CLI API the library calls (written from the library's own callers), doing the work with commons-net's TelnetClient and JSch. */
package com.adventnet.cli;

/**
 * Common type of the telnet and SSH options; the session picks its transport from the options' class.
 */
public interface CLIProtocolOptions
{
}
