/*
 * Provides the default script engine by asking the standard javax.script manager for the engine
 * named groovy during initialize. A failed lookup logs the not-found code; a successful one logs
 * the initialized code with the engine's name and language version. getDefaultEngine returns
 * whatever initialize stored, so it is null before initialize runs or when no groovy engine is
 * available.
 */
package ilog.odm.script.service.impl;

import ilog.odm.script.IloScriptMessageCodes;
import ilog.odm.script.service.IloScriptService;
import ilog.odm.service.IloApplicationContext;
import ilog.odm.service.internal.IloServiceImpl;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class IloScriptServiceImpl extends IloServiceImpl implements IloScriptService{
	public final static String COPYRIGHT_NOTICE = "Copyright IBM Corporation 2005,2012";
	
	private ScriptEngine _engine;
	
	private ScriptEngineManager _scriptManager;
	
	public IloScriptServiceImpl(IloApplicationContext applicationContext) {
		super(applicationContext);
	}
	
	@Override
	public void initialize() throws Exception {
		_scriptManager = new ScriptEngineManager();
		_engine = _scriptManager.getEngineByName("groovy");
		if(_engine == null)
			IloScriptMessageCodes.CIVOC2002E_GROOVY_NOTFOUND.log();
		else{
			IloScriptMessageCodes.CIVOC2001I_GROOVY_INITIALIZED.log(_engine.getFactory().getEngineName(), _engine.getFactory().getLanguageVersion());
		}
			
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public ScriptEngine getDefaultEngine(){
		return _engine;
	}
}
