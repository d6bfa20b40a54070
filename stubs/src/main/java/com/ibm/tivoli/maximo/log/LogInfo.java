/*
 * Stand-in for the maintenance host's thread logging setting: the logger and level that the
 * threads of one key (e.g. a queue's bean, MDBMIF.<queue>) log at.
 */
package com.ibm.tivoli.maximo.log;

public class LogInfo
{
	private final String key;
	private final String level;

	public LogInfo(String key, String level)
	{
		this.key = key;
		this.level = level;
	}

	public String getKey()
	{
		return key;
	}

	public String getLevel()
	{
		return level;
	}
}
