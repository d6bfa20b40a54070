/*
 * Stand-in for the maintenance host's test run of an automation script (started from the host's
 * script editor, which the stand-in lacks): no test run is ever current, so scripts log to their
 * loggers.
 */
package com.ibm.ism.script.autoscript;

public class AutoScriptTestContext
{
	private final StringBuilder log = new StringBuilder();

	/** The test run of this thread: none. */
	public static AutoScriptTestContext getCurrentContext()
	{
		return null;
	}

	public void setLog(String message)
	{
		log.append(message).append('\n');
	}
}
