/*
 * Service contract that hands callers a default scripting engine, on top of the general service
 * interface.
 */
package ilog.odm.script.service;

import ilog.odm.service.IloService;

import javax.script.ScriptEngine;

public interface IloScriptService extends IloService{
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	ScriptEngine getDefaultEngine();
}
