/*
 * Stand-in for the maintenance host's cache of thread logging settings: none are set (no key has
 * a LogInfo).
 */
package com.ibm.tivoli.maximo.log;

public class ThreadLoggerCache
{
	private static final ThreadLoggerCache instance = new ThreadLoggerCache();

	public static ThreadLoggerCache getInstance()
	{
		return instance;
	}

	public LogInfo getLogInfo(String key)
	{
		return null;
	}
}
