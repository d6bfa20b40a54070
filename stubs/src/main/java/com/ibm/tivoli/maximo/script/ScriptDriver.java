/*
 * Stand-in for the maintenance host's automation-script driver: runs a JavaScript script through
 * the Nashorn engine (JSR 223). The context's entries are the script's variables, with the
 * script's service (ScriptService on the context's mbo) as "service" unless the context has one;
 * after the run the script's top-level variables are put back into the context (evalresult,
 * responseBody ...).
 */
package com.ibm.tivoli.maximo.script;

import java.util.Map;

import javax.script.Bindings;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class ScriptDriver
{
	public void runScript(String scriptName, Map<String, Object> context) throws MXException, java.rmi.RemoteException
	{
		ScriptInfo info = ScriptCache.getInstance().getScriptInfo(scriptName);
		if (info == null)
			throw new MXApplicationException("script", "nosuchscript", new Object[] { scriptName });
		String language = info.getLanguage() == null ? "javascript" : info.getLanguage().toLowerCase();
		if (!language.equals("javascript") && !language.equals("js") && !language.equals("nashorn"))
			throw new MXApplicationException("script", "unsupportedlanguage", new Object[] { info.getLanguage() });
		ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();
		Bindings bindings = engine.createBindings();
		bindings.putAll(context);
		if (!bindings.containsKey("service"))
		{
			Object mbo = context.get("mbo");
			bindings.put("service", new ScriptService(scriptName, (String) context.get("launchPoint"),
					mbo instanceof psdi.mbo.Mbo ? (psdi.mbo.Mbo) mbo : null));
		}
		try
		{
			engine.eval(info.getSource(), bindings);
		}
		catch (ScriptException e)
		{
			throw new MXApplicationException("script", "scripterror", new Object[] { scriptName, e.getMessage() }, e);
		}
		for (Map.Entry<String, Object> e : bindings.entrySet())
			if (!e.getKey().startsWith("nashorn.") && !e.getKey().equals("service"))
				context.put(e.getKey(), e.getValue());
	}
}
