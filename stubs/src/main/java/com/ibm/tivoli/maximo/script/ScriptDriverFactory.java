/*
 * Stand-in for the maintenance host's automation-script driver factory: one driver (JavaScript)
 * for every script.
 */
package com.ibm.tivoli.maximo.script;

public class ScriptDriverFactory
{
	private static final ScriptDriverFactory instance = new ScriptDriverFactory();
	private final ScriptDriver driver = new ScriptDriver();

	public static ScriptDriverFactory getInstance()
	{
		return instance;
	}

	public ScriptDriver getScriptDriver(String scriptName)
	{
		return driver;
	}

	public ScriptDriver getScriptDriver(ScriptInfo scriptInfo)
	{
		return driver;
	}
}
