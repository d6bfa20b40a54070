/*
 * Stand-in for the maintenance host's automation script (AUTOSCRIPT): its source, language, log
 * level, variables by name and launch points.
 */
package com.ibm.tivoli.maximo.script;

import java.util.List;
import java.util.Map;

public class ScriptInfo
{
	private final String source;
	private final String language;
	private final String logLevel;
	private final Map<String, ScriptParamInfo> scriptParams;
	private final List<String> launchPoints;

	public ScriptInfo(String name, String source, String language, String logLevel,
			Map<String, ScriptParamInfo> scriptParams, List<String> launchPoints)
	{
		this.source = source;
		this.language = language;
		this.logLevel = logLevel;
		this.scriptParams = scriptParams;
		this.launchPoints = launchPoints;
	}

	public String getSource()
	{
		return source;
	}

	public String getLanguage()
	{
		return language;
	}

	public boolean isLogLevelDebug()
	{
		return "DEBUG".equalsIgnoreCase(logLevel);
	}

	public Map<String, ScriptParamInfo> getScriptParams()
	{
		return scriptParams;
	}

	public List<String> getLaunchPoints()
	{
		return launchPoints;
	}
}
