/*
 * Stand-in for the maintenance host's thread logging context: the setting, id and user that the
 * current thread logs with, until destroyed.
 */
package com.ibm.tivoli.maximo.log;

import psdi.security.UserInfo;

public class MaxLoggerContext
{
	private static final ThreadLocal<MaxLoggerContext> current = new ThreadLocal<MaxLoggerContext>();

	private final LogInfo logInfo;
	private final String id;
	private final UserInfo userInfo;

	private MaxLoggerContext(LogInfo logInfo, String id, UserInfo userInfo)
	{
		this.logInfo = logInfo;
		this.id = id;
		this.userInfo = userInfo;
	}

	public static MaxLoggerContext createCurrentContext(LogInfo logInfo, String id, UserInfo userInfo)
	{
		MaxLoggerContext ctx = new MaxLoggerContext(logInfo, id, userInfo);
		current.set(ctx);
		return ctx;
	}

	public static MaxLoggerContext getCurrentContext()
	{
		return current.get();
	}

	public static void destroyCurrentContext()
	{
		current.remove();
	}

	public LogInfo getLogInfo()
	{
		return logInfo;
	}

	public String getId()
	{
		return id;
	}

	public UserInfo getUserInfo()
	{
		return userInfo;
	}
}
